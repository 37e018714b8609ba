/*
 * Concrete playback service for Media items. Static factories build the intents that
 * PlaybackService.handleIntent understands. The overridden hooks drive an ExoMediaPlayer created
 * in onCreate, the application's session manager, and a media notification under id 227. A play
 * state and two flags, canResume and pausedBySelf, decide how calls, user actions and audio focus
 * interact: a call pauses playback as a self pause, and one later resume may be swallowed.
 */
package org.pritetix.mediaplayer.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.content.ContextCompat;

import org.pritetix.RfeApplication;
import org.pritetix.player4.ExoMediaPlayer;
import org.pritetix.player3.OngoingMediaPlayer;
import org.pritetix.model.entity.base.Media;
import org.pritetix.utils.NotificationHelper;

import timber.log.Timber;

public class RfeMediaPlaybackService extends PlaybackService<Media> {

	/**
	 * False from the start of a call until it ends, so within one call only the first call-state
	 * change can set pausedBySelf.
	 */
	private boolean canResume = true;
	/**
	 * When true, the next resume only clears this flag and does not play.
	 */
	private boolean pausedBySelf = false;

	public static Intent createPauseIntent(Context context, boolean selfInvoked) {
		Intent intent = new Intent(context, RfeMediaPlaybackService.class);
		intent.setAction("ACTION_PAUSE");
		intent.putExtra("EXTRA_SELF_INVOKED", selfInvoked);
		return intent;
	}

	public static Intent createPlayIntent(Context context, Media media) {
		Intent intent = new Intent(context, RfeMediaPlaybackService.class);
		intent.setAction("ACTION_PLAY");
		intent.putExtra("EXTRA_MEDIA", media);
		return intent;
	}

	/**
	 * Unlike createPlayIntent, this asks play to attach the session's player and sets whether it
	 * starts.
	 */
	public static Intent createPlayerIntent(Context context, Media media, boolean shouldAutoPlay) {
		Intent intent = new Intent(context, RfeMediaPlaybackService.class);
		intent.setAction("ACTION_PLAY");
		intent.putExtra("EXTRA_MEDIA", media);
		intent.putExtra("EXTRA_PLAYER", true);
		intent.putExtra("EXTRA_UPDATE_STATE", shouldAutoPlay);
		return intent;
	}

	public static Intent createRequestFocusIntent(Context context){
		Intent intent = new Intent(context, RfeMediaPlaybackService.class);
		intent.setAction("ACTION_REQUEST_AUDIO_FOCUS");
		return intent;
	}

	public static Intent createResumeIntent(Context context, boolean selfInvoked) {
		Intent intent = new Intent(context, RfeMediaPlaybackService.class);
		intent.setAction("ACTION_RESUME");
		intent.putExtra("EXTRA_SELF_INVOKED", selfInvoked);
		return intent;
	}

	public static Intent createSeekIntent(Context context, int position) {
		Intent intent = new Intent(context, RfeMediaPlaybackService.class);
		intent.setAction("ACTION_SEEK_TO");
		intent.putExtra("EXTRA_SEEK_POSITION", position);
		return intent;
	}

	public static Intent createStopIntent(Context context) {
		Intent intent = new Intent(context, RfeMediaPlaybackService.class);
		intent.setAction("ACTION_STOP");
		return intent;
	}

	public static Intent createStopOngoingIntent(Context context) {
		Intent intent = new Intent(context, RfeMediaPlaybackService.class);
		intent.setAction("ACTION_STOP_ONGOING");
		return intent;
	}

	public static Intent createStopWithoutReleaseIntent(Context context) {
		Intent intent = new Intent(context, RfeMediaPlaybackService.class);
		intent.setAction("ACTION_STOP_WITHOUT_RELEASE");
		return intent;
	}

	public static Intent createUpdateOngoingIntent(Context context) {
		Intent intent = new Intent(context, RfeMediaPlaybackService.class);
		intent.setAction("ACTION_UPDATE_ONGOING");
		return intent;
	}

	private void showForegroundNotification(Notification notification) {
		// On API 26 and above, another service is started in the foreground before this one enters
		// the foreground with the given notification.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			Intent onTaskRemovedIntent = new Intent(this, org.pritetix.service.OnClearFromRecentService.class);
			ContextCompat.startForegroundService(getBaseContext(), onTaskRemovedIntent);
		}

		startForeground(227, notification);
	}

	@Override
	protected void onCallEnded() {
		canResume = true;
	}

	@Override
	protected void onCallStarted() {
		// Example: if the phone rings while the state is 1 and playWhenReady is false,
		// pausedBySelf is set. Answering calls this method again, but canResume is already false,
		// so the flag is left alone and pause(true) keeps state 3.
		if (canResume && player != null && player.getPlayer() != null && !player.getPlayer().getPlayWhenReady() &&
				getPlayState() == 1) {
			pausedBySelf = true;
		}
		canResume = false;
		pause(true);
	}

	/**
	 * Without attachSessionPlayer the media is loaded fresh; otherwise the session's existing
	 * player is attached, and autoStart decides whether it plays.
	 */
	@Override
	protected void play(Media media, boolean attachSessionPlayer, boolean autoStart) {
		if (!attachSessionPlayer) {
			player.load(media);
		} else {
			player.attachPlayer(RfeApplication.getInstance().getSessionManager().getPlayer(), media, autoStart);
		}
		// A fresh foreground notification is posted, after a 300 ms wait, before the state is
		// marked as playing.
		postNotification(true, 1);
		setPlayState(1);
	}

	protected void postNotification(boolean forceCreate, int playState) {
		try {
			// Blocks the calling thread for 300 ms before the notification is built; when reached
			// through handleIntent, that is the handler thread.
			Thread.sleep(300);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		// With forceCreate, the old notification is cancelled and the new one is shown through
		// startForeground. Otherwise the existing one is updated in place.
		if (forceCreate && notificationManager != null) {
			notificationManager.cancel(227);
		}

        OngoingMediaPlayer sessionManager = RfeApplication.getInstance().getSessionManager();
        Media media = sessionManager.getCurrent();

		// When the session has no current media, no notification is posted.
		if (media != null) {
			String title = media.getTitle() == null ? "" : media.getTitle();
			String episodeTitle = "";
			// The subtitle prefers a non-empty introduction, then the show title, and is empty
			// otherwise. For example, an empty introduction with show title "News" gives "News".
			if(media.getIntroduction() != null && !media.getIntroduction().isEmpty()) {
				episodeTitle = media.getIntroduction();
			} else if(media.getShowTitle() != null) {
                episodeTitle = media.getShowTitle();
            }
			Notification notification = NotificationHelper.buildMediaNotification(media, getApplicationContext(),
					title, episodeTitle);
			if (forceCreate) {
				showForegroundNotification(notification);
			} else if (notificationManager != null) {
				notificationManager.notify(227, notification);
			}
		}
	}

	@Override
	public void removeNotification() {
		stopForeground(true);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Timber.d("onCreate");
		player = new ExoMediaPlayer(this);
		player.init();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Timber.d("onDestroy");
		destroyed = true;
		// This runs after the base teardown. The player is released and cleared, the session loses
		// its player, and a destroyed event is sent.
		player.release();
		player = null;
		RfeApplication.getInstance().getSessionManager().setPlayer(null);
		RfeApplication.getInstance().getPlayerManager().sendEvent("E_PLAYER_DESTROYED");
	}

	@Override
	protected void skipNext() {
		// The current-position event is sent before the session moves to the next item.
		RfeApplication.getInstance().getPlayerManager().sendEvent("E_PLAYER_CURRENT_POSITION");
		RfeApplication.getInstance().getSessionManager().playNext();
	}

	@Override
	protected void pause(boolean selfInvoked) {
		if (player != null) {
			player.pause();
		}
		postNotification(false, 0);
		// Only a self pause while playing or already self-paused is state 3; a self pause from
		// any other state is recorded as a user pause (0).
		if (selfInvoked && (getPlayState() == 1 || getPlayState() == 3)) {
			Timber.d("Pausing self");
			setPlayState(3);
		} else {
			Timber.d("Pause from user");
			setPlayState(0);
		}
	}

    @Override
    protected void previous() {
        RfeApplication.getInstance().getSessionManager().playPrevious();
    }

    @Override
    protected void resume() {
        // The first resume after a call-time self pause is consumed here: the flag is cleared and
        // nothing plays.
        if (!pausedBySelf) {
            if (player.getMedia() != null) {
                // Live media is loaded again rather than resumed from where it stopped. When there
                // is no media, nothing happens, and the state does not change either.
                if (player.getMedia().isLive()) {
                    player.load(player.getMedia());
                } else {
                    player.resume();
                }
                postNotification(false, 1);
                setPlayState(1);
            }
        } else {
            pausedBySelf = false;
        }
    }

	@Override
	protected void seekTo(int position) {
		player.seekTo(position);
	}

    /**
     * Both paths end in state 2; without releasePlayer the player is detached first.
     */
    @Override
    protected void stop(boolean releasePlayer) {
        if (releasePlayer) {
            if (player != null) {
                player.stop();
            }
        } else {
            if (player != null) {
                // The player is detached by attaching a null player and null media before it is
                // stopped.
                player.attachPlayer(null, null, true);
                player.stop();
            }
        }
        setPlayState(2);
    }

	@Override
	protected void updateNotification() {
		// Always reposts with forceCreate, so the notification goes through cancel and
		// startForeground each time.
		postNotification(true, getPlayState());
	}

    @Override
    protected void onAudioFocusChanged(AudioFocus audioFocus) {
        switch (audioFocus) {
            case FOCUSED:
                OngoingMediaPlayer sessionManager = RfeApplication.getInstance().getSessionManager();
                // Regaining focus resumes the session only when playback was paused by the
                // service itself (state 3).
                if (sessionManager.isPaused() && getPlayState() == 3) {
                    sessionManager.resumeSelfInvoked();
                }
                break;

            case NO_FOCUS_NO_DUCK:
            case NO_FOCUS_CAN_DUCK:
                // Both kinds of loss pause the session alike, with no ducking. The cast relies on
                // player being the ExoMediaPlayer created in onCreate.
                if (player != null && ((ExoMediaPlayer) player).getState() == State.PLAYING) {
                    sessionManager = RfeApplication.getInstance().getSessionManager();
                    sessionManager.pause();
                }
                break;
        }
    }

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; clients use the start intents instead.
		return null;
	}
}
