/*
 * Shows a plain text message in a styled dialog. newInstance stores the text in the fragment
 * arguments, and onCreateDialog reads it back, inflates the tv_text_dialog layout and wraps it in
 * an AlertDialog.
 */
package org.pritetix.leanback.utils;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.pritetix.frd.R;

public class MessageDialogFragment extends DialogFragment {

    public static MessageDialogFragment newInstance(String message) {
        MessageDialogFragment dialog = new MessageDialogFragment();

        Bundle args = new Bundle();
        args.putString("message_text", message);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Needs an instance built through newInstance, since only that method sets the arguments
        // and the message_text key read here.
        final String messageText = getArguments().getString("message_text");

        View view = getActivity().getLayoutInflater().inflate(R.layout.tv_text_dialog, null);
        TextView textView = view.findViewById(R.id.text);
        textView.setText(messageText);

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity(), R.style.TextDialog);
        builder.setView(view);
        return builder.create();
    }
}
