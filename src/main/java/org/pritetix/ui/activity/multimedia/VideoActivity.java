/*
 * Plays the video at the intent's data uri in a VideoView with standard media controls, and closes
 * the screen when playback completes. Before playback it stops any audio the app is playing and
 * records a tracking event from the content id and titles in the extras. onPrepared stores the
 * player and hides the progress bar, after which onPause and onResume pause and restart through
 * the view. A failure while offline shows a connection dialog that closes the screen; other errors
 * are left to the view's default handling.
 */
package org.pritetix.ui.activity.multimedia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import org.pritetix.app.AppUtil;
import org.pritetix.common.PlayInfo;
import org.pritetix.frd.R;
import org.pritetix.util.TrackingUtils;

public class VideoActivity extends Activity implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	/**
	 * Compile-time constant; while it is false the debug log calls are dropped.
	 */
	private static final boolean LOGD = false;

	private static final String TAG = "VideoActivity";
	private static final String EXTRA_CONTENT_ID = "ContentId";
	private static final String EXTRA_VIDEO_TITLE = "VideoTitle";
	private static final String EXTRA_ARTICLE_TITLE = "ArticleTitle";

	/**
	 * The uri string becomes the intent data; the three extras are read back only by
	 * trackVideoPlay.
	 */
	public static Intent INTENT_PLAY(Activity context, String uri, String contentId, String videoTitle, String articleTitle) {
		Intent intent = new Intent(context, VideoActivity.class);
		intent.setData(Uri.parse(uri));
		intent.putExtra(EXTRA_CONTENT_ID, contentId);
		intent.putExtra(EXTRA_VIDEO_TITLE, videoTitle);
		intent.putExtra(EXTRA_ARTICLE_TITLE, articleTitle);		
		return intent;
	}

	private MediaPlayer mp;
	private VideoView videoView;
	private boolean prepared = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Runs before tracking and layout so the app's own audio and the video don't play
		// together.
		stopAudioWhenPlaying();
		trackVideoPlay(getIntent());

		setContentView(R.layout.a_video);

		Uri videoUri = getIntent().getData();
		videoView = findViewById(R.id.a_video_video);

		MediaController mc = new MediaController(this);
		videoView.setMediaController(mc);
		videoView.setVideoURI(videoUri);
		videoView.requestFocus();
		videoView.start();
		videoView.setOnCompletionListener(this);
		videoView.setOnPreparedListener(this);
		videoView.setOnErrorListener(this);
		
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The tracking session opens here and closes in onStop, so the two calls stay paired with
		// the visible lifetime.
		TrackingUtils.onStartSession(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// mp is assigned only in onPrepared, so before the video is ready these lifecycle calls
		// leave playback alone.
		if (mp != null && prepared) {
			videoView.start();
		}
		
		if (LOGD) Log.d(TAG, "start");
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		if (mp != null && prepared) {
			videoView.pause();
		}
		
		if (LOGD) Log.d(TAG, "pause");
	}

	@Override
	protected void onStop() {
		super.onStop();
		TrackingUtils.onEndSession(this);
		if (LOGD) Log.d(TAG, "stop");
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Finishing on completion returns to the caller as soon as the video ends.
		finish();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// From here on onPause and onResume pause and restart playback through the video view,
		// which replaces its player after its surface is destroyed.
		this.mp = mp;
		prepared = true;
		findViewById(R.id.a_video_progressBar).setVisibility(View.GONE);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returning true marks the error handled; false lets the video view apply its default
		// error handling.
		boolean handled = true;

		if (!AppUtil.getConnectivityInfo(getApplication()).hasConnection()) {
			// Locks the screen to portrait before the dialog is shown.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			//@formatter:off
			AlertDialog alertDialog = new AlertDialog.Builder(this)
			.setTitle(R.string.applicationTitle) 
			.setMessage(R.string.msg_connection_error)
			.setCancelable(true)
			.setIcon(android.R.drawable.ic_dialog_info)
			.setPositiveButton(R.string.lbl_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			}).create();
			//@formatter:on
			alertDialog.show();
		} else {
			handled = false;
		}

		return handled;
	}
	
	private void stopAudioWhenPlaying() {
		PlayInfo nowPlaying = AppUtil.getPlaybackManager(this).getNowPlaying();
		if (nowPlaying != null) {
			AppUtil.getPlaybackManager(this).stop();
		}
	}

	private void trackVideoPlay(Intent intent) {
		String contentId = intent.getStringExtra(EXTRA_CONTENT_ID);
		String articleTitle = intent.getStringExtra(EXTRA_ARTICLE_TITLE);
		String videoTitle = intent.getStringExtra(EXTRA_VIDEO_TITLE);

		// A null article title sends the plain video-play event; otherwise the article-video event
		// carries all three values.
		if (articleTitle == null) {
			TrackingUtils.videoPlay(contentId, videoTitle);
		} else {
			TrackingUtils.articleVideoStart(contentId, articleTitle, videoTitle);
		}
		
	}

}
