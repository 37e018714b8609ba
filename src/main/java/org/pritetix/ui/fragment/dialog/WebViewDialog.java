package org.pritetix.ui.fragment.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.pritetix.app.AppUtil;
import org.pritetix.app.Cfg;
import org.pritetix.frd.R;

/**
 * Dialog with WebView. It can show about, terms of use, privacy policy etc.
 * 
 */
public class WebViewDialog extends DialogFragment implements View.OnClickListener {

	/**
	 * Listener which catches click on button
	 * 
	 */
	public interface OnWebViewDialogListener {
		void onClick();
	}

	/**
	 * Holder which provides the listener. This interface should be
	 * implemented in the activity. ATTENTION.
	 * 
	 */
	public interface WebViewDialogHolder {
		OnWebViewDialogListener getWebViewDialogListener();
	}

	private static final String ARG_TYPE = "type";

	// If this dialog was shown, don't show it again.
	private static final String TAG_DIALOG = "DIALOG_FRAGMENT";

	// TYPES

	/** Type of dialog which shows information about application. */
	public static final int TYPE_ABOUT = 11;
	/** Type of dialog which shows application's terms. */
	public static final int TYPE_TERMS = 12;
	/** Type of dialog which shows application's privacy policy. */
	public static final int TYPE_PRIVACY = 13;

	// Dummy listener.
	public static OnWebViewDialogListener DUMMY_LISTENER = new OnWebViewDialogListener() {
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
		// Shares the tag "DIALOG_FRAGMENT" with OkDialog, so neither dialog is shown while the
		// other one is.
		if (fm.findFragmentByTag(TAG_DIALOG) == null) {
			WebViewDialog dialog = new WebViewDialog();

			Bundle args = new Bundle();
			args.putInt(ARG_TYPE, type);

			dialog.setArguments(args);
			dialog.show(fm, TAG_DIALOG);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (!(activity instanceof WebViewDialogHolder)) {
			throw new RuntimeException(activity.getClass() + " should implement " + WebViewDialogHolder.class + ".");
		}
	}

	private String fileName;
	private boolean errorHandled;
	private AlertDialog dialog;

	// Dialog should be programmatically resized.
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		boolean rtl = AppUtil.getCfg(getActivity()).serviceRtl();
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View view;
		if (rtl) {
			view = inflater.inflate(R.layout.f_webview_dialog_rtl, null);
		} else {
			view = inflater.inflate(R.layout.f_webview_dialog, null);
		}
		view.findViewById(R.id.f_webview_dialog_button_positive).setOnClickListener(this);

		// Reset on each creation. The error handler below reads this field.
		fileName = null;

		int dialogType = getArguments().getInt(ARG_TYPE);

		String title;

		// Data for determined dialog type.
		switch (dialogType) {
		case TYPE_ABOUT:
			title = getString(R.string.lbl_about);
			fileName = "about.html";
			break;

		case TYPE_TERMS:
			title = getString(R.string.lbl_terms_of_use);
			fileName = "terms.html";
			break;
		case TYPE_PRIVACY:
			title = getString(R.string.lbl_privacy);
			fileName = "privacy.html";
			break;
		default:
			// An unknown type is only rejected here, when the dialog is created.
			throw new IllegalArgumentException("Unknow dialog");
		}

		((TextView) view.findViewById(R.id.f_webview_dialog_title)).setText(title);

		String file = getHtmlFilePath(fileName);
		final WebView webView = view.findViewById(R.id.f_webview_dialog_webview);

		Display display = getActivity().getWindowManager().getDefaultDisplay();
		// Integer division comes first. For a display height of 1280, 1280 / 5 * 3 = 768 px.
		@SuppressWarnings("deprecation")
		int width = display.getHeight() / 5 * 3;
		ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width);
		webView.setLayoutParams(params);

		webView.loadUrl(file);
		// Lets the fallback happen only once, so a missing fallback file cannot cause endless
		// reloads.
		errorHandled = false;
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				if (!errorHandled) {
					// Falls back to the asset without the locale prefix, the same path that
					// single-service builds use.
					webView.loadUrl("file:///android_asset/" + fileName);
					errorHandled = true;
				}
			}

		});

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		dialog = builder.setView(view).create();
		dialog.getWindow().setBackgroundDrawable(null);
		// The dialog field must be set before changeSize(), which reads it.
		changeSize();
		return dialog;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Resizes on rotation. This is reached only if the activity handles configuration changes
		// itself rather than being recreated.
		changeSize();
	}

	// method for every orientation change to keep dialog occupying 3/4 of the
	// screen
	private void changeSize() {
		// Sets the window to 3/4 of the display in each direction, e.g. 720 x 1280 gives 540 x
		// 960.
		Display display = dialog.getWindow().getWindowManager().getDefaultDisplay();

		@SuppressWarnings("deprecation")
		int height = display.getHeight();
		@SuppressWarnings("deprecation")
		int width = display.getWidth();

		dialog.getWindow().setLayout(width * 3 / 4, height * 3 / 4);
	}

	@Override
	public void onClick(View v) {
		((WebViewDialogHolder) getActivity()).getWebViewDialogListener().onClick();
		// The listener runs before dismiss, while getActivity() is still non-null.
		dismiss();
	}

	private String getHtmlFilePath(String htmlFileName) {
		Cfg cfg = AppUtil.getCfg(getActivity());
		// The locale prefix is used only when the application serves more than one service.
		if (!cfg.applicationSingleService()) {
			return "file:///android_asset/" + cfg.serviceIsoLocale() + "_" + htmlFileName;
		} else {
			return "file:///android_asset/" + htmlFileName;
		}
	}
}
