/*
 * Shows the schedule tab's clips in a list with pull-to-refresh and serves as the view for
 * VideoClipsViewModel. When today's date is shown and the tab is visible, it scrolls to the first
 * live or marked item and remembers it as currentShow. While resumed, a 30-second timer checks
 * that show and refreshes the list when it is no longer live, on demand or upcoming, or once a
 * show seen live turns on demand. Each layout pass schedules a delayed check that points a
 * one-time tooltip at an item's schedule button once the list is visible and idle, guarded by
 * isUpdating against overlapping checks. A date picked in the dialog comes back through
 * onActivityResult and changes the shown day.
 */
package org.pritetix.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.databinding.ObservableArrayList;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.akaita.java.rxjava2debug.RxJava2Debug;
import eu.inloop.viewmodel.binding.ViewModelBindingConfig;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.pritetix.RfeApplication;
import org.pritetix.activity.SimpleFragmentActivity;
import org.pritetix.activity.base.BaseRfeActivity;
import org.pritetix.adapter.MediaScheduleAdapter;
import org.pritetix.databinding.VideoScheduleBinding;
import org.pritetix.fragment.base.HomeBaseFragment;
import org.pritetix.ui.dialog.DatePickerFragment;
import org.pritetix.frd.R;
import org.pritetix.listeners2.ActionListener;
import org.pritetix.listeners2.FadeOnScrollListener;
import org.pritetix.listeners2.ToggleListener;
import org.pritetix.misc.LinearLayoutManagerWithSmoothScroller;
import org.pritetix.misc.OptionalValue;
import org.pritetix.misc.ToolbarConfig;
import org.pritetix.model.entity.MediaShowWrapper;
import org.pritetix.model.entity.Video;
import org.pritetix.presenter2.VideoClipsViewModel;
import org.pritetix.bookmark.VideoItemViewModel;
import org.pritetix.utils.AppUtils;
import org.pritetix.utils.DateTimeUtils;
import org.pritetix.utils.RxUtils;
import org.pritetix.utils.ScheduleItemFilter;
import org.pritetix.utils.ShowcaseQueue;
import org.pritetix.utils.analytics.AnalyticsHelper;
import timber.log.Timber;

public class VideoScheduleFragment extends HomeBaseFragment<VideoScheduleBinding, VideoClipsViewModel, VideoClipsViewModel.VideoClipsView> implements
        SwipeRefreshLayout.OnRefreshListener, VideoClipsViewModel.VideoClipsView, ActionListener {

    private static final int DATE_PICKER_REQUEST_CODE = 99;

    /**
     * Guard for maybeShowShowcase: set while a check runs and cleared again on every exit path.
     */
    private AtomicBoolean isUpdating = new AtomicBoolean(false);
    /**
     * Created afresh in onResume and cleared in onPause; holds the periodic timer.
     */
    private CompositeDisposable disposables;

    private Toast scheduleToast;

    /**
     * Set by scrollToCurrentMedia; a scroll listener shows the tooltip only while this is still
     * true, so it appears once per request.
     */
    private boolean pendingHighlight = false;
    /**
     * Set when a tick sees the current show live; a later tick seeing it on demand then refreshes.
     */
    private boolean pendingRefresh = false;
    /**
     * The item found by scrollToCurrentMedia; until it is set, ticks do nothing.
     */
    private VideoItemViewModel currentShow;
    /**
     * Created in onViewCreated and nulled in onDestroyView, so no new delayed checks are posted
     * once the view is gone.
     */
    private Handler handler;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    private void bindEmptyRetryButton() {
        View emptyRetryButton = getBinding().getRoot().findViewById(R.id.empty_layout_retry_button);
        emptyRetryButton.setOnClickListener(this::onEmptyRetryClicked);
    }

    private void bindOfflineRetryButton() {
        View offlineRetryButton = getBinding().getRoot().findViewById(R.id.offline_layout_retry_button);
        offlineRetryButton.setOnClickListener(this::onOfflineRetryClicked);
    }

    /**
     * True only when clips exist, the activity allows the SCHEDULED_REMIND showcase, the list is
     * at least partly on screen, not scrolling, and has at least one child view.
     */
    private boolean canShowShowcase() {
        if (getViewModel().isClipsEmpty()) {
            return false;
        }

        if (getBaseActivity() == null
                || !getBaseActivity().canShowShowcase(ShowcaseQueue.SHOWCASE_ID.SCHEDULED_REMIND)
                || getBinding() == null
                || getBinding().recyclerView == null
                || !AppUtils.isPartiallyVisible(getBinding().recyclerView)) {
            return false;
        }

        if (getBinding().recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
            return false;
        }

        return getBinding().recyclerView.getChildCount() > 0;
    }

    private void startPeriodicTimer() {
        // Clearing first keeps a single timer running. An initial delay of 0 fires the first tick
        // at once, then every 30 seconds.
        disposables.clear();
        disposables.add(
                Observable.interval(0L, 30L, TimeUnit.SECONDS)
                        .flatMap(this::createTickObservable)
                        .compose(RxUtils.applyMainSchedulers())
                        .subscribe(this::onTick, e -> Timber.e(RxJava2Debug.getEnhancedStackTrace(e)))
        );
    }

    private void scrollToCurrentMedia() {
        pendingHighlight = true;
        // Takes the first clip that is live or has isDownloadable set, 300 ms later, wrapped in
        // OptionalValue so that no match gives an empty value instead of an error.
        Observable.fromIterable(getViewModel().getClips())
                .filter(q -> q.isLiveMedia() || q.isDownloadable.get()) // live or currently marked item
                .delay(300L, TimeUnit.MILLISECONDS)
                .map(OptionalValue::new)
                .compose(RxUtils.applyMainSchedulers())
                .first(new OptionalValue<>(null))
                .subscribe(match -> scrollToMatch(match), e -> Timber.e(RxJava2Debug.getEnhancedStackTrace(e)));
    }

    @Override
    public ToolbarConfig.Screens getToolbarScreen() {
        return ToolbarConfig.Screens.VIDEO_SCHEDULE;
    }

    @Override
    public void setupContent() {
        if (getBinding() != null) {
            getBinding().recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void setLoading(boolean isLoading) {
        // The flag picks the text: true shows the notification-created message, false the removed
        // one, after cancelling the previous toast.
        if (scheduleToast != null) {
            scheduleToast.cancel();
        }
        if (getContext() != null) {
            scheduleToast = Toast.makeText(getContext(),
                    isLoading ? R.string.upcoming_media_notif_created : R.string.upcoming_media_notif_removed,
                    Toast.LENGTH_SHORT);
            scheduleToast.show();
        }
    }

    @Override
    public ViewModelBindingConfig getViewModelBindingConfig() {
        return new ViewModelBindingConfig(R.layout.fragment_video_schedule, getContext());
    }

    @Override
    public void onRefresh() {
        // Skipped when there is no view, since the refresh result has nowhere to show.
        if (getBinding() != null) {
            getViewModel().refresh();
        }
    }

    @Override
    public void showClips(MediaScheduleAdapter adapter) {
        getBinding().recyclerView.setAdapter(adapter);
    }

    @Override
    public void pickDate(Date currentDate) {
        // Shown through getFragmentManager under the "datePicker" tag, targeting this fragment
        // with the request code.
        DatePickerFragment datePicker = DatePickerFragment.newInstance(currentDate);
        datePicker.setTargetFragment(VideoScheduleFragment.this, DATE_PICKER_REQUEST_CODE);
        datePicker.show(getFragmentManager(), "datePicker");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK && requestCode == DATE_PICKER_REQUEST_CODE) {
            Date date = (Date) data.getSerializableExtra("selected_date_key");
            if (getBinding() != null) {
                // Stops any fling on the old day's list before the view model switches to the new
                // date.
                getBinding().recyclerView.stopScroll();
            }
            getViewModel().onDateChanged(date);
        }
    }

    @Override
    public void showDate(Date date) {
        // The auto-scroll runs only for today while the tab is visible; the tooltip check runs for
        // every date.
        if (DateTimeUtils.isToday(date) && getUserVisibleHint()) {
            scrollToCurrentMedia();
        }
        maybeShowShowcase();
    }

    @Override
    public void onDestroyView() {
        // The layout listener is removed so it no longer fires against this view, and handler is
        // nulled so scheduleShowcaseCheck posts nothing more.
        if (layoutListener != null
                && getBinding() != null
                && getBinding().recyclerView != null) {
            getBinding().recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        handler = null;
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing ends the timer; onResume builds a new container.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.clear();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getBaseActivity().setToolbarTitle(R.string.media_tab_schedule);

        disposables = new CompositeDisposable();
        startPeriodicTimer();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AnalyticsHelper.trackVideoScheduleView();
        getBinding().swipeRefreshLayout.setOnRefreshListener(this);
        getBinding().swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.colorAccent));

        handler = new Handler(Looper.getMainLooper());
        // Every layout pass schedules a tooltip check 300 ms later instead of running it during
        // layout.
        layoutListener = () -> scheduleShowcaseCheck();
        getBinding().recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        getBinding().recyclerView.addOnScrollListener(new FadeOnScrollListener(getBinding().fadingView, null));
        getBinding().recyclerView.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(getActivity()));

        bindOfflineRetryButton();
        bindEmptyRetryButton();

        // A hidden tab does not load here; setUserVisibleHint loads it once it becomes visible.
        if (getUserVisibleHint()) {
            getViewModel().loadIfNeeded();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // On becoming visible the app bar is expanded and data loaded; the host must implement
        // ToggleListener, otherwise an IllegalStateException is thrown.
        if (isVisibleToUser && getActivity() != null) {
            if (getActivity() instanceof ToggleListener) {
                ((ToggleListener) getActivity()).expandAppBar(true);
                getViewModel().loadIfNeeded();
            } else {
                throw new IllegalStateException("Activity has to implement IAppBarToggle.");
            }
        }
    }

    @Override
    public void onAction() {
        if (getBinding() != null && getBinding().recyclerView.getLayoutManager() != null) {
            getBinding().recyclerView.getLayoutManager().smoothScrollToPosition(getBinding().recyclerView, null, 0);
        }
    }

    @Override
    public boolean hasDate() {
        // True only while the layout manager is smooth scrolling; false when the binding or layout
        // manager is missing.
        return getBinding() != null
                && getBinding().recyclerView.getLayoutManager() != null
                && getBinding().recyclerView.getLayoutManager().isSmoothScrolling();
    }

    @Override
    public void openVideo(Video video) {
        startActivity(
                SimpleFragmentActivity
                        .builder(getActivity(), UnavailableEpisodeFragment.class)
                        .arguments(UnavailableEpisodeFragment.createArguments(video))
                        .withFullscreen(true)
                        .hideToolbar(true)
                        .theme(R.style.AppTheme_DarkTheme)
                        .build()
        );
    }

    @Override
    public void showClip(MediaShowWrapper show) {
        // Playback starts only when the session is on another episode, from the media's stored
        // progress; the player opens in either case.
        if (!RfeApplication.getInstance().getSessionManager().isSameEpisode(show.getMedia())) {
            RfeApplication.getInstance().getSessionManager().playShow(show, show.getMedia().getProgressInMillis());
        }
        if (getActivity() instanceof BaseRfeActivity) {
            ((BaseRfeActivity) getActivity()).openMediaPlayer();
        }
    }

    private void onEmptyRetryClicked(View v) {
        getViewModel().loadClips();
    }

    private void onOfflineRetryClicked(View v) {
        getViewModel().loadClips();
    }

    /**
     * True when the current show is live, on demand or upcoming; false when there is none or it is
     * in none of those states.
     */
    private ObservableSource<Boolean> createTickObservable(Long tick) throws Throwable {
        return Observable.just(currentShow != null
                && (currentShow.isLiveMedia() || currentShow.isOnDemandMedia() || currentShow.isUpcomingMedia()));
    }

    private void onTick(Boolean available) throws Throwable {
        // No tracked show yet, so the tick is ignored.
        if (currentShow == null) {
            return;
        }

        // refresh once the show is no longer tracked, or when a show seen live has finished
        if (!available || pendingRefresh && currentShow.isOnDemandMedia()) {
            // The flag is cleared before refreshing, so a show that ended after being live causes
            // one refresh rather than one per tick.
            pendingRefresh = false;
            onRefresh();
        }

        // Example: tick one sees the show live and sets the flag; tick two, 30 s later, sees it on
        // demand and refreshes.
        if (currentShow.isLiveMedia()) {
            pendingRefresh = true;
        }
    }

    private void scrollToMatch(OptionalValue match) throws Throwable {
        // An empty match or a missing view leaves currentShow unchanged.
        if (match.isEmpty() || getBinding() == null) {
            return;
        }

        currentShow = (VideoItemViewModel) match.getValue();
        // indexOf gives -1 when the clip list changed during the 300 ms delay; the scroll is then
        // skipped.
        int index = getViewModel().getClips().indexOf(match.getValue());

        if (index >= 0) {
            getBinding().recyclerView.smoothScrollToPosition(index);
        }
    }

    private void scheduleShowcaseCheck() {
        if (handler != null) {
            handler.postDelayed(() -> maybeShowShowcase(), 300);
        }
    }

    private void showShowcase(View v) throws Throwable {
        // The schedule button may not exist in the target row; no tooltip is shown then.
        if (v != null) {
            getBaseActivity().showShowcase(
                    v,
                    R.string.tooltips_scheduled_remind_title,
                    R.string.tooltips_scheduled_remind_description,
                    ShowcaseQueue.SHOWCASE_ID.SCHEDULED_REMIND);
        }
    }

    private void maybeShowShowcase() {
        // Only one check runs at a time; a call made while one is running returns immediately.
        if (!isUpdating.compareAndSet(false, true)) {
            return;
        }

        if (!canShowShowcase()) {
            isUpdating.set(false);
            return;
        }

        // Copies the clips into a new list handed to the filter.
        ObservableArrayList clips = new ObservableArrayList<>();
        clips.addAll(getViewModel().getClips());

        ScheduleItemFilter scheduleItemFilter = ScheduleItemFilter.of(clips);

        // Searches the list's current child views for the row the filter selects.
        View target = AppUtils.findViewByFilter(getBinding().recyclerView, scheduleItemFilter);

        if (target == null) {
            // The row is not on screen, so the list jumps toward it (a negative position becomes
            // 0), and the next layout pass runs the check again.
            getBinding().recyclerView.scrollToPosition(Math.max(scheduleItemFilter.getSelectedPosition(), 0));
            isUpdating.set(false);
            return;
        }

        // Shows at once when the list is idle; otherwise waits for scrolling to stop, and that
        // listener acts only while pendingHighlight is still true.
        if (getBinding().recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            showShowcaseFor(target);
            pendingHighlight = false;
        } else {
            getBinding().recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && pendingHighlight) {
                        showShowcaseFor(target);
                        pendingHighlight = false;
                    }
                }
            });
        }

        // Released here even when the tooltip will be shown later by the scroll listener.
        isUpdating.set(false);
    }

    private void showShowcaseFor(View target) {
        // Waits for the schedule button's pre-draw so the tooltip anchors to a view that has been
        // laid out.
        RxUtils.addDisposable(RxUtils.observePreDraw(target.findViewById(R.id.item_media_schedule_schedule))
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::showShowcase, e -> Timber.e(RxJava2Debug.getEnhancedStackTrace(e))));
    }
}
