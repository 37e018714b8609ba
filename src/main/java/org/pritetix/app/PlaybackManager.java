/*
 * Sends play, stop, seek, pause and resume requests to PlaybackService as intents. It tracks the
 * current item and the last player event by listening to the player's broadcasts. play registers
 * the listener; a destroyed event clears the current item and unregisters, so each later play
 * registers again. The methods share mNowPlaying and mStatus under the object's lock.
 */
package org.pritetix.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.pritetix.common.PlayInfo;
import org.pritetix.frd.R;
import org.pritetix.service.PlaybackService;
import org.pritetix.ui.Toaster;

/**
 * Interface between the UI and {@link PlaybackService}
 */
public class PlaybackManager extends BroadcastReceiver {
  private static final String TAG = "PlaybackManager";
  private static final boolean LOGD = false;

  private App mApp;
  /**
   * Starts as destroyed, so getStatus reports no active player before anything has played.
   */
  private String mStatus = "eventPlayerDestroyed";
  private PlayInfo mNowPlaying;

  public PlaybackManager(App app) {
    mApp = app;
  }

  /** Play a given URL or file. */
  public synchronized void play(PlayInfo info) {
    // Check for connectivity if playing media from a stream
    if (info.isStream) {
      // Without a connection the stream is not sent: the error is shown, destroyed is broadcast so
      // listeners reset, and any current playback is stopped.
      if (!AppUtil.getConnectivityInfo(mApp).hasConnection()) {
        Toaster.showText(mApp, R.string.msg_connection_error);
        AppUtil.getBroadcaster(mApp).send(
            "eventPlayerDestroyed");
        if (mNowPlaying != null) stop();
        return;
      }
    }

    // Registration repeats on every play because onReceive unregisters once the player is
    // destroyed.
    AppUtil.getBroadcaster(mApp).register(this,
        "eventPlayerPreparing",
        "eventPlayerPlaying",
        "eventPlayerPaused",
        "eventPlayerCompleted",
        "eventPlayerDestroyed");

    if (!info.isStream) {
      // Rewrites the caller's PlayInfo in place, replacing media.file with the path the file
      // manager returns.
      info.media.file = AppUtil.getFileManager(mApp)
          .audioPath(info.media.file);
    }

    // Recorded before the service starts, so getNowPlaying reflects the request at once.
    mNowPlaying = info;
    Intent i = PlaybackService.INTENT_PLAY(mApp, info);
    mApp.startService(i);
  }

  public synchronized void stop() {
    mNowPlaying = null;
    Intent i = PlaybackService.INTENT_STOP(mApp);
    mApp.startService(i);
  }

  public synchronized void seekTo(int msec) {
    Intent i = PlaybackService.INTENT_SEEK_TO(mApp, msec);
    mApp.startService(i);
  }

  public synchronized void pause() {
    Intent i = PlaybackService.INTENT_PAUSE(mApp);
    mApp.startService(i);
  }

  public synchronized void resume() {
    Intent i = PlaybackService.INTENT_RESUME(mApp);
    mApp.startService(i);
  }

  public synchronized PlayInfo getNowPlaying() {
    return mNowPlaying;
  }

  public synchronized String getStatus() {
    return mStatus;
  }

  public synchronized boolean isPlayingLiveRadio() {
    return mNowPlaying != null &&
        (mNowPlaying.type == PlayInfo.TYPE_LIVE ||
          mNowPlaying.type == PlayInfo.TYPE_LIVE_LAST);
  }

  @Override
  public synchronized void onReceive(Context context, Intent intent) {
    // The action is stored as the status, so getStatus returns the name of the last player event
    // received.
    mStatus = intent.getAction();
    if (mStatus.equals("eventPlayerCompleted")) {
      mNowPlaying = null;
    }
    if (mStatus.equals("eventPlayerDestroyed")) {
      mNowPlaying = null;
      AppUtil.getBroadcaster(mApp).unregister(this);
    }
  }
}
