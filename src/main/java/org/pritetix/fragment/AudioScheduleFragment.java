/*
 * Shows a list of audio schedule items that the view model fills, and handles pull-to-refresh,
 * date picking and playback of a chosen item. While the fragment is resumed, a 30-second poll
 * checks the item stored in scheduleState and calls onRefresh when that item is no longer
 * upcoming, on-demand or live, or when it has turned on-demand after being seen as upcoming. When
 * showDate receives today's date and the fragment is visible, scheduleReload scrolls to the first
 * upcoming or downloadable item and stores it as scheduleState. Layout changes and showDate call
 * tryShowShowcase, which places a reminder tooltip on that item's schedule control once the list
 * stops scrolling. The handler and layout listener are set up in onViewCreated and released in
 * onDestroyView; the disposables are created in onResume and cleared in onPause.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableArrayList;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.akaita.java.rxjava2debug.RxJava2Debug;

import eu.inloop.viewmodel.binding.ViewModelBindingConfig;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;

import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.pritetix.RfeApplication;
import org.pritetix.activity.SimpleFragmentActivity;
import org.pritetix.activity.base.BaseRfeActivity;
import org.pritetix.adapter.MediaScheduleAdapter;
import org.pritetix.databinding.AudioScheduleBindingBase;
import org.pritetix.fragment.base.BaseFragment;
import org.pritetix.ui.dialog.DatePickerFragment;
import org.pritetix.frd.R;
import org.pritetix.listeners2.ActionListener;
import org.pritetix.listeners2.FadeOnScrollListener;
import org.pritetix.listeners2.ToggleListener;
import org.pritetix.misc.LinearLayoutManagerWithSmoothScroller;
import org.pritetix.misc.OptionalValue;
import org.pritetix.misc.ToolbarConfig;
import org.pritetix.model.entity.Audio;
import org.pritetix.model.entity.MediaShowWrapper;
import org.pritetix.presenter2.ScheduleAudioPresenter;
import org.pritetix.bookmark.AudioItemViewModel;
import org.pritetix.utils.ShowcaseQueue;
import org.pritetix.utils.AppUtils;
import org.pritetix.utils.DateTimeUtils;
import org.pritetix.utils.ScheduleItemFilter;
import org.pritetix.utils.RxUtils;
import org.pritetix.utils.analytics.AnalyticsHelper;
import timber.log.Timber;

public class AudioScheduleFragment extends BaseFragment<AudioScheduleBindingBase, ScheduleAudioPresenter, ScheduleAudioPresenter.ScheduleView>
        implements ScheduleAudioPresenter.ScheduleView, SwipeRefreshLayout.OnRefreshListener, ActionListener {

    /**
     * Posts on the main looper; it is set to null in onDestroyView, so scheduleShowcaseCheck posts
     * nothing after the view is gone.
     */
    private Handler handler;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private Toast toast;
    private io.reactivex.rxjava3.disposables.CompositeDisposable disposables;
    private AudioItemViewModel scheduleState;
    /**
     * Set while tryShowShowcase runs so that overlapping calls from layout changes and showDate
     * return at once; every exit path of that method resets it.
     */
    private AtomicBoolean scheduling = new AtomicBoolean(false);
    /**
     * Set by scheduleReload and cleared once the tooltip is shown, so a scroll listener left on
     * the list shows the tooltip at most once per reload.
     */
    private boolean pendingScroll = false;
    /**
     * Set when the polled item is upcoming; a later tick that finds the same item on-demand
     * triggers one refresh and clears the flag.
     */
    private boolean pendingRefresh = false;

    @Override
    public ToolbarConfig.Screens getToolbarScreen() {
        return ToolbarConfig.Screens.AUDIO_SCHEDULE;
    }

    @Override
    public void setupContent() {
        if (getBinding() != null) {
            getBinding().recyclerView.smoothScrollToPosition(0);
        }
    }

    /**
     * Shows a toast for a created or removed reminder rather than a progress indicator; the
     * previous toast is cancelled first so quick toggles do not queue up messages.
     */
    @Override
    public void setProgressVisible(boolean visible) {
        if (toast != null) {
            toast.cancel();
        }
        if (getContext() != null) {
            toast = Toast.makeText(getContext(), visible ? R.string.upcoming_media_notif_created : R.string.upcoming_media_notif_removed, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    @Override
    public void setItems(MediaScheduleAdapter adapter) {
        getBinding().recyclerView.setAdapter(adapter);
    }

    @Override
    public void showDate(Date date) {
        // Only today's date, and only while the page is visible, starts the scroll to the
        // scheduled item; other dates just try the tooltip.
        if (DateTimeUtils.isToday(date) && getUserVisibleHint()) {
            scheduleReload();
        }
        tryShowShowcase();
    }

    private void bindEmptyRetryButton() {
        View emptyRetry = getBinding().getRoot().findViewById(R.id.empty_layout_retry_button);
        emptyRetry.setOnClickListener(this::onEmptyRetryClick);
    }

    private void bindOfflineRetryButton() {
        View offlineRetryButton = getBinding().getRoot().findViewById(R.id.offline_layout_retry_button);
        offlineRetryButton.setOnClickListener(this::onOfflineRetryClick);
    }

    @NonNull
    @Override
    public ViewModelBindingConfig getViewModelBindingConfig() {
        return new ViewModelBindingConfig(R.layout.fragment_audio_schedule, getContext());
    }

    @Override
    public void onRefresh() {
        if (getBinding() != null) {
            getViewModel().reloadFromPull();
        }
    }

    @Override
    public void openDate(Date date) {
        if (isAdded()) {
            DatePickerFragment datePicker = DatePickerFragment.newInstance(date);
            // Request code 99 is the one onActivityResult checks when the picker returns its date.
            datePicker.setTargetFragment(this, 99);
            datePicker.show(getParentFragmentManager(), "datePicker");
        }
    }

    @Override
    public void openAudioDetail(Audio audio) {
        startActivity(
                SimpleFragmentActivity.builder(getActivity(), UnavailableEpisodeFragment.class)
                        .arguments(UnavailableEpisodeFragment.createArguments(audio))
                        .withFullscreen(true)
                        .hideToolbar(true)
                        .theme(R.style.AppTheme_DarkTheme)
                        .build()
        );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 99) {
            // The picker returns the chosen date under "selected_date_key".
            Date date = (Date) data.getSerializableExtra("selected_date_key");
            if (getBinding() != null) {
                // Stops any fling or smooth scroll that is still running before the view model
                // switches the list to the new date.
                getBinding().recyclerView.stopScroll();
            }
            getViewModel().setDate(date);
        }
    }

    @Override
    public void onDestroyView() {
        // The listener is removed from the same recycler view it was added to in onViewCreated;
        // without this it would keep scheduling showcase checks for a view that is being torn
        // down.
        if (layoutListener != null && getBinding() != null && getBinding().recyclerView != null) {
            getBinding().recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        handler = null;
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the polling subscription; onResume creates a fresh CompositeDisposable and starts
        // polling again.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.clear();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getBaseActivity().setToolbarTitle(R.string.media_tab_schedule);
        disposables = new io.reactivex.rxjava3.disposables.CompositeDisposable();
        startPolling();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AnalyticsHelper.trackAudioScheduleView();
        getBinding().swipeRefresh.setOnRefreshListener(this);
        getBinding().swipeRefresh.setColorSchemeColors(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.colorAccent));
        handler = new Handler(Looper.getMainLooper());
        // Fires on every layout pass of the list; each pass posts a delayed tooltip attempt, and
        // the scheduling flag stops the attempts from overlapping.
        layoutListener = () -> {
            scheduleShowcaseCheck();
        };
        getBinding().recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        getBinding().recyclerView.addOnScrollListener(new FadeOnScrollListener(getBinding().header, null));
        getBinding().recyclerView.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(getActivity()));
        bindOfflineRetryButton();
        bindEmptyRetryButton();

        // Loads data here only when the page is already visible; otherwise setUserVisibleHint
        // loads it when the page becomes visible.
        if (getUserVisibleHint()) {
            getViewModel().refreshIfNeeded();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getActivity() != null) {
            // The host activity must implement ToggleListener, or becoming visible throws an
            // IllegalStateException.
            if (getActivity() instanceof ToggleListener) {
                ((ToggleListener) getActivity()).expandAppBar(true);
                getViewModel().refreshIfNeeded();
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

    /**
     * Returns true only while the list's layout manager is smooth scrolling; it is false when
     * there is no binding or no layout manager.
     */
    @Override
    public boolean isOnline() {
        return getBinding() != null &&
               getBinding().recyclerView.getLayoutManager() != null &&
               getBinding().recyclerView.getLayoutManager().isSmoothScrolling();
    }

    @Override
    public void showMediaWrapper(MediaShowWrapper wrapper) {
        // Starts playback at the saved progress only when this media is not already the current
        // one, so opening the current item does not restart it.
        if (!RfeApplication.getInstance().getPlayerManager().isCurrentMedia(wrapper.getMedia())) {
            RfeApplication.getInstance().getPlayerManager().play(wrapper, wrapper.getMedia().getProgressInMillis());
        }
        if (getActivity() instanceof BaseRfeActivity) {
            ((BaseRfeActivity) getActivity()).openMediaPlayer();
        }
    }

    private void onEmptyRetryClick(View view) {
        getViewModel().loadClips();
    }

    private void onOfflineRetryClick(View view) {
        getViewModel().loadClips();
    }

    /**
     * Requires items, a canShowShowcase result of true for SCHEDULED_REMIND, a list at least
     * partly on screen, no scrolling, and at least one attached child.
     */
    private boolean canShowShowcase() {
        if (getViewModel().hasNoItems()) {
            return false;
        }

        if (getBaseActivity() != null && getBaseActivity().canShowShowcase(ShowcaseQueue.SHOWCASE_ID.SCHEDULED_REMIND)
                && getBinding() != null && getBinding().recyclerView != null) {
            if (!AppUtils.isPartiallyVisible(getBinding().recyclerView)) {
                return false;
            }
        } else {
            return false;
        }

        // A moving list would shift the target view, so the tooltip waits until scrolling has
        // settled.
        if (getBinding().recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
            return false;
        }

        return getBinding().recyclerView.getChildCount() > 0;
    }

    // Re-checks the state of the scheduled item every 30 seconds
    private void startPolling() {
        // Clears any earlier subscription so that polling never runs twice; the interval starts
        // with a zero delay, so the first check runs at once.
        disposables.clear();
        disposables.add(Observable.interval(0, 30L, TimeUnit.SECONDS)
                .flatMap(this::checkScheduleAvailable)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::onScheduleChecked, e -> Timber.e(RxJava2Debug.getEnhancedStackTrace(e))));
    }

    private void scheduleReload() {
        pendingScroll = true;
        // Emits the first item that is upcoming or downloadable, 300 ms later; if no item matches,
        // first() emits an empty OptionalValue, which scrollToScheduledItem ignores.
        Observable.fromIterable(getViewModel().getItems())
                .filter(item -> item.isUpcomingMedia() || item.isDownloadable.get())
                .delay(300, TimeUnit.MILLISECONDS)
                .map(OptionalValue::new)
                .compose(RxUtils.applyMainSchedulers())
                .first(new OptionalValue<>(null))
                .subscribe(this::scrollToScheduledItem, e -> Timber.e(RxJava2Debug.getEnhancedStackTrace(e)));
    }

    private ObservableSource<Boolean> checkScheduleAvailable(Long tick) throws Throwable {
        // Ignores the tick and reports whether the stored item is currently upcoming, on-demand or
        // live; with no stored item it reports false.
        return Observable.just(scheduleState != null && (scheduleState.isUpcomingMedia() || scheduleState.isOnDemandMedia() || scheduleState.isLiveMedia()));
    }

    private void onScheduleChecked(Boolean scheduleAvailable) throws Throwable {
        if (scheduleState == null) {
            return;
        }

        // Refreshes when the item is no longer available, or when a refresh is pending and the
        // item is now on-demand. Example: at one tick the item is upcoming, so the refresh is
        // skipped and pendingRefresh becomes true; at a later tick the item is on-demand, so
        // onRefresh runs and the flag is cleared.
        if (scheduleAvailable && (!pendingRefresh || !scheduleState.isOnDemandMedia())) {
            //skip
        } else {
            pendingRefresh = false;
            onRefresh();
        }

        if(scheduleState.isUpcomingMedia()) {
            pendingRefresh = true;
        }
    }

    private void scrollToScheduledItem(OptionalValue media) throws Throwable {
        if (media.isEmpty()) {
            return;
        }

        if (getBinding() == null) {
            return;
        }

        // The stored item becomes the one the poll watches from now on.
        scheduleState = (AudioItemViewModel) media.getValue();
        final int indexOf = getViewModel().getItems().indexOf(media.getValue());
        // A negative index means the item is no longer in the list, so no scroll happens.
        if (indexOf >= 0) {
            getBinding().recyclerView.smoothScrollToPosition(indexOf);
        }
    }

    private void scheduleShowcaseCheck() {
        if (handler != null) {
            handler.postDelayed(() -> tryShowShowcase(), 300);
        }
    }

    private void showRemindShowcase(View view) throws Throwable {
        if (view != null) {
            getBaseActivity().showShowcase(view, R.string.tooltips_scheduled_remind_title, R.string.tooltips_scheduled_remind_description, ShowcaseQueue.SHOWCASE_ID.SCHEDULED_REMIND);
        }
    }

    private void tryShowShowcase() {
        if (!scheduling.compareAndSet(false, true)) {
            return;
        }

        if (!canShowShowcase()) {
            scheduling.set(false);
            return;
        }

        // ScheduleItemFilter is built from a copy of the current items, wrapped in an
        // ObservableArrayList.
        ObservableArrayList items = new ObservableArrayList<>();
        items.addAll(getViewModel().getItems());
        ScheduleItemFilter filter = ScheduleItemFilter.of(items);
        View target = AppUtils.findViewByFilter(getBinding().recyclerView, filter);
        if (target == null) {
            // The target item has no attached view, so the list scrolls toward it;
            // getSelectedPosition below zero falls back to position 0. The layout listener then
            // retries after the next layout pass.
            getBinding().recyclerView.scrollToPosition(Math.max(filter.getSelectedPosition(), 0));
            scheduling.set(false);
            return;
        }

        if (getBinding().recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            showRemindTooltip(target);
            pendingScroll = false;
        } else {
            // Show the tooltip once scrolling has stopped
            getBinding().recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && pendingScroll) {
                        showRemindTooltip(target);
                        pendingScroll = false;
                    }
                }
            });
        }

        scheduling.set(false);
    }

    private void showRemindTooltip(View target) {
        // Waits for a pre-draw of the item's schedule button before showing the showcase, so the
        // tooltip is anchored to a view that has been laid out.
        RxUtils.addDisposable(RxUtils.observePreDraw(target.findViewById(R.id.item_media_schedule_schedule))
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(view1 -> {
                    showRemindShowcase(view1);
                }, e -> {
                    Timber.e(RxJava2Debug.getEnhancedStackTrace(e));
                }));
    }
}
