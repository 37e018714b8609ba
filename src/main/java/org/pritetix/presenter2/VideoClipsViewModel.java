/*
 * Loads the video schedule for the chosen day into a MediaScheduleAdapter and handles picking a
 * day, opening a clip and refreshing. onBindView fills in the default day and title, registers for
 * EventBus schedule events and hands back any existing adapter. loadClips then fetches that day's
 * clips, which end in onClipsLoaded or onLoadError. Opening a clip may first fetch a
 * MediaShowWrapper while progress is shown, then puts back the screen state that was showing
 * before. The adapter is created on the first non-empty result and reused after that; clearView
 * unregisters from EventBus.
 */
package org.pritetix.presenter2;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import com.akaita.java.rxjava2debug.RxJava2Debug;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import timber.log.Timber;
import org.pritetix.adapter.MediaScheduleAdapter;
import org.pritetix.model.entity.MediaShowWrapper;
import org.pritetix.model.entity.Video;
import org.pritetix.ui.base.BaseViewModel;
import org.pritetix.ui.base.StatefulView;
import org.pritetix.bookmark.VideoItemViewModel;
import org.pritetix.repository.MediaRepository;
import org.pritetix.utils.AppUtils;
import org.pritetix.utils.DateTimeUtils;
import org.pritetix.utils.RxUtils;
import org.pritetix.utils.state.ServiceState;

/**
 * Shows the video schedule for one day, held in date. That day is today until another is picked.
 */
public class VideoClipsViewModel extends BaseViewModel<VideoClipsViewModel.VideoClipsView> implements VideoItemViewModel.VideoItemListener {
    /**
     * Null until the first non-empty schedule arrives. getClips needs it to be set, while
     * isClipsEmpty and loadIfNeeded treat null as empty.
     */
    private MediaScheduleAdapter<VideoItemViewModel> clipsList;

    public final ObservableField<String> title = new ObservableField<>();
    /**
     * Set by refresh so that loadClips skips the full progress state; both load callbacks clear
     * it.
     */
    public final ObservableBoolean loading = new ObservableBoolean();
    public final ObservableBoolean visible = new ObservableBoolean();
    private Date date;

    /**
     * Subscription callback that passes the saved screen state on to openClip; onClipError below
     * does the same for showError.
     */
    private void onClipSelected(String state, MediaShowWrapper wrapper) throws Throwable {
        openClip(wrapper, state);
    }

    private void onClipError(Video clip, String state, Throwable e) throws Throwable {
        showError(e, clip, state);
    }

    @Override
    public void markActive() {
        super.markActive();


        getStateHelper().restoreState(state);
    }

    public List<VideoItemViewModel> getClips() {
        return clipsList.getItems();
    }

    public boolean isClipsEmpty() {
        return clipsList == null || clipsList.isEmpty();
    }

    /**
     * Loads the schedule for the current date, which onBindView or onDateChanged must already have
     * set.
     */
    public void loadClips() {
        if (!loading.get()) {
            getStateHelper().showProgress();
            state = "progress";
        }
        addDisposable(MediaRepository.getVideoScheduleForDate(date).toObservable()
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::onClipsLoaded, this::onLoadError));
    }

    @Override
    public void onBindView(VideoClipsView view) {
        super.onBindView(view);
        // A picked day survives detach and attach, as the adapter handed back below lists it.
        if (date == null) {
            date = new Date();
        }
        visible.set(AppUtils.isTablet());
        title.set(DateTimeUtils.formatDate(date, getHostContext()));

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        if (clipsList != null) {
            getView().showClips(clipsList);
        }
    }

    public void onLoadError(Throwable error) {
        Timber.e(RxJava2Debug.getEnhancedStackTrace(error));
        getStateHelper().showOffline();
        state = "offline";
        loading.set(false);
    }


    @Override
    public void onVideoSelected(Video clip) {
        // A clip with a URL needs a MediaShowWrapper first. The current state is saved and
        // progress is shown, and either callback later puts the saved state back. A clip without a
        // URL goes straight to the view.
        if (clip.getUrl() != null && !clip.getUrl().isEmpty()) {
            String state = getStateHelper().getState();
            getStateHelper().showProgress();
            this.state = "progress";
            addDisposable(MediaRepository.getMediaShowWrapper(clip)
                    .compose(RxUtils.applyMainSchedulers())
                    .subscribe(wrapper -> onClipSelected(state, wrapper), e -> onClipError(clip, state, e)));
        } else {
            getView().openVideo(clip);
        }
    }

    /**
     * When the wrapper fetch fails, the earlier screen state is put back and the clip is still
     * handed to the view.
     */
    public void showError(Throwable e, Video clip, String state) {
        getStateHelper().restoreState(state);
        this.state = state;
        Timber.e(RxJava2Debug.getEnhancedStackTrace(e), "Error loading video clips");
        getView().openVideo(clip);
    }

    public void onClipsLoaded(List<Video> clips) {
        if (clips.isEmpty()) {
            getStateHelper().showEmpty();
            state = "empty";

            // An empty day clears the existing adapter instead of dropping it, so the view keeps
            // the same adapter.
            if (clipsList != null) {
                clipsList.clear();
            }
        } else {
            List<VideoItemViewModel> items = new ArrayList<>();
            for (Video clip : clips) {
                items.add(new VideoItemViewModel(clip, this));
            }
            // Only the last real clip is flagged downloadable, before the placeholder is added
            // behind it.
            items.get(items.size() - 1).isDownloadable.set(true);
            // trailing placeholder item
            items.add(new VideoItemViewModel());

            if (clipsList == null) {
                clipsList = new MediaScheduleAdapter<>(items);
                getView().showClips(clipsList);
            } else {
                clipsList.setItems(items);
            }
            getStateHelper().showContent();
            state = "content";
            getView().showDate(date);
        }
        loading.set(false);
    }

    public void openClip(MediaShowWrapper wrapper, String state) {
        getStateHelper().restoreState(state);
        this.state = state;
        getView().showClip(wrapper);
    }

    public void onDateClicked() {
        // The picker opens only when no load is running and the view reports that it has no date
        // in play.
        if (!loading.get() && !getView().hasDate()) {
            getView().pickDate(date);
        }
    }

    public void loadIfNeeded() {
        if (clipsList == null || clipsList.isEmpty()) {
            loadClips();
        }
    }

    /**
     * The title is formatted before loading, so the header shows the new day while its clips load.
     */
    public void onDateChanged(Date date) {
        this.date = date;
        title.set(DateTimeUtils.formatDate(this.date, getHostContext()));
        loadClips();
    }

    public void refresh() {
        loading.set(true);
        loadClips();
    }

    public interface VideoClipsView extends StatefulView {
        void showClip(MediaShowWrapper wrapper);
        void setLoading(boolean isLoading);

        void showClips(MediaScheduleAdapter clips);

        void showDate(Date date);

        void pickDate(Date date);

        void openVideo(Video clip);

        boolean hasDate();
    }

    @Override
    public void onStateChanged(boolean isLoading) {
        getView().setLoading(isLoading);
    }

    /**
     * Reminder changes arrive on the main thread and are applied to each loaded row by service id.
     * Nothing happens before the adapter exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScheduleChanged(ServiceState event) {
        if (clipsList == null) {
            return;
        }
        for (VideoItemViewModel item : clipsList.getItems()) {
            item.updateReminder(event.getServiceId(), event.isActive());
        }
    }

    @Override
    public void clearView() {
        super.clearView();
        EventBus.getDefault().unregister(this);
    }
}
