/*
 * Hosts the fragment listing saved audio records, titled from a string resource, under the upload
 * navigation with the audio player hidden. UploadActivity starts it for a result to pick a
 * recording to upload.
 */
package org.pritetix.ui.activity.upload;

import android.content.Context;
import android.content.Intent;

import org.pritetix.app.NavigationFactory;
import org.pritetix.frd.R;
import org.pritetix.ui.activity.SimpleFragmentActivity;
import org.pritetix.ui.fragment.AudioRecordsFragment;

public class AudioRecordsActivity extends SimpleFragmentActivity<AudioRecordsFragment> {

	public static Intent INTENT(Context context) {
		return new Intent(context, AudioRecordsActivity.class);
	}
	
	@Override
	protected AudioRecordsFragment newFragment() {
		return AudioRecordsFragment.newInstance();
	}

	@Override
	protected String getActionbarTitle() {
		return getString(R.string.lbl_audio_records);
	}

	/**
	 * Finishing returns straight to the caller, which is waiting on the pick result.
	 */
	@Override
	protected void onUpAction() {
		finish();
	}

	@Override
	protected int getNavigationId() {
		return NavigationFactory.NAV_UPLOAD;
	}
	
	@Override
	protected boolean showAudioPlayer() {
		return false;
	}
}
