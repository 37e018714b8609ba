/*
 * Drives an audio clip list for one Category. onCreate reads the category argument and loads its
 * clips from MediaRepository, which are wrapped as SelectableAudio for the AudioView; the screen
 * state is recorded so markActive can restore it. Focusing an item updates the title, bookmark
 * flag and selectedItem. Clicking starts, pauses or resumes playback through PlayerManager via
 * PlaybackController, which tracks the playing item separately from the focused one. Starting or
 * resuming schedules a fullscreen player launch that polls until playback is active.
 */
package org.pritetix.viewmodel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.pritetix.leanback.activity.PlaybackActivity;
import org.pritetix.leanback.model.MediaType;
import org.pritetix.model.entity.Audio;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.base.Media;
import org.pritetix.repository.BookmarkRepository;
import org.pritetix.repository.MediaRepository;
import org.pritetix.player.PlayerManager;
import org.pritetix.ui.audioitem.AudioItemViewHolder;
import org.pritetix.ui.base.BaseViewModel;
import org.pritetix.ui.base.StatefulView;
import org.pritetix.utils.DateTimeUtils;
import org.pritetix.utils.RxUtils;
import org.pritetix.utils.analytics.AnalyticsHelper;

public class AudioPlayerViewModel
        extends BaseViewModel<AudioPlayerViewModel.AudioView>
        implements AudioItemViewHolder.AudioItemActions {

    /**
     * hasSelection is recomputed again this long after a clip is clicked.
     */
    private static final long SELECTION_DELAY_MS = TimeUnit.SECONDS.toMillis(1);
    /**
     * Starting or resuming playback opens the fullscreen player this long afterwards, unless a
     * pause or markInactive cancels it first.
     */
    private static final long FULLSCREEN_LAUNCH_DELAY_MS = TimeUnit.SECONDS.toMillis(15);

    public final ObservableField<String> title = new ObservableField<>();
    public final ObservableField<Boolean> bookmarked = new ObservableField<>();
    public final ObservableField<Boolean> hasSelection = new ObservableField<>();
    public final ObservableField<Category> category = new ObservableField<>();
    public final ObservableField<AudioItemViewHolder.SelectableAudio> selectedItem =
            new ObservableField<>();
    public final ObservableBoolean hasClips = new ObservableBoolean();

    private final Runnable fullscreenLaunchRunnable;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PendingState pendingState = new PendingState();
    /**
     * Tracks the item actually playing, which can differ from selectedItem, the focused item.
     */
    private PlaybackController playbackController = new PlaybackController();
    /**
     * audioClips is what the player receives with each play call. clipItems holds the wrappers the
     * view shows and syncPlaybackState searches.
     */
    private List<Audio> audioClips = new ArrayList<>();
    private List<AudioItemViewHolder.SelectableAudio> clipItems = new ArrayList<>();
    private PlayerManager player;
    /**
     * Set while a polling runnable from launchFullscreenWhenReady is posted, so repeated calls do
     * not start a second poller.
     */
    private boolean fullscreenLaunchPending = false;

    public AudioPlayerViewModel() {
        // A single runnable instance lets cancelFullscreenLaunch remove exactly what
        // scheduleFullscreenLaunch posted.
        fullscreenLaunchRunnable = this::launchFullscreenWhenReady;
    }

    private void updateHasSelection() {
        hasSelection.set(selectedItem.get() != null);
    }

    private void onClipsLoaded(List<Audio> clips) throws Throwable {
        // Runs on the main thread through applyMainSchedulers. An empty list leaves hasClips false
        // but still shows the content state.
        hasClips.set(clips.size() > 0);
        audioClips = clips;
        clipItems = AudioItemViewHolder.SelectableAudio.fromAudios(clips);
        getView().showClips(clipItems);
        getStateHelper().showContent();
        // Stored so that markActive can pass it to restoreState when the screen returns.
        state = "content";
    }

    private void onClipsError(Throwable throwable) throws Throwable {
        timber.log.Timber.e(throwable, "Error loading audio clips");
        getStateHelper().showOffline();
        state = "offline";
    }

    private void onBookmarkAdded(Bookmark bookmark) throws Throwable {
        // toggleBookmark only saves when bookmarked is false, so this flip sets it to true; the
        // returned bookmark itself is ignored.
        bookmarked.set(!bookmarked.get());
    }

    private void onBookmarkRemoved(Boolean deleted) throws Throwable {
        // The removal only starts when bookmarked is true, so this flip sets it to false.
        bookmarked.set(!bookmarked.get());
    }

    private void launchFullscreen() {
        if (selectedItem.get() != null) {
            playbackController.playIfIdle(selectedItem.get());
            Intent intent = new Intent(getHostContext(), PlaybackActivity.class);
            getHostActivity().startActivity(intent);
            getView().launchPlayerActivity();
        }
    }

    private void setSelectedItem(AudioItemViewHolder.SelectableAudio item) {
        selectedItem.set(item);
        updateHasSelection();
    }

    private void scheduleFullscreenLaunch() {
        // Removing first keeps at most one delayed launch posted, so the 15 seconds count from the
        // latest start or resume.
        cancelFullscreenLaunch();
        handler.postDelayed(fullscreenLaunchRunnable, FULLSCREEN_LAUNCH_DELAY_MS);
    }

    private void cancelFullscreenLaunch() {
        handler.removeCallbacks(fullscreenLaunchRunnable);
    }

    @Override
    public void onItemSelected(AudioItemViewHolder.SelectableAudio item, boolean expanded, boolean compact) {
        setSelectedItem(item);
        title.set(DateTimeUtils.formatDate(item.getAudio().getPubDate(), getHostContext()));
        // This sets bookmarked, which toggleBookmark later unboxes and onBookmarkAdded flips.
        bookmarked.set(BookmarkRepository.isAudioBookmarked(item.getAudio()));
        // Records expanded as the pending change; applyPendingState clears the selection only
        // when it is true.
        pendingState.setPending(expanded, compact);
    }

    @Override
    public void onItemClicked(AudioItemViewHolder.SelectableAudio item) {
        playbackController.togglePlayback(item);
        updateHasSelection();
        handler.postDelayed(() -> updateHasSelection(), SELECTION_DELAY_MS);
    }

    @Override
    public void markInactive() {
        super.markInactive();
        // Only the delayed 15-second launch is removed. A polling runnable already posted by
        // launchFullscreenWhenReady is a separate instance and keeps running.
        cancelFullscreenLaunch();
    }

    @Override
    public void markActive() {
        super.markActive();

        Media playingMedia = PlayerManager.getInstance().getPlayingMedia();
        boolean mediaReady = PlayerManager.getInstance().isReady();
        if (playingMedia != null) {
            // Re-highlights the clip that matches the player's media, passing the player's ready
            // flag as the playing flag, because playback may have changed while this screen was
            // inactive.
            playbackController.syncPlaybackState(playingMedia, mediaReady);
        }

        getStateHelper().restoreState(state);
    }

    public void pausePlayback() {
        PlayerManager.getInstance().pause();
    }

    public boolean isFullscreenReady() {
        // True when the controller has a playing item and the player reports playing, whichever
        // clip is focused.
        return playbackController.isPlayingSelected();
    }

    /**
     * Starts playback of the selected item and opens the fullscreen audio player once playback
     * is active, retrying every 200 ms for up to 6 seconds.
     */
    public void launchFullscreenWhenReady() {
        // If nothing is playing, the focused item starts first; the poll then waits for the player
        // to report playing.
        playbackController.playIfIdle(selectedItem.get());
        if (!fullscreenLaunchPending) {
            fullscreenLaunchPending = true;
            handler.post(new Runnable() {
                final long timeoutMs = TimeUnit.SECONDS.toMillis(6);
                final long retryDelayMs = 200;
                final long startTime = System.currentTimeMillis();
                @Override
                public void run() {
                    if (isFullscreenReady()) {
                        timber.log.Timber.d("Trying to launch fullscreen Audio");
                        launchFullscreen();
                        // The flag is cleared on both exits, so a later call can start a new poll.
                        fullscreenLaunchPending = false;
                    } else if (startTime + timeoutMs > System.currentTimeMillis()) {
                        timber.log.Timber.d("Trying to launch fullscreen Audio after " + retryDelayMs + "ms");
                        handler.postDelayed(this, retryDelayMs);
                    } else {
                        timber.log.Timber.d("Failed to launch fullscreen Audio");
                        fullscreenLaunchPending = false;
                    }
                }
            });
        }
    }

    public void loadClips() {
        getStateHelper().showProgress();
        state = "progress";

        // Requires category to be set, and onCreate only calls this when it is. The subscription
        // is added to the view model's disposables.
        addDisposable(MediaRepository.getAudioClips(category.get().getId())
            .compose(RxUtils.applyMainSchedulers())
            .subscribe(
                this::onClipsLoaded,
                this::onClipsError
            )
        );
    }

    /**
     * Clears the current selection if a change is pending for it.
     */
    public void applyPendingState() {
        pendingState.applyIfPending();
    }

    public void toggleBookmark() {
        // Requires a prior onItemSelected, since bookmarked is unboxed here and selectedItem must
        // be non-null. The flag changes only when the repository call succeeds; errors are logged.
        if (!bookmarked.get()) {
            addDisposable(BookmarkRepository.saveAudioBookmark(selectedItem.get().getAudio())
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(
                    this::onBookmarkAdded,
                    e -> timber.log.Timber.e(com.akaita.java.rxjava2debug.RxJava2Debug.getEnhancedStackTrace(e))
                )
            );
            // Tracked when the save is requested, not when it completes. Removal is not tracked.
            AnalyticsHelper.trackMediaBookmarkShow(selectedItem.get().getAudio());

        } else {
            addDisposable(
                BookmarkRepository.removeAudioBookmark(selectedItem.get().getAudio())
                    .compose(RxUtils.applyMainSchedulers())
                    .subscribe(
                        this::onBookmarkRemoved,
                        e -> timber.log.Timber.e(com.akaita.java.rxjava2debug.RxJava2Debug.getEnhancedStackTrace(e))
                    )
            );
        }
    }

    public void showCategoryDescription() {
        if (category.get() != null) {
            getView().showDetailText(category.get().getDescription());
        }
    }

    public void showIntroduction() {
        if (category.get() != null) {
            // Shows the selected clip's introduction in the same detail area as the category
            // description.
            getView().showDetailText(selectedItem.get().getAudio().getIntroduction());
        }
    }

    @Override
    public void onCreate(Bundle arguments, Bundle savedInstanceState) {
        super.onCreate(arguments, savedInstanceState);

        // The category arrives as a Parcelable under arg_category; without it, no clips are
        // loaded.
        if (arguments != null && arguments.containsKey("arg_category")) {
            category.set(arguments.getParcelable("arg_category"));
        }

        // player must be set before any click, because PlaybackController calls it directly.
        player = PlayerManager.getInstance();

        if (category.get() != null) {
            loadClips();
        }
    }

    public interface AudioView extends StatefulView {
        void launchPlayerActivity();
        void clearSelection();
        void showDetailText(String text);
        void showClips(List<AudioItemViewHolder.SelectableAudio> clips);
    }

    /**
     * Keeps the last focus change's expanded flag until applyPendingState asks for it.
     */
    private class PendingState {
        private boolean hasPendingChange = false;
        private boolean pendingPaused = false;

        private void setPending(boolean pending, boolean paused) {
            this.hasPendingChange = pending;
            this.pendingPaused = paused;
        }

        private void applyIfPending() {
            // The flag stays set after it is applied, so later calls clear the selection again
            // until the next focus change replaces it.
            if (hasPendingChange) {
                getView().clearSelection();
                setSelectedItem(null);
                updateHasSelection();
            }
        }
    }

    /**
     * Owns the playing item: selected is the highlighted clip, and selectItem keeps the highlight
     * on one item at a time.
     */
    private class PlaybackController {
        private AudioItemViewHolder.SelectableAudio selected;

        private void togglePlayback(AudioItemViewHolder.SelectableAudio item) {
            Audio audio = item.getAudio();
            Audio selection = (selected != null ? selected.getAudio() : null);
            // Clicking the same audio as the playing selection toggles pause and resume; any other
            // item starts fresh playback of that clip.
            if (audio.equals(selection)) {
                if (player.isPlaying()) {
                    // Pausing also removes the highlight and cancels the pending fullscreen
                    // launch.
                    player.pause();
                    AnalyticsHelper.trackAudioPause(audio);
                    item.setSelected(false);
                    cancelFullscreenLaunch();
                } else {
                    // Resumes from the paused position instead of restarting the clip, and re-arms
                    // the 15-second launch.
                    player.restartAtCurrentPosition();
                    item.setSelected(true);
                    scheduleFullscreenLaunch();
                }
            } else {
                startPlayback(item);
                scheduleFullscreenLaunch();
            }
        }

        private boolean isPlayingSelected() {
            return selected != null && player.isPlaying();
        }

        private void playIfIdle(AudioItemViewHolder.SelectableAudio item) {
            if (!isPlayingSelected()) {
                startPlayback(item);
            }
        }

        private void startPlayback(AudioItemViewHolder.SelectableAudio item) {
            AnalyticsHelper.trackAudioView(item.getAudio());
            player.play(item.getAudio(), MediaType.AUDIO, audioClips);
            selectItem(item);
        }

        private void selectItem(AudioItemViewHolder.SelectableAudio item) {
            // The previous item is unhighlighted first, so only the new one shows as selected.
            if (selected != null) {
                selected.setSelected(false);
            }
            selected = item;
            selected.setSelected(true);
        }

        private void syncPlaybackState(Media mediaBeingPlayed, boolean isPlaying) {
            // Every clip equal to the player's media is visited. When the player is not playing,
            // the current highlight is cleared even if it belongs to a different clip.
            for (int i = 0; i < clipItems.size(); i++) {
                AudioItemViewHolder.SelectableAudio audio = clipItems.get(i);
                if (audio.getAudio().equals(mediaBeingPlayed)) {
                    if (isPlaying) {
                        selectItem(audio);
                    } else if (selected != null) {
                        selected.setSelected(false);
                    }
                }
            }
        }
    }
}
