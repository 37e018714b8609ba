/*
 * Shows a yes/no confirmation dialog over an activity that sets no content view, choosing the
 * message from an int extra, and closes the activity on either button or on cancel.
 * INTENT_DOWNLOAD builds the launch intent for the download case; onCreate reads the type before
 * showDialog, so both the message and onPositiveClick use it. A yes on the download dialog stops
 * DownloaderService.
 */
package org.pritetix.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import org.pritetix.frd.R;
import org.pritetix.service.DownloaderService;

public class DialogActivity extends Activity implements DialogInterface.OnClickListener {

    private static final String EXTRA_DIALOG_TYPE = "dialogType";

    private static final int STOP_SYNCHRONIZATION = 1;
    private static final int STOP_DOWNLOAD = 2;

    private int type;

    public static Intent INTENT_DOWNLOAD(Context ctx) {
        Intent intent = new Intent(ctx, DialogActivity.class);
        intent.putExtra(EXTRA_DIALOG_TYPE, STOP_DOWNLOAD);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the extra the type is 0, which matches no case, so the dialog shows only its
        // title and buttons.
        type = getIntent().getIntExtra(EXTRA_DIALOG_TYPE, 0);
        showDialog();

    }

    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.applicationTitle));
        builder.setPositiveButton(getString(R.string.lbl_yes), this);
        builder.setNegativeButton(getString(R.string.lbl_no), this);

        switch (type) {
            case STOP_SYNCHRONIZATION:
                builder.setMessage(getString(R.string.msg_cancel_synchronization));
                break;
            case STOP_DOWNLOAD:
                builder.setMessage(getString(R.string.msg_cancel_download));
                break;
        }

        // Back cancels the dialog without calling onClick, so finish is also needed here or the
        // activity would stay open with no dialog.
        builder.show().setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
    }

    public void onClick(DialogInterface dialog, int which) {
        if (which == AlertDialog.BUTTON_POSITIVE) {
            onPositiveClick();
        }
        dialog.dismiss();
        finish();
    }

    private void onPositiveClick() {
        switch (type) {
            case STOP_DOWNLOAD:
                DownloaderService.stop(this);
                break;

        }
    }
}
