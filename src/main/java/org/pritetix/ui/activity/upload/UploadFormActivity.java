/*
 * Hosts the upload form fragment, launched with a content type extra and, except for text, the
 * media uri as intent data. It also acts as the holder that the upload confirmation dialog and the
 * progress dialog query for their listeners. It hands both back as the form fragment, so that
 * fragment receives those dialog callbacks.
 */
package org.pritetix.ui.activity.upload;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.pritetix.app.NavigationFactory;
import org.pritetix.ui.activity.SimpleFragmentActivity;
import org.pritetix.ui.fragment.UploadFormFragment;
import org.pritetix.ui.fragment.dialog.OkCancelDialog;
import org.pritetix.ui.fragment.dialog.ProgressDialog;

public class UploadFormActivity extends SimpleFragmentActivity<UploadFormFragment> implements OkCancelDialog.UploadDialog.UploadHolder, ProgressDialog.CancelListenerHolder {

	/**
	 * Key of the int extra telling the form what kind of content is uploaded; the four values
	 * below are what the builders put there.
	 */
	public static final String EXTRA_CONTENT_TYPE = "contentType";
	public static final int CONTENT_TYPE_PHOTO = 1;
	public static final int CONTENT_TYPE_VIDEO = 2;
	public static final int CONTENT_TYPE_AUDIO = 3;
	public static final int CONTENT_TYPE_TEXT = 4;
	
	public static Intent INTENT_PHOTO(Context context, Uri uri) {
		Intent intent = new Intent(context, UploadFormActivity.class);
		intent.putExtra(EXTRA_CONTENT_TYPE, CONTENT_TYPE_PHOTO);
		intent.setData(uri);
		return intent;
	}

	public static Intent INTENT_VIDEO(Context context, Uri uri) {
		Intent intent = new Intent(context, UploadFormActivity.class);
		intent.putExtra(EXTRA_CONTENT_TYPE, CONTENT_TYPE_VIDEO);
		intent.setData(uri);
		return intent;
	}
	
	public static Intent INTENT_AUDIO(Context context, Uri uri) {
		Intent intent = new Intent(context, UploadFormActivity.class);
		intent.putExtra(EXTRA_CONTENT_TYPE, CONTENT_TYPE_AUDIO);
		intent.setData(uri);
		return intent;
	}	

	/**
	 * Text uploads carry no data uri, only the type.
	 */
	public static Intent INTENT_TEXT(Context context) {
		Intent intent = new Intent(context, UploadFormActivity.class);
		intent.putExtra(EXTRA_CONTENT_TYPE, CONTENT_TYPE_TEXT);
		return intent;
	}
	
	@Override
	protected UploadFormFragment newFragment() {
		return UploadFormFragment.newInstance();
	}
	
	@Override
	protected void onUpAction() {
		finish();
	}

	/**
	 * The fragment itself is returned, so UploadFormFragment has to implement UploadListener for
	 * this to compile.
	 */
	@Override
	public OkCancelDialog.UploadDialog.UploadListener getUploadListener() {
		return getFragment();
	}
	
	@Override
	protected int getNavigationId() {
		// Uses the same navigation id as every upload screen, and the audio player stays
		// hidden.
		return NavigationFactory.NAV_UPLOAD;
	}
	
	@Override
	protected boolean showAudioPlayer() {
		return false;
	}

	/**
	 * As with getUploadListener, the progress dialog's cancel callback goes to the form fragment.
	 */
	@Override
	public ProgressDialog.CancelListner getCancelListner() {
		return getFragment();
	}
	
}
