/*
 * Backs a media player screen by mirroring the shared OngoingMediaPlayer session into bindable
 * fields. The player calls back through PlayerListener: onOngoingUpdate, onSettingsUpdated and
 * onPreparing all lead to refreshState. refreshState copies the current media, the playlist with
 * live items removed, and the navigation and readiness flags, then rebuilds the MediaPlayerAdapter
 * and the progress values. onPositionChanged updates only the progress fields on each tick. User
 * actions go to the player or to BookmarkRepository, and a Handler hides the controls five seconds
 * after they are armed.
 */
package org.pritetix.presenter2;

import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.widget.SeekBar;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import com.akaita.java.rxjava2debug.RxJava2Debug;

import timber.log.Timber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.pritetix.RfeApplication;
import org.pritetix.adapter.MediaPlayerAdapter;
import org.pritetix.misc.OptionalValue;
import org.pritetix.model.entity.Audio;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.MediaShowWrapper;
import org.pritetix.model.entity.Video;
import org.pritetix.model.entity.base.Media;
import org.pritetix.player2.PlayerListener;
import org.pritetix.player3.OngoingMediaPlayer;
import org.pritetix.ui.base.BaseViewModel;
import org.pritetix.ui.base.StatefulView;
import org.pritetix.bookmark.MediaViewHolder;
import org.pritetix.repository.BookmarkRepository;
import org.pritetix.repository.MediaRepository;
import org.pritetix.utils.AppUtils;
import org.pritetix.utils.DateTimeUtils;
import org.pritetix.utils.RxUtils;
import org.pritetix.utils.ShareUtils;
import org.pritetix.utils.analytics.AnalyticsHelper;

public class MediaPlayerPresenter extends BaseViewModel<MediaPlayerPresenter.MediaPlayerView> implements MediaViewHolder.MediaItemActions, PlayerListener {
    
    /**
     * Adapter for the playlist; null until updatePlaylistState first sees both a current media and
     * a playlist.
     */
    public final ObservableField<MediaPlayerAdapter> playbackHelper;
    public final ObservableField<Media> currentMedia;
    public final ObservableBoolean hasMultipleItems;
    public final ObservableBoolean isVideo;
    public final ObservableBoolean isBookmarked;
    /**
     * True while the player is playing; togglePlayPause uses it to choose between pausing and
     * resuming.
     */
    public final ObservableBoolean isPlaybackReady;
    public final ObservableBoolean isPreparing;
    public final ObservableBoolean firstFrameRendered;

    /**
     * True while a delayed hide is pending. onScreenTap hides at once when it is armed and arms it
     * otherwise.
     */
    public final ObservableBoolean autoHideArmed;
    public final ObservableBoolean autoPlayEnabled;
    public final ObservableBoolean canPlayPrevious;
    public final ObservableBoolean canPlayNext;
    /**
     * Seek bar position: player milliseconds for normal media, and the value of
     * getSecondsSincePublished for live or streaming media.
     */
    public final ObservableField<Integer> progressValue;
    public final ObservableField<Integer> durationValue;
    public final ObservableField<String> durationLabel;
    /**
     * Buffered amount on the duration's scale; for example, a duration of 300000 with 40 percent
     * buffered gives 120000.
     */
    public final ObservableField<Integer> secondaryProgress;
    public final ObservableField<String> positionLabel;

    private final Runnable hideControlsTask;
    /**
     * Step in milliseconds used by both rewind and fastForward.
     */
    private final int seekStepMs;
    /**
     * Set through setSeeking while the seek bar is dragged, so position ticks do not overwrite the
     * thumb position or the label.
     */
    private boolean seeking;

    /**
     * Latest playlist from the player, with live items removed in refreshState; it may be null.
     */
    private List<Media> playlist;
    public ObservableField<Category> category;
    public ObservableBoolean isMediaBookmarkable;
    
    /**
     * The application's session manager. This presenter reads its state and sends it commands; it
     * does not own playback.
     */
    private OngoingMediaPlayer player;
    /**
     * Handler bound to the constructing thread. Every hide is posted through it, so
     * removeCallbacksAndMessages(null) clears any pending hide.
     */
    private Handler handler;

    public MediaPlayerPresenter() {
        playbackHelper = new ObservableField<>();
        currentMedia = new ObservableField<>();
        hasMultipleItems = new ObservableBoolean();
        isVideo = new ObservableBoolean();
        isBookmarked = new ObservableBoolean();
        isPlaybackReady = new ObservableBoolean();
        isPreparing = new ObservableBoolean();
        firstFrameRendered = new ObservableBoolean();

        autoHideArmed = new ObservableBoolean();
        autoPlayEnabled = new ObservableBoolean();
        canPlayPrevious = new ObservableBoolean(false);
        canPlayNext = new ObservableBoolean(false);
        progressValue = new ObservableField<>(0);
        durationValue = new ObservableField<>(0);
        durationLabel = new ObservableField<>();
        secondaryProgress = new ObservableField<>(0);
        positionLabel = new ObservableField<>();

        // Stored once, so the same Runnable instance is both posted and cancelled.
        hideControlsTask = () -> hideControls();
        seekStepMs = 10000;
        
        category = new ObservableField<>();
        isMediaBookmarkable = new ObservableBoolean(false);

        player = RfeApplication.getInstance().getSessionManager();
        handler = new Handler();
    }

    private void handleAudioBookmark(final Audio audio) {
        // Save or remove is chosen from the stored state, so repeated calls alternate between the
        // two.
        if (!BookmarkRepository.isAudioBookmarked(audio)) {
            BookmarkRepository.saveAudioBookmark(audio)
                    .compose(RxUtils.applyMainSchedulers())
                    .subscribe(bookmark -> onAudioBookmarkSaved(audio, bookmark), throwable -> Timber.e(RxJava2Debug.getEnhancedStackTrace(throwable)));
        } else {
            BookmarkRepository.removeAudioBookmark(audio)
                    .compose(RxUtils.applyMainSchedulers())
                    .subscribe(this::onAudioBookmarkRemoved, throwable -> Timber.e(RxJava2Debug.getEnhancedStackTrace(throwable)));
        }
    }

    private void handleVideoBookmark(final Video video) {
        if (!BookmarkRepository.isVideoBookmarked(video)) {
            BookmarkRepository.saveVideoBookmark(video)
                    .compose(RxUtils.applyMainSchedulers())
                    .subscribe(bookmark -> onVideoBookmarkSaved(video, bookmark), throwable -> Timber.e(RxJava2Debug.getEnhancedStackTrace(throwable)));
        } else {
            BookmarkRepository.removeVideoBookmark(video)
                    .compose(RxUtils.applyMainSchedulers())
                    .subscribe(this::onVideoBookmarkRemoved, throwable -> Timber.e(RxJava2Debug.getEnhancedStackTrace(throwable)));
        }
    }

    /**
     * The removal result is ignored; any success clears the flag.
     */
    private void onAudioBookmarkRemoved(Boolean removed) throws Throwable {
        isBookmarked.set(false);
    }

    private void onVideoBookmarkRemoved(Boolean removed) throws Throwable {
        isBookmarked.set(false);
    }

    private void onAudioBookmarkSaved(Audio audio, final Bookmark bookmark) throws Throwable {
        getView().showBookmark(bookmark);
        isBookmarked.set(true);
        AnalyticsHelper.trackMediaBookmarkShow(audio);
    }

    private void onVideoBookmarkSaved(Video video, final Bookmark bookmark) throws Throwable {
        getView().showBookmark(bookmark);
        isBookmarked.set(true);
        AnalyticsHelper.trackMediaBookmarkShow(video);
    }

    private void hideControls() {
        // Runs from the delayed task. It is skipped when playback is not ready or the host context
        // is gone, and in that case autoHideArmed stays set.
        if (isPlaybackReady.get() && getHostContext() != null) {
            autoHideArmed.set(false);
            getView().animateControls(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    /**
     * Fallback for a failed getMediaShowWrapper. It builds the wrapper locally from the media, the
     * current category as an optional value and the adapter's media list, and ignores the
     * throwable.
     */
    private MediaShowWrapper wrapMediaShow(Media media, Throwable throwable) throws Throwable {
        return new MediaShowWrapper(media, new OptionalValue<>(category.get()), playbackHelper.get().getMediaList());
    }

    private void updateBookmarkState(final Media media) {
        // Any media that is not Audio is cast and checked as Video.
        if (media instanceof Audio) {
            isBookmarked.set(BookmarkRepository.isAudioBookmarked((Audio) media));
        } else {
            isBookmarked.set(BookmarkRepository.isVideoBookmarked((Video) media));
        }
    }

    /**
     * Does nothing without both current media and a playlist. The first call builds the adapter,
     * and later calls update it in place.
     */
    private void updatePlaylistState() {
        if (currentMedia.get() != null && playlist != null) {
            if (playbackHelper.get() == null) {
                // The adapter receives this presenter twice, as the item actions and as the player
                // listener, and gets its audio mode as the inverse of isVideo.
                playbackHelper.set(new MediaPlayerAdapter(this, playlist, currentMedia.get(), !isVideo.get(), getView().isLoaded(), this, getView().getSeekBarListener(), player.isLiveOrStreaming(), player.getShow(), player.isShowPlaybackActive()));
            } else {
                playbackHelper.get().setMediaList(playlist);
                playbackHelper.get().setMedia(currentMedia.get());
                playbackHelper.get().setAudio(!isVideo.get());
                playbackHelper.get().setShow(player.getShow());
                playbackHelper.get().setCompactMode(player.isShowPlaybackActive());
                // Rebuilt after all the setters, so the items reflect the new list, media, audio
                // mode, show and compact mode together.
                playbackHelper.get().rebuildItems(player.isLiveOrStreaming());
            }
        }
    }

    private void updateVideoFlag() {
        // isVideo is left unchanged when there is no current media.
        if (currentMedia.get() != null) {
            if (currentMedia.get() instanceof Video) {
                isVideo.set(true);
            } else {
                isVideo.set(false);
            }
        }
    }


    public void closeView() {
        getView().close();
    }

    public void openPlaylist() {
        getView().showPlaylist();
    }


    public OngoingMediaPlayer getPlayer() {
        return player;
    }

    @Override
    public void onCategoryToggle(final Category category, boolean follow) {
        this.getView().showCategory(category, follow);
    }

    @Override
    public void onPlaybackCompleted() {
        this.getView().close();
    }

    @Override
    public void onOngoingUpdate() {
        this.refreshState();
    }

    @Override
    public void onPositionChanged(final int duration, final int position, final int bufferedPercent) {
        // Live or streaming media ignore the player's numbers and derive progress from the publish
        // time; the label shows the wall-clock time elapsed since publication.
        if (player.isLiveOrStreaming()) {
            durationValue.set(currentMedia.get().getDuration());
            durationLabel.set(currentMedia.get().getFormattedDuration());
            positionLabel.set(DateTimeUtils.formatDuration(System.currentTimeMillis() - currentMedia.get().getPubDateTimestamp()));
            progressValue.set(DateTimeUtils.getSecondsSincePublished(currentMedia.get()));
        } else {
            durationValue.set(duration);
            durationLabel.set(DateTimeUtils.formatDuration(duration));
            // Example: a duration of 200000 with 25 percent buffered gives 200000 / 100 * 25 =
            // 50000.
            secondaryProgress.set((int) ((float) duration / 100 * bufferedPercent));
            // While the user is seeking, only the position fields are held back; the duration and
            // buffer still update.
            if (!seeking) {
                progressValue.set(position);
                // Clamping keeps the label from showing more than the duration when the reported
                // position runs past it.
                positionLabel.set(DateTimeUtils.formatDuration(Math.min(position, duration)));
            }
        }
    }

    @Override
    public void onAspectRatioChanged(float aspectRatio) {
        this.getView().setAspectRatio(aspectRatio);
    }

    @Override
    public void onPaused() {
        // A hide is scheduled, but hideControls skips it unless playback is ready again when the
        // five seconds have passed.
        scheduleHideControls();
        isPlaybackReady.set(false);
    }

    @Override
    public void onPlaying() {
        isPlaybackReady.set(true);
        isPreparing.set(false);
    }

    @Override
    public void onBindView(MediaPlayerView view) {
        // After a view is rebound, the existing adapter's header visibility is recomputed from the
        // new view's loaded state.
        super.onBindView(view);
        if (playbackHelper.get() != null) {
            playbackHelper.get().setHeaderHidden(getView().isLoaded(), player.isLiveOrStreaming());
        }
    }

    @Override
    public void onFirstFrameRendered() {
        firstFrameRendered.set(true);
    }

    public void toggleCurrentBookmark() {
        // Reads the player's current media rather than currentMedia, so it works even before
        // refreshState has run.
        Media media = player.getCurrent();
        if (media != null) {
            if (media instanceof Audio) {
                handleAudioBookmark((Audio) media);
            } else {
                handleVideoBookmark((Video) media);
            }
        }
    }

    @Override
    public void onSettingsUpdated() {
        refreshState();
    }

    public void openFullscreen() {
        // Does nothing while media is preparing.
        if (!isPreparing.get() && player.hasPlayer()) {
            getView().openFullscreenPlayer();
        }
    }

    public void playNext() {
        if (player.hasNext()) {
            player.playNext();
        }
    }

    public void togglePlayPause() {
        // When ready, pending hide posts are dropped and the player is paused. Otherwise
        // auto-hide is re-armed, and either resume() is called on the existing player or a one-item
        // playlist is started from the current media.
        if (isPlaybackReady.get()) {
            handler.removeCallbacksAndMessages(null);
            player.pause();
        } else {
            scheduleHideControls();
            if (player.hasPlayer()) {
                player.resume();
            } else {
                // Starts a playlist that holds only the current media, wrapped in a new ArrayList.
                player.playList(player.getCurrent(), new ArrayList<Media>(Collections.singletonList(player.getCurrent())));
            }
        }
    }

    public void onScreenTap() {
        // Any pending hide is cancelled first, so a tap either hides at once (when armed) or
        // restarts the five-second timer.
        handler.removeCallbacksAndMessages(null);
        if (autoHideArmed.get()) {
            handler.post(hideControlsTask);
        } else {
            scheduleHideControls();
        }
    }

    public void skipToPrevious() {
        if (player.hasPrevious()) {
            player.playPrevious();
        }
    }

    public void shareMedia() {
        ShareUtils.shareMedia(getHostActivity(), currentMedia.get());
    }

    @Override
    public void onPreparing() {
        isPreparing.set(true);
        getView().showPreparing();
        refreshState();
    }

    public void showDetails() {
        getView().scrollToTop();
    }

    public void rewind() {
        AnalyticsHelper.trackRewind15sec(currentMedia.get());
        // Clamped at 0. For example, position 4000 seeks to 0, and position 25000 seeks to 15000.
        player.seekTo(Math.max(player.getPosition() - seekStepMs, 0));
    }

    public void fastForward() {
        AnalyticsHelper.trackFastForward(currentMedia.get());
        // Clamped to the duration. For example, position 55000 with duration 60000 seeks to 60000.
        player.seekTo(Math.min(player.getPosition() + seekStepMs, player.getDuration()));
    }

    public void setSeeking(boolean seeking) {
        this.seeking = seeking;
    }

    public PlayerListener getPlayerListener() {
        return this;
    }

    @Override
    public void onCreate(final Bundle args, final Bundle state) {
        super.onCreate(args, state);

        // Both labels start at a formatted zero, so the view shows a value before the first
        // position update.
        positionLabel.set(DateTimeUtils.formatDuration(0L));
        durationLabel.set(DateTimeUtils.formatDuration(0L));
        // Auto-play is enabled only on tablets.
        autoPlayEnabled.set(AppUtils.isTablet());
    }

    public void scheduleHideControls() {
        // Clears every pending message on the handler, not only the hide task, before posting a
        // new hide 5000 ms later.
        autoHideArmed.set(true);
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(hideControlsTask, 5000L);
    }

    public void refreshState() {
        // Copies the shared player's state into the bound fields. The first adapter build in
        // updatePlaylistState reads the view, so the view must be bound by then.
        currentMedia.set(player.getCurrent());
        playlist = player.getPlaylist();
        // Live items are removed in place from the list object that getPlaylist returned.
        if (playlist != null) {
            Iterator<Media> iterator = playlist.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().isLive()) {
                    iterator.remove();
                }
            }
        }
        // Counted after live entries are removed; for example, one episode plus one live stream
        // counts as a single item.
        hasMultipleItems.set(playlist != null && playlist.size() > 1);
        isPlaybackReady.set(!player.isPaused() && player.hasPlayer());
        isPreparing.set(player.isPreparing());
        category.set(player.getShow());
        canPlayNext.set(player.hasNext());
        canPlayPrevious.set(player.hasPrevious());
        isMediaBookmarkable.set(player.isShowPlaybackActive());
        // Must run before updatePlaylistState, which derives the adapter's audio flag from isVideo.
        updateVideoFlag();
        updatePlaylistState();

        if (player.isLiveOrStreaming()) {
            durationValue.set(currentMedia.get().getDuration());
            durationLabel.set(currentMedia.get().getFormattedDuration());
            // Position is the time elapsed since publication, capped at duration * 1000; for
            // example, a duration of 3600 caps it at 3600000.
            positionLabel.set(DateTimeUtils.formatDuration(Math.min(System.currentTimeMillis() - currentMedia.get().getPubDateTimestamp(), currentMedia.get().getDuration() * 1000)));
            progressValue.set(DateTimeUtils.getSecondsSincePublished(currentMedia.get()));
        } else {
            durationValue.set(player.getDuration());
            durationLabel.set(DateTimeUtils.formatDuration(durationValue.get()));
            // Same buffered-amount formula as onPositionChanged, computed in float.
            secondaryProgress.set((int) (durationValue.get() / 100.f * player.getBuffering()));
            progressValue.set(player.getPosition());
            positionLabel.set(DateTimeUtils.formatDuration(Math.min(progressValue.get(), durationValue.get())));
        }
        // The bookmark flag keeps its previous value when there is no current media.
        if (currentMedia.get() != null) {
            this.updateBookmarkState(currentMedia.get());
        }
    }

    @Override
    public void onBookmarkToggle(final Media media) {

    }

    @Override
    public void onPlayMedia(final Media media) {
        // The same id as the current media scrolls the list to the top. Any other media starts playing.
        if (media != null && currentMedia.get() != null && media.getId() == currentMedia.get().getId()) {
            this.getView().scrollToTop();
        } else {
            // Reset so the view waits for the first frame of the new media.
            this.firstFrameRendered.set(false);
            this.isPreparing.set(true);
            // During show playback, a wrapper with show context is fetched (or built locally on
            // error) and played from the media's saved progress. Otherwise, the adapter's list is
            // loaded as a playlist, starting from the saved progress limited before the end.
            if (this.isMediaBookmarkable.get()) {
                this.addDisposable(MediaRepository.getMediaShowWrapper(media)
                        .onErrorReturn(throwable -> wrapMediaShow(media, throwable))
                        .compose(RxUtils.applyMainSchedulers())
                        .subscribe(mediaShowWrapper -> RfeApplication.getInstance().getSessionManager().playShow(mediaShowWrapper, media.getProgressInMillis()), throwable -> Timber.e(RxJava2Debug.getEnhancedStackTrace(throwable))));
            } else {
                RfeApplication.getInstance().getSessionManager().loadPlaylist(media, this.playbackHelper.get().getMediaList(), media.getProgressInMillsWithLimitBeforeEnd(), null);
            }
        }
    }

    @Override
    public void onShare(final Media media) {

    }

    public interface MediaPlayerView extends StatefulView {
        void setAspectRatio(float aspectRatio);

        void animateControls(Animation.AnimationListener animationListener);

        void showBookmark(Bookmark bookmark);

        void openFullscreenPlayer();

        void close();

        SeekBar.OnSeekBarChangeListener getSeekBarListener();

        void showPlaylist();

        void showPreparing();

        void showCategory(Category category, boolean follow);

        void scrollToTop();
    }
}
