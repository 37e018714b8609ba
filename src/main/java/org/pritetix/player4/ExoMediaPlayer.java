/*
 * Wraps a SimpleExoPlayer for a playback service, either building one itself or borrowing the one
 * held by the session manager, and turns the player's callbacks into named events sent through the
 * application's player manager, along with audio or video analytics. The public control methods
 * check the synchronized state and post the real work to a handler on the player's application
 * looper, where private methods prepare sources, switch play-when-ready and move the state. A 500
 * ms progress ticker reports position and drives milestone tracking while media plays. The handler
 * is created in init, and load calls init first when no player is set.
 */
package org.pritetix.player4;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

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
import com.google.android.exoplayer2.video.VideoListener;

import timber.log.Timber;

import java.io.IOException;

import org.pritetix.RfeApplication;
import org.pritetix.frd.R;
import org.pritetix.mediaplayer.service.PlaybackService;
import org.pritetix.mediaplayer.service.PlaybackService.State;
import org.pritetix.model.entity.base.Media;
import org.pritetix.player4.media.source.MediaSourceFactory;
import org.pritetix.utils.AppContextHolder;
import org.pritetix.utils.AppPreferences;
import org.pritetix.utils.ConnectivityChecker;
import org.pritetix.utils.ToastUtils;
import org.pritetix.utils.analytics.AnalyticsHelper;

public class ExoMediaPlayer implements PlayerControl<Media>, Player.EventListener, VideoListener {

    /**
     * Created in init on the player's application looper; every posted command and the progress
     * ticker run on it.
     */
    private Handler handler;
    /**
     * Media being played; set by attachPlayer, prepareMedia and resumeMedia, and read by the
     * ticker, milestone tracking and error recovery.
     */
    private Media currentMedia;
    private SimpleExoPlayer player;
    // Whether we created the player ourselves.
    private boolean ownsPlayer;
    private MediaSourceFactory sourceProvider;
    /**
     * Moves from NEW through PREPARING, PLAYING, PAUSED and COMPLETED; it is read and written only
     * through the synchronized getState and setState.
     */
    private State state = State.NEW;
    /**
     * These three flags let each progress milestone fire at most once per media item; prepareMedia
     * clears them for each new item.
     */
    private boolean tracked10Percent = false;
    private boolean tracked50Percent = false;
    private boolean tracked90Percent = false;
    private PlaybackService playbackService;
    /**
     * Makes the completion analytics fire once per media item; prepareMedia resets it.
     */
    private boolean completionTracked;
    /**
     * Set by prepareMedia so that the first STATE_READY with play-when-ready on triggers resumeNow
     * exactly once.
     */
    private boolean autoPlayPending;
    /**
     * Reposts itself every 500 ms; applyPlayState starts it and pause, end and stop remove it.
     */
    private Runnable progressTicker = new Runnable() {

        @Override
        public void run() {
            if (player == null) return;
            // Returning here also skips the repost at the end, so the ticker stops until
            // applyPlayState posts it again.
            if (getState() == State.PREPARING) return;
            if (currentMedia != null && currentMedia.isLive() && getState() == State.PLAYING) {
                if (player.getBufferedPosition() <= -2000)
                    player.seekToDefaultPosition();
            }
            reportPosition();
            // If the ticker is still running while the state is PAUSED, the paused event repeats
            // every 500 ms.
            if (getState() == State.PAUSED) {
                RfeApplication.getInstance().getPlayerManager().sendEvent("E_PLAYER_PAUSED");
            }
            handler.postDelayed(this, 500);
        }
    };

    /**
     * Stores only the service and a source factory; no player or handler exists until init or
     * attachPlayer runs.
     */
    public ExoMediaPlayer(PlaybackService playbackService) {
        this.playbackService = playbackService;
        this.sourceProvider = new MediaSourceFactory("RfeMediaPlayer");
    }

    private void stopPlayer() {
        player.stop();
    }

    /**
     * Defers resumeMedia to the handler; null media is logged and ignored.
     */
    private synchronized void postResume(Media media, long position) {
        if (media == null) {
            Timber.w("Trying to resume playing null Media");
            return;
        }
        handler.post(() -> resumeMedia(media, position));
    }

    /**
     * Gets millisecond values from reportPosition; live media and an empty current media are
     * skipped. Because of the else-if chain, at most one milestone fires per call. After a jump to
     * 60 s of 100 s (ratio 1.67), the first tick fires the 10% milestone and the next tick, 500 ms
     * later, fires the 50% one.
     */
    private void trackMilestones(double position, double duration, Media media) {
        if (media == null)
            return;
        if (media.isLive())
            return;
        if (getMedia() == null)
            return;

        // Ratio of duration to position: below 10 past 10%, below 2 past 50%, below 1.11 past 90%
        double ratio = duration / position;

        // With duration 100000 and position 15000 the ratio is 6.67, which is below 10, so the 10%
        // milestone fires. Requiring position above zero rules out the infinite ratio at the
        // start.
        if (ratio < 10.0 && !tracked10Percent && position > 0) {
            tracked10Percent = true;
            if (media.isAudio()) {
                AnalyticsHelper.trackAudioMilestone10(media);
            } else {
                AnalyticsHelper.trackVideoMilestone10(media);
            }
        } else if (ratio < 2.0 && !tracked50Percent && position > 0) {
            tracked50Percent = true;
            if (media.isAudio()) {
                AnalyticsHelper.trackAudioMilestone50(media);
            } else {
                AnalyticsHelper.trackVideoMilestone50(media);
            }
        } else if (ratio < 1.11 && !tracked90Percent && position > 0) {
            tracked90Percent = true;
            if (media.isAudio()) {
                AnalyticsHelper.trackAudioMilestone90(media);
            } else {
                AnalyticsHelper.trackVideoMilestone90(media);
            }
        }
    }

    /**
     * A borrowed player is changed through a post to the main looper, so the change may not have
     * happened yet when this returns.
     */
    private void setPlayWhenReady(boolean ready) {
        if (ownsPlayer) {
            if (player != null) {
                player.setPlayWhenReady(ready);
            }
        } else {
            new Handler(Looper.getMainLooper()).post(() -> setPlayWhenReadyNow(ready));
        }
    }

    /**
     * Synchronized together with getState so that public methods called from other threads see the
     * latest state.
     */
    private synchronized void setState(State state) {
        this.state = state;
        Timber.d("Player state: %s", state.name());
    }

    private void resumeNow() {
        startPlayback(true);
    }

    /**
     * Audio focus is requested even when there is no player; the play state itself is applied
     * later on the handler.
     */
    private void startPlayback(boolean playWhenReady) {
        playbackService.requestAudioFocus();
        if (player != null) {
            handler.post(() -> applyPlayState(playWhenReady));
        }
    }

    private void stopPlayerOnMain() {
        if (ownsPlayer) {
            player.stop();
        } else {
            new Handler(Looper.getMainLooper()).post(this::stopPlayer);
        }
    }

    /**
     * The stopped flag is true for an explicit stop, which sends the player-completed event and
     * stops the service. It is false for a natural end, which tracks completion once and then
     * either advances the playlist or pauses. Duration and position are cast to int milliseconds.
     */
    private void onPlaybackEnded(Media media, long duration, long position, boolean stopped) {
        setState(State.COMPLETED);
        Bundle data = new Bundle();
        data.putParcelable("P_MEDIA", media);
        data.putInt("P_PLAYER_DURATION", (int) duration);
        data.putInt("P_PLAYER_POSITION", (int) position);
        RfeApplication.getInstance().getPlayerManager().sendEventWithData("E_MEDIA_COMPLETED", data);
        handler.removeCallbacks(progressTicker);
        if (stopped)
            RfeApplication.getInstance().getPlayerManager().sendEvent("E_PLAYER_COMPLETED");
        playbackService.removeNotification();
        playbackService.releaseAudioFocus();

        if (!stopped) {
            if (!completionTracked && media != null) {
                if (media.isAudio()) {
                    AnalyticsHelper.trackAudioComplete(media);
                } else {
                    AnalyticsHelper.trackVideoComplete(media);
                }
                completionTracked = true;
            }
            // Playing the next item only happens when auto play is on and the session has a
            // playlist with a next entry. The method then returns with the state left at
            // COMPLETED.
            if (AppPreferences.isMediaAutoPlay()) {
                if (RfeApplication.getInstance().getSessionManager().getPlaylist() != null) {
                    if (RfeApplication.getInstance().getSessionManager().hasNext()) {
                        RfeApplication.getInstance().getPlayerManager().sendEvent("E_PLAYER_CURRENT_POSITION");
                        RfeApplication.getInstance().getSessionManager().playNext();
                        return;
                    }
                }
            }

            // Ending in PAUSED lets resume() restart the item, which onPlayerStateChanged has
            // already sought back to 0.
            setState(State.PAUSED);
            if (player != null) {
                setPlayWhenReady(false);
            }
            handler.removeCallbacks(progressTicker);
            RfeApplication.getInstance().getPlayerManager().sendEvent("E_PLAYER_PAUSED");
        } else {
            playbackService.stopSelfSafely();
            playbackService.stopSelf();
        }
    }

    /**
     * Runs on the handler: sets PAUSED, turns play-when-ready off, stops the ticker, sends the
     * paused event and records the pause as audio or video analytics.
     */
    private void pausePlayback() {
        setState(State.PAUSED);
        if (player != null) {
            setPlayWhenReady(false);
        }
        handler.removeCallbacks(progressTicker);
        RfeApplication.getInstance().getPlayerManager().sendEvent("E_PLAYER_PAUSED");

        if (getMedia().isAudio()) {
            AnalyticsHelper.trackAudioPause(getMedia());
        } else {
            AnalyticsHelper.trackVideoPause(getMedia());
        }
    }

    /**
     * Does nothing without a player. It seeks to 0, turns play-when-ready on and sets
     * autoPlayPending, so that onPlayerStateChanged starts playback once the source is ready. The
     * PREPARING state makes the ticker and seekTo ignore the item until then. Any exception shows
     * a toast and stops the service.
     */
    private void prepareMedia(Media media) {

        if (player != null) {

            handler.removeCallbacks(progressTicker);

            player.seekTo(0);
            setPlayWhenReady(true);
            autoPlayPending = true;
            currentMedia = media;

            tracked10Percent = false;
            tracked50Percent = false;
            tracked90Percent = false;
            completionTracked = false;

            try {
                String mediaUrl = media.getPlaybackUrl();
                AudioAttributes.Builder attrsBuilder = new AudioAttributes.Builder()
                        .setContentType(C.CONTENT_TYPE_MUSIC);
                // Passing false leaves audio focus out of the player; startPlayback requests it
                // from the service instead.
                player.setAudioAttributes(attrsBuilder.build(), false);

                Timber.d("Playing: %s", mediaUrl);
                Timber.d("Playing: %s", currentMedia);

                MediaSource source = sourceProvider.createMediaSource(mediaUrl);

                // prepare(source, resetPosition, resetState) is called with both flags false.
                player.prepare(source, false, false);

                Bundle data = new Bundle();
                // Duration is sent as 0 because it is not known before preparation.
                data.putInt("P_PLAYER_DURATION", 0);
                data.putParcelable("P_PLAYER_INFO", currentMedia);
                setState(State.PREPARING);
                RfeApplication.getInstance().getPlayerManager().sendEventWithData("E_PLAYER_PREPARING", data);
            } catch (Exception e) {
                ToastUtils.showResToast(
                        AppContextHolder.getContext(), R.string.media_player_msg_cannot_play_audio);
                playbackService.stopSelf();
            }
        }
    }

    /**
     * Rebuilds the source for the media, prepares it, seeks to the given position and resumes.
     * Unlike prepareMedia, it keeps the milestone flags and does not enter PREPARING.
     */
    private void resumeMedia(Media media, long position) {
        currentMedia = media;

        try {
            String mediaUrl = media.getPlaybackUrl();
            AudioAttributes.Builder attrsBuilder = new AudioAttributes.Builder()
                    .setContentType(C.CONTENT_TYPE_MUSIC);
            player.setAudioAttributes(attrsBuilder.build(), false);

            Timber.d("Resume playing: %s", mediaUrl);
            Timber.d("Resume playing: %s", currentMedia);

            MediaSource source = sourceProvider.createMediaSource(mediaUrl);

            player.prepare(source, false, false);
            player.seekTo(position);
            resumeNow();
        } catch (Exception e) {
            ToastUtils.showResToast(
                    AppContextHolder.getContext(), R.string.media_player_msg_cannot_play_audio);
            playbackService.stopSelf();
        }
    }

    /**
     * Clamps the target to the duration: with a duration of 120000, a request for 150000 seeks to
     * 120000. It then reports the position at once, without waiting for the next tick.
     */
    private void seekToPosition(int position) {
        if (player != null) {
            player.seekTo((position > player.getDuration()) ? player.getDuration() : position);
            reportPosition();
        }
    }

    /**
     * Main-looper target of setPlayWhenReady; it checks for null because the player may be
     * released before the post runs.
     */
    private void setPlayWhenReadyNow(boolean ready) {
        if (player != null) {
            player.setPlayWhenReady(ready);
        }
    }

    /**
     * When playing is requested and the player is idle, it re-prepares at the current position
     * through postResume and returns without events. resumeMedia then calls resumeNow, which comes
     * back here with a prepared player. When playing is not requested, the state mirrors the
     * player's own play-when-ready flag.
     */
    private void applyPlayState(boolean playWhenReady) {
        if (playWhenReady) {
            setPlayWhenReady(true);
            if (player.getPlaybackState() == Player.STATE_IDLE) {
                // in this case, probably problem reading source, try recreating from current position
                postResume(currentMedia, player.getCurrentPosition());
                return;
            } else {
                setState(State.PLAYING);
            }
        } else {
            if (getPlayer().getPlayWhenReady()) {
                setState(State.PLAYING);
            } else {
                setState(State.PAUSED);
            }
        }
        long duration = player.getDuration();
        long position = player.getCurrentPosition();

        Bundle data = new Bundle();
        data.putInt("P_PLAYER_DURATION", (int) duration);
        data.putInt("P_PLAYER_POSITION", (int) position);

        RfeApplication.getInstance().getPlayerManager().sendEventWithData("E_PLAYER_PLAYING", data);

        if (getMedia() != null) {
            if (getMedia().isAudio()) {
                AnalyticsHelper.trackAudioPlay(getMedia());
            } else {
                AnalyticsHelper.trackVideoPlay(getMedia());
            }
        }

        // Removing the ticker before posting it keeps only one pending, however often this runs.
        handler.removeCallbacks(progressTicker);
        handler.postDelayed(progressTicker, 500);
    }

    /**
     * While PREPARING, or with no player, the end is reported as 0/0 and the player is not
     * stopped. The stopped flag then makes onPlaybackEnded stop the service.
     */
    private void stopPlayback() {
        long duration = 0;
        long position = 0;

        if (getState() != State.PREPARING && player != null) {
            duration = player.getDuration();
            position = player.getCurrentPosition();
            stopPlayerOnMain();
        }

        if (currentMedia != null) {
            Timber.d("Playback Stopped " + currentMedia + " [" + position + "/" + duration + "]");
        }

        onPlaybackEnded(currentMedia, duration, position, true);
    }

    /**
     * Ignores null, creates or borrows the player when none is set, and posts preparation to the
     * handler.
     */
    @Override public synchronized void load(Media media) {
        if (media == null) {
            return;
        }

        if (player == null) {
            init();
        }

        handler.post(() -> prepareMedia(media));
    }

    /**
     * Sends duration, position and buffered percentage, then checks milestones. It is called by
     * the ticker and after seeks, and it needs a non-null player.
     */
    protected void reportPosition() {
        long duration = player.getDuration();
        long position = player.getCurrentPosition();

        Bundle data = new Bundle();
        data.putInt("P_PLAYER_DURATION", (int) duration);
        data.putInt("P_PLAYER_POSITION", (int) position);
        data.putInt("P_PLAYER_BUFFERING", player.getBufferedPercentage());

        RfeApplication.getInstance().getPlayerManager().sendEventWithData("E_PLAYER_CURRENT_POSITION", data);
        trackMilestones(position, duration, currentMedia);
    }

    /**
     * Uses an external player that this class does not own and registers the same listeners as
     * init. A null player only stores the media.
     */
    @Override public void attachPlayer(SimpleExoPlayer player, Media currentMedia, boolean playWhenReady) {
        this.player = player;
        this.currentMedia = currentMedia;
        ownsPlayer = false;

        if (player != null) {
            this.player.addListener(this);
            this.player.addVideoListener(this);
            this.player.addListener(sourceProvider.getEventListener());
            startPlayback(playWhenReady);
        }
    }

    /**
     * Acts only from PAUSED. The event is sent at once without data, and the posted applyPlayState
     * sends it again with duration and position.
     */
    @Override public synchronized void resume() {
        if (getState() == State.PAUSED) {
            if (getState() != State.PREPARING) {
                resumeNow();
                RfeApplication.getInstance().getPlayerManager().sendEvent("E_PLAYER_PLAYING");
            }
        }
    }

    @Override public ExoPlayer getPlayer() {
        return player;
    }

    /**
     * Seeks are dropped unless the state is PLAYING or PAUSED.
     */
    @Override public synchronized void seekTo(int position) {
        if ((getState() == State.PLAYING) || (getState() == State.PAUSED)) {
            handler.post(() -> seekToPosition(position));
        }
    }

    /**
     * Reuses the session manager's player if there is one. Otherwise it builds a player with the
     * source factory's track selector and stores it in the session manager so that later instances
     * share it.
     */
    @Override public synchronized void init() {
        SimpleExoPlayer sharedPlayer = RfeApplication.getInstance().getSessionManager().getPlayer();
        if (sharedPlayer == null) {

            ownsPlayer = true;
            this.player = new SimpleExoPlayer.Builder(
                    RfeApplication.getInstance()).setTrackSelector(sourceProvider.getTrackSelector()).build();
            RfeApplication.getInstance().getSessionManager().setPlayer(this.player);
        } else {
            ownsPlayer = false;
            this.player = RfeApplication.getInstance().getSessionManager().getPlayer();
        }

        player.addListener(this);
        player.addVideoListener(this);
        player.addListener(sourceProvider.getEventListener());
        handler = new Handler(player.getApplicationLooper());
    }

    @Override
    public Media getMedia() {
        return currentMedia;
    }

    public synchronized State getState() {
        return this.state;
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    /**
     * A source error with no network pauses and tells the session manager. A
     * BehindLiveWindowException re-prepares the current media's URL, and any other source error
     * stops. Renderer errors stop, unexpected errors retry through resumeNow, and other types are
     * only logged.
     */
    @Override
    public void onPlayerError(ExoPlaybackException e) {
        Timber.e(e, "ExoPlaybackException");

        switch (e.type) {
            case ExoPlaybackException.TYPE_SOURCE:
                IOException sourceException = e.getSourceException();
                Timber.e(sourceException, "Unable to play from source");

                if (!ConnectivityChecker.isNetworkAvailable(AppContextHolder.getContext())) {
                    pause();
                    RfeApplication.getInstance().getSessionManager().onConnectionLost();
                    return;
                }
                // If it is BehindLiveWindowException, try preparing the player again
                if (sourceException instanceof BehindLiveWindowException && currentMedia != null) {
                    Timber.d("trying to prepare player again");
                    MediaSource source = sourceProvider.createMediaSource(currentMedia.getPlaybackUrl());

                    if (player != null) {
                        player.prepare(source, false, false);
                    }
                } else
                    stop();
                break;

            case ExoPlaybackException.TYPE_RENDERER:
                Timber.e(e.getRendererException(), "Unable to render media");
                stop();
                break;

            case ExoPlaybackException.TYPE_UNEXPECTED:
                Timber.e(e.getUnexpectedException(), "Unexpected error");
                resumeNow();
                break;
        }
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }


    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    @Override
    public void onSeekProcessed() {
    }

    /**
     * When playback ends, the player is sought back to 0 before onPlaybackEnded runs.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (playbackState == Player.STATE_ENDED) {
            if (player != null) {
                if (currentMedia != null) {
                    Timber.d("Playback Completed " + currentMedia + " [" + player.getDuration() + "/" + player.getCurrentPosition() + "]");
                }
                player.seekTo(0);
                onPlaybackEnded(currentMedia, (int) player.getDuration(), (int) player.getCurrentPosition(), false);
            }
        }
        // Completes the start that prepareMedia began: resumeNow sets PLAYING, sends the playing
        // event and starts the ticker.
        if (autoPlayPending && playWhenReady && playbackState == Player.STATE_READY) {
            autoPlayPending = false;
            resumeNow();
        }
    }

    @Override
    public void onRenderedFirstFrame() {
        RfeApplication.getInstance().getPlayerManager().sendEvent("E_PLAYER_FIRST_FRAME_RENDERED");
    }

    /**
     * Example: 1920 by 1080 gives 1.777…; a height of 0 gives Infinity, or NaN when the width is
     * also 0, under float division.
     */
    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        Bundle data = new Bundle();
        float aspectRatio = width / (float) height;
        data.putFloat("P_MEDIA_ASPECT_RATIO", aspectRatio);
        RfeApplication.getInstance().getPlayerManager().sendEventWithData("E_PLAYER_ASPECT_RATIO_CHANGED", data);
    }

    /**
     * Only a PLAYING player is paused; the work runs on the handler.
     */
    @Override public synchronized void pause() {
        if (getState() == State.PLAYING) {
            handler.post(this::pausePlayback);
        }
    }

    /**
     * An owned player is released and cleared from the session manager, while a borrowed one only
     * loses this object's listeners. All pending handler work, including the ticker and queued
     * commands, is dropped.
     */
    @Override public synchronized void release() {
        setState(State.COMPLETED);

        if (player != null) {
            if (ownsPlayer) {
                player.release();
                RfeApplication.getInstance().getSessionManager().setPlayer(null);
            } else {
                player.removeListener(this);
                player.removeVideoListener(this);
                player.removeListener(sourceProvider.getEventListener());
            }
            player = null;
        }

        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Posts the stop in every state, unlike pause, resume and seekTo.
     */
    @Override public synchronized void stop() {
        handler.post(this::stopPlayback);
    }
}
