/*
 * Tracks a media player that is driven by broadcast events. prepare stores the item to play and,
 * on its first call, registers one receiver with the event hub for the player's action names. Each
 * received action becomes the current state string. Position events refresh duration, position and
 * buffering, and other actions go to the abstract hooks that a subclass implements. setCurrent
 * calls onCurrentChanged before the new item is stored, so the hook still sees the old one, and
 * clearing to null zeroes the progress counters.
 */
package org.pritetix.player3;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import timber.log.Timber;

import org.pritetix.mediaplayer.tools.MediaPlayerManager;
import org.pritetix.model.entity.base.Media;

abstract public class BasePlayer2<T> {

    Application application;
    MediaPlayerManager eventHub;

    /**
     * Holds the action of the last event received, position updates included, and reads as the
     * destroyed state until the first event arrives.
     */
    private String state = "E_PLAYER_DESTROYED";

    /**
     * These values come from the last position event; they are zero until one arrives and after
     * resetProgress.
     */
    private int duration;
    private int position;
    private int buffering;

    private boolean registered = false;

    private T current;

    protected BasePlayer2(Application application, MediaPlayerManager eventHub) {
        this.application = application;
        this.eventHub = eventHub;
    }

    public synchronized T getCurrent() {
        return current;
    }

    public int getBuffering() {
        return buffering;
    }

    public int getDuration() {
        return duration;
    }

    public int getPosition() {
        return position;
    }

    public synchronized String getState() {
        return state;
    }

    protected abstract void onPlayerPlaying();

    protected abstract void onCurrentChanged(T oldValue, T newValue);

    protected abstract void onPlayerDestroyed();

    protected abstract void onMediaCompleted(Media completed, int duration, int currentPosition);

    protected abstract void onPlayerCompleted();

    public void prepare(T media) {
        // A null argument keeps the current item and only makes sure the receiver is registered.
        if (media != null) {
            setCurrent(media);
        }

        // Register for player events only once
        if (!registered) {
            eventHub.registerReceiver(
                    receiver,
                    "E_PLAYER_PREPARING",
                    "E_PLAYER_PLAYING",
                    "E_PLAYER_PAUSED",
                    "E_MEDIA_COMPLETED",
                    "E_PLAYER_COMPLETED",
                    "E_PLAYER_DESTROYED",
                    "E_PLAYER_CURRENT_POSITION"
            );
            registered = true;
        }
    }

    public void resetProgress() {
        position = buffering = duration = 0;
    }

    public BasePlayer2 setCurrent(T current) {
        onCurrentChanged(this.current, current);
        this.current = current;
        if (current == null) {
            resetProgress();
        }
        return this;
    }

    public void stop() {
        BasePlayer2.this.stopPlayback(true);
    }

    public abstract void stopPlayback(boolean force);

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Position updates are left out of the debug log.
            if (!"E_PLAYER_CURRENT_POSITION".equals(intent.getAction())) {
                Timber.d("<--- reseive %s", intent.getAction());
            }
            // Every action replaces state, position updates included, so after a position event a
            // check for the paused or preparing action no longer matches.
            state = intent.getAction();
            switch (state) {
                case "E_PLAYER_PLAYING":
                    onPlayerPlaying();
                    break;
                case "E_PLAYER_COMPLETED":
                    onPlayerCompleted();
                    break;
                case "E_PLAYER_DESTROYED":
                    onPlayerDestroyed();
                    break;
                case "E_MEDIA_COMPLETED":
                    // Missing extras fall back to zero for both duration and position.
                    onMediaCompleted(
                            intent.<Media>getParcelableExtra("P_MEDIA"),
                            intent.getIntExtra("P_PLAYER_DURATION", 0),
                            intent.getIntExtra("P_PLAYER_POSITION", 0)
                    );
                    break;
                case "E_PLAYER_CURRENT_POSITION":
                    duration = intent.getIntExtra("P_PLAYER_DURATION", 0);
                    position = intent.getIntExtra("P_PLAYER_POSITION", 0);
                    buffering = intent.getIntExtra("P_PLAYER_BUFFERING", 0);
                    break;
            }
        }
    };

}
