package org.pritetix.player4;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 *
 * Common interface for the audio and video player.
 *
 */
public interface PlayerControl <T> {
    /**
     * Initialization
     */
    void init();

    /**
     * When we have the player, set it and resume using the media
     * @param player SimpleExoPlayer
     * @param currentMedia Media to play
     * @param resume boolean
     */
    void attachPlayer(SimpleExoPlayer player, T currentMedia, boolean resume);

    /**
     * Load the media and play it
     * @param mediaFile Media to play
     */
    void load(T mediaFile);

    /**
     * Pause the player
     */
    void pause();

    /**
     * Resume the paused player
     */
    void resume();

    /**
     * Release the player and clean up
     */
    void release();

    /**
     * Stop the player and report stop
     */
    void stop();

    /**
     * Seek to position
     * @param msec int seek to position, usually in ms
     */
    void seekTo(int msec);


    /**
     * In ExoMediaPlayer both are null until load or attachPlayer sets them, and the player is null
     * again after release.
     */
    T getMedia();
    ExoPlayer getPlayer();

}
