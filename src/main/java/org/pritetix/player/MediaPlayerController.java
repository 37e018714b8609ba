/*
 * Drives one ExoPlayer for the app's media: startMedia prepares a source from the media's playback
 * URL and sets the state to PREPARING, and the first READY callback with playWhenReady set turns
 * that into PLAYING through startPlayback. While playing, a Runnable reposts itself on the
 * player's application looper every 15 ms, broadcasting duration, position and buffer percentage
 * through the application's player manager and firing 10, 50, 90 and 100 percent analytics
 * milestones. Every state change goes through setState, which mirrors it into a MediaSessionHelper
 * as either playing or stopped. Player errors are retried, paused or stopped by error type, and
 * both stop() and natural end report completion through notifyCompleted.
 */
package org.pritetix.player;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;
import android.view.TextureView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import timber.log.Timber;

import java.io.IOException;

import org.pritetix.RfeApplication;
import org.pritetix.frd.R;
import org.pritetix.player4.PlayerControl;
import org.pritetix.player4.media.source.MediaSourceFactory;
import org.pritetix.mediaplayer.service.PlaybackService;
import org.pritetix.model.entity.Audio;
import org.pritetix.model.entity.base.Media;
import org.pritetix.utils.AppContextHolder;
import org.pritetix.utils.ConnectivityChecker;
import org.pritetix.utils.ToastUtils;
import org.pritetix.utils.analytics.AnalyticsHelper;

public class MediaPlayerController implements PlayerControl<Media>, Player.EventListener {
    private SimpleExoPlayer player;
    /**
     * Written only by setState and read only by getState, both synchronized on this controller.
     */
    private PlaybackService.State playbackState = PlaybackService.State.NEW;
    /**
     * The TextureView currently handed to the player, kept so it can be cleared when a different
     * view replaces it or null is set.
     */
    private TextureView videoTexture;
    private Media media;
    private MediaSessionHelper sessionHelper;
    /**
     * Set by startMedia and cleared by the first STATE_READY callback with playWhenReady, so each
     * startMedia leads to one startPlayback from onPlayerStateChanged.
     */
    private boolean startPending;
    /**
     * Milestone flags: each makes its analytics event fire once, until resetPlayback clears all
     * four.
     */
    private boolean trackedStart = false;
    private boolean trackedHalf = false;
    private boolean trackedNear = false;
    private boolean trackedEnd = false;
    /**
     * Created in init on the player's application looper, so the ticker and the resetPlayback
     * posted by load run on that looper.
     */
    private Handler handler;
    /**
     * Progress loop: each run reports the current status and reposts itself 15 ms later, so at
     * most one copy is pending as long as startPlayback removes the old one before posting.
     */
    private Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            if (player == null) {
                return;
            }

            // Returning without reposting ends the loop; it restarts only when startPlayback posts
            // it again, and release ends it the same way by nulling the player.
            if (getState() == PlaybackService.State.PREPARING) {
                return;
            }

            if (media != null && media.isLive() && getState() == PlaybackService.State.PLAYING) {
                long bufferedPosition = player.getBufferedPosition();

                // For live media that is playing, a buffered position of -2000 ms or less makes
                // the player jump to its default position.
                if (bufferedPosition <= -2000) {
                    player.seekToDefaultPosition();
                }
            }

            long duration = player.getDuration();
            long position = player.getCurrentPosition();

            Bundle playerStatus = new Bundle();
            // The long millisecond values are narrowed to int for the bundle.
            playerStatus.putInt("P_PLAYER_DURATION", (int) duration);
            playerStatus.putInt("P_PLAYER_POSITION", (int) position);

            int bufferedPercent = player.getBufferedPercentage();
            playerStatus.putInt("P_PLAYER_BUFFERING", bufferedPercent);
            RfeApplication.getInstance().getPlayerManager().sendEventWithData("E_PLAYER_CURRENT_POSITION", playerStatus);

            // trackProgress calls isLive() on media, so this line needs a non-null media.
            trackProgress(position, duration, media);

            // The loop keeps running while PAUSED and sends E_PLAYER_PAUSED on every tick.
            if (getState() == PlaybackService.State.PAUSED) {
                RfeApplication.getInstance().getPlayerManager().sendEvent("E_PLAYER_PAUSED");
            }

            handler.postDelayed(this, 15);
        }
    };

    private final MediaSourceFactory mediaSourceFactory;

    public MediaPlayerController() {
        // The factory supplies the track selector, the extra event listener and every MediaSource
        // this controller prepares.
        mediaSourceFactory = new MediaSourceFactory("LeanbackMediaPlayer");
        // Running init here means the player exists right after construction; after release it is
        // rebuilt only by startMedia.
        init();
    }

    @Override
    public void attachPlayer(SimpleExoPlayer player, Media preview, boolean autoPlay) {

    }

    /**
     * Returns the index of the first renderer of video type, or -1 when the player has none.
     */
    private int videoRendererIndex() {
        for (int i = 0; i < getPlayer().getRendererCount(); i++) {
            if (getPlayer().getRendererType(i) == C.TRACK_TYPE_VIDEO) {
                return i;
            }
        }
        return -1;
    }

    private void clearVideoTexture(TextureView videoTexture) {
        if (videoTexture != null) {
            player.clearVideoTextureView(videoTexture);
        }
    }

    /**
     * Sets COMPLETED, broadcasts E_MEDIA_COMPLETED with the media and the given times, and tracks
     * a completion for audio or video when media is non-null.
     */
    private void notifyCompleted(Media currentMedia, long duration, long currentPositionMillis, boolean stopped) {
        setState(PlaybackService.State.COMPLETED);

        Bundle bundle = new Bundle();
        bundle.putParcelable("P_MEDIA", currentMedia);
        bundle.putInt("P_PLAYER_DURATION", (int) duration);
        bundle.putInt("P_PLAYER_POSITION", (int) currentPositionMillis);

        RfeApplication.getInstance().getPlayerManager().sendEventWithData("E_MEDIA_COMPLETED", bundle);

        if (currentMedia != null) {
            if (currentMedia.isAudio()) {
                AnalyticsHelper.trackAudioComplete(currentMedia);
            } else {
                AnalyticsHelper.trackVideoComplete(currentMedia);
            }
        }

        // Only stop() passes true; natural end from onPlayerStateChanged passes false, so
        // E_PLAYER_COMPLETED is sent only for an explicit stop.
        if (stopped) {
            RfeApplication.getInstance().getPlayerManager().sendEvent("E_PLAYER_COMPLETED");
        }
    }

    /**
     * Rewinds the player and resets progress tracking for the given media.
     */
    private void resetPlayback(Media media) {
        if (player == null) {
            return;
        }

        // The ticker is cancelled here and restarts only from startPlayback.
        handler.removeCallbacks(progressTicker);
        player.seekTo(0);
        this.media = media;
        trackedStart = false;
        trackedHalf = false;
        trackedNear = false;
        trackedEnd = false;
    }

    /**
     * Position and duration are in milliseconds; live media is skipped because it has no fixed
     * end.
     */
    private void trackProgress(double position, double duration, Media media) {
        if (media.isLive()) {
            return;
        }

        // Example: duration 100 000 and position 15 000 give 6.67, under 10, so the 10 percent
        // milestone fires; position 60 000 gives 1.67 for 50 percent, 91 000 gives 1.099 for 90
        // percent, and 99 500 gives 1.005 for the end. Position 0 gives Infinity, which passes no
        // test.
        double ratio = duration / position;

        // The chain is else-if, so at most one milestone fires per tick; once a flag is set its
        // branch is false and a later tick reaches the next one.
        if (ratio < 10.0 && !trackedStart && position > 0) {
            trackedStart = true;
            if (media.isAudio()) {
                AnalyticsHelper.trackAudioMilestone10(media);
            } else {
                AnalyticsHelper.trackVideoMilestone10(media);
            }
        } else if (ratio < 2.0 && !trackedHalf && position > 0) {
            trackedHalf = true;
            if (media.isAudio()) {
                AnalyticsHelper.trackAudioMilestone50(media);
            } else {
                AnalyticsHelper.trackVideoMilestone50(media);
            }
        } else if (ratio < 1.11 && !trackedNear && position > 0) {
            trackedNear = true;
            if (media.isAudio()) {
                AnalyticsHelper.trackAudioMilestone90(media);
            } else {
                AnalyticsHelper.trackVideoMilestone90(media);
            }
        } else if (ratio < 1.01 && !trackedEnd && position > 0) {
            trackedEnd = true;
            if (media.isAudio()) {
                AnalyticsHelper.trackAudioComplete(media);
            } else {
                AnalyticsHelper.trackVideoComplete(media);
            }
        }
    }

    /**
     * Any state other than PLAYING, including PAUSED and PREPARING, is reported to the media
     * session as stopped.
     */
    private synchronized void setState(PlaybackService.State state) {
        this.playbackState = state;

        updateSession(state == PlaybackService.State.PLAYING);

        Timber.d("Player state: %s", state.name());
    }

    /**
     * Called from onPlayerStateChanged once the player is READY, from resume, and after an
     * unexpected-error retry.
     */
    private void startPlayback(ExoPlayer player) {
        if (player != null) {
            player.setPlayWhenReady(true);
            // In IDLE only playWhenReady is set: the state is not changed and this return skips
            // the ticker restart below.
            if (player.getPlaybackState() == Player.STATE_IDLE) {
                return;
            }
            setState(PlaybackService.State.PLAYING);

            long duration = player.getDuration();
            long position = player.getCurrentPosition();

            Bundle bundle = new Bundle();
            bundle.putInt("P_PLAYER_DURATION", (int) duration);
            bundle.putInt("P_PLAYER_POSITION", (int) position);
            RfeApplication.getInstance().getPlayerManager().sendEventWithData("E_PLAYER_PLAYING", bundle);

        } else {
            Timber.w("Exoplayer is null, cannot start player");
        }

        // Removing before posting keeps a single pending ticker even when startPlayback runs
        // twice.
        handler.removeCallbacks(progressTicker);
        handler.postDelayed(progressTicker, 15);
    }

    public void updateSession(boolean playing) {
        if (playing) {
            sessionHelper.setPlaybackState(PlaybackStateCompat.STATE_PLAYING);
        } else {
            sessionHelper.setPlaybackState(PlaybackStateCompat.STATE_STOPPED);
        }
    }

    @Override
    public synchronized void resume() {
        // Acts only from PAUSED; from any other state resume does nothing.
        if (getState() == PlaybackService.State.PAUSED && getState() != PlaybackService.State.PREPARING) {
            startPlayback(player);
        }
    }

    @Override
    public synchronized void seekTo(int seekPosition) {
        if (getState() == PlaybackService.State.PLAYING || getState() == PlaybackService.State.PAUSED) {
            // Example: duration 60 000 and seekPosition 75 000 seek to 60 000; nothing happens
            // unless the state is PLAYING or PAUSED.
            player.seekTo(seekPosition > player.getDuration() ? player.getDuration() : seekPosition);
        }
    }

    @Override
    public synchronized void init() {
        // The player uses the factory's track selector, so setVideoSurface can disable or enable
        // the video renderer through it.
        player = new SimpleExoPlayer.Builder(RfeApplication.getInstance()).setTrackSelector(mediaSourceFactory.getTrackSelector()).build();

        player.addListener(this);
        player.addListener(mediaSourceFactory.getEventListener());

        // Each init call creates a new MediaSessionHelper.
        sessionHelper = new MediaSessionHelper();

        handler = new Handler(player.getApplicationLooper());
    }

    @Override
    public SimpleExoPlayer getPlayer() {
        return player;
    }

    @Override
    public Media getMedia() {
        return media;
    }

    public Float getProgress() {
        if (player != null) {
            // Example: position 30 000 of 60 000 gives 0.5, returned as 0.51; 59 800 of 60 000
            // gives about 1.0067, capped to 1.0.
            float progressPercent = (float) player.getCurrentPosition() / player.getDuration();
            return Math.min(progressPercent + 0.01f, 1.0f);
        } else {
            return 0f;
        }
    }

    //
    // Player.EventListener
    //
    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        // NOP
    }


    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        Timber.e(error, "ExoPlaybackException");
        // Error types not matched below are only logged.
        switch (error.type) {
            case ExoPlaybackException.TYPE_SOURCE:
                IOException sourceError = error.getSourceException();
                Timber.e(sourceError, "Unable to play from source");
                if (ConnectivityChecker.isNetworkAvailable(AppContextHolder.getContext())) {
                    // Falling behind a live window is retried with a fresh source; prepare with
                    // both flags false keeps the current position and state.
                    if (sourceError instanceof BehindLiveWindowException) {
                        Log.d("LIVEREFACTORING", "tryint to prepare player again");
                        MediaSource source = mediaSourceFactory.createMediaSource(media.getPlaybackUrl());
                        player.prepare(source, false, false);
                    } else {
                        // Any other source error while the network is up ends playback through
                        // stop().
                        stop();
                    }
                } else {
                    // Without network the player is paused rather than stopped and the session
                    // manager is told the connection was lost.
                    pause();
                    RfeApplication.getInstance().getSessionManager().onConnectionLost();
                }
                break;

            case ExoPlaybackException.TYPE_UNEXPECTED:
                Exception unexpectedError = error.getUnexpectedException();
                Timber.e(unexpectedError, "Unexpected error");
                // An unexpected error is retried from the same URL and playback is restarted at
                // once; media must be non-null here.
                MediaSource retrySource = mediaSourceFactory.createMediaSource(media.getPlaybackUrl());
                player.prepare(retrySource, false, false);
                startPlayback(player);
                break;

            case ExoPlaybackException.TYPE_RENDERER:
                Exception rendererError = error.getRendererException();
                Timber.e(rendererError, "Unable to render media");
                // Renderer errors are not retried.
                stop();
                break;
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Natural end reports completion with stopped false, so E_PLAYER_COMPLETED is not sent
        // here.
        if (playbackState == Player.STATE_ENDED) {
            if (media != null) {
                Timber.d("Playback Completed " + media + " [" + player.getDuration() + "/" + player.getCurrentPosition() + "]");
            }

            notifyCompleted(media, (int) player.getDuration(), (int) player.getCurrentPosition(), false);
        }

        // This is where PREPARING becomes PLAYING after startMedia.
        if (startPending && playWhenReady && playbackState == Player.STATE_READY) {
            startPending = false;
            startPlayback(player);
        }
    }

    @Override
    public void onSeekProcessed() {
        //nop
    }

    public synchronized PlaybackService.State getState() {
        return playbackState;
    }


    @Override
    public synchronized void pause() {
        // The state is set before playWhenReady is cleared, so the session already shows stopped
        // when the player halts.
        setState(PlaybackService.State.PAUSED);
        player.setPlayWhenReady(false);
    }

    @Override
    public synchronized void release() {
        // Later calls that use player without a null check need startMedia, which calls init, to
        // run first.
        player.release();
        player = null;
    }

    @Override
    public synchronized void load(final Media media) {
        // resetPlayback is queued on the player's looper. When load runs on that looper, it
        // executes only after startMedia has returned, and then removes any ticker and seeks to 0
        // again.
        handler.post(() -> resetPlayback(media));
        // Starts from position 0 with the new media.
        startMedia(media, 0);
    }

    @Override
    public synchronized void stop() {

        // Zero duration and position are reported while PREPARING or with no player, and the
        // player is not stopped then.
        long duration = 0;
        long currentPositionMillis = 0;
        if (getState() != PlaybackService.State.PREPARING && player != null) {
            duration = player.getDuration();
            currentPositionMillis = player.getCurrentPosition();
            player.stop();
        }

        if (media != null) {
            Timber.d("Playback Stopped " + media + " [" + currentPositionMillis + "/" + duration + "]");
        }

        // Completion is broadcast on every stop, with the state set to COMPLETED even when nothing
        // was playing.
        notifyCompleted(media, duration, currentPositionMillis, true);
    }

    public synchronized void startMedia(Media media, long position) {
        if (media == null) {
            Timber.w("Media is null, cannot start playback");
            return;
        }

        // Rebuilds the player, session helper and handler after release().
        if (player == null) {
            init();
        }

        if (media instanceof Audio) {
            // Only Audio instances configure the factory for audio, before the source is created
            // below.
            MediaSourceFactory.configureForAudio();
        }

        // playWhenReady and startPending are set before prepare so the READY callback finds them
        // and calls startPlayback.
        player.setPlayWhenReady(true);
        startPending = true;
        this.media = media;
        sessionHelper.updateMetadata(media);

        try {
            // url
            String url = this.media.getPlaybackUrl();

            // Content type music is used for every media, with audio focus handling turned off by
            // the false argument.
            AudioAttributes.Builder audioAttributes = new AudioAttributes.Builder().setContentType(C.CONTENT_TYPE_MUSIC);
            player.setAudioAttributes(audioAttributes.build(), false);

            Timber.d("Playing: %s", url);
            Timber.d("Playing: %s", this.media);
            MediaSource source = mediaSourceFactory.createMediaSource(url);
            // prepare with both flags true resets position and state, so the seekTo after it
            // applies the requested start position.
            player.prepare(source, true, true);

            player.seekTo(position);

            Bundle playerStatus = new Bundle();
            playerStatus.putInt("P_PLAYER_DURATION", 0);
            playerStatus.putParcelable("P_PLAYER_INFO", this.media);
            // Setting PREPARING stops the ticker at its next run until the READY callback restarts
            // playback.
            setState(PlaybackService.State.PREPARING);

            if (this.media.isAudio()) {
                AnalyticsHelper.trackAudioPlay(this.media);
            } else {
                AnalyticsHelper.trackVideoPlay(this.media);
            }
        } catch (Exception e) {
            // Any exception in preparing shows a cannot-play toast, and the state is left as it
            // was when the failure came before setState.
            ToastUtils.showResToast(AppContextHolder.getContext(), R.string.media_player_msg_cannot_play_audio);
        }
    }
    /**
     * Same as startMedia with the given position.
     */
    public synchronized void startMediaAt(Media media, long position) {
        startMedia(media, position);
    }

    public synchronized void setVideoSurface(TextureView videoSurface) {
        if (player != null) {
            if (videoSurface != null) {
                Timber.d("SurfaceView set to %s", videoSurface.toString());
                // Passing the same view again skips the swap but still enables the video renderer.
                if (!videoSurface.equals(videoTexture)) {
                    clearVideoTexture(videoTexture);
                    player.setVideoTextureView(videoSurface);
                    videoTexture = videoSurface;
                }
                mediaSourceFactory.getTrackSelector().setParameters(mediaSourceFactory.getTrackSelector().buildUponParameters().setRendererDisabled(videoRendererIndex(), false));
            } else {
                // A null surface disables the video renderer through the track selector before the
                // old view is cleared, so only audio keeps rendering.
                mediaSourceFactory.getTrackSelector().setParameters(mediaSourceFactory.getTrackSelector().buildUponParameters().setRendererDisabled(videoRendererIndex(), true));
                Timber.d("SurfaceView set to null");
                clearVideoTexture(videoTexture);
                videoTexture = null;
            }
        } else {
            Timber.e("ExoPlayer is null!");
        }
    }


}
