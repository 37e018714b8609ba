/*
 * Connects a player screen to the shared session player. It takes the current media, playback
 * flags and timing from the OngoingMediaPlayer that RfeApplication supplies, and it gets player
 * callbacks through PlayerListener. updateProgress pulls every value from the player itself, while
 * onPositionChanged applies values the player pushes. showControls, toggleControls and onPlayPause
 * share one Handler to schedule the hide task, and each clears all pending messages before
 * posting, so at most one hide is ever pending. The view carries out navigation, the hide
 * animation and resets through AudioPlayerView.
 */
package org.pritetix.presenter2;

import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import java.util.ArrayList;
import java.util.Collections;

import org.pritetix.RfeApplication;
import org.pritetix.model.entity.Audio;
import org.pritetix.model.entity.Video;
import org.pritetix.model.entity.base.Media;
import org.pritetix.player2.PlayerListener;
import org.pritetix.player3.OngoingMediaPlayer;
import org.pritetix.ui.base.BaseViewModel;
import org.pritetix.ui.base.StatefulView;
import org.pritetix.repository.BookmarkRepository;
import org.pritetix.utils.AppUtils;
import org.pritetix.utils.DateTimeUtils;

public class AudioPlayerViewModel extends BaseViewModel<AudioPlayerViewModel.AudioPlayerView> implements PlayerListener {

    /**
     * The player's current media. It is set on bind and on every updateProgress, and the live
     * branch of onPositionChanged reads it.
     */
    public final ObservableField<Media> media = new ObservableField<>();
    /**
     * Written only by updateFavorite, from a BookmarkRepository lookup for the current media.
     */
    public final ObservableBoolean bookmarked = new ObservableBoolean();
    public final ObservableBoolean playing = new ObservableBoolean();
    public final ObservableBoolean preparing = new ObservableBoolean();
    /**
     * Set to true only by onFirstFrameRendered. Nothing in this class resets it.
     */
    public final ObservableBoolean firstFrameRendered = new ObservableBoolean();
    public final ObservableBoolean controlsVisible = new ObservableBoolean();
    public final ObservableBoolean isTablet = new ObservableBoolean();
    /**
     * Holds the player's reported position in normal playback. For live or streaming media it
     * holds DateTimeUtils.getSecondsSincePublished of the media instead.
     */
    public final ObservableField<Integer> position = new ObservableField<>(0);
    public final ObservableField<Integer> duration = new ObservableField<>(0);
    public final ObservableField<String> durationText = new ObservableField<>();
    /**
     * Buffered amount on the same scale as duration, computed as duration / 100 times the
     * buffering value. For example, duration 200000 with buffering 50 gives 100000.
     */
    public final ObservableField<Integer> progress = new ObservableField<>(0);
    public final ObservableField<String> positionText = new ObservableField<>();
    /**
     * Posted by showControls after 5000 ms, and posted right away by toggleControls.
     */
    private final Runnable hideControlsTask = () -> hideControls();
    /**
     * Fetched again in onPreparing, so a new session player replaces the one taken in the
     * constructor.
     */
    private OngoingMediaPlayer player;
    /**
     * A no-argument Handler binds to the Looper of the thread that builds this object, and hide
     * tasks run on that thread.
     */
    private Handler handler;
    /**
     * While true, onPositionChanged stops writing position and positionText, so incoming updates
     * do not overwrite a drag on the seek bar.
     */
    private boolean seeking;

    public AudioPlayerViewModel() {
        player = RfeApplication.getInstance().getSessionManager();
        handler = new Handler();
    }

    /**
     * Audio uses the audio bookmark lookup. Any other media is cast to Video.
     */
    private void updateFavorite(Media media) {
        if (media instanceof Audio) {
            Audio audio = (Audio) media;
            bookmarked.set(BookmarkRepository.isAudioBookmarked(audio));
        } else {
            Video video = (Video) media;
            bookmarked.set(BookmarkRepository.isVideoBookmarked(video));
        }
    }

    /**
     * When the view is active and has a context, controlsVisible is cleared only after the hide
     * animation ends, so the controls stay bound as visible while they animate out. In every other
     * case it is cleared at once.
     */
    private void hideControls() {
        if (isActive() && getHostContext() != null) {
            getView().hideControlsAnimated(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    controlsVisible.set(false);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else {
            controlsVisible.set(false);
        }
    }

    public OngoingMediaPlayer getPlayer() {
        return player;
    }

    @Override
    public void onBindView(AudioPlayerView view) {
        super.onBindView(view);
        // Reads the current media on bind so the screen has it before any player callback arrives.
        // Bookmark state is looked up only when media exists.
        media.set(player.getCurrent());
        if (media.get() != null) {
            updateFavorite(media.get());
        }
    }

    public void onNext() {
        getView().playNext();
    }

    /**
     * When playing is true, this pauses and cancels pending hide tasks. Otherwise it shows the
     * controls and either resumes, or restarts the current media as a one-item queue if the player
     * is not prepared.
     */
    public void onPlayPause() {
        if (playing.get()) {
            // Removing all handler messages cancels the pending auto-hide, so the controls stay on
            // screen while paused.
            handler.removeCallbacksAndMessages(null);
            player.pause();
        } else {
            showControls();
            if (player.hasPlayer()) {
                player.resume();
            } else {
                player.playList(player.getCurrent(), new ArrayList<>(Collections.singletonList(player.getCurrent())));
            }
        }
    }

    public void toggleControls() {
        // Drops any delayed hide first, so a tap either hides now or restarts the timer, never
        // both.
        handler.removeCallbacksAndMessages(null);
        if (controlsVisible.get()) {
            // Posting, instead of calling hideControls directly, defers the hide until the
            // handler's queue reaches it.
            handler.post(hideControlsTask);
        } else {
            showControls();
        }
    }

    public void setSeeking(boolean seeking) {
        this.seeking = seeking;
    }

    /**
     * Each call restarts the 5000 ms timer. After taps at 0 s and 3 s, the controls hide at 8 s.
     */
    public void showControls() {
        controlsVisible.set(true);
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(hideControlsTask, 5000);
    }

    /**
     * Full pull from the player. onOngoingUpdate, onSettingsUpdated and onPreparing call it.
     */
    public void updateProgress() {
        media.set(player.getCurrent());
        getView().showMedia(media.get());
        // Counts as playing only when a player exists and is not paused.
        playing.set(!player.isPaused() && player.hasPlayer());
        preparing.set(player.isPreparing());
        // Live or streaming media have no player timeline, so duration comes from the media. The
        // elapsed text is a millisecond difference capped at getDuration * 1000. For example, a
        // 300 duration published 600000 ms ago gives min(600000, 300000) = 300000.
        if (player.isLiveOrStreaming()) {
            duration.set(media.get().getDuration());
            durationText.set(media.get().getFormattedDuration());
            positionText.set(DateTimeUtils.formatDuration(Math.min(System.currentTimeMillis() - media.get().getPubDateTimestamp(), media.get().getDuration() * 1000)));
            position.set(DateTimeUtils.getSecondsSincePublished(media.get()));
        } else {
            duration.set(player.getDuration());
            durationText.set(DateTimeUtils.formatDuration(duration.get()));
            // The float division keeps a fraction before scaling: duration 250 and buffering 40
            // give (2.5 * 40) = 100.
            progress.set((int) ((duration.get() / 100f) * player.getBuffering()));
            position.set(player.getPosition());
            positionText.set(DateTimeUtils.formatDuration(Math.min(position.get(), duration.get())));
        }
        // Bookmark state is refreshed on every pull because the current media may have changed.
        if (media.get() != null) {
            updateFavorite(media.get());
        }
    }

    @Override
    public void onPlaybackCompleted() {
        getView().playNext();
    }

    @Override
    public void onOngoingUpdate() {
        updateProgress();
    }

    @Override
    public void onPositionChanged(int duration, int position, int buffered) {
        // Same live/non-live split as updateProgress, but with pushed values. this.duration and
        // this.position name the fields that the parameters shadow.
        if (player.isLiveOrStreaming()) {
            this.duration.set(media.get().getDuration());
            durationText.set(media.get().getFormattedDuration());
            positionText.set(DateTimeUtils.formatDuration(Math.min(System.currentTimeMillis() - media.get().getPubDateTimestamp(), media.get().getDuration() * 1000)));
            this.position.set(DateTimeUtils.getSecondsSincePublished(media.get()));
        } else {
            this.duration.set(duration);
            durationText.set(DateTimeUtils.formatDuration(duration));
            progress.set((int) ((duration / 100f) * buffered));
            // Duration and buffer still update during a seek; only the position display is held.
            if (!seeking) {
                this.position.set(position);
                positionText.set(DateTimeUtils.formatDuration(Math.min(position, duration)));
            }
        }
    }

    @Override
    public void onAspectRatioChanged(float ar) {
        getView().setAspectRatio(ar);
    }

    @Override
    public void onPaused() {
        playing.set(false);
    }

    @Override
    public void onPlaying() {
        playing.set(true);
        preparing.set(false);
    }

    @Override
    public void onFirstFrameRendered() {
        firstFrameRendered.set(true);
    }

    @Override
    public void onSettingsUpdated() {
        updateProgress();
    }

    @Override
    public void onPreparing() {
        // The session player is fetched again before updateProgress reads from it.
        player = RfeApplication.getInstance().getSessionManager();
        preparing.set(true);
        // The view is reset before the fresh pull fills the fields again.
        getView().reset();
        updateProgress();
    }

    @Override
    public void onCreate(Bundle arguments, Bundle savedInstanceState) {
        super.onCreate(arguments, savedInstanceState);
        // Both labels start at the formatted zero, so they show text before the first player
        // update.
        positionText.set(DateTimeUtils.formatDuration(0));
        durationText.set(DateTimeUtils.formatDuration(0));
        isTablet.set(AppUtils.isTablet());
    }

    /**
     * Returns this object, which already implements PlayerListener.
     */
    public PlayerListener getPlayerListener() {
        return this;
    }

    /**
     * playPrevious is part of the contract but is not called from this class.
     */
    public interface AudioPlayerView extends StatefulView {

        void setAspectRatio(float aspectRatio);

        void hideControlsAnimated(Animation.AnimationListener listener);

        void playPrevious();

        void reset();

        void showMedia(Media media);

        void playNext();
    }
}
