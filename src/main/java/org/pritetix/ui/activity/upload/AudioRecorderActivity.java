/*
 * Hosts the audio recording fragment as its own screen under the upload navigation. UploadActivity
 * starts it for a result and turns the returned data uri into an audio upload.
 */
package org.pritetix.ui.activity.upload;

import android.content.Context;
import android.content.Intent;

import org.pritetix.app.NavigationFactory;
import org.pritetix.ui.activity.SimpleFragmentActivity;
import org.pritetix.ui.fragment.AudioRecorderFragment;

public class AudioRecorderActivity extends SimpleFragmentActivity<AudioRecorderFragment> {

	public static Intent INTENT(Context context) {
		return new Intent(context, AudioRecorderActivity.class);
	}

	@Override
	protected AudioRecorderFragment newFragment() {
		return AudioRecorderFragment.newInstance();
	}

	/**
	 * Up closes the screen instead of navigating, so control goes back to the waiting caller.
	 */
	@Override
	protected void onUpAction() {
		finish();
	}

	@Override
	protected int getNavigationId() {
		// Uses the same navigation id as the other upload screens, and the audio player
		// stays hidden.
		return NavigationFactory.NAV_UPLOAD;
	}
	
	@Override
	protected boolean showAudioPlayer() {
		return false;
	}
}
