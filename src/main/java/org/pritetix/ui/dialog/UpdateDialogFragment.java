/*
 * Shows a modal dialog asking the user to update the app, with an update button that opens the
 * app's store page and a later button that records when the prompt was put off. Title and message
 * come from the arguments when they are non-empty; otherwise the layout's own texts stay.
 * Cancelling, tapping outside and pressing back are all blocked, so the two buttons are the only
 * way to close the dialog.
 */
package org.pritetix.ui.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.Date;

import org.pritetix.frd.R;
import org.pritetix.utils.AppPreferences;

public class UpdateDialogFragment extends DialogFragment {

    private void onUpdateClick(View v) {
        // Tries the market: scheme first; if no app handles it, falls back to the store's web
        // page.
        final String appPackageName = requireContext().getPackageName();
        try {
            requireContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            requireContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }

        dismiss();
    }

    private void onLaterClick(View v) {
        // Saves the current time in epoch milliseconds to AppPreferences before closing.
        AppPreferences.setLastTimeRecommendedToUpdateDialogDisplayed(new Date().getTime());

        dismiss();
    }

    public static UpdateDialogFragment newInstance(String title, String message) {
        UpdateDialogFragment fragment = new UpdateDialogFragment();
        Bundle bundle = new Bundle();
        // As in the share picker, the strings are stored with putSerializable and read back with
        // getString.
        bundle.putSerializable("ARG_TITLE", title);
        bundle.putSerializable("ARG_MESSAGE", message);
        fragment.setArguments(bundle);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        
        View view = requireActivity().getLayoutInflater().inflate(R.layout.fragment_need_to_update_dialog, null);
        view.findViewById(R.id.btn_update).setOnClickListener(this::onUpdateClick);
        view.findViewById(R.id.btn_later).setOnClickListener(this::onLaterClick);

        if (getArguments() != null) {
            // An empty or missing title leaves the layout's default title text in place; the
            // message below is handled the same way.
            if(!TextUtils.isEmpty(getArguments().getString("ARG_TITLE"))) {
                ((TextView) view.findViewById(R.id.txt_title)).setText(getArguments().getString("ARG_TITLE"));
            }
            if(!TextUtils.isEmpty(getArguments().getString("ARG_MESSAGE"))) {
                ((TextView) view.findViewById(R.id.txt_message)).setText(getArguments().getString("ARG_MESSAGE"));
            }
        }
        
        Dialog dialog = new AlertDialog.Builder(requireActivity())
                .setView(view)
                .setCancelable(false)
                .create();
        // Also blocks dismissal by tapping outside, and the key listener that follows returns true
        // for both the press and the release of back, so the key is consumed.
        dialog.setCanceledOnTouchOutside(false);
        // Swallow the back key so the dialog cannot be dismissed with it
        dialog.setOnKeyListener((dialog1, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);

        return dialog;
    }
}
