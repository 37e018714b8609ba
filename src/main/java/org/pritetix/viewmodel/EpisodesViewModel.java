/*
 * Drives an episodes screen that either lists the clips of a category passed in its arguments or
 * shows the media the shared PlayerManager is already playing, keeping a preview running while a
 * countdown leads to the fullscreen player. onCreate picks the mode: with "arg_category" it stops
 * the player and starts an empty list that loadEpisodes fills once a view is bound. Without it, it
 * takes the player's playlist and selects the playing media. markActive registers the player
 * listener and starts a repeating one-second countdown; markInactive removes both and detaches the
 * video view, so the two must stay paired.
 */
package org.pritetix.viewmodel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.databinding.ObservableField;

import com.google.android.exoplayer2.ExoPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.pritetix.frd.R;
import org.pritetix.leanback.activity.PlaybackActivity;
import org.pritetix.leanback.model.MediaType;
import org.pritetix.leanback.utils.NoOpPlayerListener;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.Video;
import org.pritetix.model.entity.base.Media;
import org.pritetix.repository.BookmarkRepository;
import org.pritetix.repository.MediaRepository;
import org.pritetix.player.PlayerManager;
import org.pritetix.ui.base.BaseViewModel;
import org.pritetix.ui.base.StatefulView;
import org.pritetix.utils.AppContextHolder;
import org.pritetix.utils.DateTimeUtils;
import org.pritetix.utils.RxUtils;
import org.pritetix.utils.analytics.AnalyticsHelper;

public class EpisodesViewModel extends BaseViewModel<EpisodesViewModel.EpisodesView> {

    private static final long UPDATE_INTERVAL_MS = TimeUnit.SECONDS.toMillis(1);

    public final ObservableField<Category> category = new ObservableField<>();
    public final ObservableField<Media> media = new ObservableField<>();
    public final ObservableField<String> pubDate = new ObservableField<>();
    /**
     * Flipped by the bookmark callbacks rather than reread, so it must hold a non-null value
     * before toggleBookmark runs; applyMedia and setMedia fill it from BookmarkRepository.
     */
    public final ObservableField<Boolean> bookmarked = new ObservableField<>();
    /**
     * Starts false and becomes true when the clip stream completes or fails.
     */
    public final ObservableField<Boolean> isLoaded = new ObservableField<>(false);
    public final ObservableField<Boolean> hasEpisodes = new ObservableField<>();
    public final ObservableField<Boolean> isLive = new ObservableField<>();
    public final ObservableField<Boolean> playerReady = new ObservableField<>();
    public final ObservableField<Boolean> buffering = new ObservableField<>();
    public final ObservableField<String> countdownText = new ObservableField<>("");

    private Handler handler;
    /**
     * In category mode, a fresh list filled by loadEpisodes; otherwise the list returned by
     * getPlaylist. In both modes it is handed to PlayerManager.play as the playlist.
     */
    private List<Media> episodes;

    /**
     * Seconds left before openPlayer runs; 15 at start and after resetCountdown. Decremented once
     * per tick only while media is set and the player is playing, so text appears after five
     * playing ticks (14 down to 10) and the player opens at 0, about 15 playing seconds in.
     */
    private int countdownSeconds = 15;
    /**
     * Format from R.string.tv_fullscreen_text; the remaining seconds are substituted as a string.
     */
    private String fullscreenText;

    /**
     * Reposts itself every tick until markInactive removes it. The short-circuit means a paused
     * player or missing media clears the text without touching the counter.
     */
    private Runnable countdownRunnable = new Runnable() {

        @Override
        public void run() {
            // The countdown text shows only during the last ten seconds before the player opens
            if (media.get() != null && PlayerManager.getInstance().isPlaying() && --countdownSeconds <= 10) {
                countdownText.set(String.format(fullscreenText, String.valueOf(countdownSeconds)));
                // The isActive check keeps a tick that reaches zero from launching the player
                // while the view model is not active.
                if (countdownSeconds == 0 && isActive()) {
                    openPlayer();
                }
            } else {
                countdownText.set("");
            }
            handler.postDelayed(countdownRunnable, UPDATE_INTERVAL_MS);
        }
    };

    /**
     * Mirrors player events into buffering, playerReady and the view's aspect ratio; only receives
     * events between markActive and markInactive.
     */
    private NoOpPlayerListener playerListener = new NoOpPlayerListener() {
        @Override
        public void onLoadingChanged(boolean isLoading) {
            buffering.set(isLoading);
        }


        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // The spinner shows only while the player is buffering and intends to play, so
            // buffering while paused leaves it hidden.
            boolean show = playbackState == ExoPlayer.STATE_BUFFERING && playWhenReady;
            buffering.set(show);
        }

        @Override
        public void onRenderedFirstFrame() {
            playerReady.set(true);
        }

        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            // Ratio as width over height in floating point, e.g. 1920×1080 gives about 1.78.
            getView().setAspectRatio(width / (float) height);
        }
    };

    /**
     * Titles the list by the player's current media type; any other type, such as the SHOW type
     * set in category mode, falls to R.string.media_episodes.
     */
    private int getEpisodesTitleRes() {
        switch (PlayerManager.getInstance().getMediaType()) {
            case HOME:
                return R.string.tv_episodes_featured_videos;
            case SAVED:
                return R.string.tv_episodes_saved_videos;
            case WATCHLIST:
                return R.string.tv_continue_watching;
            case SEARCH:
                return R.string.tv_episodes_search_results;
            default:
                return R.string.media_episodes;
        }
    }

    /**
     * Both bookmark callbacks flip the flag instead of reading the result, so it follows the last
     * successful request; a failed request leaves it unchanged.
     */
    private void onBookmarkAdded(Bookmark bookmark) throws Throwable {
        bookmarked.set(!bookmarked.get());
    }

    private void onBookmarkRemoved(Boolean removed) throws Throwable {
        bookmarked.set(!bookmarked.get());
    }

    private void loadEpisodes() {
        // Fetches clips for the category id with a null second argument, delivered through
        // RxUtils.applyMainSchedulers. Each emission goes to onEpisodesLoaded, completion to
        // onEpisodesComplete and an error to onLoadError.
        addDisposable(MediaRepository.getVideoClipsForDate(category.get().getId(), null)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::onEpisodesLoaded, this::onLoadError, this::onEpisodesComplete));
    }

    private void onEpisodesComplete() {
        isLoaded.set(true);
    }

    /**
     * Even on failure the screen leaves its loading state and shows whatever batches arrived
     * before the error.
     */
    private void onLoadError(Throwable e) {
        timber.log.Timber.e(com.akaita.java.rxjava2debug.RxJava2Debug.getEnhancedStackTrace(e));
        isLoaded.set(true);
        hasEpisodes.set(episodes.size() > 0);
        getView().showEpisodes(episodes, getEpisodesTitleRes());
    }

    private void onEpisodesLoaded(List<Video> clips) {
        // Each batch is inserted at the front, so batches [A,B] then [C] give [C,A,B]; hasEpisodes
        // reflects only the latest batch.
        episodes.addAll(0, clips);
        hasEpisodes.set(clips.size() > 0);
        getView().showEpisodes(episodes, getEpisodesTitleRes());
    }

    /**
     * A null media finishes the host activity. Different media starts playing with episodes as the
     * playlist; the same media, if paused, restarts where it was. Clearing category makes showInfo
     * describe the media. Unlike setMedia, it neither adds to episodes nor records analytics.
     */
    private void applyMedia(Media media) {
        if (media == null) {
            getHostActivity().finish();
            return;
        }

        if (!media.equals(PlayerManager.getInstance().getPlayingMedia())) {
            PlayerManager.getInstance().play(media, episodes);
            playerReady.set(false);
        } else if (!PlayerManager.getInstance().isPlaying()) {
            PlayerManager.getInstance().restartAtCurrentPosition();
        }

        isLive.set(media.isLive() || media.equals(PlayerManager.getInstance().getPreviewMedia()));
        category.set(null);
        this.media.set(media);
        pubDate.set(DateTimeUtils.formatDate(media.getPubDate(), getHostContext()));
        bookmarked.set(BookmarkRepository.isMediaBookmarked(media));
        getView().showMediaDetails();
    }

    @Override
    public void markInactive() {
        super.markInactive();
        PlayerManager.getInstance().removePlayerListener(playerListener);
        PlayerManager.getInstance().detachVideoView();
        handler.removeCallbacks(countdownRunnable);
    }

    /**
     * playerReady goes back to false so the UI waits for onRenderedFirstFrame. Media is re-applied
     * only in playlist mode, where category is null.
     */
    @Override
    public void markActive() {
        super.markActive();
        playerReady.set(false);
        PlayerManager.getInstance().addPlayerListener(playerListener);
        getView().showLoading();
        if (this.category.get() == null) {
            applyMedia(PlayerManager.getInstance().getPlayingMedia());
        }
        resetCountdown();
        handler.postDelayed(countdownRunnable, UPDATE_INTERVAL_MS);
    }

    public void stopPlayback() {
        PlayerManager.getInstance().stop();
    }

    /**
     * Does nothing until some media is selected; PlaybackActivity is started without extras.
     */
    public void openPlayer() {
        if (media.get() != null) {
            Intent intent = new Intent(getHostContext(), PlaybackActivity.class);
            getHostActivity().startActivity(intent);
            getView().onPlaybackStarted();
        }
    }

    /**
     * In playlist mode the list is shown at once and the playing media is selected, which finishes
     * the activity when nothing is playing.
     */
    @Override
    public void onBindView(final EpisodesView view) {
        super.onBindView(view);
        if (category.get() != null) {
            loadEpisodes();
        }
        else {
            getView().showEpisodes(episodes, getEpisodesTitleRes());
            setMedia(PlayerManager.getInstance().getPlayingMedia());
        }
    }

    /**
     * Saves or removes by the current flag. The save analytics event is recorded when the request
     * is made, before it completes; failures are only logged.
     */
    public void toggleBookmark() {
        if (!this.bookmarked.get()) {
            addDisposable(BookmarkRepository.saveMediaBookmark(media.get())
                    .compose(RxUtils.applyMainSchedulers())
                    .subscribe(this::onBookmarkAdded, thr -> timber.log.Timber.e(com.akaita.java.rxjava2debug.RxJava2Debug.getEnhancedStackTrace(thr))));
            AnalyticsHelper.trackMediaBookmarkShow(media.get());
        } else {
            addDisposable(BookmarkRepository.removeMediaBookmark(media.get())
                    .compose(RxUtils.applyMainSchedulers())
                    .subscribe(this::onBookmarkRemoved, thr -> timber.log.Timber.e(com.akaita.java.rxjava2debug.RxJava2Debug.getEnhancedStackTrace(thr))));
        }
    }

    public void resetCountdown() {
        countdownSeconds = 15;
        countdownText.set("");
    }

    public void setMedia(Media selected) {
        if (selected == null) {
            getHostActivity().finish();
            return;
        }

        if (!selected.equals(PlayerManager.getInstance().getPlayingMedia())) {
            // Media not yet in the list is prepended so the player's playlist contains it;
            // contains relies on the media's equals.
            if (!episodes.contains(selected)) {
                episodes.add(0, selected);
            }
            PlayerManager.getInstance().play(selected, episodes);
            playerReady.set(false);
        } else if (!PlayerManager.getInstance().isPlaying()) {
            PlayerManager.getInstance().restartAtCurrentPosition();
        }

        isLive.set(selected.isLive() || selected.equals(PlayerManager.getInstance().getPreviewMedia()));
        category.set(null);
        media.set(selected);
        pubDate.set(DateTimeUtils.formatDate(selected.getPubDate(), getHostContext()));
        bookmarked.set(BookmarkRepository.isMediaBookmarked(selected));
        // Records a video view on every call, including re-selecting the media already playing.
        AnalyticsHelper.trackVideoView(selected);
        getView().showMediaDetails();
    }

    /**
     * Category description wins; once media is applied category is null, so the media introduction
     * is shown.
     */
    public void showInfo() {
        if (category.get() != null) {
            getView().showDescription(category.get().getDescription());
        } else if (media.get() != null) {
            getView().showDescription(media.get().getIntroduction());
        }
    }

    public void selectFirstEpisode() {
        // No-op on an empty list.
        if (episodes.size() > 0) {
            setMedia(episodes.get(0));
        }
    }

    @Override
    public void onCreate(final Bundle params, final Bundle state) {
        super.onCreate(params, state);
        if (params != null && params.containsKey("arg_category")) {
            category.set(params.getParcelable("arg_category"));
            episodes = new ArrayList<>();
            // Stops the shared player before the category loads and sets SHOW, which
            // getEpisodesTitleRes maps to the default title.
            PlayerManager.getInstance().getPlayer().stop();
            PlayerManager.getInstance().setMediaType(MediaType.SHOW);
        } else {
            episodes = PlayerManager.getInstance().getPlaylist();
            hasEpisodes.set(episodes.size() > 0);
        }
        // The no-argument Handler binds to the looper of the thread calling onCreate, where every
        // countdown tick then runs.
        handler = new Handler();
        fullscreenText = AppContextHolder.getContext().getString(R.string.tv_fullscreen_text);
    }

    public interface EpisodesView extends StatefulView {
        void onPlaybackStarted();

        void showMediaDetails();

        void showEpisodes(List<Media> episodes, int titleRes);

        void showDescription(String description);

        void showLoading();

        void setAspectRatio(float aspectRatio);
    }
}
