/*
 * Shows a dialog with a title and message taken from its arguments, in a layout chosen by the
 * right-to-left setting. showDialog creates it only when no fragment holds the shared tag, and a
 * flag decides whether the user can cancel it.
 */
package org.pritetix.ui.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.pritetix.app.AppUtil;
import org.pritetix.frd.R;

public class IndeterminateProgressDialog extends DialogFragment {

	/**
	 * Public, so other code can look the dialog up by this tag. AbstractListDialog and
	 * OkCancelDialog check the same string, so while one is shown the others' show methods do
	 * nothing.
	 */
	public static final String FRAGMENT_DIALOG = "FRAGMENT_DIALOG";

	private static final String ARG_TITLE = "TITLE";
	private static final String ARG_MESSAGE = "MESSAGE";
	private static final String ARG_CANCELABLE = "CANCELABLE";

	public static void showDialog(FragmentManager fm, String title, String message,
			boolean cancelable) {
		if (fm.findFragmentByTag(FRAGMENT_DIALOG) == null) {
			IndeterminateProgressDialog fragment = new IndeterminateProgressDialog();
			Bundle args = new Bundle();
			args.putString(ARG_MESSAGE, message);
			args.putString(ARG_TITLE, title);
			args.putBoolean(ARG_CANCELABLE, cancelable);
			fragment.setArguments(args);
			fragment.show(fm, FRAGMENT_DIALOG);
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		boolean rtl = AppUtil.getCfg(getActivity()).serviceRtl();
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View view = inflater.inflate(
				rtl ? R.layout.f_progress_dialog_simple_rtl
						: R.layout.f_progress_dialog_simple, null);

		// set title
		String title = getArguments().getString(ARG_TITLE);
		((TextView) view.findViewById(R.id.f_progress_dialog_simple_title))
			.setText(title);

		// set message
		String message = getArguments().getString(ARG_MESSAGE);
		((TextView) view.findViewById(R.id.f_progress_dialog_simple_message))
				.setText(message);

		boolean cancelable = getArguments().getBoolean(ARG_CANCELABLE);
		// DialogFragment applies its own cancelable flag to the dialog it shows, so this call
		// decides whether back presses close it. The builder gets the same value so the two agree.
		setCancelable(cancelable);
		AlertDialog dialog = new AlertDialog.Builder(getActivity()).setCancelable(cancelable)
				.setView(view).create();
		dialog.getWindow().setBackgroundDrawable(null);
		return dialog;
	}

}
