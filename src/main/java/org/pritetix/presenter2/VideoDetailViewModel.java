/*
 * Drives the detail screen for one show, passed in as a Category under arg_show. It loads the
 * show's videos, optionally filtered to one date, into a ShowDetailAdapter whose header shows one
 * video's image, title, duration and progress. onCreate reads the show and its news-watch flag,
 * then calls loadVideos. onVideosLoaded fixes the header video on the first non-empty result and
 * creates or updates the adapter. The news toggle flips at once, is written through ShowWatchStore
 * and reverts on failure. EventBus CategoryState events keep the flag matched to outside changes,
 * and player callbacks refresh the header progress.
 */
package org.pritetix.presenter2;

import android.os.Bundle;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableLong;

import com.akaita.java.rxjava2debug.RxJava2Debug;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import timber.log.Timber;
import org.pritetix.RfeApplication;
import org.pritetix.adapter.ShowDetailAdapter;
import org.pritetix.frd.R;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.Video;
import org.pritetix.model.entity.base.Media;
import org.pritetix.player2.PlayerListener;
import org.pritetix.player3.OngoingMediaPlayer;
import org.pritetix.ui.base.BaseViewModel;
import org.pritetix.ui.base.StatefulView;
import org.pritetix.bookmark.MediaViewHolder;
import org.pritetix.bookmark.PlaybackItem;
import org.pritetix.repository.BookmarkRepository;
import org.pritetix.repository.MediaRepository;
import org.pritetix.repository.ShowWatchStore;
import org.pritetix.utils.analytics.AnalyticsHelper;
import org.pritetix.utils.DateTimeUtils;
import org.pritetix.utils.RxUtils;
import org.pritetix.utils.state.CategoryState;

public class VideoDetailViewModel extends BaseViewModel<VideoDetailViewModel.VideoDetailView>
        implements MediaViewHolder.MediaItemActions, ShowDetailAdapter.ShowDetailActions, PlayerListener, PlaybackItem {
    public final ObservableField<ShowDetailAdapter<Video>> adapter = new ObservableField<>();
    public final ObservableField<String> title = new ObservableField<>();
    public final ObservableField<Category> category = new ObservableField<>();
    /**
     * True while a specific date is picked. onSortChanged clears it together with date, so
     * loadVideos then fetches without a date.
     */
    public final ObservableBoolean dateFilter = new ObservableBoolean(false);
    /**
     * Null means no date filter; loadVideos passes it to the repository as it is.
     */
    public final ObservableField<Date> date = new ObservableField<>();
    /**
     * Header video. It is set once from the first loaded item and kept across later reloads and
     * date changes.
     */
    public final ObservableField<Video> video = new ObservableField<>();
    public final ObservableField<String> imageUrl = new ObservableField<>();
    public final ObservableField<Integer> duration = new ObservableField<>();
    public final ObservableField<Integer> progress = new ObservableField<>();
    public final ObservableBoolean live = new ObservableBoolean();
    public final ObservableField<String> titleText = new ObservableField<>();
    public final ObservableLong pubTimestamp = new ObservableLong();

    /**
     * News-watch flag. It is read from ShowWatchStore in onCreate, flipped by onToggleNews, and
     * overwritten by matching CategoryState events.
     */
    private boolean newsEnabled;
    private OngoingMediaPlayer player;
    /**
     * Blocks the news toggle while a ShowWatchStore write is in flight; both write callbacks clear
     * it.
     */
    private boolean busy;
    private boolean pendingRefresh;

    /**
     * Refreshes or removes the watch for the current show, depending on enabled. A result reaches
     * onNewsToggled and an error reaches onNewsError.
     */
    private void saveShowWatch(boolean enabled) {
        (enabled ? ShowWatchStore.refreshShowWatch(category.get(), false) : ShowWatchStore.removeShowWatch(category.get(), false))
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(result -> onNewsToggled(enabled, result), e -> onNewsError(e));
    }

    /**
     * A true result is posted as a CategoryState so that other listeners take up the new flag. A
     * false result is not posted, but busy is still cleared.
     */
    private void onNewsToggled(boolean value, Boolean result) throws Throwable {
        if (result) {
            EventBus.getDefault().post(CategoryState.of(category.get(), false, value));
        }
        busy = false;
    }

    private void onNewsError(Throwable e) throws Throwable {
        // revert the optimistic toggle
        applyNewsFlag(!newsEnabled);
        Timber.e(e);
        busy = false;
    }

    private void onBookmarkSaved(Media media, Bookmark bookmark) throws Throwable {
        getView().addBookmark(bookmark);
        AnalyticsHelper.trackMediaBookmarkShow(media);
    }

    private void applyNewsFlag(boolean newValue) {
        newsEnabled = newValue;
        getView().refreshMenu();
    }

    @Override
    public ObservableField<Integer> getProgress() {
        return progress;
    }

    @Override
    public void markActive() {
        super.markActive();
        getStateHelper().restoreState(state);
        updateProgress();
    }

    public Category getCategory() {
        return category.get();
    }

    public boolean isNewsEnabled() {
        return newsEnabled;
    }

    @Override
    public ObservableField<String> getImageUrl() {
        return imageUrl;
    }

    @Override
    public void onBookmarkToggle(Media bookmark) {
        // The media comes from the list rows and is cast to Video, as saveVideoBookmark needs.
        BookmarkRepository.saveVideoBookmark((Video) bookmark)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(b -> onBookmarkSaved(bookmark, b), error -> Timber.e(RxJava2Debug.getEnhancedStackTrace(error)));
    }

    /**
     * Needs category to be set; onCreate checks that before the first call.
     */
    public void loadVideos() {
        getStateHelper().showProgress();
        state = "progress";
        addDisposable(MediaRepository.getVideoClipsForDate(category.get().getId(), date.get())
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::onVideosLoaded, this::onLoadError));
    }

    @Override
    public void onBindView(VideoDetailView view) {
        super.onBindView(view);
        // Fetched again on every bind, as onCreate also does, so an adapter built later uses the
        // current player.
        player = RfeApplication.getInstance().getSessionManager();
        if (adapter.get() != null) {
            // Keeps an existing adapter's layout mode matched to the newly bound view.
            adapter.get().setTabletLayout(getView().isLoaded());
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onFilterChanged() {
        getView().pickDate(date.get());
    }

    public void onLoadError(Throwable error) {
        Timber.e(RxJava2Debug.getEnhancedStackTrace(error));
        getStateHelper().showOffline();
        state = "offline";
    }

    @Override
    public void onCategoryToggle(Category category, boolean selected) {
    }

    public void onVideosLoaded(List<Video> items) {
        // The empty view is shown only when nothing loaded and no header video exists yet. With a
        // header video, an empty filtered result still reaches the adapter as an empty list.
        if (items.isEmpty() && video.get() == null) {
            showMessage(R.string.empty_title);
            getView().showEmpty();
        } else {
            if (!items.isEmpty() && video.get() == null) {
                video.set(items.get(0));
                imageUrl.set(video.get().getImage());
                // The video duration is multiplied by 1000 for the bound field, so 90 becomes
                // 90000.
                duration.set(video.get().getDuration() * 1000);
                progress.set(video.get().getProgressInMillis());
                live.set(video.get().isLive());
                titleText.set(video.get().getTitle());
                pubTimestamp.set(video.get().getPubDateTimestamp());
            }

            if (adapter.get() == null) {
                // Built once with the player's current item, the show, the layout mode, both
                // listeners, the filter and the header video. Later loads pass only the new items
                // and the filter.
                adapter.set(new ShowDetailAdapter<>(items, player.getCurrent(), category.get(), false, getView().isLoaded(), this, this,
                        dateFilter.get(), date.get(), video.get()));
            } else {
                adapter.get().updateItems(items, dateFilter.get(), date.get());
            }
            getStateHelper().showContent();
            state = "content";
        }
    }

    public void notifyAdapterChanged() {
        if (adapter.get() != null) {
            adapter.get().notifyDataSetChanged();
        }
    }

    public void setPendingRefresh(boolean refresh) {
        pendingRefresh = refresh;
    }

    /**
     * Picking a date turns the filter on, shows the date as the title, and reloads.
     */
    public void onDateSelected(Date value) {
        date.set(value);
        dateFilter.set(true);
        title.set(DateTimeUtils.formatDate(date.get(), getHostContext()));
        loadVideos();
    }

    @Override
    public void onSortChanged() {
        date.set(null);
        dateFilter.set(false);
        loadVideos();
    }

    public void openCategory() {
        getView().openCategory(category.get());
    }

    @Override
    public void onPlaybackCompleted() {
        updateProgress();
    }

    /**
     * Flips the flag and redraws the menu before the write finishes, and a second tap while busy
     * is ignored. Only turning the flag on is tracked for analytics.
     */
    public void onToggleNews() {
        if (busy) {
            return;
        }
        busy = true;
        int message;
        if (newsEnabled) {
            newsEnabled = false;
            message = R.string.action_show_news_unchecked;
        } else {
            newsEnabled = true;
            message = R.string.action_show_news_checked;

            AnalyticsHelper.trackSubscribeFav(getCategory(), "video");
        }
        saveShowWatch(newsEnabled);
        getView().refreshMenu();
        showMessage(message);
    }

    /**
     * Reads the header video's latest duration and progress, then asks the adapter to redraw its
     * header. markActive, onPaused and onPlaybackCompleted call it.
     */
    protected void updateProgress() {
        if (video.get() != null) {
            duration.set(video.get().getDuration() * 1000);
            progress.set(video.get().getProgressInMillis());
        }

        if (adapter.get() != null) {
            adapter.get().refreshHeaderProgress();
        }
    }

    @Override
    public void onOngoingUpdate() {
        // Updates only the bound fields and leaves the adapter header as it is, unlike
        // updateProgress.
        if (video.get() != null) {
            duration.set(video.get().getDuration() * 1000);
            progress.set(video.get().getProgressInMillis());
        }
    }

    @Override
    public void onPositionChanged(int duration, int position, int bufferPercent) {
    }

    public void showMessage(int message) {
        getView().showMessage(message);
    }

    @Override
    public ObservableField<Integer> getDuration() {
        return duration;
    }

    @Override
    public ObservableField<String> getTitle() {
        return titleText;
    }

    @Override
    public void onPaused() {
        updateProgress();
    }

    @Override
    public ObservableBoolean isLive() {
        return live;
    }

    @Override
    public void onPlayMedia(Media item) {
        getView().showVideo((Video)item, adapter.get().getItems());
    }

    @Override
    public void onAspectRatioChanged(float aspectRatio) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEpisodesCheckEvent(CategoryState newState) {
        // Ignores events flagged live and events for other shows.
        if (!newState.isLive()
                && category.get() != null
                && category.get().getId() == newState.getCategoryId()) {

            newsEnabled = newState.isEnabled();
            getView().refreshMenu();
        }
    }

    @Override
    public void onDetailsOpened() {
        getView().onPlayerClosed();
    }

    @Override
    public void onShare(Media media) {
        getView().shareMedia(media);
    }

    @Override
    public void onPlayRequested() {
        // The adapter field is read through the class name because this local variable hides it.
        ShowDetailAdapter<Video> adapter = VideoDetailViewModel.this.adapter.get();
        // Plays the header video together with the loaded list, putting the header video first if
        // the list lacks it. Header V0 with items V1 and V2 gives V0, V1, V2. If V0 is already
        // among the items, the list stays as loaded.
        if (adapter != null && adapter.getInitialMedia() != null) {
            List<Video> items = new ArrayList<>();
            if (!VideoDetailViewModel.this.adapter.get().getItems().contains(adapter.getInitialMedia())) {
                items.add(adapter.getInitialMedia());
            }
            items.addAll(VideoDetailViewModel.this.adapter.get().getItems());

            getView().showVideo(adapter.getInitialMedia(), items);
        } else {
            getView().showNoEpisodeMessage();
        }
    }

    @Override
    public void onCreate(Bundle arguments, Bundle savedInstanceState) {
        super.onCreate(arguments, savedInstanceState);
        if (arguments != null) {
            if (arguments.containsKey("arg_show")) {
                category.set(arguments.getParcelable("arg_show"));
            }

        }

        if (category.get() != null) {
            this.newsEnabled = ShowWatchStore.hasShowWatch(category.get(), false);
        }
        player = RfeApplication.getInstance().getSessionManager();
        // Without a show there is nothing to load, so the empty state is shown right away.
        if (category.get() != null) {
            loadVideos();
        } else {
            showMessage(R.string.empty_title);
            getView().showEmpty();
        }
    }



    @Override
    public ObservableLong getTimestamp() {
        return pubTimestamp;
    }

    @Override
    public void onPlaying() {
    }

    @Override
    public void onFirstFrameRendered() {
    }

    @Override
    public void onSettingsUpdated() {
    }

    @Override
    public void onPreparing() {
    }

    @Override
    public void clearView() {
        super.clearView();
        EventBus.getDefault().unregister(this);
    }

    public interface VideoDetailView extends StatefulView {
        void refreshMenu();

        void showEmpty();

        void showVideo(Video clip, List<Video> items);

        void showNoEpisodeMessage();

        void addBookmark(Bookmark bookmark);

        void openCategory(Category category);

        void showMessage(int message);

        void pickDate(Date date);

        void shareMedia(Media media);

        void onPlayerClosed();
    }
}
