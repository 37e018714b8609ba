/*
 * Holds the state of an upload form and of the terms dialog shown with it. onFileSelected fills
 * the bound fields. onSubmit checks the form through the view and starts the upload when a network
 * connection is available, and resetForm clears the selection. The terms dialog is rebuilt on
 * every onBindView, with its text loaded from AboutContentLoader. clearView records whether the
 * dialog was open, so the next build can show it again.
 */
package org.pritetix.presenter2;

import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import io.reactivex.rxjava3.core.Observable;

import org.pritetix.frd.R;
import org.pritetix.ui.base.BaseViewModel;
import org.pritetix.ui.base.StatefulView;
import org.pritetix.repository.AboutContentLoader;
import org.pritetix.utils.AppUtils;

public class UploadPresenter extends BaseViewModel<UploadPresenter.UploadView> {

	public final ObservableBoolean fileSelected = new ObservableBoolean();
	public final ObservableField<Uri> fileUri = new ObservableField<>();
	public final ObservableField<String> fileName = new ObservableField<>();
	/**
	 * The bound progress starts at 100 out of a maximum of 1000.
	 */
	public final ObservableInt progress = new ObservableInt(100);
	public final ObservableInt progressMax = new ObservableInt(1000);
	public final ObservableBoolean compressed = new ObservableBoolean();

	/**
	 * The upload type and source are stored by setUploadType and setSource. resetForm resets only
	 * the type.
	 */
	private int selectedType = 0;
	private int selectedSource = 2;

	private AlertDialog eulaDialog;
	/**
	 * eulaShown makes showStartupDialogs run only once per presenter. eulaShowing carries the
	 * dialog's open state across a view rebind.
	 */
	private boolean eulaShown;
	private boolean eulaShowing;

	private void showEula() {
		Observable<String> aboutText = AboutContentLoader.observeTerms();
		LayoutInflater inflater = (LayoutInflater) getHostContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater.inflate(R.layout.eula_dialog, null);
		WebView wv = dialogView.findViewById(R.id.web_view);
		Button agree = dialogView.findViewById(R.id.eula_agree);
		agree.setOnClickListener(this::onEulaAgreed);
		// The web view reloads the terms as HTML on every emission. The asset folder is the base
		// URL, so relative references resolve to app assets.
		addDisposable(aboutText.subscribe(text -> wv.loadDataWithBaseURL("file:///android_asset/", text, "text/html", "UTF-8", null)));

		eulaDialog = new AlertDialog.Builder(getHostContext())
				.setView(dialogView)
				.setCancelable(true)
				.create();
		// The dialog opens by itself only if it was open when the previous view was cleared.
		if (eulaShowing) {
			eulaDialog.show();
		}
	}

	private void onEulaAgreed(View view) {
		eulaDialog.dismiss();
	}

	public void showStartupDialogs() {
		// After the first call, the welcome and terms views are not shown again.
		if (eulaShown) {
			return;
		}
		getView().showWelcome();
		getView().showEulaView();
		eulaShown = true;
	}

	public void onUploadCancelled() {
		getView().onUploadComplete();
	}

	public void resetForm() {
		fileUri.set(null);
		fileSelected.set(false);
		selectedType = 0;
	}

	public void onSubmit() {
		// Returns without doing anything when no view is bound or the view's validation fails.
		if (getView() == null || !getView().validate()) {
			return;
		}

		if (AppUtils.isNetworkConnected(getHostContext())) {
			getView().startUpload(fileUri.get());
		} else {
			getView().showSuccess();
		}
	}

	public void setUploadType(int which) {
		selectedType = which;
	}

	public void onFileSelected(Uri uri, String fileName, long fileSize, boolean isCompressed) {
		// Displays the file name followed by its formatted size in parentheses.
		this.fileName.set(fileName + " (" + AppUtils.formatFileSize(fileSize) + ")");
		this.compressed.set(isCompressed);
		this.fileUri.set(uri);
		fileSelected.set(true);
	}

	public void setSource(int which) {
		selectedSource = which;
	}

	public void showEulaDialog() {
		// eulaDialog is only built once onBindView has run. Any exception from show, including one
		// raised before that, is printed and swallowed.
		try {
			eulaDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle arguments, Bundle savedInstanceState) {
		super.onCreate(arguments, savedInstanceState);
	}

	@Override
	public void onBindView(UploadView view) {
		super.onBindView(view);
		showEula();
	}

	/**
	 * The dialog belongs to the view's window, so it is closed with the view and shown again on
	 * the next attach.
	 */
	@Override
	public void clearView() {
		eulaShowing = eulaDialog != null && eulaDialog.isShowing();
		if (eulaShowing) {
			eulaDialog.dismiss();
		}
		super.clearView();
	}

	public interface UploadView extends StatefulView {

		boolean validate();

		void showWelcome();

		void showEulaView();

		void startUpload(Uri fileUri);

		void showSuccess();

		void onUploadComplete();
	}

}
