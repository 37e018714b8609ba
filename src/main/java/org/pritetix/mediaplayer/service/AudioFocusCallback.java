package org.pritetix.mediaplayer.service;

/**
 * Receives the audio focus changes that AudioFocusHelper gets from the system.
 */
public interface AudioFocusCallback {

    void onFocusGained();

    /**
     * @param temporary true when the loss is transient and playback may go on quietly (ducking)
     */
    void onFocusLost(boolean temporary);
}
