/*
 * Runs the home feed screen: a grid fed by the view model's adapter, with pull-to-refresh, retry
 * buttons and several polls that run only while the fragment is resumed. Each onResume builds a
 * fresh CompositeDisposable and starts four Rx streams: the new-articles check, the
 * categories-changed check, the app update check and the live-data refresh timer; onPause disposes
 * them all at once. The view model calls back through the CategoriesView methods to open screens
 * or switch state, and showContent restarts the live-data timer and the live widget tooltip flow.
 * A local broadcast receiver, registered in onCreate and unregistered in onDestroy, refreshes the
 * feed when a proxy connection finishes with the proxy enabled.
 */
package org.pritetix.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.akaita.java.rxjava2debug.RxJava2Debug;
import eu.inloop.viewmodel.binding.ViewModelBindingConfig;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.pritetix.activity.AboutShowPageActivity;
import org.pritetix.activity.HomeActivity;
import org.pritetix.activity.SimpleFragmentActivity;
import org.pritetix.activity.UploadContentActivity;
import org.pritetix.adapter.FeedAdapter;
import org.pritetix.adapter.HomeFeedBuilder;
import org.pritetix.databinding.FragmentHomeBinding;
import org.pritetix.fragment.base.HomeBaseFragment;
import org.pritetix.frd.R;
import org.pritetix.listeners2.ActionListener;
import org.pritetix.listeners2.PagerCallbacks;
import org.pritetix.misc.GridLayoutManagerWithSmoothScroller;
import org.pritetix.misc.OptionalValue;
import org.pritetix.misc.ToolbarConfig;
import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.Config;
import org.pritetix.model.entity.LiveDataWrapper;
import org.pritetix.model.entity.base.Media;
import org.pritetix.presenter2.CategoriesViewModel;
import org.pritetix.bookmark.StickyHeaderDecoration;
import org.pritetix.repository.AppUpdateRepository;
import org.pritetix.repository.ArticleRepository;
import org.pritetix.repository.CategoryRepository;
import org.pritetix.repository.LiveFeedRepository;
import org.pritetix.utils.ShowcaseQueue;
import org.pritetix.utils.analytics.AnalyticsHelper;
import org.pritetix.utils.AppUtils;
import org.pritetix.utils.RxUtils;
import timber.log.Timber;

public class HomeFragment extends HomeBaseFragment<FragmentHomeBinding, CategoriesViewModel, CategoriesViewModel.CategoriesView>
        implements CategoriesViewModel.CategoriesView, SwipeRefreshLayout.OnRefreshListener, ActionListener {

    /**
     * Current live-data timer subscription; it is also held in compositeDisposable, so pausing
     * disposes it along with the other streams.
     */
    private Disposable refreshDisposable;
    /**
     * Last reminder toast shown, kept so the next one can cancel it first.
     */
    private Toast toast;
    /**
     * Replaced by a new instance on every onResume and disposed on onPause; it stays null until
     * the first onResume, which is why startRefreshTimer checks for null.
     */
    private CompositeDisposable compositeDisposable;

    /**
     * Set by scrollToLiveWidget and cleared by the live widget scroll listener once the scroll
     * settles, so only a scroll this code started leads to the tooltip.
     */
    private boolean isAutoScrolling = false;
    private RecyclerView.OnScrollListener liveWidgetScrollListener;

    /**
     * Listens for the "proxy-connecting-finished" local broadcast.
     */
    private BroadcastReceiver proxyReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a finished connection with the "proxy-enabled" extra set to true reloads the
            // feed; a missing extra counts as false.
            if (intent.getBooleanExtra("proxy-enabled", false)) {
                onRefresh();
            }

            // The proxy indicator is updated on every broadcast, whether or not a refresh ran.
            if (getActivity() instanceof HomeActivity) {
                ((HomeActivity) getActivity()).updateProxyIndicator();
            }
        }
    };

    public static HomeFragment newInstance() {
        Bundle args = new Bundle();

        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * CompositeDisposable.remove also disposes the removed item, so this stops the live-data timer
     * and not just its tracking.
     */
    private void cancelRefreshTimer() {
        if (refreshDisposable != null) {
            compositeDisposable.remove(refreshDisposable);
        }
    }

    private void configureLayoutManager() {
        // The grid uses three times the computed column count as its span count, so items can take
        // a third of a row. For example, if calculateSpanCount returns 2, spanCount is 6: normal
        // items span 3 (two per row), items for which isItemVisible is true span all 6, and
        // featured items on a tablet span 2 (three per row).
        final int spanCount = 3 * AppUtils.calculateSpanCount(R.dimen.item_article_min_width);
        GridLayoutManagerWithSmoothScroller layoutManager = new GridLayoutManagerWithSmoothScroller(getContext(), spanCount);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                FeedAdapter adapter = getViewModel().adapter.get();
                // A span size of 3 is also the fallback while the view model has no adapter yet.
                int spanSize = 3;
                if (adapter != null) {
                    if (adapter.isItemVisible(position)) {
                        spanSize = spanCount;
                    } else if (adapter.isItemFeatured(position) && AppUtils.isTablet()) {
                        spanSize = spanCount / 3;
                    }
                }
                return spanSize;
            }
        });
        if (getBinding() != null) {
            getBinding().recyclerView.setLayoutManager(layoutManager);
        }
    }

    private void setupLiveWidgetTooltip() {
        // The tooltip is set up only when canShowShowcase reports true for LIVE_WIDGET and the
        // adapter holds a live item.
        if (getBinding() == null || getViewModel().adapter.get() == null) {
            return;
        }

        // Any scroll listener from an earlier call is removed before a new one is added, so
        // repeated calls from onResume and showContent leave exactly one listener on the list.
        if (getBaseActivity().canShowShowcase(ShowcaseQueue.SHOWCASE_ID.LIVE_WIDGET) && isLiveWidgetAvailable()) {
            if (liveWidgetScrollListener != null) {
                getBinding().recyclerView.removeOnScrollListener(liveWidgetScrollListener);
            }
            liveWidgetScrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Idle with isAutoScrolling set means the smooth scroll from
                    // scrollToLiveWidget has settled, so the header title is now on screen and can
                    // anchor the showcase.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && isAutoScrolling) {
                        isAutoScrolling = false;
                        if (getBinding() == null || getViewModel().adapter.get() == null) {
                            return;
                        }

                        View liveWidgetTitle = getViewModel().adapter.get().findHeaderTitleView(getBinding().recyclerView);
                        if (liveWidgetTitle != null) {
                            getBaseActivity().showShowcase(liveWidgetTitle, R.string.tooltips_live_widget_title,
                                    R.string.tooltips_live_widget_description, ShowcaseQueue.SHOWCASE_ID.LIVE_WIDGET);
                        }
                    }
                }
            };
            getBinding().recyclerView.addOnScrollListener(liveWidgetScrollListener);

            // The one-second delay gives the list time to lay out before scrollToLiveWidget looks
            // for the live item's header view.
            new Handler().postDelayed(() -> scrollToLiveWidget(), 1000);
        }
    }

    private void setupEmptyRetryButton() {
        if (getBinding() != null) {
            getBinding().getRoot().findViewById(R.id.empty_layout_retry_button).setOnClickListener(this::onEmptyRetryClick);
        }
    }

    private void setupOfflineRetryButton() {
        if (getBinding() != null) {
            getBinding().getRoot().findViewById(R.id.offline_layout_retry_button).setOnClickListener(this::onOfflineRetryClick);
        }
    }

    private void startRefreshTimer() {
        // Before the first onResume there is no composite to hold the timer, so nothing is
        // started.
        if (compositeDisposable == null) {
            return;
        }

        cancelRefreshTimer();
        // The first fetch comes 10 to 59 seconds after start and then once every 60 seconds; with
        // nextInt returning 25 the fetches run at 35 s, 95 s, 155 s and so on. Errors are logged
        // and swallowed inside flatMap, so one failed fetch leaves the interval running.
        refreshDisposable = Observable.interval(10 + new Random().nextInt(50), 60, TimeUnit.SECONDS)
                .flatMap(tick -> LiveFeedRepository.getLiveDataWrapper(LiveDataWrapper.LiveDataSet.HOME_SCREEN)
                        .doOnError(throwable -> Timber.e(throwable)).onErrorResumeNext(throwable -> Observable.empty()))
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::onLiveDataLoaded, throwable -> Timber.e(throwable));
        compositeDisposable.add(refreshDisposable);
    }

    private void checkForAppUpdate() {
        compositeDisposable.add(AppUpdateRepository.getRecommendedMobileAppUpdate()
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::handleUpdateResult, throwable -> Timber.e(RxJava2Debug.getEnhancedStackTrace(throwable)))
        );
    }

    private void loadProgressState() {
        // The first check waits 3 minutes if a load is already under way, shown by the stateful
        // layout being in "progress" or the view model's loading flag; otherwise it runs at once,
        // then every 3 minutes.
        int initialDelay = (getStatefulLayout() != null && getStatefulLayout().getState().equals("progress")
                || getViewModel().loading.get()) ? 3 : 0;
        compositeDisposable.add(Observable.interval(initialDelay, 3, TimeUnit.MINUTES)
                .flatMap(tick -> ArticleRepository.hasNewHomeArticles(AppUtils.calculateColumnCount())
                        .doOnError(throwable -> Timber.e(RxJava2Debug.getEnhancedStackTrace(throwable)))
                        .onErrorResumeNext(throwable -> Observable.empty()))
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::showUpcomingIndicator, throwable -> Timber.e(RxJava2Debug.getEnhancedStackTrace(throwable))));
    }

    private void loadLiveWidgetHint() {
        // Checks for changed categories right away and then every 3 minutes; a failing check is
        // logged and skipped without ending the interval.
        compositeDisposable.add(Observable.interval(0, 3, TimeUnit.MINUTES)
                .flatMap(tick -> CategoryRepository.hasCategoriesChanged()
                        .doOnError(throwable -> Timber.e(RxJava2Debug.getEnhancedStackTrace(throwable)))
                        .onErrorResumeNext(throwable -> Observable.empty()))
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::showLiveWidgetHint, throwable -> Timber.e(RxJava2Debug.getEnhancedStackTrace(throwable)))
        );
    }

    private boolean isLiveWidgetAvailable() {
        if (getViewModel().adapter.get() == null) {
            return false;
        } else {
            // The live widget exists only when the adapter reports a live item; no adapter counts
            // as no widget.
            return getViewModel().adapter.get().hasLiveItem();
        }
    }

    private void onEmptyRetryClick(View view) {
        // On the empty state, retry hands off to the host's onboarding callback instead of
        // reloading.
        openOnboarding();
    }

    private void onOfflineRetryClick(View view) {
        getViewModel().loadCategories();
    }

    private void onLiveDataLoaded(LiveDataWrapper liveDataWrapper) throws Throwable {
        if (getViewModel().adapter.get() != null) {
            getViewModel().adapter.get().updateLiveWidget(liveDataWrapper);
        }
    }

    private void handleUpdateResult(OptionalValue platformInfoOptionalValue)
            throws Throwable {
        // An empty value means no update is recommended; otherwise the value is cast to
        // PlatformInfo and the host must be a HomeActivity, or the cast throws.
        if (!platformInfoOptionalValue.isEmpty()) {
            ((HomeActivity) requireActivity()).showUpdateDialog(
                    (Config.CustomJson.RecommendedUpdate.PlatformInfo) platformInfoOptionalValue.getValue());
        } else {
            Timber.d("No update of the app needed.");
        }
    }

    private void showUpcomingIndicator(Boolean hasNewArticles) throws Throwable {
        // The indicator is only ever shown here; onRefresh and onViewCreated hide it again.
        if (hasNewArticles && getBinding() != null) {
            getBinding().upcomingIndicator.container.setVisibility(View.VISIBLE);
        }
    }

    private void showLiveWidgetHint(Boolean hasNewCategories) throws Throwable {
        if (hasNewCategories && getBinding() != null) {
            // Alpha is reset to 1 because hideLiveWidgetHint fades it to 0, and a later hint would
            // stay invisible otherwise.
            getBinding().liveWidgetHint.container.setAlpha(1f);
            getBinding().liveWidgetHint.container.setVisibility(View.VISIBLE);
            // The hint stays up for 5 seconds before fading out.
            getBinding().liveWidgetHint.container.postDelayed(() -> hideLiveWidgetHint(), 5000);
        }
    }

    private void hideLiveWidgetHint() {
        if (getBinding() != null) {
            // Fades the hint over 300 ms and only sets it to GONE when the animation ends, so it
            // is not cut off mid-fade; the binding is checked again because the view may be gone
            // by then.
            getBinding().liveWidgetHint.container.animate()
                    .translationY(0)
                    .alpha(0)
                    .setDuration(300)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            if (getBinding() != null) {
                                getBinding().liveWidgetHint.container.setVisibility(View.GONE);
                            }
                        }
                    });
        }
    }

    private void onRefreshClick(View view) {
        onRefresh();
    }

    private void scrollToLiveWidget() {
        if (getBinding() == null || getViewModel().adapter.get() == null) {
            return;
        }

        // Set before the scroll starts so the listener added in setupLiveWidgetTooltip knows the
        // next idle state comes from this scroll.
        isAutoScrolling = true;

        View liveWidgetTitle = getViewModel().adapter.get().findHeaderTitleView(getBinding().recyclerView);
        GridLayoutManagerWithSmoothScroller layoutManager = (GridLayoutManagerWithSmoothScroller) getBinding().recyclerView.getLayoutManager();

        if (liveWidgetTitle != null && layoutManager != null) {
            // If the live item is already the first fully visible row, no scroll is needed and the
            // showcase is shown straight away, since no idle event would follow.
            boolean isLiveWidgetVisible = getViewModel().adapter.get().findLiveItemPosition() == layoutManager.findFirstCompletelyVisibleItemPosition();

            if (isLiveWidgetVisible) {
                getBaseActivity().showShowcase(liveWidgetTitle, R.string.tooltips_live_widget_title,
                        R.string.tooltips_live_widget_description, ShowcaseQueue.SHOWCASE_ID.LIVE_WIDGET);
            } else {
                getBinding().recyclerView.smoothScrollToPosition(getViewModel().adapter.get().findLiveItemPosition());
            }
        } else {
            // When the header view is not laid out yet, scrolling to the live item brings it into
            // view and the scroll listener shows the tooltip afterwards.
            getBinding().recyclerView.smoothScrollToPosition(getViewModel().adapter.get().findLiveItemPosition());
        }
    }

    @Override
    public void openCategory(Category category) {
        if (category == null) {
            return;
        }

        Intent intent;
        // The UGC feed opens its own fragment with no arguments and its own theme; any other
        // category opens CategoryFeedFragment with the category as its argument.
        if (category.getId() == Category.CATEGORY_TYPE_UGC_FEED) {
            intent = SimpleFragmentActivity.builder(getActivity(), UgcFeedFragment.class)
                    .withFullscreen(true)
                    .theme(R.style.TranslucentUgcStatusTheme)
                    .build();
        } else {
            intent = SimpleFragmentActivity.builder(getActivity(), CategoryFeedFragment.class)
                    .arguments(CategoryFeedFragment.newInstance(category))
                    .withFullscreen(true)
                    .theme(R.style.TranslucentStatusTheme)
                    .build();
        }

        if (getActivity() != null) {
            // The result goes to the host activity and not to this fragment, because the activity
            // starts it.
            getActivity().startActivityForResult(intent, 89);
        }
    }

    @Override
    public void showReminderToast(boolean reminderSet) {
        // Cancelling the earlier toast keeps quick on/off toggles from queueing a chain of toasts.
        if (toast != null) {
            toast.cancel();
        }
        if (getContext() != null) {
            toast = Toast.makeText(getContext(),
                    reminderSet ? R.string.upcoming_media_notif_created : R.string.upcoming_media_notif_removed, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    @Override
    public void openShowInfo(Category category, boolean isFollowed) {
        Intent intent = AboutShowPageActivity.builder(getActivity(), AboutShowFragment.class)
                .arguments(AboutShowFragment.createArguments(category, isFollowed))
                .fullScreen(true)
                .hideToolbar(true)
                .build();
        startActivity(intent);
        if (getActivity() != null) {
            // Replaces the default transition with a slide-fade from the top for the opening
            // screen.
            getActivity().overridePendingTransition(R.anim.af_slide_fade_in_top, 0);
        }
    }

    @Override
    public ToolbarConfig.Screens getToolbarScreen() {
        return ToolbarConfig.Screens.HOME;
    }

    @Override
    public void openOnboarding() {
        if (getActivity() instanceof PagerCallbacks) {
            ((PagerCallbacks) getActivity()).onEnd();
        } else {
            // The host activity must implement PagerCallbacks; any other host fails here.
            throw new IllegalStateException("Activity has to implement IHomeActivity.");
        }
    }

    @Override
    public void setupContent() {
        if (getBinding() != null && getBinding().recyclerView != null) {
            // Scrolls the feed back to the first item.
            getBinding().recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void showAdapter(HomeFeedBuilder adapter) {
        if (getBinding() != null) {
            // Each call adds a new sticky header decoration bound to the given builder.
            getBinding().recyclerView.addItemDecoration(new StickyHeaderDecoration(getBinding().recyclerView, adapter));
        }
    }

    @Override
    public void addBookmark(Bookmark bookmark) {
        if (getBaseActivity() != null) {
            getBaseActivity().onBookmarkClicked(bookmark);
        }
    }

    @Override
    public ViewModelBindingConfig getViewModelBindingConfig() {
        // Returns null when the fragment is not attached to a context.
        if (getContext() != null) {
            return new ViewModelBindingConfig(
                    R.layout.fragment_home,
                    getContext());
        }
        return null;
    }

    @Override
    public void showOfflineBar() {
        getBaseActivity().showOfflineBar();
    }

    @Override
    public void showContent() {
        getBaseActivity().hideOfflineBar();
        // Restarts the live-data timer and tooltip flow each time the view model shows content.
        startRefreshTimer();
        setupLiveWidgetTooltip();
    }

    @Override
    public void openArticle(Article article) {
        getBaseActivity().openArticle(article);
    }

    @Override
    public void onRefresh() {
        // A refresh is skipped while the list is smooth scrolling or the view model is already
        // loading; the analytics event is still tracked in either case.
        if (getBinding() != null && getBinding().recyclerView.getLayoutManager() != null
                && !getBinding().recyclerView.getLayoutManager().isSmoothScrolling()
                && !getViewModel().loading.get()) {
            // The live-data timer is stopped before reloading; showContent starts it again once
            // the new content is shown.
            cancelRefreshTimer();
            getViewModel().refresh();

            // The new-articles indicator is hidden because the refresh loads those articles.
            getBinding().upcomingIndicator.container.setVisibility(View.GONE);
        }
        AnalyticsHelper.trackHomeOrFeaturedView();
    }

    @Override
    public void openMedia(Media media) {
        getBaseActivity().playMedia(media);
    }

    @Override
    public void openUgcUpload() {
        if (getActivity() != null) {
            getActivity().startActivity(UploadContentActivity.createUgcIntent(getContext()));
        }
    }

    @Override
    public void onAction() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getContext() != null) {
            // Registered in onCreate and unregistered in onDestroy, so broadcasts also arrive
            // while the fragment is paused.
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(proxyReceiver, new IntentFilter("proxy-connecting-finished"));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getContext() != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(proxyReceiver);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            // Disposes every poll and the live-data timer together; a disposed composite also
            // disposes anything added later, so onResume must create a new one.
            compositeDisposable.dispose();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Must happen before the load and timer calls below, which all add their subscriptions to
        // this composite.
        compositeDisposable = new CompositeDisposable();

        openDrawer();
        closeDrawer();

        HomeFeedBuilder adapter = getViewModel().adapter.get();
        if (adapter != null) {
            // Rebinds every row from the adapter's current data when the screen comes back.
            adapter.notifyDataSetChanged();
        }

        // The three polls and the timer each add to the fresh composite, so all of them stop
        // together on the next onPause.
        loadProgressState();
        loadLiveWidgetHint();
        checkForAppUpdate();
        startRefreshTimer();
        setupLiveWidgetTooltip();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getBinding() == null) {
            return;
        }

        getBinding().swipeRefreshLayout.setOnRefreshListener(this);
        if (getActivity() != null) {
            getBinding().swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.colorAccent));
        }

        setupOfflineRetryButton();
        setupEmptyRetryButton();
        configureLayoutManager();

        // The indicator and the hint start hidden; only the poll results in showUpcomingIndicator
        // and showLiveWidgetHint make them visible.
        if (getBinding().upcomingIndicator.container.getVisibility() != View.GONE) {
            getBinding().upcomingIndicator.container.setVisibility(View.GONE);
        }

        // Tapping the new-articles indicator runs the same refresh as a pull-to-refresh.
        getBinding().upcomingIndicator.container.setOnClickListener(this::onRefreshClick);

        if (getBinding().liveWidgetHint.container.getVisibility() != View.GONE) {
            getBinding().liveWidgetHint.container.setVisibility(View.GONE);
        }

        AnalyticsHelper.trackHomeOrFeaturedView();
    }
}
