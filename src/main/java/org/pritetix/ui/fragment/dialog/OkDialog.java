/*
 * Shows a single-button dialog whose title and message are chosen by an integer type, with at most
 * one shown at a time per fragment manager. show() adds the fragment under a fixed tag, so a
 * second call while it is present does nothing. onAttach requires the host activity to implement
 * OkDialogHolder. A button press asks that holder for its listener, calls it, then dismisses.
 */
package org.pritetix.ui.fragment.dialog;

import android.app.Activity;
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

/**
 * Dialog with one OK button.
 * 
 */
public class OkDialog extends DialogFragment implements View.OnClickListener {

	/**
	 * Listener which catches click on button
	 * 
	 */
	public interface OnOkDialogListener {
		/**
		 * Called once per button press, before the dialog is dismissed.
		 */
		void onClick();
	}

	/**
	 * Holder which provides the listener. This interface should be
	 * implemented in the activity. ATTENTION.
	 * 
	 */
	public interface OkDialogHolder {
		/**
		 * Asked again on every click, so the activity may return a different listener over time;
		 * DUMMY_LISTENER serves when the press needs no handling.
		 */
		OnOkDialogListener getOKDialogListener();
	}

	private static final String ARG_TYPE = "type";
	// If this dialog was shown, don't show it again.
	private static final String DIALOG_FRAGMENT = "DIALOG_FRAGMENT";
	// TYPES
	public static final int TYPE_FIRST_TIME = 1;
	// Dummy listener.
	public static OnOkDialogListener DUMMY_LISTENER = new OnOkDialogListener() {
		@Override
		public void onClick() {
			// Do nothing
		}
	};

	/**
	 * Create and show dialog.
	 * 
	 * @param fm
	 *            fragment manager.
	 * @param type
	 *            type of dialog.
	 */
	public static void show(FragmentManager fm, int type) {
		// WebViewDialog uses the same tag string, so while either dialog is present under it, both
		// show methods skip.
		if (fm.findFragmentByTag(DIALOG_FRAGMENT) == null) {
			OkDialog dialog = new OkDialog();
			Bundle args = new Bundle();
			args.putInt(ARG_TYPE, type);
			dialog.setArguments(args);
			dialog.show(fm, DIALOG_FRAGMENT);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Checking here makes the cast in onClick hold, so a host that does not implement the
		// holder fails when the dialog attaches, not when the button is pressed.
		if (!(activity instanceof OkDialogHolder)) {
			throw new RuntimeException(activity.getClass() + " should implement " + OkDialogHolder.class + ".");
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The RTL setting picks a mirrored layout; the lookups below expect both layouts to define
		// the same view ids.
		boolean rtl = AppUtil.getCfg(getActivity()).serviceRtl();
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View view;
		if (rtl) {
			view = inflater.inflate(R.layout.f_ok_dialog_rtl, null);
		} else {
			view = inflater.inflate(R.layout.f_ok_dialog, null);
		}
		view.findViewById(R.id.f_ok_dialog_button_positive).setOnClickListener(this);

		// A missing type reads as 0, which matches no case and reaches the exception below; only
		// TYPE_FIRST_TIME (1) has a title and message.
		int dialogType = getArguments().getInt(ARG_TYPE);

		String title;
		String message;

		// Data for determined dialog type.
		switch (dialogType) {
		case TYPE_FIRST_TIME:
			title = getString(R.string.applicationTitle);
			message = getString(R.string.msg_first_start_info);
			break;
		default:
			throw new IllegalArgumentException("Unknow dialog");
		}

		((TextView) view.findViewById(R.id.f_ok_dialog_title)).setText(title);
		((TextView) view.findViewById(R.id.f_ok_dialog_message)).setText(message);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		AlertDialog dialog = builder.setView(view).create();
		// Clears the window background so only the inflated layout's own background is visible.
		dialog.getWindow().setBackgroundDrawable(null);
		return dialog;
	}

	@Override
	public void onClick(View v) {
		((OkDialogHolder) getActivity()).getOKDialogListener().onClick();
		dismiss();
	}

}
