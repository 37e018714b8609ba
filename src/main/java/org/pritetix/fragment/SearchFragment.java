/*
 * Searches for content and opens the chosen result. onCreateOptionsMenu expands and focuses a
 * SearchView and binds it to the view model, which runs queries and calls back through the
 * navigator methods. The current query is saved in onSaveInstanceState, restored in onCreate and
 * resubmitted when the menu is built again. Article, category and unavailable-episode screens
 * start with request code 0, and when one returns OK the search runs again.
 */
package org.pritetix.fragment;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.SearchView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import androidx.core.view.MenuItemCompat;

import eu.inloop.viewmodel.binding.ViewModelBindingConfig;

import org.pritetix.activity.SimpleFragmentActivity;
import org.pritetix.activity.base.BaseRfeActivity;
import org.pritetix.databinding.SearchBinding;
import org.pritetix.fragment.base.BaseFragment;
import org.pritetix.frd.R;
import org.pritetix.misc.ToolbarConfig;
import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.Video;
import org.pritetix.presenter2.SearchViewModel;
import org.pritetix.utils.AppUtils;
import org.pritetix.utils.SearchViewUtils;
import org.pritetix.utils.ThreadUtils;
import org.pritetix.utils.analytics.AnalyticsHelper;

/**
 * @brief Fragment allowing to search for articles
 */
public class SearchFragment extends BaseFragment<SearchBinding, SearchViewModel, SearchViewModel.SearchNavigator> implements SearchViewModel.SearchNavigator {

    /**
     * Holds the query last captured on save or restore; it stays null until then.
     */
    private String searchQuery;
    /**
     * Set only once the options menu is built. hideKeyboard dereferences it, and the save path
     * uses it.
     */
    private SearchView searchView = null;

    @Override
    public ViewModelBindingConfig getViewModelBindingConfig() {
        return new ViewModelBindingConfig(R.layout.fragment_search, getContext());
    }

    @Override
    public void setupContent() {
        getBinding().recyclerView.smoothScrollToPosition(0);
    }

    @Override
    public void openVideo(Video video) {
        // A null or empty URL opens the unavailable-episode screen. Otherwise the video plays only
        // if the host is a BaseRfeActivity.
        if (video.getUrl() == null || video.getUrl().isEmpty()) {
            startActivityForResult(SimpleFragmentActivity.builder(getActivity(), UnavailableEpisodeFragment.class)
                    .arguments(UnavailableEpisodeFragment.createArguments(video))
                    .homeAsUp(true)
                    .miniPlayer(true)
                    .theme(R.style.AppTheme_DarkTheme)
                    .build(), 0);
        }
        else {
            if (getActivity() instanceof BaseRfeActivity) {
                ((BaseRfeActivity) getActivity()).playMedia(video);
            }
        }
    }

    @Override
    public void openArticle(Article article) {
        // Started with request code 0, so an OK return reruns the search in onActivityResult.
        startActivityForResult(SimpleFragmentActivity.createIntent(getActivity(), article), 0);
    }

    @Override
    public void openCategory(Category category) {
        startActivityForResult(SimpleFragmentActivity.builder(getActivity(), CategoryFeedFragment.class)
                .arguments(CategoryFeedFragment.newInstance(category))
                .homeAsUp(true)
                .theme(R.style.TranslucentStatusTheme)
                .build(), 0);
    }

    @Override
    public void clearSearchFocus() {
        // hideKeyboard touches views, so it is posted to the UI thread, which lets the view model
        // call it from any thread.
        ThreadUtils.runOnUiThread(this::hideKeyboard);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupRetryButton();
        setupGrid();
        AnalyticsHelper.trackSearchPreviewView();
    }

    @Override
    public void showBookmarkSaved(Bookmark bookmark) {
        if (getBaseActivity() != null) {
            getBaseActivity().onBookmarkClicked(bookmark);
        }
    }

    @Override
    public ToolbarConfig.Screens getToolbarScreen() {
        return ToolbarConfig.Screens.SEARCH;
    }

    private void setupRetryButton() {
        // The retry button is looked up inside the root view by its offline-layout id, and tapping
        // it asks the view model to retry the search.
        View button = getBinding().getRoot().findViewById(R.id.offline_layout_retry_button);
        button.setOnClickListener(this::onRetryClick);
    }

    private void onRetryClick(View v) {
        getViewModel().retrySearch();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        if (savedInstanceState != null) {
            // Restores the query saved under "KEY_SEARCH", which onCreateOptionsMenu submits
            // again.
            searchQuery = savedInstanceState.getString("KEY_SEARCH");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On return, the adapter already holding results is redrawn.
        if (getViewModel().results.get() != null) {
            getViewModel().results.get().notifyDataSetChanged();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);

        // The menu needs an action_search item with a SearchView action view. Without one,
        // searchView is not set here and the setup block below is skipped.
        if (searchItem != null) {
            searchView = (SearchView) searchItem.getActionView();
        }

        if (searchView != null) {
            // Expanding the item, turning off the iconified state and requesting focus opens the
            // field ready for typing.
            MenuItemCompat.expandActionView(searchItem);

            searchView.setFocusable(true);
            searchView.setIconified(false);
            searchView.requestFocusFromTouch();
            searchView.setQueryHint(getString(R.string.hint_search));
            // Ties the view to the activity's searchable configuration from the system search
            // service.
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
            getViewModel().bindSearchView(searchView);
            SearchViewUtils.with(searchView).accentColor(ContextCompat.getColor(getContext(), R.color.colorAccent)).apply();

            // Passing true submits the restored query, so results come back after recreation
            // without input.
            if (searchQuery != null && !searchQuery.isEmpty()) {
                searchView.setQuery(searchQuery, true);
            }
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_search:
                // Returning false leaves the search item unhandled here. Every other item rebinds
                // the search view before the default handling.
                return false;

            default:
                getViewModel().bindSearchView(searchView);
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is used for every result screen started here. On OK, the search reruns
        // with searchQuery, the query last saved or restored.
        if (requestCode == 0) {
            if (Activity.RESULT_OK == resultCode) {
                getViewModel().searchFor(searchQuery);
            }
        }
        else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (searchView != null) {
            // Keeps the query both in the field and in the bundle.
            searchQuery = searchView.getQuery().toString();
            outState.putString("KEY_SEARCH", searchQuery);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getBaseActivity() != null) {
            getBaseActivity().setToolbarTitle(R.string.action_search);
        }
    }

    private void hideKeyboard() {
        // Needs searchView to have been set. The soft keyboard is hidden only while an activity is
        // attached.
        searchView.clearFocus();

        if (getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
        }
    }

    private void setupGrid() {
        // The column count is derived from the minimum item width in
        // item_article_category_feed_min_width.
        int span = AppUtils.calculateSpanCount(R.dimen.item_article_category_feed_min_width);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), span);
        getBinding().recyclerView.setLayoutManager(layoutManager);
    }

}
