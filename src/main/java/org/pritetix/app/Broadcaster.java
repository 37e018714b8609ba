/*
 * Publishes and subscribes to in-process broadcasts through LocalBroadcastManager, bound to the
 * App instance given at construction. Components register a receiver for one or more action
 * strings, such as the constants declared here, and send builds an Intent with that action plus
 * optional extras. Because delivery goes through LocalBroadcastManager, these events stay inside
 * the app process and never reach other applications.
 */
package org.pritetix.app;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

public class Broadcaster {

    /**
     * Senders and receivers match on exact string equality of the action, so both sides must use
     * the same constant.
     */
    public static final String E_LIVE_AUDIO_DOWNLOADED = "eventLiveRadioDowloaded";
    public static final String P_LIVE_AUDIO_SUCCESS = "paramLiveAudioSuccess";

    public static final String E_PLAYER_PLAYING = "eventPlayerPlaying";
    public static final String E_PLAYER_PAUSED = "eventPlayerPaused";
    public static final String E_PLAYER_DESTROYED = "eventPlayerDestroyed";
    public static final String E_PLAYER_COMPLETED = "eventPlayerCompleted";
    public static final String E_PLAYER_CURRENT_POSITION = "eventPlayerCurrentPosition";
    public static final String P_PLAYER_FINISHED = "paramPlayerFinished";
    public static final String P_PLAYER_POSITION = "paramPlayerPosition";
    public static final String P_PLAYER_DURATION = "paramPlayerDuration";
    public static final String P_PLAYER_BUFFERING = "paramPlayerBuffering";

    public static final String E_HEADLINES_CHANGED = "eventHeadlinesChanged";
    public static final String E_PLAYER_PREPARING = "eventPlayerPreparing";
    public static final String P_PLAYER_INFO = "paramPlayerInfo";

    public static final String E_SYNC_STARTED = "eventSyncStarted";
    public static final String E_SYNC_STOPPED = "eventSyncStopped";
    public static final String E_SYNC_STOP = "eventSyncStop";
    public static final String E_SYNC_PROGRESS_UPDATED = "eventSyncProgressUpdated";

    public static final String P_SYNC_PROGRESS = "paramProgress";

    private static final String TAG = Broadcaster.class.getSimpleName();
    private static final boolean LOGD = false;

    private App mApp;

    public Broadcaster(App app) {
        mApp = app;
    }

    /**
     * Each action gets its own IntentFilter and its own registration of the same receiver; calling
     * with no actions registers nothing.
     */
    public void register(BroadcastReceiver receiver, String... intentFilterString) {
        for (String event : intentFilterString) {
            registerInternal(receiver, event);
        }
    }

    /**
     * Removes every registration of this receiver, whichever actions it was registered for.
     */
    public void unregister(BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(mApp).unregisterReceiver(receiver);
    }

    private void registerInternal(BroadcastReceiver receiver, String intentFilterString) {
        IntentFilter intentFilter = new IntentFilter(intentFilterString);
        LocalBroadcastManager.getInstance(mApp).registerReceiver(receiver, intentFilter);
    }

    public void send(String intentString) {
        send(intentString, null);
    }

    /**
     * A null bundle sends the intent with no extras; otherwise all bundle entries are copied into
     * the intent's extras.
     */
    public void send(String intentString, Bundle bundle) {
        Intent intent = new Intent(intentString);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        LocalBroadcastManager.getInstance(mApp).sendBroadcast(intent);
    }
}
