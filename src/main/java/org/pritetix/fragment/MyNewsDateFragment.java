/*
 * Shows the user's news as a date-ordered article list in one tab of MyNewsFragment's pager. An
 * ArticleListPresenter view model drives it and calls back through the ArticleListView methods.
 * Once the view exists, onViewCreated wires pull-to-refresh, the empty-state and offline retry
 * buttons, and a staggered grid. Swipe refresh starts loading with startLoading, while the retry
 * button and the parent's refresh() call loadArticles. Presenter callbacks send articles,
 * bookmarks and categories to the hosting activity and switch its offline bar between cached and
 * fresh data.
 */
package org.pritetix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.core.content.ContextCompat;

import eu.inloop.viewmodel.binding.ViewModelBindingConfig;
import org.pritetix.activity.SimpleFragmentActivity;
import org.pritetix.adapter.ArticleListAdapter2;
import org.pritetix.databinding.MyNewsDateBinding;
import org.pritetix.fragment.base.HomeBaseFragment;
import org.pritetix.frd.R;
import org.pritetix.listeners2.ActionListener;
import org.pritetix.listeners2.PagerCallbacks;
import org.pritetix.misc.ToolbarConfig;
import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.model.entity.Category;
import org.pritetix.presenter2.ArticleListPresenter;
import org.pritetix.utils.AppUtils;

/**
 * Implements Refreshable so MyNewsFragment.refreshTabs can reload it, and ActionListener so the
 * parent can forward onAction to scroll it to the top.
 */
public class MyNewsDateFragment extends HomeBaseFragment<MyNewsDateBinding, ArticleListPresenter,
        ArticleListPresenter.ArticleListView> implements ArticleListPresenter.ArticleListView, ActionListener,
        SwipeRefreshLayout.OnRefreshListener, MyNewsFragment.Refreshable {

    /**
     * Attaches an empty arguments Bundle, since the fragment takes no parameters.
     */
    public static MyNewsDateFragment newInstance() {
        Bundle args = new Bundle();
        MyNewsDateFragment fragment = new MyNewsDateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void setupRecyclerView() {
        if (getBinding() != null) {
            // The column count comes from AppUtils.calculateSpanCount, given the
            // item_my_new_min_width dimension resource.
            int spanCount = AppUtils.calculateSpanCount(R.dimen.item_my_new_min_width);
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(spanCount, RecyclerView.VERTICAL);

            // GAP_HANDLING_NONE leaves column gaps alone; updateSpanCount clears the span
            // assignments by hand instead.
            layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);

            getBinding().recyclerView.setLayoutManager(layoutManager);

            getBinding().recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Every scroll-state change (idle, dragging, settling) invalidates the span
                    // assignments again while the user scrolls.
                    updateSpanCount();
                }
            });

            // Also invalidates once, right after the layout manager is attached.
            updateSpanCount();
        }
    }

    /**
     * invalidateSpanAssignments drops the cached item-to-column mapping so the next layout pass
     * reassigns spans. The cast holds because setupRecyclerView installs a
     * StaggeredGridLayoutManager. Nothing happens while the binding or layout manager is null.
     */
    private void updateSpanCount() {
        if (getBinding() != null && getBinding().recyclerView.getLayoutManager() != null) {
            ((StaggeredGridLayoutManager) getBinding().recyclerView.getLayoutManager()).invalidateSpanAssignments();
        }
    }

    private void setupEmptyLayoutButton() {
        // The layout must contain this id; a null lookup would make setOnClickListener throw.
        View customEmptyLayout = getBinding().getRoot().findViewById(R.id.my_news_empty_layout_button);
        customEmptyLayout.setOnClickListener(this::onEmptyButtonClick);
    }

    private void setupOfflineRetryButton() {
        View offlineView = getBinding().getRoot().findViewById(R.id.offline_layout_retry_button);
        offlineView.setOnClickListener(this::onRetryButtonClick);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This fragment implements SwipeRefreshLayout.OnRefreshListener, so it can be passed as the listener.
        getBinding().swipeRefreshLayout.setOnRefreshListener(this);
        // Tints the refresh spinner with the accent colour, which needs an attached activity.
        getBinding().swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.colorAccent));

        // These helpers all read getBinding(), so they run only once the view exists.
        setupEmptyLayoutButton();
        setupOfflineRetryButton();
        setupRecyclerView();
    }

    private void onEmptyButtonClick(final View view) {
        showHomeActivity();
    }

    /**
     * Hands control to the host through PagerCallbacks.onEnd. A host that does not implement
     * PagerCallbacks gets an IllegalStateException.
     */
    private void showHomeActivity() {
        if (getActivity() instanceof PagerCallbacks) {
            ((PagerCallbacks) getActivity()).onEnd();
        } else {
            throw new IllegalStateException("Activity has to implement IHomeActivity.");
        }
    }

    private void onRetryButtonClick(final View view) {
        // Retry reloads through loadArticles, the same call refresh() makes.
        getViewModel().loadArticles();
    }

    @Override
    public void refresh() {
        getViewModel().loadArticles();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds all rows when the screen returns; this is skipped while no adapter is attached.
        if (getBinding().recyclerView.getAdapter() != null) {
            getBinding().recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onAction() {
        // Scrolls back to the first item. Each link in the chain is null-checked, so a call made
        // before the view exists does nothing.
        if (getBinding() != null && getBinding().recyclerView != null && getBinding().recyclerView.getLayoutManager() != null) {
            getBinding().recyclerView.getLayoutManager().smoothScrollToPosition(getBinding().recyclerView, null, 0);
        }
    }

    @Override
    public ViewModelBindingConfig getViewModelBindingConfig() {
        return new ViewModelBindingConfig(R.layout.fragment_my_news_date, getContext());
    }

    @Override
    public ToolbarConfig.Screens getToolbarScreen() {
        return null;
    }

    @Override
    public void showAdapter(final ArticleListAdapter2 adapter) {

    }

    @Override
    public void openArticle(final Article article) {
        getBaseActivity().openArticle(article);
    }

    @Override
    public void openCategory(final Category item) {
        // Opens CategoryFeedFragment for the tapped category in a SimpleFragmentActivity with an
        // up arrow and a translucent status theme.
        Intent intent = SimpleFragmentActivity.builder(getActivity(), CategoryFeedFragment.class)
                .arguments(CategoryFeedFragment.newInstance(item))
                .homeAsUp(true)
                .theme(R.style.TranslucentStatusTheme)
                .build();

        // The activity, not this fragment, starts the screen, so the result for request code 89 is
        // delivered to the activity's onActivityResult.
        getActivity().startActivityForResult(intent, 89);
    }

    @Override
    public void setupContent() {
        // setupContent scrolls the list to the top and is guarded against a missing binding.
        if (getBinding() != null && getBinding().recyclerView != null) {
            getBinding().recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void showCachedData() {
        // Cached data shows the host's offline bar; showFreshData hides it again.
        getBaseActivity().showOfflineBar();
    }

    @Override
    public void showFreshData() {
        getBaseActivity().hideOfflineBar();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh calls startLoading, unlike retry and refresh(), which call loadArticles.
        getViewModel().startLoading();
    }

    @Override
    public void showBookmark(final Bookmark item) {
        // Skipped when the fragment is detached from its activity.
        if (getBaseActivity() != null) {
            getBaseActivity().onBookmarkClicked(item);
        }
    }
}
