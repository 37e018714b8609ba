/*
 * Base for a media playback service that runs each start command on its own background thread.
 * onStartCommand wraps the intent and the start id in a message. ServiceHandler then records the
 * id and routes the intent's action to abstract playback methods that a subclass implements. The
 * service also tracks audio focus through AudioFocusHelper and call state through a telephony
 * listener, and forwards both to subclass hooks. onCreate starts the threads and listeners, and
 * onDestroy tears them down.
 */
package org.pritetix.mediaplayer.service;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import androidx.core.app.JobIntentService;

import java.lang.ref.WeakReference;

import org.pritetix.RfeApplication;
import org.pritetix.player4.PlayerControl;
import org.pritetix.player3.OngoingMediaPlayer;
import org.pritetix.utils.NotificationHelper;

import timber.log.Timber;

/**
 * T is the media type, carried as a parcelable extra in play intents.
 */
public abstract class PlaybackService<T extends Parcelable> extends JobIntentService {
    public enum State {
        NEW, PREPARING, PLAYING, PAUSED, COMPLETED
    }

    /**
     * FOCUSED follows a granted request or a gain, and NO_FOCUS_CAN_DUCK follows a duckable loss.
     * NO_FOCUS_NO_DUCK covers every other case, including the start and the state after destroy.
     */
    enum AudioFocus {
        NO_FOCUS_NO_DUCK,
        NO_FOCUS_CAN_DUCK,
        FOCUSED;
    }

    private static class ServiceHandler extends Handler {
        /**
         * Held weakly so that queued messages do not keep a finished service reachable.
         */
        private WeakReference<PlaybackService> serviceRef;

        ServiceHandler(Looper looper, PlaybackService service) {
            super(looper);
            serviceRef = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            PlaybackService service = serviceRef.get();
            // Messages that arrive after the service is gone or marked destroyed are dropped.
            if (service != null && !service.isDestroyed()) {
                // A null intent, which the system delivers when it restarts a sticky service,
                // makes the service stop itself instead.
                if (msg.obj == null) {
                    service.stopSelf();
                } else {
                    // The start id is stored before handling, so stopSelfSafely uses the latest
                    // command's id.
                    service.setStartId(msg.arg1);
                    service.handleIntent((Intent) msg.obj);
                }
            }
        }
    }

    /**
     * Created in onCreate on a thread started there; its looper is quit in onDestroy.
     */
    protected ServiceHandler serviceHandler;

    protected PlayerControl<T> player;

    /**
     * Set by the subclass and read by ServiceHandler before each command.
     */
    protected boolean destroyed;
    private AudioFocus audioFocus = AudioFocus.NO_FOCUS_NO_DUCK;
    private AudioFocusHelper focusHelper;
    /**
     * Started in onCreate and quit in onDestroy.
     */
    private HandlerThread progressHandlerThread;

    /**
     * Idle maps to onCallEnded, while ringing and off-hook both map to onCallStarted. So a call
     * that rings and is then answered calls onCallStarted twice.
     */
    private PhoneStateListener phoneListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    onCallEnded();
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    onCallStarted();
                    break;
            }
        }
    };

    protected abstract void onCallStarted();

    protected abstract void onCallEnded();

    protected abstract void play(T media, boolean attachSessionPlayer, boolean autoStart);

    protected abstract void skipNext();

    protected abstract void resume();

    protected abstract void pause(boolean selfInvoked);

    protected abstract void previous();

    protected abstract void stop(boolean releasePlayer);

    protected abstract void updateNotification();

    public abstract void removeNotification();

    protected abstract void seekTo(int position);

    // 0 paused by user, 1 playing, 2 stopped, 3 paused by the service itself
    private int playState;
    protected int startId;

    public int getStartId() {
        return startId;
    }

    public void setStartId(int startId) {
        this.startId = startId;
    }

    public int getPlayState() {
        return playState;
    }

    public void setPlayState(int playState) {
        this.playState = playState;
    }

    public void handleIntent(Intent intent) {
        Timber.d("Handle message %s", intent.getAction());
        // Runs on the handler thread. Actions not listed below do nothing.
        switch (intent.getAction()) {
            case "ACTION_PLAY":
                // When the extras are absent, play loads fresh media (EXTRA_PLAYER false) and
                // autoStart is true.
                play(intent.getParcelableExtra("EXTRA_MEDIA"),
                        intent.getBooleanExtra("EXTRA_PLAYER", false),
                        intent.getBooleanExtra("EXTRA_UPDATE_STATE", true));
                break;

            case "ACTION_NEXT":
                skipNext();
                break;

            case "ACTION_RESUME":
                boolean selfInvoked = intent.getBooleanExtra("EXTRA_SELF_INVOKED", false);
                // A self-invoked resume or pause runs with the service in the foreground under a
                // base notification. That notification is removed again once the call returns.
                if (selfInvoked) {
                    startForeground(229, NotificationHelper.buildBaseNotification(this));
                }
                resume();
                if (selfInvoked) {
                    stopForeground(true);
                }
                break;

            case "ACTION_PAUSE":
                selfInvoked = intent.getBooleanExtra("EXTRA_SELF_INVOKED", false);
                if (selfInvoked) {
                    startForeground(229, NotificationHelper.buildBaseNotification(this));
                }
                pause(selfInvoked);
                if (selfInvoked) {
                    stopForeground(true);
                }
                break;

            case "ACTION_PREVIOUS":
                previous();
                break;

            case "ACTION_STOP":
                stop(true);
                break;

            case "ACTION_STOP_WITHOUT_RELEASE":
                stop(false);
                break;

            case "ACTION_UPDATE_ONGOING":
                updateNotification();
                break;

            case "ACTION_STOP_ONGOING":
                // This stop always runs in foreground mode, whatever the extras say.
                startForeground(229, NotificationHelper.buildBaseNotification(this));
                stop(true);
                stopForeground(true);
                break;

            case "ACTION_SEEK_TO":
                // The position defaults to 0 when the extra is absent.
                seekTo(intent.getIntExtra("EXTRA_SEEK_POSITION", 0));
                break;

            case "ACTION_REQUEST_AUDIO_FOCUS":
                requestAudioFocus();
                break;
        }
    }

    public void stopSelfSafely() {
        // stopSelf with an id stops the service only when that id matches the latest start
        // request, so a command that arrived later keeps the service running.
        stopSelf(getStartId());
    }

    public void requestAudioFocus() {
        // Does nothing when focus is already held or the request is refused. The subclass hook
        // runs only on a change to FOCUSED.
        if (audioFocus != AudioFocus.FOCUSED && focusHelper != null && focusHelper.requestFocus()) {
            audioFocus = AudioFocus.FOCUSED;
            onAudioFocusChanged(audioFocus);
        }
    }

    @Override
    protected void onHandleWork(Intent intent) {
        Timber.d("Service started");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The callback updates the focus state before telling the subclass, so onAudioFocusChanged
        // sees the new value both in its argument and in the field.
        focusHelper = new AudioFocusHelper(getApplicationContext(), new AudioFocusCallback() {
            @Override
            public void onFocusGained() {
                audioFocus = AudioFocus.FOCUSED;
                onAudioFocusChanged(audioFocus);
            }

            @Override
            public void onFocusLost(boolean temporary) {
                Timber.d("Audio focus has been lost");
                audioFocus = temporary ? AudioFocus.NO_FOCUS_CAN_DUCK : AudioFocus.NO_FOCUS_NO_DUCK;
                onAudioFocusChanged(audioFocus);
            }
        });

        ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(phoneListener,
                PhoneStateListener.LISTEN_CALL_STATE);

        // Each service instance gets its own message thread, and that thread's looper is handed to
        // ServiceHandler.
        HandlerThread serviceHandlerThread = new HandlerThread(".ServiceMessagesHandler");
        serviceHandlerThread.start();
        serviceHandler = new ServiceHandler(serviceHandlerThread.getLooper(), this);

        progressHandlerThread = new HandlerThread(".UpdateProgress");
        progressHandlerThread.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(phoneListener,
                PhoneStateListener.LISTEN_NONE);

        // Queued commands are dropped before the looper quits, so none of them runs after destroy.
        serviceHandler.removeCallbacksAndMessages(null);
        serviceHandler.getLooper().quit();
        progressHandlerThread.quit();

        // Focus is abandoned and the state is reset without calling onAudioFocusChanged.
        if (focusHelper != null) {
            focusHelper.abandonFocus();
        }
        audioFocus = AudioFocus.NO_FOCUS_NO_DUCK;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Returns at once, and the command runs later on the handler thread. START_STICKY asks the
        // system to restart the service after it is killed, in which case the intent is null.
        Message msg = serviceHandler.obtainMessage();
        msg.arg1 = startId;
        msg.obj = intent;
        serviceHandler.sendMessage(msg);
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Timber.e("END");
        // The session's player is stopped only when it has current media; the service then stops
        // either way.
        OngoingMediaPlayer player = RfeApplication.getInstance().getSessionManager();
        if (player.getCurrent() != null) {
            player.stop();
        }
        stopSelf();
        super.onTaskRemoved(rootIntent);
    }

    public void releaseAudioFocus() {
        // Mirrors requestAudioFocus: it acts only while focused and only when the release is
        // granted.
        if (audioFocus == AudioFocus.FOCUSED && focusHelper != null && focusHelper.abandonFocus()) {
            audioFocus = AudioFocus.NO_FOCUS_NO_DUCK;
            onAudioFocusChanged(audioFocus);
        }
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /**
     * Called on each focus change made in this class, with the new state.
     */
    protected abstract void onAudioFocusChanged(AudioFocus audioFocus);
}
