package org.pritetix.mediaplayer.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.pritetix.RfeApplication;
import org.pritetix.model.entity.MediaShowWrapper;
import org.pritetix.model.entity.base.Media;
import org.pritetix.player2.PlayerEventReceiver;
import org.pritetix.player3.OngoingMediaPlayer;

import timber.log.Timber;

/**
 * Event hub of the media player. The player and the playback service send their "E_PLAYER_*"
 * events here, and they are broadcast inside the app's process (LocalBroadcastManager) to the
 * registered receivers. "P_*" values travel as extras; an event sent without data carries none,
 * so receivers read their defaults.
 */
public class MediaPlayerManager {

    /**
     * Every event a PlayerEventReceiver turns into a PlayerListener call.
     */
    private static final String[] PLAYER_EVENTS = {
            "E_PLAYER_PREPARING",
            "E_PLAYER_PLAYING",
            "E_PLAYER_PAUSED",
            "E_PLAYER_COMPLETED",
            "E_PLAYER_CURRENT_POSITION",
            "E_PLAYER_FIRST_FRAME_RENDERED",
            "E_PLAYER_ASPECT_RATIO_CHANGED",
            "E_PLAYER_UPDATE_ONGOING",
            "E_PLAYER_SETTINGS_UPDATED"
    };

    private final Context context;

    public MediaPlayerManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Registers the receiver for each of the given events.
     */
    public void registerReceiver(BroadcastReceiver receiver, String... events) {
        IntentFilter filter = new IntentFilter();
        for (String event : events) {
            filter.addAction(event);
        }
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    /**
     * Starts passing all player events to the receiver's listener. A receiver added again is
     * registered once only.
     */
    public void addListener(PlayerEventReceiver receiver) {
        if (receiver == null) {
            return;
        }
        removeListener(receiver);
        registerReceiver(receiver, PLAYER_EVENTS);
    }

    /**
     * Stops passing player events to the receiver. A receiver that is not registered is ignored.
     */
    public void removeListener(PlayerEventReceiver receiver) {
        if (receiver == null) {
            return;
        }
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    public void addReceiver(PlayerEventReceiver receiver) {
        addListener(receiver);
    }

    public void removeReceiver(PlayerEventReceiver receiver) {
        removeListener(receiver);
    }

    public void sendEvent(String event) {
        sendEventWithData(event, null);
    }

    public void sendEventWithData(String event, Bundle data) {
        if (!"E_PLAYER_CURRENT_POSITION".equals(event)) {
            Timber.d("---> send %s", event);
        }
        Intent intent = new Intent(event);
        if (data != null) {
            intent.putExtras(data);
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * True when the session player holds the same episode as media.
     */
    public boolean isCurrentMedia(Media media) {
        OngoingMediaPlayer session = RfeApplication.getInstance().getSessionManager();
        return session != null && session.isSameEpisode(media);
    }

    /**
     * Plays the wrapper's media with its show playlist in the session player, starting at from
     * milliseconds.
     */
    public void play(MediaShowWrapper wrapper, int from) {
        RfeApplication.getInstance().getSessionManager().playShow(wrapper, from);
    }
}
