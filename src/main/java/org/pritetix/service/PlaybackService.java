/*
 * Plays one audio item at a time from a network URL or a local file, driven by intents sent to the
 * service. onStartCommand queues each intent on a background handler thread, and onHandleIntent
 * runs them there in order, mapping each action onto the MediaPlayerWrapper. The wrapper keeps a
 * small State machine, reports progress on a second thread every 500 ms, and sends player events
 * through the app broadcaster. The service stops itself when playback ends at its full length,
 * fails, or is stopped before it was prepared. A phone listener pauses playback during calls and
 * resumes it afterwards.
 */
package org.pritetix.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.IOException;
import java.lang.ref.WeakReference;

import org.pritetix.app.AppUtil;
import org.pritetix.common.PlayInfo;
import org.pritetix.frd.R;
import org.pritetix.ui.Toaster;
import org.pritetix.util.TrackingUtils;

public class PlaybackService extends Service {

	private static final String TAG = "PlaybackService";

	private static final boolean LOGD = false;

	/**
	 * Command set that onHandleIntent drives; init must run before any other call, and release
	 * ends the player for good.
	 */
	interface AudioPlayer {

		void init();

		void play(final PlayInfo mediaInfo);

		void stop();

		void seekTo(int position);

		void pause();

		void resume();

		void release();

	}

	/**
	 * NEW until the first play; PREPARING covers the gap between prepareAsync and onPrepared;
	 * COMPLETED follows stop, natural end or error.
	 */
	private enum State {
		NEW, PREPARING, PLAYING, PAUSED, COMPLETED
	}

	/**
	 * Runs start intents one at a time on the service thread. The weak reference lets a queued
	 * message outlive a destroyed service without holding it, and mDestroying drops messages that
	 * arrive after onDestroy.
	 */
	static final class ServiceHandler extends Handler {

		private WeakReference<PlaybackService> serviceRef;

		public ServiceHandler(Looper looper, PlaybackService service) {
			super(looper);
			serviceRef = new WeakReference<PlaybackService>(service);
		}

		@Override
		public void handleMessage(Message msg) {
			PlaybackService service = serviceRef.get();
			if (service != null && !service.mDestroying) {
				Intent intent = (Intent) msg.obj;
				// A sticky restart delivers a null intent, which carries nothing to play, so the
				// service stops.
				if (intent == null) {
					service.stopSelf();
				} else {
					Log.i(TAG, "Handle message " + msg.obj);
					// Stored before handling so that complete() can stop the service with the id
					// of the latest start request.
					service.mStartId = msg.arg1;
					service.onHandleIntent(intent);
				}
			}
		}

	};

	/**
	 * Holds all player state behind one lock. Commands arrive on the service thread, while player
	 * callbacks and the progress runnable run on other threads.
	 */
	class MediaPlayerWrapper implements AudioPlayer, MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener,
			MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
			MediaPlayer.OnSeekCompleteListener {

		private MediaPlayer mMediaPlayer;

		private Handler mUpdateProgressHandler;

		private PlayInfo mPlayInfo;

		private State mState = State.NEW;

		/**
		 * True between seekTo and onSeekComplete; the progress runnable reports nothing while it
		 * is set.
		 */
		private boolean mSeeking = false;

		/**
		 * Last value from onBufferingUpdate, reset to 0 for each item and sent with every position
		 * broadcast.
		 */
		private int mBufferingPercent;

		public MediaPlayerWrapper(Handler updateProgressHandler) {
			mUpdateProgressHandler = updateProgressHandler;
		}

		@Override
		public synchronized void init() {
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setLooping(false);
			mMediaPlayer.setOnBufferingUpdateListener(this);
			mMediaPlayer.setOnCompletionListener(this);
			mMediaPlayer.setOnErrorListener(this);
			mMediaPlayer.setOnInfoListener(this);
			mMediaPlayer.setOnPreparedListener(this);
			mMediaPlayer.setOnSeekCompleteListener(this);
		}

		@Override
		public synchronized void play(final PlayInfo playInfo) {
			mUpdateProgressHandler.removeCallbacks(mUpdateProgressRunnable);
			// The player must be reset before it takes a new data source. From PLAYING it is
			// stopped first. A NEW player is already idle and is left as it is.
			switch (getState()) {
			case PLAYING:
				// stop before reset
				mMediaPlayer.stop();
				mMediaPlayer.reset();
				break;
			case PREPARING:
			case PAUSED:
			case COMPLETED:
				mMediaPlayer.reset();
				break;
			default:
				break;
			}

			mPlayInfo = playInfo;
			mBufferingPercent = 0;

			try {
				if (mPlayInfo.isStream) {
					mMediaPlayer.setDataSource(mPlayInfo.media.url);
				} else {
					mMediaPlayer.setDataSource(mPlayInfo.media.file);
				}
				mMediaPlayer.prepareAsync();

				// Duration is sent as 0 because it is unknown until the player is prepared.
				Bundle params = new Bundle();
				params.putInt("paramPlayerDuration", 0);
				params.putParcelable("paramPlayerInfo", mPlayInfo);
				AppUtil.getBroadcaster(PlaybackService.this).send("eventPlayerPreparing", params);

				setState(State.PREPARING);
			} catch (IllegalArgumentException e) {
				showToast(R.string.msg_cannot_play_audio);
				stopSelf();
			} catch (IllegalStateException e) {
				showToast(R.string.msg_cannot_play_audio);
				stopSelf();
			} catch (IOException e) {
				showToast(R.string.msg_cannot_play_audio);
				stopSelf();
			} catch (Exception e) {
				showToast(R.string.msg_cannot_play_audio);
				stopSelf();
			}
		}

		@Override
		public synchronized void stop() {
			int duration = 0;
			int position = 0;
			// While preparing, duration and position are not read, so complete() gets 0 and 0;
			// these are equal, so the service stops.
			if (getState() != State.PREPARING) {
				duration = mMediaPlayer.getDuration();
				position = mMediaPlayer.getCurrentPosition();
				mMediaPlayer.stop();
			}
			complete(mPlayInfo, duration, position);
		}

		@Override
		public synchronized void seekTo(int percent) {
			// Works only in PLAYING or PAUSED. The value is a percentage: a duration of 200000 ms
			// and percent 25 give position 50000.
			if (getState() == State.PLAYING || getState() == State.PAUSED) {
				mSeeking = true;
				mUpdateProgressHandler.removeCallbacks(mUpdateProgressRunnable);
				int duration = mMediaPlayer.getDuration();
				int position = duration * percent / 100;
				mMediaPlayer.seekTo(position);
			}
		}

		@Override
		public synchronized void pause() {
			if (getState() == State.PLAYING) {
				setState(State.PAUSED);
				mMediaPlayer.pause();
				mUpdateProgressHandler.removeCallbacks(mUpdateProgressRunnable);
				AppUtil.getBroadcaster(PlaybackService.this).send("eventPlayerPaused");
			}
		}

		@Override
		public synchronized void resume() {
			if (getState() == State.PAUSED) {
				start(mMediaPlayer);
				AppUtil.getBroadcaster(PlaybackService.this).send("eventPlayerPlaying");
			}
		}

		@Override
		public synchronized void release() {
			// A null mMediaPlayer turns any pending progress tick into a no-op. Quitting the
			// looper ends the progress thread.
			mMediaPlayer.release();
			mMediaPlayer = null;
			mUpdateProgressHandler.removeCallbacksAndMessages(null);
			mUpdateProgressHandler.getLooper().quit();
		}

		@Override
		public void onPrepared(MediaPlayer mp) {
			// Preparation finished, so playback starts and progress ticks begin.
			start(mp);
		}

		@Override
		public void onCompletion(MediaPlayer mp) {
			complete(mPlayInfo, mp.getDuration(), mp.getCurrentPosition());
		}

		@Override
		public synchronized void onSeekComplete(MediaPlayer mp) {
			mSeeking = false;
			mUpdateProgressHandler.post(mUpdateProgressRunnable);
		}

		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			return false;
		}

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			// SERVER_DIED falls through, so its code is logged again under the unknown message.
			switch (what) {
			case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
				Log.e(TAG, "Not valid for progressive playback: " + extra);
				break;
			case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
				Log.e(TAG, "Server died: " + extra);
			case MediaPlayer.MEDIA_ERROR_UNKNOWN:
				Log.e(TAG, "Unknown" + extra);
				break;
			default:
				break;
			}
			// Reports 0 and 0, so the service stops. Returning true marks the error as handled, so
			// the player does not also call onCompletion.
			complete(mPlayInfo, 0, 0);
			return true;
		}

		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			mBufferingPercent = percent;
		}

		/**
		 * Moves to PLAYING, broadcasts the current duration and position, and schedules the first
		 * progress tick 500 ms later.
		 */
		private void start(MediaPlayer mp) {
			if (mp != null) {
				mp.start();
				setState(State.PLAYING);
				int duration = mp.getDuration();
				int position = mp.getCurrentPosition();
				Bundle params = new Bundle();
				params.putInt("paramPlayerDuration", duration);
				params.putInt("paramPlayerPosition", position);
				AppUtil.getBroadcaster(PlaybackService.this).send("eventPlayerPlaying", params);

				mUpdateProgressHandler.postDelayed(mUpdateProgressRunnable, 500);
			}
		}

		/**
		 * Stops the service only when position equals duration. For example, a natural end at
		 * 60000 of 60000 stops it, while a stop at 30000 of 60000 leaves it running for the next
		 * command.
		 */
		private void complete(PlayInfo playInfo, int duration, int position) {
			trackAudioFinish(playInfo, duration, position);
			setState(State.COMPLETED);
			mUpdateProgressHandler.removeCallbacks(mUpdateProgressRunnable);
			AppUtil.getBroadcaster(PlaybackService.this).send("eventPlayerCompleted");
			
			// stopping service, after everything is handle.
			if (duration == position) {
				stopSelf(mStartId);
			}
		}

		private synchronized State getState() {
			return mState;
		}

		private synchronized void setState(State state) {
			mState = state;
		}

		/**
		 * Reposts itself every 500 ms. Removing it in play, pause, seek or complete breaks the
		 * chain; onSeekComplete and start restart it.
		 */
		private Runnable mUpdateProgressRunnable = new Runnable() {
			public void run() {
				if (mMediaPlayer != null && !mSeeking) {
					int duration = mMediaPlayer.getDuration();
					int position = mMediaPlayer.getCurrentPosition();

					Bundle params = new Bundle();
					params.putInt("paramPlayerDuration", duration);
					params.putInt("paramPlayerPosition", position);
					params.putInt("paramPlayerBuffering", mBufferingPercent);
					AppUtil.getBroadcaster(PlaybackService.this).send("eventPlayerCurrentPosition", params);

					mUpdateProgressHandler.postDelayed(this, 500);
				}
			}
		};
	};

	/**
	 * Action names that onHandleIntent matches.
	 */
	private static final String ACTION_PLAY = "actionPlay";

	private static final String ACTION_STOP = "actionStop";

	private static final String ACTION_PAUSE = "actionPause";

	private static final String ACTION_RESUME = "actionResume";

	private static final String ACTION_SEEK_TO = "actionSeekTo";

	private static final String EXTRA_PLAY_INFO = "playInfo";

	private static final String EXTRA_SEEK_POSITION = "seekPosition";

	private AudioPlayer mPlayer;

	private ServiceHandler mServiceHandler;

	private Handler mUIHandler;

	/**
	 * Set in onDestroy and read by ServiceHandler on its own thread.
	 */
	private boolean mDestroying;

	/**
	 * Start id of the intent being handled, passed to stopSelf so that a newer start request keeps
	 * the service alive.
	 */
	private int mStartId;

	public static final Intent INTENT_PLAY(Context context, PlayInfo playInfo) {
		Intent intent = new Intent(context, PlaybackService.class);
		intent.setAction(ACTION_PLAY);
		intent.putExtra(EXTRA_PLAY_INFO, playInfo);

		return intent;
	}

	public static final Intent INTENT_STOP(Context context) {
		Intent intent = new Intent(context, PlaybackService.class);
		intent.setAction(ACTION_STOP);

		return intent;
	}

	/**
	 * seekTo is a percentage of the duration, as MediaPlayerWrapper.seekTo reads it.
	 */
	public static final Intent INTENT_SEEK_TO(Context context, int seekTo) {
		Intent intent = new Intent(context, PlaybackService.class);
		intent.setAction(ACTION_SEEK_TO);
		intent.putExtra(EXTRA_SEEK_POSITION, seekTo);

		return intent;
	}

	public static final Intent INTENT_PAUSE(Context context) {
		Intent intent = new Intent(context, PlaybackService.class);
		intent.setAction(ACTION_PAUSE);

		return intent;
	}

	public static final Intent INTENT_RESUME(Context context) {
		Intent intent = new Intent(context, PlaybackService.class);
		intent.setAction(ACTION_RESUME);

		return intent;
	}

	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		TelephonyManager telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		telephony.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

		// Created on the main thread so that toasts posted to it are shown there.
		mUIHandler = new Handler();

		// One thread runs queued commands and another runs the progress ticks, so reporting never
		// waits behind a command.
		HandlerThread serviceHandlerThread = new HandlerThread("PlaybackService.ServiceHandler");
		serviceHandlerThread.start();

		mServiceHandler = new ServiceHandler(serviceHandlerThread.getLooper(), this);

		HandlerThread progressHandlerThread = new HandlerThread("PlaybackService.UpdateProgress");
		progressHandlerThread.start();
		Handler updateProgressHandler = new Handler(progressHandlerThread.getLooper());

		mPlayer = new MediaPlayerWrapper(updateProgressHandler);
		mPlayer.init();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// The flag is set and the queue cleared before release, so no queued command reaches a
		// released player.
		mDestroying = true;
		mServiceHandler.removeCallbacksAndMessages(null);
		mServiceHandler.getLooper().quit();
		mPlayer.release();
		mPlayer = null;

		TelephonyManager telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		telephony.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);

		mUIHandler.removeCallbacksAndMessages(null);

		AppUtil.getBroadcaster(this).send("eventPlayerDestroyed");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Message msg = mServiceHandler.obtainMessage();
		msg.arg1 = startId;
		msg.obj = intent;
		mServiceHandler.sendMessage(msg);

		// After the process is killed, the service is restarted with a null intent, which
		// ServiceHandler turns into stopSelf.
		return START_STICKY;
	}

	/**
	 * Unknown actions are ignored. Play tracking is recorded before playback is requested.
	 */
	protected void onHandleIntent(Intent intent) {
		String action = intent.getAction();
		if (action.equals(ACTION_PLAY)) {
			PlayInfo playInfo = intent.getParcelableExtra(EXTRA_PLAY_INFO);

			trackAudioStart(playInfo);

			mPlayer.play(playInfo);
		} else if (action.equals(ACTION_PAUSE)) {
			mPlayer.pause();
		} else if (action.equals(ACTION_RESUME)) {
			mPlayer.resume();
		} else if (action.equals(ACTION_SEEK_TO)) {
			int position = intent.getIntExtra(EXTRA_SEEK_POSITION, 0);
			mPlayer.seekTo(position);
		} else if (action.equals(ACTION_STOP)) {
			mPlayer.stop();
		}
	}

	/**
	 * Callers run on the service thread, so the toast is posted to the main-thread handler.
	 */
	private void showToast(final String text) {
		mUIHandler.post(new Runnable() {

			@Override
			public void run() {
				Toaster.showText(getApplication(), text);
			}
		});
	};

	private void showToast(int resId) {
		showToast(getString(resId));
	}

	PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			// Ringing or off-hook pauses playback, and the flag remembers whether it was actually
			// playing. On idle, only a pause caused by a call is resumed.
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				if (mPausedInCall) {
					mPausedInCall = false;
					mPlayer.resume();
				}
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
			case TelephonyManager.CALL_STATE_RINGING:
				// The cast holds because onCreate always builds a MediaPlayerWrapper.
				if (((MediaPlayerWrapper) mPlayer).getState() == State.PLAYING) {
					mPausedInCall = true;
				}
				mPlayer.pause();
				break;
			}
		}
	};

	private boolean mPausedInCall = false;

	private void trackAudioStart(PlayInfo playInfo) {
		// Both live types record only a start; the other three types also record a finish.
		switch (playInfo.type) {
		case PlayInfo.TYPE_LIVE:
			TrackingUtils.liveRadio();
			break;
		case PlayInfo.TYPE_LIVE_LAST:
			TrackingUtils.lastProgram();
			break;
		case PlayInfo.TYPE_ARTICLE:
			TrackingUtils.articleAudioStart(playInfo.contentId, playInfo.title, playInfo.media.title);
			break;
		case PlayInfo.TYPE_AUDIO_PROGRAM:
			TrackingUtils.programAudioStart(playInfo.contentId, playInfo.title);
			break;
		case PlayInfo.TYPE_AUDIO_CLIP:
			TrackingUtils.clipAudioStart(playInfo.contentId, playInfo.title);
			break;
		}
	}

	private void trackAudioFinish(PlayInfo playInfo, int duration, int position) {
		// playInfo is null when stop or an error comes before any play.
		if (playInfo != null) {
			switch (playInfo.type) {
			case PlayInfo.TYPE_ARTICLE:
				TrackingUtils.articleAudioFinish(playInfo.contentId, playInfo.title, playInfo.media.title, duration, position);
				break;
			case PlayInfo.TYPE_AUDIO_PROGRAM:
				TrackingUtils.programAudioFinish(playInfo.contentId, playInfo.title, duration, position);
				break;
			case PlayInfo.TYPE_AUDIO_CLIP:
				TrackingUtils.clipAudioFinish(playInfo.contentId, playInfo.title, duration, position);
				break;
			}
		}
	}

}
