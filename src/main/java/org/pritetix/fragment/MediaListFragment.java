/*
 * Base for media list screens: it keeps the live widget data synced while resumed, shows a tooltip
 * on an item's watching button, and opens bookmark and continue-watching screens filtered by the
 * subclass's ItemFilter. Each onResume makes a new CompositeDisposable and onPause disposes it, so
 * the sync timer runs only between those two calls. A global layout listener, added in
 * onViewCreated and removed in onDestroyView, posts the showcase check 300 ms later on a
 * main-looper Handler, and an AtomicBoolean stops that check from running twice at once.
 * Subclasses supply the RecyclerView, the live data set, the item filter and the schedule action.
 */
package org.pritetix.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.pritetix.activity.SimpleFragmentActivity;
import org.pritetix.adapter.articlelist.media.ItemFilter;
import org.pritetix.frd.R;
import org.pritetix.fragment.base.HomeBaseFragment;
import org.pritetix.listeners2.ActionListener;
import org.pritetix.model.entity.LiveDataWrapper;
import org.pritetix.presenter2.BaseCategoriesPresenter;
import org.pritetix.presenter2.BookmarkListPresenter;
import org.pritetix.presenter2.ContinueWatchingViewModel;
import org.pritetix.repository.LiveFeedRepository;
import org.pritetix.utils.AppUtils;
import org.pritetix.utils.RxUtils;
import org.pritetix.utils.ShowcaseQueue;
import org.pritetix.utils.analytics.AnalyticsHelper;

import timber.log.Timber;

public abstract class MediaListFragment<B extends ViewDataBinding, VM extends BaseCategoriesPresenter> extends HomeBaseFragment<B, VM, BaseCategoriesPresenter.CategoriesView>
        implements
        BaseCategoriesPresenter.CategoriesView, SwipeRefreshLayout.OnRefreshListener, ActionListener

{

    abstract LiveDataWrapper.LiveDataSet getLiveData();

    /**
     * Created anew in onResume and disposed in onPause; holds the sync subscription while the
     * screen is resumed.
     */
    private CompositeDisposable disposables;
    private Disposable syncDisposable;

    /**
     * Chooses the empty menu over the media menu whenever the options menu is built.
     */
    protected boolean empty;
    private AtomicBoolean showcaseRunning = new AtomicBoolean(false);
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Set in onViewCreated and cleared in onDestroyView, so layout passes after the view is
     * destroyed post nothing.
     */
    private Handler handler;

    private boolean canShowShowcase() {
        // Requires list items, canShowShowcase true for EPISODES_WATCH, a bound view and an idle,
        // non-empty list.
        return ((BaseCategoriesPresenter) getViewModel()).categoriesState.get() != null &&
                ((BaseCategoriesPresenter) getViewModel()).categoriesState.get().getItemCount() > 0 &&
                getBaseActivity() != null &&
                getBaseActivity().canShowShowcase(ShowcaseQueue.SHOWCASE_ID.EPISODES_WATCH) &&
                getBinding() != null && getRecyclerView() != null && getRecyclerView().getScrollState() == RecyclerView.SCROLL_STATE_IDLE &&
                getRecyclerView().getChildCount() > 0;
    }

    private void startSyncTimer() {
        // Does nothing before the first onResume. Any earlier timer is removed first, so only one
        // sync subscription exists at a time.
        if (disposables != null) {
            cancelSyncTimer();
            // Live data is synced every minute, starting after a random delay
            syncDisposable = Observable.interval(new Random().nextInt(50) + 10, 60, TimeUnit.SECONDS)
                    .flatMap(this::fetchSync)
                    .compose(RxUtils.applyMainSchedulers())
                    .subscribe(this::applySync, Timber::e);

            // Adding the subscription to the composite lets onPause stop it together with
            // everything else.
            disposables.add(syncDisposable);
        }
    }

    private void onRetryClicked(View view) {
        onRefresh();
    }

    private ObservableSource<LiveDataWrapper> fetchSync(Long aLong) throws Throwable {
        // The tick count is ignored; each tick fetches the live data set chosen by the subclass.
        return LiveFeedRepository.getLiveDataWrapper(getLiveData());
    }

    private void applySync(LiveDataWrapper liveDataWrapper) throws Throwable {
        Log.d("LIVEFEED", "Regular sync");
        // Updates are dropped while the presenter has no categories state yet.
        if (((BaseCategoriesPresenter) getViewModel()).categoriesState.get() != null) {
            ((BaseCategoriesPresenter) getViewModel()).categoriesState.get().updateLiveWidget(liveDataWrapper);
        }
    }

    abstract RecyclerView getRecyclerView();

    private void scheduleShowcase() {
        // No-op once onDestroyView has cleared the handler.
        if (handler != null) {
            handler.postDelayed(this::showShowcase, 300);
        }
    }

    private void showShowcase() {
        // compareAndSet lets only one run proceed; a run that finds the flag already set returns
        // at once.
        if (!showcaseRunning.compareAndSet(false, true)) {
            return;
        }

        // Every early return below clears the flag again, so later layout passes can retry.
        if (!canShowShowcase()) {
            showcaseRunning.set(false);
            return;
        }

        // Looks for a list item whose watching button is fully on screen.
        View view = AppUtils.findViewByFilter(getRecyclerView(), (item, position) -> {
            if (item == null) {
                return false;
            }

            View watchingButton = item.findViewById(R.id.watching_button);
            return AppUtils.isFullyVisible(watchingButton);

        });

        if (view == null) {
            // With no such item, the list scrolls to its first item and returns; the next layout
            // pass schedules another attempt.
            AppUtils.scrollToFirstItem(getRecyclerView());
            showcaseRunning.set(false);
            return;
        }

        View watchingBtn = view.findViewById(R.id.watching_button);
        if (watchingBtn == null) {
            Timber.i("Missing watching button in item!");
            showcaseRunning.set(false);
            return;
        }

        getBaseActivity().showShowcase(watchingBtn, R.string.tooltips_episodes_watch_title, R.string.tooltips_episodes_watch_description, ShowcaseQueue.SHOWCASE_ID.EPISODES_WATCH);

        showcaseRunning.set(false);
    }

    private void cancelSyncTimer() {
        if (syncDisposable != null) {
            // Removing from the composite also disposes the subscription, which stops the
            // interval.
            disposables.remove(syncDisposable);
        }
    }

    @Override
    public void showBookmarks() {

        // Track opening bookmarks
        if (getItemFilter() == ItemFilter.AUDIO) {
            AnalyticsHelper.trackBookmarksAudioView();
        } else {
            AnalyticsHelper.trackBookmarksVideoView();
        }

        // Opens the bookmark list in a new dark-themed activity with up navigation, passing the
        // current item filter to BookmarkListPresenter.
        requireActivity().startActivity(
                SimpleFragmentActivity.builder(requireContext(), EpisodeListFragment.class)
                        .homeAsUp(true)
                        .arguments(BookmarkListPresenter.newArguments(getItemFilter(), true))
                        .theme(R.style.AppTheme_DarkTheme)
                        .build()
        );
    }

    @Override
    public void setupContent() {
        onAction();
    }

    protected void setupRetryButton() {
        getBinding().getRoot().findViewById(R.id.offline_layout_retry_button).setOnClickListener(this::onRetryClicked);
    }

    abstract void openSchedule();

    abstract ItemFilter getItemFilter();

    @Override
    public void showCachedData() {
        getBaseActivity().showOfflineBar();

        // The showcase check runs after both cached and fresh data, once the offline bar has been
        // updated.
        showShowcase();
    }

    @Override
    public void showFreshData() {
        getBaseActivity().hideOfflineBar();

        showShowcase();
    }

    @Override
    public void onRefresh() {
        ((BaseCategoriesPresenter) getViewModel()).startLoading();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(empty ? R.menu.menu_empty : R.menu.menu_media, menu);
    }

    @Override
    public void onDestroyView() {
        // Detaches the same listener object that onViewCreated added, and only while the view and
        // list still exist.
        if (layoutListener != null && getBinding() != null && getRecyclerView() != null) {
            getRecyclerView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }

        handler = null;

        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_media_schedule) {
            openSchedule();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Disposing the composite ends the sync timer; onResume builds a fresh composite because a
        // disposed one cannot be reused.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The composite must exist before startSyncTimer, which does nothing without one.
        disposables = new CompositeDisposable();
        openDrawer();
        closeDrawer();
        ((BaseCategoriesPresenter) getViewModel()).startLoading();
        getHomeActivity().scheduleShowcase();
        startSyncTimer();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        handler = new Handler(Looper.getMainLooper());
        // Every global layout pass of the list schedules a delayed showcase attempt.
        layoutListener = this::scheduleShowcase;

        getRecyclerView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    public void showContinueWatching() {

        // Audio lists track continue listening; every other filter tracks continue watching.
        if (getItemFilter() == ItemFilter.AUDIO) {
            AnalyticsHelper.trackContinueListeningView();
        } else {
            AnalyticsHelper.trackContinueWatchingView();
        }

        requireActivity().startActivity(
                SimpleFragmentActivity.builder(requireContext(), ContinueWatchingFragment.class)
                        .homeAsUp(true)
                        .arguments(ContinueWatchingViewModel.createArgs(getItemFilter(), true))
                        .theme(R.style.AppTheme_DarkTheme)
                        .build()
        );
    }
}
