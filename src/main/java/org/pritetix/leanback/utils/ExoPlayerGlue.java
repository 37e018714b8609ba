/*
 * Adapts a SimpleExoPlayer to leanback's PlayerAdapter, so playback controls can read position and
 * duration and can drive play, pause and seek. A PlayerEventListener, added in onAttachedToHost,
 * turns player events into controls-row callbacks, mostly through updateState, which keeps the
 * shared prepared flag in step with the playback state. A self-rescheduling runnable on a Handler,
 * started and stopped by setProgressUpdatingEnabled, pushes position updates. It also compares the
 * remaining time of PlayerManager's playing media against thresholds to notify the
 * PlaybackListener. For live media the position, duration and buffered position are reported as a
 * fixed 1.
 */
package org.pritetix.leanback.utils;

import android.content.Context;
import android.os.Handler;
import android.util.Pair;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerLibraryInfo;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.video.VideoListener;

import org.pritetix.frd.R;
import org.pritetix.leanback.fragment.LeanbackPlaybackFragment;
import org.pritetix.model.entity.LiveStreamCapable;
import org.pritetix.model.entity.base.Media;
import org.pritetix.player.PlayerManager;
import org.pritetix.utils.DateTimeUtils;
import org.pritetix.utils.analytics.AnalyticsHelper;

public final class ExoPlayerGlue extends androidx.leanback.media.PlayerAdapter {

    static {
        // Runs once when the class loads, adding this module name to ExoPlayer's list of
        // registered modules.
        ExoPlayerLibraryInfo.registerModule("goog.exo.leanback");
    }

    private final Context context;
    private final SimpleExoPlayer player;
    private final PlayerEventListener playerListener;
    private final Handler handler;
    private final Runnable progressRunnable;
    private boolean isBuffering = false;
    private boolean isSeeking = false;
    private boolean isSeekEnabled = false;
    /**
     * True whenever the player's state is anything but STATE_IDLE. It is set in updateState and
     * cleared on detach, and while it is false, position and duration read -1.
     */
    private boolean prepared;
    private ErrorMapper<? super ExoPlaybackException> errorMapper;
    /**
     * Receives onFinished, onPlaybackEnded and onError, separately from the controls-row callback
     * returned by getCallback.
     */
    LeanbackPlaybackFragment.PlaybackListener callback;

    public ExoPlayerGlue(Context context, LeanbackPlaybackFragment.PlaybackListener callback, SimpleExoPlayer player, int updatePeriod) {

        this.context = context;
        this.player = player;
        // A no-argument Handler binds to the constructing thread's Looper, so progress ticks run
        // on that thread and construction needs a thread with a Looper.
        this.handler = new Handler();
        this.playerListener = new PlayerEventListener();
        this.callback = callback;

        isBuffering = false;
        isSeeking = false;
        isSeekEnabled = false;

        progressRunnable = new Runnable() {
            @Override
            public void run() {
                androidx.leanback.media.PlayerAdapter.Callback controlsRow = getCallback();

                controlsRow.onCurrentPositionChanged(ExoPlayerGlue.this);
                controlsRow.onBufferedPositionChanged(ExoPlayerGlue.this);
                // End checks run only while play-when-ready is set, so a paused player never
                // triggers them.
                if (player.getPlayWhenReady()) {
                    Media media = PlayerManager.getInstance().getPlayingMedia();
                    long remainingSec = PlayerManager.getInstance().getRemainingTime();
                    if (media != null) {
                        // Reads the player's own buffered position, not this class's
                        // getBufferedPosition, which reports 1 for live media.
                        if (media.isLive() && player.getBufferedPosition() <= -2000) {
                            player.seekToDefaultPosition();
                        }
                        // Live media is cast to LiveStreamCapable. A stream whose is24() is false
                        // finishes at a remaining time of -120 or below, so -119 keeps playing.
                        // Streams where is24() is true match neither branch, and non-live media
                        // ends at 15 or less. These calls repeat on every tick while their
                        // condition holds.
                        if (media.isLive() && !((LiveStreamCapable) media).getLiveStream().is24() && remainingSec <= -120) {
                            ExoPlayerGlue.this.callback.onFinished();
                        } else if (!media.isLive() && remainingSec <= 15) {
                            ExoPlayerGlue.this.callback.onPlaybackEnded();
                        }
                    }
                }
                // The runnable reschedules itself indefinitely; only setProgressUpdatingEnabled(false) or a later setProgressUpdatingEnabled call
                // removes it.
                handler.postDelayed(this, updatePeriod);
            }
        };
    }

    /**
     * Fires onPreparedStateChanged only when prepared flips, but always reports play and buffering
     * state. For example, STATE_BUFFERING gives prepared true and buffering true, and STATE_IDLE
     * also reports buffering because prepared is false.
     */
    private void updateState() {
        boolean oldPrepared = isPrepared();
        int state = player.getPlaybackState();
        int newPreparedState = state;
        boolean buffering = newPreparedState == Player.STATE_BUFFERING;
        boolean end = state == Player.STATE_ENDED;
        this.prepared = newPreparedState != Player.STATE_IDLE;
        androidx.leanback.media.PlayerAdapter.Callback controlsRow = getCallback();

        if (oldPrepared != isPrepared()) {
            controlsRow.onPreparedStateChanged(this);
        }

        controlsRow.onPlayStateChanged(this);
        controlsRow.onBufferingStateChanged(this, buffering || !prepared);

        if (end) {
            controlsRow.onPlayCompleted(this);
        }
    }

    @Override
    public long getBufferedPosition() {

        Media media = PlayerManager.getInstance().getPlayingMedia();
        // Live media reports a constant 1 instead of the player's buffered position.
        if (media != null && media.isLive()) return 1;

        return player.getBufferedPosition();
    }

    @Override
    public long getCurrentPosition() {
        Media media = PlayerManager.getInstance().getPlayingMedia();
        long position = -1;
        if (prepared) {
            position = player.getCurrentPosition();
        }
        if (media != null) {
            if (media.isLive()) {
                DateTimeUtils.getSecondsSincePublished(media);
                // For live media the position is forced to 1, even when the glue is unprepared.
                position = 1;
            }
        }
        return position;
    }

    @Override
    public long getDuration() {
        long duration = -1;
        if (prepared) {
            duration = player.getDuration();
        }
        Media media = PlayerManager.getInstance().getPlayingMedia();
        if (media != null && media.isLive()) {
            PlayerManager.getInstance().getPlayingMedia().getDuration();
            duration = 1;
        }
        // The player's C.TIME_UNSET for an unknown duration becomes -1, the same value returned
        // when unprepared.
        return duration != C.TIME_UNSET ? duration : -1;
    }

    @Override
    public boolean isPlaying() {
        return prepared && player.getPlayWhenReady();
    }

    @Override
    public boolean isPrepared() {
        return prepared;
    }

    @Override
    public void onAttachedToHost(androidx.leanback.media.PlaybackGlueHost host) {
        // Syncs the controls row with the player's current state before listening, since no event
        // fires for a state the player has already reached.
        updateState();
        player.addListener(playerListener);
        player.addVideoListener(playerListener);
    }

    @Override
    public void onDetachedFromHost() {
        player.removeListener(playerListener);
        player.removeVideoListener(playerListener);
        // Detaches the listeners and marks the glue unprepared, so isPrepared() and isPlaying() return false
        // afterwards.
        this.prepared = false;
        androidx.leanback.media.PlayerAdapter.Callback controlsRow = getCallback();
        controlsRow.onBufferingStateChanged(this, false);
        controlsRow.onPlayStateChanged(this);
        controlsRow.onPreparedStateChanged(this);
    }

    @Override
    public void pause() {
        // The pause is also reported to analytics as audio or video, depending on the playing
        // media.
        player.setPlayWhenReady(false);
        getCallback().onPlayStateChanged(this);

        Media media = PlayerManager.getInstance().getPlayingMedia();

        if (media != null) {
            if (media.isAudio()) {
                AnalyticsHelper.trackAudioPause(media);
            } else {
                AnalyticsHelper.trackVideoPause(media);
            }
        }
    }

    @Override
    public void play() {
        // An ended player is moved back to its default position first; otherwise setting
        // play-when-ready would leave it in the ended state.
        if (player.getPlaybackState() == Player.STATE_ENDED) {
            player.seekToDefaultPosition();
        }
        player.setPlayWhenReady(true);
        getCallback().onPlayStateChanged(this);
    }

    @Override
    public void seekTo(long newPosition) {
        player.seekTo(newPosition);
    }

    @Override
    public void setProgressUpdatingEnabled(boolean progressUpdating) {
        // Removing first keeps at most one pending copy of the runnable, even if updating is
        // enabled twice.
        handler.removeCallbacks(progressRunnable);
        if (progressUpdating) {
            handler.post(progressRunnable);
        }
    }

    public void showMessage(String message) {
        // Goes to the PlaybackListener, not to the controls row.
        callback.onError(message);
    }

    /**
     * Attached in onAttachedToHost and removed in onDetachedFromHost; it forwards player events to updateState and the controls
     * row.
     */
    private final class PlayerEventListener implements Player.EventListener, VideoListener {

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            androidx.leanback.media.PlayerAdapter.Callback controlsRow = getCallback();
            // With a mapper set, its Pair supplies the error code and message. Otherwise the code
            // is error.type, and the message formats the type and renderer index into a string
            // resource.
            if (errorMapper != null) {
                Pair<Integer, String> errorMessage = errorMapper.mapError(error);
                controlsRow.onError(ExoPlayerGlue.this, errorMessage.first, errorMessage.second);
            } else {
                controlsRow.onError(
                        ExoPlayerGlue.this,
                        error.type,
                        context.getString(R.string.lb_media_player_error, error.type, error.rendererIndex));
            }
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            updateState();
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            androidx.leanback.media.PlayerAdapter.Callback controlsRow = getCallback();
            controlsRow.onCurrentPositionChanged(ExoPlayerGlue.this);
            controlsRow.onBufferedPositionChanged(ExoPlayerGlue.this);
        }

        @Override
        public void onRenderedFirstFrame() {
            // The first rendered frame re-sends the prepared state so the controls can refresh.
            getCallback().onPreparedStateChanged(ExoPlayerGlue.this);
        }

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
            androidx.leanback.media.PlayerAdapter.Callback controlsRow = getCallback();
            // A new timeline can change the duration, so duration is reported before position and
            // buffered position.
            controlsRow.onDurationChanged(ExoPlayerGlue.this);
            controlsRow.onCurrentPositionChanged(ExoPlayerGlue.this);
            controlsRow.onBufferedPositionChanged(ExoPlayerGlue.this);
        }

        @Override
        public void onVideoSizeChanged(
                int videoWidth, int videoHeight, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            // Only width and height are forwarded; rotation and pixel ratio are dropped.
            getCallback().onVideoSizeChanged(ExoPlayerGlue.this, videoWidth, videoHeight);
        }
    }
}
