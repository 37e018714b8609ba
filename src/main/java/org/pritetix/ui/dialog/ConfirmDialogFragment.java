/*
 * Shows an alert dialog with a title, a message and up to three buttons, and reports each click to
 * a target fragment that implements DialogActionListener, together with the dialog and the target
 * request code. newInstance packs the texts into the arguments bundle, onCreate copies them into
 * fields, and onCreateDialog builds the dialog from those fields. A target must be set with
 * setTargetFragment before any button is clicked, because each send method throws
 * IllegalStateException when there is no target.
 */
package org.pritetix.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.pritetix.listeners2.DialogActionListener;

public class ConfirmDialogFragment extends DialogFragment {

    /**
     * Argument keys written by newInstance and read back in onCreate; any value may be null.
     */
    public static final String ARG_DIALOG_TITLE = "ARG_DIALOG_TITLE";
    public static final String ARG_DIALOG_MESSAGE = "ARG_DIALOG_MESSAGE";
    public static final String ARG_DIALOG_POSITIVE_BUTTON_TEXT = "ARG_DIALOG_POSITIVE_BUTTON_TEXT";
    public static final String ARG_DIALOG_NEGATIVE_BUTTON_TEXT = "ARG_DIALOG_NEGATIVE_BUTTON_TEXT";
    public static final String ARG_DIALOG_NEUTRAL_BUTTON_TEXT = "ARG_DIALOG_NEUTRAL_BUTTON_TEXT";

    /**
     * Filled from the arguments in onCreate, which runs before onCreateDialog reads them.
     */
    String title;
    String message;
    String positiveButtonText;
    String negativeButtonText;
    String neutralButtonText;

    /**
     * The button callbacks ignore the dialog and button index and delegate to the public send
     * methods, which callers can also invoke directly.
     */
    private void onPositiveButtonClick(DialogInterface dialog, int which) {
            sendPositiveResult();
    }

    private void onNegativeButtonClick(DialogInterface dialog, int which) {
            sendNegativeResult();
    }

    private void onNeutralButtonClick(DialogInterface dialog, int which) {
            sendNeutralResult();
    }

    /**
     * Passing null for negativeButtonText or neutralButtonText leaves that button out of the
     * dialog; the positive button is always added.
     */
    public static ConfirmDialogFragment newInstance(String title, String message, String positiveButtonText, String negativeButtonText, String neutralButtonText) {
        Bundle args = new Bundle();
        args.putString(ARG_DIALOG_TITLE, title);
        args.putString(ARG_DIALOG_MESSAGE, message);
        args.putString(ARG_DIALOG_POSITIVE_BUTTON_TEXT, positiveButtonText);
        args.putString(ARG_DIALOG_NEGATIVE_BUTTON_TEXT, negativeButtonText);
        args.putString(ARG_DIALOG_NEUTRAL_BUTTON_TEXT, neutralButtonText);

        ConfirmDialogFragment fragment = new ConfirmDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reports through the target cast to DialogActionListener, passing the request code that was
     * given to setTargetFragment.
     */
    public void sendNegativeResult() {
        if (getTargetFragment() == null) {
            throw new IllegalStateException("You must set target fragment for handling button clicks.");
        }

        DialogActionListener listener = (DialogActionListener) getTargetFragment();
        listener.onNegativeClick(getDialog(), getTargetRequestCode());
    }

    public void sendNeutralResult() {
        if (getTargetFragment() == null) {
            throw new IllegalStateException("You must set target fragment for handling button clicks.");
        }

        DialogActionListener listener = (DialogActionListener) getTargetFragment();
        listener.onNeutralClick(getDialog(), getTargetRequestCode());
    }

    /**
     * The listener receives getDialog() and decides whether to dismiss it; for example,
     * BaseFragment.onPositiveClick dismisses only when the request code is 1256.
     */
    public void sendPositiveResult() {
        if (getTargetFragment() == null) {
            throw new IllegalStateException("You must set target fragment for handling button clicks.");
        }

        DialogActionListener listener = (DialogActionListener) getTargetFragment();
        listener.onPositiveClick(getDialog(), getTargetRequestCode());
    }

    @Override
    public void setTargetFragment(@Nullable Fragment fragment, int requestCode) {
        // super runs first, so the target and request code are stored before the check; a null
        // fragment also fails the instanceof test and throws.
        super.setTargetFragment(fragment, requestCode);
        if (!(fragment instanceof DialogActionListener)) {
            throw new IllegalStateException("Target fragment must implement DialogOnButtonsClickListener.");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is expected to be present, which holds when the fragment was created
        // through newInstance.
        title = getArguments().getString(ARG_DIALOG_TITLE);
        message = getArguments().getString(ARG_DIALOG_MESSAGE);
        positiveButtonText = getArguments().getString(ARG_DIALOG_POSITIVE_BUTTON_TEXT);
        negativeButtonText = getArguments().getString(ARG_DIALOG_NEGATIVE_BUTTON_TEXT);
        neutralButtonText = getArguments().getString(ARG_DIALOG_NEUTRAL_BUTTON_TEXT);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The positive button is added even when its text is null.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveButtonText, (dialog, which) -> onPositiveButtonClick(dialog, which
        ));

        // Negative and neutral buttons exist only when their texts were supplied.
        if (negativeButtonText != null) {
            builder.setNegativeButton(negativeButtonText, (dialog, which) -> onNegativeButtonClick(dialog, which)
            );
        }

        if (neutralButtonText != null) {
            builder.setNeutralButton(neutralButtonText, (dialog, which) -> onNeutralButtonClick(dialog, which)
            );
        }
        return builder.create();
    }
}
