/*
 * Hosts the fragment that shows a single audio record, built from the intent's data uri and the
 * record passed as a parcelable extra. It sits under the upload navigation with the audio player
 * hidden.
 */
package org.pritetix.ui.activity.upload;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.pritetix.app.NavigationFactory;
import org.pritetix.provider.Contract;
import org.pritetix.ui.activity.SimpleFragmentActivity;
import org.pritetix.ui.fragment.AudioRecordFragment;

public class AudioRecordActivity extends SimpleFragmentActivity<AudioRecordFragment> {

	private static final String EXTRA_AUDIO_RECORD = "audioRecord";
	
	/**
	 * Only the record is put in the extras; this builder leaves the intent data unset, so
	 * newFragment gets a null uri unless data is set afterwards.
	 */
	public static Intent INTENT(Context context, Contract.AudioRecord audioRecord) {
		Intent intent = new Intent(context, AudioRecordActivity.class);
		intent.putExtra(EXTRA_AUDIO_RECORD, audioRecord);
		return intent;
	}	

	@Override
	protected AudioRecordFragment newFragment() {
		Uri uri = getIntent().getData();
		Contract.AudioRecord audioRecord = (Contract.AudioRecord) getIntent().getParcelableExtra(EXTRA_AUDIO_RECORD);
		return AudioRecordFragment.newInstance(uri, audioRecord);
	}

	/**
	 * Up just finishes, returning to whichever screen started this one.
	 */
	@Override
	protected void onUpAction() {
		finish();
	}

	@Override
	protected int getNavigationId() {
		// Uses the same navigation id as every upload screen.
		return NavigationFactory.NAV_UPLOAD;
	}
	
	@Override
	protected boolean showAudioPlayer() {
		return false;
	}
}
