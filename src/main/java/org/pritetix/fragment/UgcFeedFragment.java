/*
 * Shows the user-generated article feed as a vertical staggered grid backed by
 * ArticleListPresenter2. The presenter reports load results back through finishLoad and
 * finishOfflineLoad, which show or hide the base activity's offline bar. Pull to refresh, the
 * offline retry button and the upload menu item each call a different presenter action. Span
 * assignments are invalidated after every scroll-state change so the grid lays items out again.
 * Views are wired in onActivityCreated, which needs the binding to exist.
 */
package org.pritetix.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import eu.inloop.viewmodel.binding.ViewModelBindingConfig;

import org.pritetix.databinding.UgcFeedBinding;
import org.pritetix.frd.R;
import org.pritetix.fragment.base.BaseFragment;
import org.pritetix.misc.ToolbarConfig;
import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.presenter2.ArticleListPresenter2;
import org.pritetix.utils.analytics.AnalyticsHelper;
import org.pritetix.utils.AppContextHolder;
import org.pritetix.utils.AppUtils;

public class UgcFeedFragment extends BaseFragment<UgcFeedBinding, ArticleListPresenter2, ArticleListPresenter2.ArticleListView>
    implements ArticleListPresenter2.ArticleListView, SwipeRefreshLayout.OnRefreshListener {

    private void setupOfflineRetryButton() {
        getBinding()
            .getRoot()
            .findViewById(R.id.offline_layout_retry_button)
            .setOnClickListener(this::onOfflineRetryClicked);
    }

    /**
     * The cast assumes the StaggeredGridLayoutManager installed by setupRecyclerView; it is
     * skipped while there is no binding or no layout manager.
     */
    private void refreshSpanAssignments() {

        if (getBinding() != null) {

            if (getBinding().recyclerView.getLayoutManager() != null) {
                final StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) getBinding().recyclerView.getLayoutManager();
                // With GAP_HANDLING_NONE the manager does not fill gaps by itself, so dropping the
                // cached span assignments makes the next layout place items again.
                layoutManager.invalidateSpanAssignments();
            }
        }
    }

    private void onOfflineRetryClicked(View clickedView) {
        // Retry calls loadArticles, while a swipe calls refresh.
        getViewModel().loadArticles();
    }

    @Override
    public void finishOfflineLoad() {
        getBaseActivity().showOfflineBar();
    }

    @Override
    public void finishLoad() {
        getBaseActivity().hideOfflineBar();
    }

    @Override
    public void showBookmarkSaved(Bookmark bookmark) {
        if (getBaseActivity() != null) {
            getBaseActivity().onBookmarkClicked(bookmark);
        }
    }

    @Override
    public void showBookmarkProgress() {
        // Sets RESULT_OK on the host activity so the screen that started it receives an OK result.
        getActivity().setResult(Activity.RESULT_OK);
    }

    @Override
    public void openArticleView(Article article) {
        getBaseActivity().openArticle(article);
    }

    private void setupRecyclerView() {

        if (getBinding() != null) {
            // span count derived from the minimum item width
            final int spanCount = AppUtils.calculateSpanCount(R.dimen.item_my_new_min_width);

            // Vertical grid whose column count comes from the minimum item width; for example, if
            // calculateSpanCount returns 2, items fill two columns.
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
            layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
            getBinding().recyclerView.setLayoutManager(layoutManager); //add your grid layout manager

            getBinding().recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Runs on every scroll-state change, such as the list coming to rest, so spans
                    // are reassigned after scrolling.
                    refreshSpanAssignments();
                }
            });

            // Runs once after setup as well, before any scrolling happens.
            refreshSpanAssignments();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // These calls assume the binding exists, as they come without the null check
        // setupRecyclerView makes.
        getBinding().swipeRefreshLayout.setOnRefreshListener(this);
        getBinding().swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.colorAccent));

        if (getBaseActivity() != null) {
            // The toolbar title is set only when the host is a base activity.
            getBaseActivity().setToolbarTitleText(AppContextHolder.getString(R.string.home_user_generated_content_title));
        }

        setupRecyclerView();
        setupOfflineRetryButton();
    }

    @Override
    public void onCreate(Bundle bundle) {

        // analytics event
        AnalyticsHelper.trackUgcReadersView();

        super.onCreate(bundle);
        setHasOptionsMenu(true); //add this only if this is a fragment
    }

    @Override
    public void onRefresh() {
        getViewModel().refresh();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu holds the add-content item that onOptionsItemSelected routes to openUpload.
        inflater.inflate(R.menu.menu_ugc_feed, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {
            case R.id.menu_category_feed_add_ugc:
                getViewModel().openUpload();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void setupContent() {
        getBinding().recyclerView.smoothScrollToPosition(0);
    }

    @Override
    public ViewModelBindingConfig getViewModelBindingConfig() {
        return new ViewModelBindingConfig(R.layout.fragment_ugc_feed, getContext());
    }

    @Override
    public ToolbarConfig.Screens getToolbarScreen() {
        return ToolbarConfig.Screens.UGC_FEED;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Redraws every feed item on return to the screen, provided the presenter already holds an
        // adapter.
        if (getViewModel().articles.get() != null) {
            getViewModel().articles.get().notifyDataSetChanged();
        }
    }
}
