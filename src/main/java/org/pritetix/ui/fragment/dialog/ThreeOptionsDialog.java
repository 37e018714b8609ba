/*
 * Abstract base for a dialog with a title, a message and positive, neutral and negative buttons
 * whose labels come from fragment arguments. A subclass implements the three click callbacks and
 * calls the five-string setArguments before the dialog is shown. onCreateDialog reads those values
 * back into the views. onClick routes a press by the button's view id to the matching callback and
 * then always dismisses.
 */
package org.pritetix.ui.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.pritetix.app.AppUtil;
import org.pritetix.frd.R;

public abstract class ThreeOptionsDialog extends DialogFragment implements View.OnClickListener {
	private static final String ARG_MESSAGE = "MESSAGE";
	private static final String ARG_NEGATIVE_TITLE = "NEGATIVE_TITLE";
	private static final String ARG_NEUTRAL_TITLE = "NEUTRAL_TITLE";
	private static final String ARG_POSITIVE_TITLE = "POSITIVE_TITLE";
	private static final String ARG_TITLE = "TITLE";

	/**
	 * Each click callback runs before dismiss, while the dialog is still attached.
	 */
	protected abstract void onNegativeClick();

	protected abstract void onNeutralClick();

	protected abstract void onPositiveClick();

	/**
	 * Must run before onCreateDialog, which reads every value from this bundle; it replaces any
	 * arguments set earlier.
	 */
	protected void setArguments(String title, String message, String positiveTitle, String neutralTitle, String negativeTitle) {
		Bundle args = new Bundle();
		args.putString(ARG_TITLE, title);
		args.putString(ARG_MESSAGE, message);
		args.putString(ARG_POSITIVE_TITLE, positiveTitle);
		args.putString(ARG_NEUTRAL_TITLE, neutralTitle);
		args.putString(ARG_NEGATIVE_TITLE, negativeTitle);
		setArguments(args);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The RTL setting picks a mirrored layout; findViewById below expects both layouts to
		// define the same title, message and button ids.
		boolean rtl = AppUtil.getCfg(getActivity()).serviceRtl();
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View view;
		if (rtl) {
			view = inflater.inflate(R.layout.f_three_options_dialog_rtl, null);
		} else {
			view = inflater.inflate(R.layout.f_three_options_dialog, null);
		}

		String title = getArguments().getString(ARG_TITLE);
		TextView titleView = view.findViewById(R.id.f_three_options_dialog_title);
		titleView.setText(title);

		String message = getArguments().getString(ARG_MESSAGE);
		TextView messageView = view.findViewById(R.id.f_three_options_dialog_message);
		messageView.setText(message);

		String positiveTitle = getArguments().getString(ARG_POSITIVE_TITLE);
		Button positiveBtn = view.findViewById(R.id.f_three_options_dialog_button_positive);
		positiveBtn.setText(positiveTitle);
		positiveBtn.setOnClickListener(this);

		String neutralTitle = getArguments().getString(ARG_NEUTRAL_TITLE);
		Button neutralBtn = view.findViewById(R.id.f_three_options_dialog_button_neutral);
		neutralBtn.setText(neutralTitle);
		neutralBtn.setOnClickListener(this);

		String negativeTitle = getArguments().getString(ARG_NEGATIVE_TITLE);
		Button negativeBtn = view.findViewById(R.id.f_three_options_dialog_button_negative);
		negativeBtn.setText(negativeTitle);
		negativeBtn.setOnClickListener(this);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		AlertDialog dialog = builder.setView(view).create();
		// Clears the window background so only the inflated layout's own background is visible.
		dialog.getWindow().setBackgroundDrawable(null);
		return dialog;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.f_three_options_dialog_button_negative:
			onNegativeClick();
			break;
		case R.id.f_three_options_dialog_button_neutral:
			onNeutralClick();
			break;
		case R.id.f_three_options_dialog_button_positive:
			onPositiveClick();
			break;

		// An unknown id calls no callback, but the dialog is still dismissed.
		default:
			break;
		}
		dismiss();
	}
}
