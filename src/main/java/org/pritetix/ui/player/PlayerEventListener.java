/*
 * Passes ExoPlayer state changes to one MediaHolder given at construction. Only
 * onPlayerStateChanged reaches the holder, and it forwards the playWhenReady flag whenever the
 * player is not idle. Every other callback is either empty or falls back to the interface's
 * default method.
 */
package org.pritetix.ui.player;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import org.pritetix.adapter.NativeArticleAdapter.MediaHolder;

public class PlayerEventListener implements Player.EventListener {

    /**
     * The holder told about play-when-ready changes; it is set once and never replaced.
     */
    private MediaHolder listener;

    public PlayerEventListener(MediaHolder listener) {
        this.listener = listener;
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        Player.EventListener.super.onIsPlayingChanged(isPlaying);
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
        Player.EventListener.super.onPlaybackSuppressionReasonChanged(playbackSuppressionReason);
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Example: a change to STATE_BUFFERING or STATE_READY with playWhenReady true sends true
        // to the holder; any change while in STATE_IDLE is dropped.
        if (playbackState != Player.STATE_IDLE) {
            listener.onPlayWhenReadyChanged(playWhenReady);
        }
    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onSeekProcessed() {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
        Player.EventListener.super.onTimelineChanged(timeline, reason);
    }

    /**
     * The overload that takes a manifest is left empty, while the two-argument form defers to the
     * default method.
     */
    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }
}
