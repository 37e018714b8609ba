/*
 * Loads the audio schedule for one day and shows it through a MediaScheduleAdapter of
 * AudioItemViewModel rows. scheduleDate defaults to today on the first bind and changes through
 * setDate, which reloads. loadClips fetches the day, and onClipsLoaded builds the rows, marks the
 * last real clip downloadable, appends a placeholder, and creates or refills the adapter.
 * Selecting a clip without a URL opens its details. With a URL, a MediaShowWrapper is resolved
 * while progress shows, and the state saved beforehand is then restored. The presenter joins
 * EventBus in onBindView and leaves it in clearView, and ServiceState events update the reminders
 * on every row.
 */
package org.pritetix.presenter2;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import com.akaita.java.rxjava2debug.RxJava2Debug;

import timber.log.Timber;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.pritetix.adapter.MediaScheduleAdapter;
import org.pritetix.model.entity.Audio;
import org.pritetix.model.entity.MediaShowWrapper;
import org.pritetix.ui.base.BaseViewModel;
import org.pritetix.ui.base.StatefulView;
import org.pritetix.bookmark.AudioItemViewModel;
import org.pritetix.repository.MediaRepository;
import org.pritetix.utils.AppUtils;
import org.pritetix.utils.DateTimeUtils;
import org.pritetix.utils.RxUtils;
import org.pritetix.utils.state.ServiceState;

public class ScheduleAudioPresenter
        extends BaseViewModel<ScheduleAudioPresenter.ScheduleView>
        implements AudioItemViewModel.AudioItemListener {

    public final ObservableField<String> title = new ObservableField<>();
    public final ObservableBoolean loading = new ObservableBoolean();
    public final ObservableBoolean notificationsOn = new ObservableBoolean();
    /**
     * Stays null until the first onBindView sets it to the current time; loads rely on it being
     * set.
     */
    private Date scheduleDate;
    private MediaScheduleAdapter<AudioItemViewModel> items;

    private void onClipsLoaded(List clipList) throws Throwable {
        if (clipList.isEmpty()) {
            getStateHelper().showEmpty();
            state = "empty";
            // An empty day also clears any rows from an earlier load, so the previous schedule is
            // not left in the adapter.
            if (items != null) {
                items.clear();
            }
        } else {
            List<AudioItemViewModel> vmList = new ArrayList<>();
            for (Audio clip : (List<Audio>) clipList) {
                vmList.add(new AudioItemViewModel(clip, this));
            }

            // The last real clip is marked downloadable before the placeholder is added. With
            // three clips, index 2 is marked and the placeholder goes to index 3.
            vmList.get(vmList.size() - 1).isDownloadable.set(true);
            vmList.add(new AudioItemViewModel());

            if (items == null) {
                // The adapter is created on the first non-empty load and handed to the view; later
                // loads refill the same instance.
                items = new MediaScheduleAdapter<>(vmList);
                getView().setItems(items);
            } else {
                items.setItems(vmList);
            }

            getStateHelper().showContent();
            state = "content";
            getView().showDate(scheduleDate);
        }

        // loading is reset after either branch, so a later non-pull load shows full-screen
        // progress again.
        loading.set(false);
    }

    private void onClipsError(Throwable throwable) throws Throwable {
        Timber.e(RxJava2Debug.getEnhancedStackTrace(throwable));
        getStateHelper().showOffline();
        state = "offline";
        loading.set(false);
    }

    private void onMediaResolved(String returnState, MediaShowWrapper wrapper) throws Throwable {
        showMedia(wrapper, returnState);
    }

    private void onMediaError(Audio clip, String returnState, Throwable throwable) throws Throwable {
        showError(throwable, clip, returnState);
    }

    private void showMedia(MediaShowWrapper wrapper, String returnState) {
        getStateHelper().restoreState(returnState);
        state = returnState;
        getView().showMediaWrapper(wrapper);
    }

    @Override
    public void onAudioSelected(Audio clip) {
        if (clip.getUrl() == null || clip.getUrl().isEmpty()) {
            getView().openAudioDetail(clip);
        } else {
            // The current state is kept so that, once resolving ends, the screen goes back to it
            // instead of staying in progress.
            String returnState = getStateHelper().getState();
            getStateHelper().showProgress();
            state = "progress";
            addDisposable(MediaRepository.getMediaShowWrapper(clip)
                    .compose(RxUtils.applyMainSchedulers())
                    .subscribe(wrapper -> onMediaResolved(returnState, wrapper),
                            e -> onMediaError(clip, returnState, e)));
        }
    }

    @Override
    public void markActive() {
        super.markActive();
        getStateHelper().restoreState(state);
    }

    /**
     * Call only after a load has created the adapter; hasNoItems checks for that case.
     */
    public List<AudioItemViewModel> getItems() {
        return items.getItems();
    }

    public boolean hasNoItems() {
        return items == null || items.isEmpty();
    }

    public void loadClips() {
        // A pull-to-refresh sets loading first, which skips the full-screen progress state.
        if (!loading.get()) {
            getStateHelper().showProgress();
            state = "progress";
        }
        addDisposable(MediaRepository.getAudioScheduleForDate(scheduleDate)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::onClipsLoaded, this::onClipsError));
    }

    @Override
    public void onBindView(ScheduleView view) {
        super.onBindView(view);

        // notificationsOn is set from AppUtils.isTablet() on every bind.
        notificationsOn.set(AppUtils.isTablet());
        // A picked day survives detach and attach, as the adapter handed back below lists it.
        if (scheduleDate == null) {
            scheduleDate = new Date();
        }
        title.set(DateTimeUtils.formatDate(scheduleDate, getHostContext()));
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        if (items != null) {
            // A new view gets the existing adapter back, so rows loaded earlier show without
            // another fetch.
            getView().setItems(items);
        }
    }

    public void openSchedule() {
        // The date picker opens only when no pull refresh is running and the view's isOnline
        // returns false.
        if (!loading.get() && !getView().isOnline()) {
            getView().openDate(scheduleDate);
        }
    }

    /**
     * On a resolve failure the previous state is restored and the clip's detail screen opens
     * instead.
     */
    public void showError(Throwable throwable, Audio clip, String returnState) {
        getStateHelper().restoreState(returnState);
        state = returnState;
        Timber.e(RxJava2Debug.getEnhancedStackTrace(throwable), "Error loading video clips");
        getView().openAudioDetail(clip);
    }

    public void refreshIfNeeded() {
        // Same test as hasNoItems: a load runs only when there is no adapter yet or it holds no
        // rows.
        if (items == null || items.isEmpty()) {
            loadClips();
        }
    }

    public void setDate(Date date) {
        scheduleDate = date;
        title.set(DateTimeUtils.formatDate(date, getHostContext()));
        loadClips();
    }

    public void reloadFromPull() {
        loading.set(true);
        loadClips();
    }

    @Override
    public void onStateChanged(boolean active) {
        getView().setProgressVisible(active);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScheduleChanged(ServiceState state) {
        // The event can arrive before the first list has been loaded.
        if (items == null) {
            return;
        }
        // Every row receives the service id and the active flag.
        for (AudioItemViewModel item : items.getItems()) {
            item.updateReminder(state.getServiceId(), state.isActive());
        }
    }

    @Override
    public void clearView() {
        super.clearView();
        EventBus.getDefault().unregister(this);
    }

    public interface ScheduleView
            extends StatefulView {

        void showDate(Date date);

        void showMediaWrapper(MediaShowWrapper wrapper);

        void openDate(Date date);

        void openAudioDetail(Audio audio);

        void setItems(MediaScheduleAdapter items);

        boolean isOnline();

        void setProgressVisible(boolean active);
    }
}
