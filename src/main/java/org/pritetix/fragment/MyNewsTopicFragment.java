/*
 * Shows the user's news grouped by topic as a My News tab. A CategorizedArticlesPresenter view
 * model drives it and calls back through the CategorizedArticlesView methods. onViewCreated wires
 * pull-to-refresh, the empty-state and offline retry buttons, and the same staggered grid setup as
 * the date tab. Swipe refresh calls startLoading, while retry and the parent's refresh() call
 * loadGroups. Presenter callbacks open articles, bookmarks and category feeds through the host and
 * switch its offline bar between cached and fresh data.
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
import org.pritetix.adapter.CategorizedArticleAdapter;
import org.pritetix.databinding.MyNewsTopicBinding;
import org.pritetix.fragment.base.HomeBaseFragment;
import org.pritetix.frd.R;
import org.pritetix.listeners2.ActionListener;
import org.pritetix.listeners2.PagerCallbacks;
import org.pritetix.misc.ToolbarConfig;
import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.model.entity.Category;
import org.pritetix.presenter2.CategorizedArticlesPresenter;
import org.pritetix.bookmark.SpacingItemDecoration;
import org.pritetix.utils.AppUtils;

/**
 * Refreshable lets MyNewsFragment.refreshTabs reload this tab, and ActionListener lets the parent
 * scroll it to the top.
 */
public class MyNewsTopicFragment
        extends HomeBaseFragment<MyNewsTopicBinding, CategorizedArticlesPresenter, CategorizedArticlesPresenter.CategorizedArticlesView>
        implements CategorizedArticlesPresenter.CategorizedArticlesView, ActionListener, SwipeRefreshLayout.OnRefreshListener, MyNewsFragment.Refreshable {

    public static MyNewsTopicFragment newInstance() {
        Bundle args = new Bundle();
        MyNewsTopicFragment fragment = new MyNewsTopicFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void setupRecyclerView() {
        if (getBinding() != null) {
            // The column count comes from AppUtils.calculateSpanCount, using the same
            // minimum-width dimension as the date tab.
            int spanCount = AppUtils.calculateSpanCount(R.dimen.item_my_new_min_width);
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(spanCount, RecyclerView.VERTICAL);

            // Gaps are not repaired automatically; updateSpanCount clears the span assignments
            // instead.
            layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);

            getBinding().recyclerView.setLayoutManager(layoutManager);

            getBinding().recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Every scroll-state change invalidates the span assignments again.
                    updateSpanCount();
                }
            });

            updateSpanCount();
        }
    }

    /**
     * The cast holds because setupRecyclerView installs a StaggeredGridLayoutManager. Nothing
     * happens while the binding or layout manager is null.
     */
    private void updateSpanCount() {
        if (getBinding() != null && getBinding().recyclerView.getLayoutManager() != null) {
            ((StaggeredGridLayoutManager) getBinding().recyclerView.getLayoutManager()).invalidateSpanAssignments();
        }
    }

    private void setupEmptyLayoutButton() {
        // The layout must contain this id, or setOnClickListener throws on the null lookup.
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
        // This fragment is the refresh listener, so a swipe lands in onRefresh.
        getBinding().swipeRefreshLayout.setOnRefreshListener(this);
        getBinding().swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.colorAccent));
        setupEmptyLayoutButton();
        setupOfflineRetryButton();
        setupRecyclerView();
    }

    private void onEmptyButtonClick(final View view) {
        showHomeActivity();
    }

    /**
     * Hands control to the host through PagerCallbacks.onEnd and throws IllegalStateException for
     * any other host.
     */
    private void showHomeActivity() {
        if (getActivity() instanceof PagerCallbacks) {
            ((PagerCallbacks) getActivity()).onEnd();
        } else {
            throw new IllegalStateException("Activity has to implement IHomeActivity.");
        }
    }

    private void onRetryButtonClick(final View view) {
        // Retry reloads the topic groups, the same call refresh() makes.
        getViewModel().loadGroups();
    }

    @Override
    public void refresh() {
        getViewModel().loadGroups();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds all rows when the screen returns, but only while an adapter is attached.
        if (getBinding().recyclerView.getAdapter() != null) {
            getBinding().recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onAction() {
        // Needs the binding and the layout manager to exist; it scrolls back to the first item.
        getBinding().recyclerView.getLayoutManager().smoothScrollToPosition(getBinding().recyclerView, null, 0);
    }

    @Override
    public ViewModelBindingConfig getViewModelBindingConfig() {
        return new ViewModelBindingConfig(R.layout.fragment_my_news_topic, getContext());
    }

    @Override
    public ToolbarConfig.Screens getToolbarScreen() {
        return null;
    }

    @Override
    public void showAdapter(final CategorizedArticleAdapter adapter) {
        // Adds a SpacingItemDecoration built from the list, the adapter and the global_spacing_s
        // dimension in pixels. Only the decoration is added here; this method does not attach the
        // adapter.
        getBinding().recyclerView.addItemDecoration(new SpacingItemDecoration(getBinding().recyclerView, adapter, getResources()
                .getDimension(R.dimen.global_spacing_s)));
    }

    @Override
    public void openCategory(final Category item) {
        // Opens CategoryFeedFragment for the category in a SimpleFragmentActivity with an up arrow
        // and a translucent status theme.
        Intent intent = SimpleFragmentActivity.builder(getActivity(), CategoryFeedFragment.class)
                .arguments(CategoryFeedFragment.newInstance(item))
                .homeAsUp(true)
                .theme(R.style.TranslucentStatusTheme)
                .build();

        // The activity starts the screen, so its onActivityResult receives request code 89.
        getActivity().startActivityForResult(intent, 89);
    }


    @Override
    public void setupContent() {
        // setupContent scrolls to the top and needs the binding to exist.
        getBinding().recyclerView.smoothScrollToPosition(0);
    }

    @Override
    public void showCachedData() {
        // Cached data shows the host's offline bar; showFreshData hides it.
        getBaseActivity().showOfflineBar();
    }

    @Override
    public void showFreshData() {
        getBaseActivity().hideOfflineBar();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh calls startLoading rather than loadGroups.
        getViewModel().startLoading();
    }

    @Override
    public void showBookmark(final Bookmark item) {
        // Skipped when the fragment is detached from its activity.
        if (getBaseActivity() != null) {
            getBaseActivity().onBookmarkClicked(item);
        }
    }

    @Override
    public void openArticle(final Article article) {
        getBaseActivity().openArticle(article);
    }
}
