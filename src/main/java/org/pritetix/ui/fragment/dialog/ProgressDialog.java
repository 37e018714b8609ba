/*
 * Shows a progress dialog with a title, a message, a bar from 0 to 100 and one cancel button,
 * which the back key or an outside touch cannot close. showDialog reuses any fragment already
 * under FRAGMENT_PROGRESS_DIALOG and returns it, so the caller can push updates to it. The host
 * activity is held as CancelListenerHolder from attach until detach. updateProgress posts bar
 * changes through that activity onto the UI thread. The button dismisses the dialog and then tells
 * the holder's listener.
 */
package org.pritetix.ui.fragment.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.pritetix.app.AppUtil;
import org.pritetix.frd.R;

public class ProgressDialog extends DialogFragment implements View.OnClickListener {

	public interface CancelListenerHolder {
		CancelListner getCancelListner();
	}

	public interface CancelListner {
		void onCancel();
	}

	private static final String ARG_MESSAGE = "MESSAGE";
	private static final String ARG_TITLE = "TITLE";
	public static final String FRAGMENT_PROGRESS_DIALOG = "FRAGMENT_PROGRESS_DIALOG";

	private CancelListenerHolder listenerHolder;
	private ProgressBar progressBar;

	public static ProgressDialog showDialog(FragmentManager fm, String title, String message) {
		// An existing fragment keeps its original title and message, and the ones passed here are
		// ignored.
		ProgressDialog fragment = (ProgressDialog) fm.findFragmentByTag(FRAGMENT_PROGRESS_DIALOG);
		if (fragment == null) {
			fragment = new ProgressDialog();
			Bundle args = new Bundle();
			args.putString(ARG_MESSAGE, message);
			args.putString(ARG_TITLE, title);
			fragment.setArguments(args);
			fragment.show(fm, FRAGMENT_PROGRESS_DIALOG);
		}
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that does not implement CancelListenerHolder fails at attach time.
			listenerHolder = (CancelListenerHolder) activity;
		} catch (ClassCastException e) {
			throw new RuntimeException(activity + " should implements " + CancelListenerHolder.class);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// With the holder cleared, onClick skips the listener and updateProgress drops its values.
		listenerHolder = null;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		boolean rtl = AppUtil.getCfg(getActivity()).serviceRtl();
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View view;
		if (rtl) {
			view = inflater.inflate(R.layout.f_progress_dialog_rtl, null);
		} else {
			view = inflater.inflate(R.layout.f_progress_dialog, null);
		}

		String title = getArguments().getString(ARG_TITLE);
		((TextView) view.findViewById(R.id.f_progress_dialog_title)).setText(title);

		String message = getArguments().getString(ARG_MESSAGE);
		((TextView) view.findViewById(R.id.f_progress_dialog_text)).setText(message);

		progressBar = view.findViewById(R.id.f_progress_dialog_progress);
		// Progress is read as a percentage, so updateProgress(50) fills half the bar.
		progressBar.setMax(100);

		view.findViewById(R.id.f_progress_dialog_negative).setOnClickListener(this);

		// Sets non-cancelable on the fragment as well as on the builder, because DialogFragment
		// applies its own flag to the dialog it shows.
		setCancelable(false);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		AlertDialog dialog = builder.setView(view).setCancelable(false).create();
		dialog.getWindow().setBackgroundDrawable(null);
		return dialog;
	}

	@Override
	public void onClick(View v) {
		// Dismisses first, so the listener runs after the dialog is already gone.
		dismiss();
		if (listenerHolder != null) {
			CancelListner listener = listenerHolder.getCancelListner();
			if (listener != null) {
				listener.onCancel();
			}
		}
	}

	private Handler handler = new Handler();

	public void updateProgress(final int progress) {
		// The local copy makes the null check and the later use refer to the same object even if
		// onDetach clears the field meanwhile.
		CancelListenerHolder holder = listenerHolder;
		if (holder != null) {
			((Activity) holder).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					progressBar.refreshDrawableState();
					progressBar.setProgress(progress);
					progressBar.invalidate();
				}
			});
		}
	}

}
