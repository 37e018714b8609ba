/*
 * Shows a confirmation dialog with a title, a message, and positive and negative buttons whose
 * labels come from the arguments. show, or a subclass's own show, fills the arguments through the
 * four-string setArguments and displays the fragment only when no fragment holds the shared tag.
 * Both buttons route to onClick, which runs onPositiveClick or onNegativeClick and then dismisses.
 * The delete and upload subclasses require the host activity to implement a holder interface,
 * checked at attach time, and forward a positive click to the listener it returns.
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
import android.widget.Button;
import android.widget.TextView;

import org.pritetix.app.AppUtil;
import org.pritetix.frd.R;

public class OkCancelDialog extends DialogFragment implements View.OnClickListener {

	private static final String FRAGMENT_DIALOG = "FRAGMENT_DIALOG";
	private static final String ARG_TITLE = "TITLE";
	private static final String ARG_MESSAGE = "MESSAGE";
	private static final String ARG_POSITIVE_TITLE = "POSITIVE_TITLE";
	private static final String ARG_NEGATIVE_TITLE = "NEGATIVE_TITLE";

	public static void show(FragmentManager fm, String title, String message,
			String positiveTitle, String negativeTitle) {
		if (fm.findFragmentByTag(FRAGMENT_DIALOG) == null) {
			OkCancelDialog fragment = new OkCancelDialog();
			fragment.setArguments(title, message, positiveTitle, negativeTitle);
			fragment.show(fm, FRAGMENT_DIALOG);
		}
	}

	/**
	 * Builds a fresh Bundle on each call and hands it to Fragment.setArguments, so it belongs
	 * before show(), while the fragment is not yet added.
	 */
	protected void setArguments(String title, String message,
			String positiveTitle, String negativeTitle) {
		Bundle args = new Bundle();
		args.putString(ARG_TITLE, title);
		args.putString(ARG_MESSAGE, message);
		args.putString(ARG_POSITIVE_TITLE, positiveTitle);
		args.putString(ARG_NEGATIVE_TITLE, negativeTitle);
		setArguments(args);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		boolean rtl = AppUtil.getCfg(getActivity()).serviceRtl();
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View view = inflater.inflate(rtl ? R.layout.f_yes_no_dialog_rtl
				: R.layout.f_yes_no_dialog, null);

		TextView textView;
		Button button;

		String title = getArguments().getString(ARG_TITLE);
		textView = view.findViewById(R.id.f_yes_no_dialog_title);
		textView.setText(title);

		String message = getArguments().getString(ARG_MESSAGE);
		textView = view.findViewById(R.id.f_yes_no_dialog_message);
		textView.setText(message);

		button = view.findViewById(R.id.f_yes_no_dialog_button_positive);
		String positiveTitle = getArguments().getString(ARG_POSITIVE_TITLE);
		button.setText(positiveTitle);
		// Both buttons share this fragment as their listener, and onClick tells them apart by view
		// id.
		button.setOnClickListener(this);

		button = view.findViewById(R.id.f_yes_no_dialog_button_negative);
		String negativeTitle = getArguments().getString(ARG_NEGATIVE_TITLE);
		button.setText(negativeTitle);
		button.setOnClickListener(this);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		AlertDialog dialog = builder.setView(view).create();
		dialog.getWindow().setBackgroundDrawable(null);
		return dialog;
	}

	@Override
	public void onClick(View view) {
		// Ids other than the two buttons match no case and only dismiss.
		switch (view.getId()) {
		case R.id.f_yes_no_dialog_button_positive:
			onPositiveClick();
			break;
		case R.id.f_yes_no_dialog_button_negative:
			onNegativeClick();
			break;
		}
		dismiss();
	}

	/**
	 * The default hooks do nothing, so in the base class either button just closes the dialog.
	 */
	protected void onPositiveClick() {

	}

	protected void onNegativeClick() {

	}

	public static class DeleteDialog extends OkCancelDialog {

		public static interface DeleteListener {
			public void onDelete();
		}

		public static interface DeleteHolder {
			public DeleteListener getDeleteListener();
		}

		public static void show(FragmentManager fm, String title,
				String message, String positiveTitle, String negativeTitle) {
			if (fm.findFragmentByTag(FRAGMENT_DIALOG) == null) {
				DeleteDialog dialog = new DeleteDialog();
				dialog.setArguments(title, message, positiveTitle, negativeTitle);
				dialog.show(fm, FRAGMENT_DIALOG);
			}
		}

		/**
		 * Failing at attach exposes a host that lacks DeleteHolder as soon as the dialog is shown,
		 * instead of when the positive button is pressed and the cast in onPositiveClick would
		 * fail.
		 */
		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
			if (!(getActivity() instanceof DeleteHolder)) {
				throw new RuntimeException(getActivity() + " should implements "
						+ DeleteHolder.class.getName());
			}
		}

		/**
		 * Only the positive button triggers the delete. A null listener makes it a plain dismiss,
		 * and the negative button keeps the no-op hook.
		 */
		@Override
		protected void onPositiveClick() {
			DeleteListener deleteListener = ((DeleteHolder) getActivity())
					.getDeleteListener();
			if (deleteListener != null) {
				deleteListener.onDelete();
			}
		}

	}

	/**
	 * Same pattern as DeleteDialog, with UploadHolder and onUpload in place of the delete types.
	 */
	public static class UploadDialog extends OkCancelDialog {

		public static interface UploadListener {
			public void onUpload();
		}

		public static interface UploadHolder {
			public UploadListener getUploadListener();
		}

		public static void show(FragmentManager fm, String title,
				String message, String positiveTitle, String negativeTitle) {
			if (fm.findFragmentByTag(FRAGMENT_DIALOG) == null) {
				UploadDialog dialog = new UploadDialog();
				dialog.setArguments(title, message, positiveTitle, negativeTitle);
				dialog.show(fm, FRAGMENT_DIALOG);
			}
		}

		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
			if (!(getActivity() instanceof UploadHolder)) {
				throw new RuntimeException(getActivity() + " should implements "
						+ UploadHolder.class.getName());
			}
		}

		@Override
		protected void onPositiveClick() {
			UploadListener uploadListener = ((UploadHolder) getActivity())
					.getUploadListener();
			if (uploadListener != null) {
				uploadListener.onUpload();
			}
		}

	}

}
