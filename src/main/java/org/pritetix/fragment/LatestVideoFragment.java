/*
 * Shows the latest video articles from ArticleListViewModel in a list with pull-to-refresh and
 * retry buttons for the offline and empty layouts. The view model drives the screen through
 * ArticleListView callbacks: showArticle and addBookmark go to the host activity, setupContent
 * scrolls the list. On view creation it asks for a load only when the fragment is user-visible,
 * and refreshIfEmpty then decides whether one is needed.
 */
package org.pritetix.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import eu.inloop.viewmodel.binding.ViewModelBindingConfig;

import org.pritetix.databinding.VideoLatestBinding;
import org.pritetix.fragment.base.HomeBaseFragment;
import org.pritetix.frd.R;
import org.pritetix.listeners2.ActionListener;
import org.pritetix.misc.LinearLayoutManagerWithSmoothScroller;
import org.pritetix.misc.ToolbarConfig;
import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.presenter2.ArticleListViewModel;

public class LatestVideoFragment extends HomeBaseFragment<VideoLatestBinding, ArticleListViewModel, ArticleListViewModel.ArticleListView> implements ArticleListViewModel.ArticleListView, SwipeRefreshLayout.OnRefreshListener, ActionListener {

    /**
     * An empty argument bundle is set so getArguments is non-null.
     */
    public static LatestVideoFragment newInstance() {
        final Bundle args = new Bundle();

        final LatestVideoFragment fragment = new LatestVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getBinding().swipeRefresh.setOnRefreshListener(this);
        getBinding().swipeRefresh.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.colorAccent));
        // The layout manager is set here, so setupContent and onAction can scroll the list once
        // the view exists.
        getBinding().recyclerView.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(getActivity()));

        setupOfflineRetry();
        setupEmptyRetry();

        // The user-visible hint is true unless a pager sets it false, so a fragment created
        // off-screen in a pager skips this initial load.
        if (getUserVisibleHint()) {
            getViewModel().refreshIfEmpty();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        openDrawer();
        closeDrawer();
    }

    private void setupEmptyRetry() {
        getBinding().getRoot().findViewById(R.id.empty_layout_retry_button).setOnClickListener(this::onEmptyRetryClicked);
    }

    private void setupOfflineRetry() {
        getBinding().getRoot().findViewById(R.id.offline_layout_retry_button).setOnClickListener(this::onOfflineRetryClicked);
    }

    /**
     * The empty and offline retry buttons both call loadArticles, so either state retries the same
     * load.
     */
    private void onEmptyRetryClicked(View v) {
        getViewModel().loadArticles();
    }

    private void onOfflineRetryClicked(View v) {
        getViewModel().loadArticles();
    }

    @Override
    public void addBookmark(Bookmark bookmark) {
        // Bookmarking is handed to the host activity and skipped when the fragment has no base
        // activity.
        if (getBaseActivity() != null) {
            getBaseActivity().onBookmarkClicked(bookmark);
        }
    }

    @Override
    public ViewModelBindingConfig getViewModelBindingConfig() {
        return new ViewModelBindingConfig(R.layout.fragment_video_latest, getContext());
    }

    @Override
    public ToolbarConfig.Screens getToolbarScreen() {
        return ToolbarConfig.Screens.VIDEO_LATEST;
    }

    @Override
    public void showArticle(Article item) {
        getBaseActivity().openArticle(item);
    }

    @Override
    public void setupContent() {
        getBinding().recyclerView.smoothScrollToPosition(0);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh goes straight to the view model's refresh.
        getViewModel().refresh();
    }

    @Override
    public void onAction() {
        // Each link is checked because the action can arrive when the view or its layout manager
        // is missing.
        if (getBinding() != null && getBinding().recyclerView != null && getBinding().recyclerView.getLayoutManager() != null) {
            RecyclerView.LayoutManager layoutManager = getBinding().recyclerView.getLayoutManager();
            layoutManager.smoothScrollToPosition(getBinding().recyclerView, null, 0);
        }
    }
}
