/*
 * Runs the "next up" screen over playback. It reads the playing and next media from the shared
 * PlayerManager, shows the player's remaining time each second, and then plays the next media by
 * relaunching PlaybackActivity. onCreate prepares the handler, the countdown format and the button
 * labels. markActive registers the player listener and starts the countdown, finishing the host
 * when either media is missing; markInactive undoes this. Navigation methods pick a destination
 * and an analytics label from the player's media type.
 */
package org.pritetix.viewmodel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.databinding.ObservableField;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;

import java.util.concurrent.TimeUnit;

import org.pritetix.frd.R;
import org.pritetix.leanback.activity.LeanbackActivity;
import org.pritetix.leanback.activity.PlaybackActivity;
import org.pritetix.leanback.activity.SimpleFragmentActivity;
import org.pritetix.leanback.activity.VideoDetailActivity;
import org.pritetix.leanback.fragment.LeanbackPlaybackFragment;
import org.pritetix.leanback.utils.NoOpPlayerListener;
import org.pritetix.model.entity.base.Media;
import org.pritetix.player.PlayerManager;
import org.pritetix.ui.base.BaseViewModel;
import org.pritetix.ui.base.StatefulView;
import org.pritetix.utils.AppContextHolder;
import org.pritetix.utils.DateTimeUtils;
import org.pritetix.utils.analytics.AnalyticsHelper;

public class PlaybackViewModel extends BaseViewModel<PlaybackViewModel.PlaybackView> {

    private static final long UPDATE_INTERVAL_MS = TimeUnit.SECONDS.toMillis(1);

    public final ObservableField<Media> currentMedia = new ObservableField<>();
    /**
     * Captured in markActive; playNext plays whatever it holds at that moment.
     */
    public final ObservableField<Media> nextMedia = new ObservableField<>();
    public final ObservableField<String> pubDate = new ObservableField<>();
    public final ObservableField<String> countdown = new ObservableField<>("");
    public final ObservableField<String> primaryButtonText = new ObservableField<>();
    public final ObservableField<String> secondaryButtonText = new ObservableField<>();
    public final ObservableField<Boolean> firstFrameRendered = new ObservableField<>();
    public final ObservableField<Boolean> buffering = new ObservableField<>();

    private Handler handler;
    /**
     * The tv_next_in string followed by a colon; the remaining time is passed to it as a long.
     */
    private String countdownFormat;

    /**
     * Each tick shows getRemainingTime and, once it is 1 or less while active, plays the next
     * media. It keeps reposting until markInactive removes it.
     */
    private Runnable countdownRunnable = new Runnable() {

        @Override
        public void run() {
            long remaining = PlayerManager.getInstance().getRemainingTime();
            countdown.set(String.format(countdownFormat, remaining));
            // Remaining values of 1, 0 or below all trigger playNext, so one tick at 1 is enough.
            if (remaining <= 1 && isActive()) {
                playNext();
            }
            handler.postDelayed(countdownRunnable, UPDATE_INTERVAL_MS);
        }
    };

    /**
     * Same buffering, first-frame and aspect-ratio handling as the episodes screen, plus error
     * handling.
     */
    private NoOpPlayerListener playerListener = new NoOpPlayerListener() {
        @Override
        public void onLoadingChanged(boolean isLoading) {
            buffering.set(isLoading);
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            boolean show = playbackState == ExoPlayer.STATE_BUFFERING && playWhenReady;
            buffering.set(show);
        }

        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            getView().setAspectRatio(width / (float) height);
        }

        @Override
        public void onRenderedFirstFrame() {
            firstFrameRendered.set(true);
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // Only source errors skip to the next media; other error types are ignored here.
            if (error.type == ExoPlaybackException.TYPE_SOURCE) {
                timber.log.Timber.e(error, "Source error - %s", error.getMessage());
                playNext();
            }
        }
    };

    /**
     * The secondary label is always back-to-detail; WATCHLIST and every other type not listed get
     * the shows label. Labels are set once in onCreate, so they reflect the media type at
     * creation.
     */
    private void updateButtonLabels() {
        Context context = AppContextHolder.getContext();
        switch (PlayerManager.getInstance().getMediaType()) {
            case HOME:
                primaryButtonText.set(context.getString(R.string.tv_more_featured_button));
                secondaryButtonText.set(context.getString(R.string.tv_back_to_detail_button));
                break;
            case SAVED:
                primaryButtonText.set(context.getString(R.string.tv_more_saved_button));
                secondaryButtonText.set(context.getString(R.string.tv_back_to_detail_button));
                break;
            case SEARCH:
                primaryButtonText.set(context.getString(R.string.tv_more_searched_button));
                secondaryButtonText.set(context.getString(R.string.tv_back_to_detail_button));
                break;
            default:
                primaryButtonText.set(context.getString(R.string.tv_back_to_shows_button));
                secondaryButtonText.set(context.getString(R.string.tv_back_to_detail_button));
                break;
        }
    }

    @Override
    public void markInactive() {
        super.markInactive();
        PlayerManager.getInstance().removePlayerListener(playerListener);
        PlayerManager.getInstance().detachVideoView();
        handler.removeCallbacks(countdownRunnable);
    }

    @Override
    public void markActive() {
        super.markActive();
        // Reset so the UI waits for onRenderedFirstFrame before showing video.
        firstFrameRendered.set(false);
        PlayerManager.getInstance().addPlayerListener(playerListener);
        getView().showLoading();

        Media playing = PlayerManager.getInstance().getPlayingMedia();
        Media next = PlayerManager.getInstance().getNextMedia();
        // With no next media there is nothing to count toward, so the screen closes; the listener
        // added above stays registered until markInactive.
        if (playing == null || next == null) {
            getHostActivity().finish();
            return;
        }

        currentMedia.set(playing);
        nextMedia.set(next);
        // The date shown belongs to the next media, not the current one.
        pubDate.set(DateTimeUtils.formatDate(next.getPubDate(), getHostContext()));
        handler.postDelayed(countdownRunnable, UPDATE_INTERVAL_MS);
        // A player that is not playing on activation is restarted at its current position.
        if (!PlayerManager.getInstance().isPlaying()) {
            PlayerManager.getInstance().restartAtCurrentPosition();
        }
    }

    /**
     * HOME, SAVED and the default case open LeanbackActivity with "selected_header" set to 1, 4
     * and 2 respectively. SEARCH reuses the search screen with SINGLE_TOP. All destinations then
     * get NEW_TASK and CLEAR_TOP.
     */
    public void openCurrentCategory() {
        Intent intent;
        switch (PlayerManager.getInstance().getMediaType()) {
            case HOME:
                AnalyticsHelper.trackMoreEpisodes(PlayerManager.getInstance().getPlayingMedia(), "featured");
                intent = new Intent(getHostContext(), LeanbackActivity.class);
                intent.putExtra("selected_header", 1);
                break;
            case SAVED:
                AnalyticsHelper.trackMoreEpisodes(PlayerManager.getInstance().getPlayingMedia(), "saved");
                intent = new Intent(getHostContext(), LeanbackActivity.class);
                intent.putExtra("selected_header", 4);
                break;
            case SEARCH:
                AnalyticsHelper.trackMoreEpisodes(PlayerManager.getInstance().getPlayingMedia(), "search");
                intent = SimpleFragmentActivity.createSearchIntent(getHostContext());
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                break;
            default:
                AnalyticsHelper.trackMoreEpisodes(PlayerManager.getInstance().getPlayingMedia(), "shows");
                intent = new Intent(getHostContext(), LeanbackActivity.class);
                intent.putExtra("selected_header", 2);
                break;
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Playback is stopped and the player state cleared before the destination starts.
        PlayerManager.getInstance().stop();
        PlayerManager.getInstance().clearState();
        getHostActivity().startActivity(intent);
    }

    public void stopPlayback() {
        PlayerManager.getInstance().stop();
    }

    /**
     * The current host finishes right after starting the new PlaybackActivity, so this screen does
     * not stay on the back stack.
     */
    public void openPlayer(boolean nextScreenShown) {
        Intent intent = new Intent(getHostActivity(), PlaybackActivity.class);
        intent.putExtra(LeanbackPlaybackFragment.EXTRA_NEXT_SCREEN_SHOWN, nextScreenShown);
        getHostActivity().startActivity(intent);
        getHostActivity().finish();
    }

    /**
     * Analytics are recorded only for a non-null next media. The player screen reopens with
     * nextScreenShown false either way.
     */
    public void playNext() {
        PlayerManager.getInstance().playMedia(nextMedia.get());
        if (nextMedia.get() != null) {
            AnalyticsHelper.trackVideoView(nextMedia.get());
        }
        openPlayer(false);
    }

    /**
     * Sends the back-to-detail label for the media type, then opens VideoDetailActivity; unlike
     * openCurrentCategory, playback is not stopped.
     */
    public void openVideoDetail() {
        switch (PlayerManager.getInstance().getMediaType()) {
            case HOME:
                AnalyticsHelper.trackBackToDetail(PlayerManager.getInstance().getPlayingMedia(), "featured");
                break;
            case SAVED:
                AnalyticsHelper.trackBackToDetail(PlayerManager.getInstance().getPlayingMedia(), "saved");
                break;
            case SEARCH:
                AnalyticsHelper.trackBackToDetail(PlayerManager.getInstance().getPlayingMedia(), "search");
                break;
            default:
                AnalyticsHelper.trackBackToDetail(PlayerManager.getInstance().getPlayingMedia(), "shows");
                break;
        }

        Intent intent = new Intent(getHostActivity(), VideoDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getHostActivity().startActivity(intent);
    }

    public void showIntroduction() {
        // Nothing is shown when no next media is set.
        if (nextMedia.get() != null) {
            getView().showDescription(nextMedia.get().getIntroduction());
        }
    }

    @Override
    public void onCreate(final Bundle arguments, final Bundle savedInstanceState) {
        super.onCreate(arguments, savedInstanceState);
        handler = new Handler();
        countdownFormat = AppContextHolder.getContext().getString(R.string.tv_next_in) + ":";
        updateButtonLabels();
    }

    public interface PlaybackView extends StatefulView {
        void showDescription(String description);

        void showLoading();

        void setAspectRatio(float aspectRatio);
    }
}
