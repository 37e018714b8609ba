/*
 * Shows one audio show, passed in the arguments as a Category, with its clip list, a header for
 * the current clip and a toggle for watching new episodes. onCreate takes the show, reads its
 * watch flag from ShowWatchStore, gets the session manager as the player and loads the clips.
 * onClipsLoaded picks the first clip as current once, then creates the ShowDetailAdapter or
 * refills it. Date filter and sort changes set or clear selectedDate and reload. Player callbacks
 * and markActive copy duration and progress from the current clip. toggleEpisodes flips the flag
 * at once, saves it through ShowWatchStore and posts CategoryState when the store reports a
 * change, and events for the same show id bring the flag back in line.
 */
package org.pritetix.presenter2;

import android.os.Bundle;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableLong;

import com.akaita.java.rxjava2debug.RxJava2Debug;

import timber.log.Timber;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.pritetix.RfeApplication;
import org.pritetix.adapter.ShowDetailAdapter;
import org.pritetix.frd.R;
import org.pritetix.model.entity.Audio;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.model.entity.Category;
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
import org.pritetix.utils.DateTimeUtils;
import org.pritetix.utils.RxUtils;
import org.pritetix.utils.state.CategoryState;
import org.pritetix.utils.analytics.AnalyticsHelper;

public class MediaShowPresenter
        extends BaseViewModel<MediaShowPresenter.MediaShowView>
        implements MediaViewHolder.MediaItemActions, ShowDetailAdapter.ShowDetailActions, PlayerListener, PlaybackItem {

    public final ObservableField<ShowDetailAdapter<Audio>> clips = new ObservableField<>();
    public final ObservableField<String> title = new ObservableField<>();
    public final ObservableField<Category> category = new ObservableField<>();
    public final ObservableBoolean hasDate = new ObservableBoolean(false);
    public final ObservableField<Date> selectedDate = new ObservableField<>();

    public final ObservableField<Audio> currentAudio = new ObservableField<>();
    public final ObservableField<String> imageUrl = new ObservableField<>();
    public final ObservableField<Integer> durationMs = new ObservableField<>();
    public final ObservableField<Integer> progressMs = new ObservableField<>();
    public final ObservableBoolean isLive = new ObservableBoolean();
    public final ObservableField<String> displayTitle = new ObservableField<>();
    public final ObservableLong publishTimestamp = new ObservableLong();
    /**
     * This flag is true while a watch or unwatch request is in flight; it blocks further toggles
     * and is cleared on both success and error.
     */
    private boolean watchRequestPending;
    private boolean episodesChecked;
    /**
     * The player is taken from the application's session manager in onCreate and again on every
     * bind. Its current item is passed to the adapter when the adapter is first built.
     */
    private OngoingMediaPlayer player;
    private boolean isSorted;

    /**
     * checked chooses between refreshing and removing the watch for this show. The Boolean the
     * store emits says whether anything changed.
     */
    private void setEpisodesChecked(final boolean checked) {
        (checked ?
                ShowWatchStore.refreshShowWatch(category.get(), true) :
                ShowWatchStore.removeShowWatch(category.get(), true))
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(s -> onEpisodesChecked(checked, s), this::onCheckError);
    }

    private void onEpisodesChecked(boolean checked, Boolean changed) throws Throwable {
        // The event is posted only when the store reports a change. It is live and carries the new
        // checked value, so CategoriesPresenter updates its items and this presenter's own
        // subscriber, when registered, applies the same value.
        if (changed) {
            EventBus.getDefault().post(CategoryState.of(this.category.get(), true, checked));
        }

        watchRequestPending = false;
    }

    private void onCheckError(Throwable error) throws Throwable {
        // toggleEpisodes has already flipped episodesChecked, so negating it restores the previous
        // value. For example, unchecked then toggled to true, a failure brings setChecked(false)
        // and a menu refresh.
        setChecked(!episodesChecked);
        Timber.e(error);
        watchRequestPending = false;
    }

    private void onClipsLoaded(List audioClips) throws Throwable{
        // An empty first load with no current clip leaves nothing to show, so the screen closes.
        // When a current clip exists, an empty list still goes on to the adapter.
        if (audioClips.isEmpty() && currentAudio.get() == null) {
            showMessage(R.string.empty_title);
            getView().finish();
            return;
        }
        // The current clip is chosen only once, from the first non-empty load; later date-filtered
        // loads leave the header alone. The duration is multiplied by 1000 for durationMs, so 90
        // becomes 90000.
        if (!audioClips.isEmpty() && currentAudio.get() == null) {
            Audio currentAudioClip = (Audio) audioClips.get(0);
            currentAudio.set(currentAudioClip);
            imageUrl.set(currentAudioClip.getImage());
            durationMs.set(currentAudioClip.getDuration() * 1000);
            progressMs.set(currentAudioClip.getProgressInMillis());
            isLive.set(currentAudioClip.isLive());
            displayTitle.set(currentAudioClip.getTitle());
            publishTimestamp.set(currentAudioClip.getPubDateTimestamp());
        }

        // The adapter is built once. It receives the player's current item, the view's isLoaded
        // result as the tablet flag, this presenter as both action listeners, the date filter
        // state and the current clip.
        if (clips.get() == null) {
            clips.set(new ShowDetailAdapter<Audio>(
                    audioClips,
                    player.getCurrent(),
                    category.get(),
                    true,
                    getView().isLoaded(),
                    this,
                    this,
                    hasDate.get(),
                    selectedDate.get(),
                    currentAudio.get()
            ));
        } else {
            // Later loads reuse the adapter and pass the new list together with the current filter
            // state.
            clips.get().updateItems(audioClips, hasDate.get(), selectedDate.get());
        }

        getStateHelper().showContent();
        state = "content";
    }

    private void onClipsError(Throwable throwable) throws Throwable{
        Timber.e(throwable, "Error loading audio clips");
        getStateHelper().showOffline();
        state = "offline";
    }

    private void onBookmarkLoaded(Media media, Bookmark b) throws Throwable{
        getView().showBookmark(b);
        AnalyticsHelper.trackMediaBookmarkShow(media);
    }

    private void setChecked(final boolean checked) {
        episodesChecked = checked;
        getView().refreshMenu();
    }

    @Override
    public ObservableField<Integer> getProgress() {
        return progressMs;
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


    public boolean isChecked() {
        return episodesChecked;
    }

    @Override
    public ObservableField<String> getImageUrl() {
        return imageUrl;
    }

    @Override
    public void onBookmarkToggle(final Media clip) {
        // The clip is saved as a bookmark; the saved Bookmark is shown by the view and tracked,
        // and a failure is only logged.
        BookmarkRepository.saveAudioBookmark((Audio) clip)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(b -> onBookmarkLoaded(clip, b),
                        e -> Timber.e(RxJava2Debug.getEnhancedStackTrace(e)));
    }

    @Override
    public void onFilterChanged() {
        getView().pickDate(selectedDate.get());
    }

    /**
     * Needs a non-null category, since its id is read directly; onCreate calls this only after one
     * is set.
     */
    public void loadClips() {
        getStateHelper().showProgress();
        state = "progress";
        addDisposable(MediaRepository.getAudioClipsForDate(category.get().getId(), selectedDate.get())
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::onClipsLoaded, this::onClipsError)
        );
    }

    @Override
    public void onBindView(MediaShowView view) {
        super.onBindView(view);

        // The player is looked up again on each bind rather than kept from onCreate.
        this.player = RfeApplication.getInstance().getSessionManager();

        if (clips.get() != null) {
            // A view bound again may differ in layout, so the existing adapter's tablet flag is
            // refreshed from the new view.
            clips.get().setTabletLayout(getView().isLoaded());
        }

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void refreshList() {
        if (clips.get() != null) {
            clips.get().notifyDataSetChanged();
        }
    }

    @Override
    public void onSortChanged() {
        // A sort change drops any date filter and reloads the show's clips without a date.
        selectedDate.set(null);
        hasDate.set(false);
        loadClips();
    }

    public void setSorted(boolean sorted) {
        isSorted = sorted;
    }

    @Override
    public void onPlaybackCompleted() {
        updateProgress();
    }

    public void filterByDate(Date date) {
        selectedDate.set(date);
        hasDate.set(true);
        // The title shows the picked date formatted for the host context before the filtered
        // reload starts.
        title.set(DateTimeUtils.formatDate(selectedDate.get(), getHostContext()));
        loadClips();
    }

    public void openCategory() {
        getView().openCategory(category.get());
    }

    @Override
    public void onOngoingUpdate() {
        // Same copy of duration and progress as updateProgress, but without refreshing the adapter
        // header.
        if (currentAudio.get() != null) {
            durationMs.set(currentAudio.get().getDuration() * 1000);
            progressMs.set(currentAudio.get().getProgressInMillis());
        }
    }

    @Override
    public void onPlaying() {

    }

    @Override
    public void onPreparing() {

    }

    @Override
    public void onFirstFrameRendered() {

    }

    @Override
    public void onSettingsUpdated() {

    }

    public void toggleEpisodes() {
        // Taps made while a request is still pending are ignored, so only one watch request runs
        // at a time.
        if (watchRequestPending) {
            return;
        }

        watchRequestPending = true;
        int messageId;
        // The flag is flipped before the request is sent. The message matches the new state, and
        // analytics records only subscribing.
        if (episodesChecked) {
            episodesChecked = false;
            messageId = R.string.action_show_news_unchecked;
        } else {
            episodesChecked = true;
            messageId = R.string.action_show_news_checked;
            AnalyticsHelper.trackSubscribeFav(getCategory(), "video");
        }

        setEpisodesChecked(episodesChecked);
        // The menu is refreshed at once with the new value; onCheckError reverts it if the store
        // call fails.
        getView().refreshMenu();
        showMessage(messageId);
    }

    @Override
    public void onCategoryToggle(Category category, boolean enabled) {

    }

    @Override
    public void onPositionChanged(int duration, int position, int bufferPercent) {

    }

    @Override
    public void onAspectRatioChanged(float aspectRatio) {

    }

    /**
     * Called from markActive, onPlaybackCompleted and onPaused so that the header reflects the
     * clip's stored progress.
     */
    protected void updateProgress() {
        if (currentAudio.get() != null) {
            durationMs.set(currentAudio.get().getDuration() * 1000);
            progressMs.set(currentAudio.get().getProgressInMillis());
        }

        if (clips.get() != null) {
            clips.get().refreshHeaderProgress();
        }
    }

    public void showMessage(int id) {
        getView().showMessage(id);
    }

    @Override
    public ObservableField<Integer> getDuration() {
        return durationMs;
    }

    @Override
    public ObservableField<String> getTitle() {
        return displayTitle;
    }

    @Override
    public void onPaused() {
        updateProgress();
    }

    @Override
    public ObservableBoolean isLive() {
        return isLive;
    }

    @Override
    public void onPlayMedia(Media media) {
        // The adapter's current item list becomes the playback queue for the chosen clip.
        getView().showAudio((Audio) media, clips.get().getItems());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEpisodesCheckEvent(CategoryState state) {
        // Only live events for this show's id change the flag, and they can come from this
        // presenter's own toggle or from another screen.
        if (state.isLive() && category.get() != null && category.get().getId() == state.getCategoryId()) {
            setChecked(state.isEnabled());
        }
    }

    @Override
    public void onDetailsOpened() {
        getView().showDetails();
    }

    @Override
    public void onShare(Media media) {
        getView().shareMedia(media);
    }

    @Override
    public void onPlayRequested() {
        ShowDetailAdapter<Audio> adapter = clips.get();
        // The initial media is put first unless the list already contains it. With initial A and
        // items [B, C] the queue is [A, B, C]; with items [A, B] it stays [A, B].
        if (adapter != null && adapter.getInitialMedia() != null) {
            List<Audio> allClips = new ArrayList<>();
            if (!clips.get().getItems().contains(adapter.getInitialMedia())) {
                allClips.add(adapter.getInitialMedia());
            }

            allClips.addAll(clips.get().getItems());

            getView().showAudio(adapter.getInitialMedia(), allClips);
        } else {
            getView().showPlaybackError();
        }
    }


    @Override
    public void onCreate(Bundle arguments, Bundle savedInstanceState) {
        super.onCreate(arguments, savedInstanceState);
        // The show arrives as a Parcelable under arg_show; without it, category stays null.
        if (arguments != null && arguments.containsKey("arg_show")) {
            category.set(arguments.getParcelable("arg_show"));
        }

        if (category.get() != null) {
            // The watch flag is read before any load so that the menu can show it straight away.
            episodesChecked = ShowWatchStore.hasShowWatch(category.get(), true);
        }

        this.player = RfeApplication.getInstance().getSessionManager();
        if (category.get() != null) {
            loadClips();
        } else {
            // Without a show there is nothing to load, so the screen shows a message and closes.
            showMessage(R.string.empty_title);
            getView().finish();
        }
    }

    @Override
    public ObservableLong getTimestamp() {
        return publishTimestamp;
    }

    @Override
    public void clearView() {
        super.clearView();
        EventBus.getDefault().unregister(this);
    }


    public interface MediaShowView
            extends StatefulView {

        void openCategory(Category category);

        void showAudio(Audio clip, List<Audio> clips);

        void shareMedia(Media audio);

        void pickDate(Date date);

        void refreshMenu();

        void showMessage(int id);

        void finish();

        void showBookmark(Bookmark b);

        void showPlaybackError();

        void showDetails();
    }
}
