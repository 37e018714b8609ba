/*
 * Wraps the system audio manager. It requests and abandons music-stream audio focus with itself as
 * the listener, and turns focus change codes into gained or lost calls on a callback.
 */
package org.pritetix.mediaplayer.service;

import android.content.Context;
import android.media.AudioManager;

public class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
    private AudioManager audioManager;
    private AudioFocusCallback callback;

    @SuppressWarnings("ConstantConditions")
    public AudioFocusHelper(Context context, AudioFocusCallback audioFocusCallback) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        callback = audioFocusCallback;
    }

    public boolean abandonFocus() {
        // True only when the system reports the release as granted.
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.abandonAudioFocus(this);
    }

    /**
     * Called by PlaybackService to request focus from the audio system
     *
     * @return true on success, false otherwise
     */
    public boolean requestFocus() {
        // The request asks for full, lasting focus on the music stream.
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.requestAudioFocus(this,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Without a callback, focus changes are dropped. Codes not listed below are ignored.
        if (callback == null) return;

        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                callback.onFocusGained();
                break;

            // Only the duckable loss is reported as temporary; a plain transient loss is reported
            // the same way as a full loss.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                callback.onFocusLost(true);
                break;

            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                callback.onFocusLost(false);
                break;
        }
    }
}
