package org.pritetix.mediaplayer.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.pritetix.RfeApplication;
import org.pritetix.mediaplayer.service.RfeMediaPlaybackService;
import org.pritetix.player3.OngoingMediaPlayer;

import timber.log.Timber;

/**
 * Handles the buttons of the playback notification that NotificationHelper builds: "previous"
 * and "next" move through the session playlist, "playClick/pauseClick" (sent by the play, pause
 * and live stop buttons) toggles between playing and paused, and "stop" ends playback.
 */
public class NotificationPlaybackActionsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        OngoingMediaPlayer session = RfeApplication.getInstance().getSessionManager();
        String action = intent.getAction();
        if (session == null || action == null) {
            return;
        }
        Timber.d("<--- notification action %s", action);

        switch (action) {
            case "previous":
                if (session.hasPrevious()) {
                    session.playPrevious();
                }
                break;
            case "next":
                if (session.hasNext()) {
                    session.playNext();
                }
                break;
            case "playClick/pauseClick":
                if (session.isPaused()) {
                    context.startService(RfeMediaPlaybackService.createResumeIntent(context, false));
                } else {
                    context.startService(RfeMediaPlaybackService.createPauseIntent(context, false));
                }
                break;
            case "stop":
                session.stop();
                break;
        }
    }
}
