/*
 * Shows the article feed for one category as a grid and keeps the toolbar and options menu in step
 * with that category. The view model drives the screen through the CategoryView callbacks, and the
 * fragment forwards article, bookmark and offline-bar work to the base activity. Pull-to-refresh
 * locks the list against touches while the view model reloads, and hideOfflineBar unlocks it. The
 * menu offers either add or remove for the category. Toggling rebuilds the menu so it shows the
 * other choice, and favorite changes set the host activity's result to OK.
 */
package org.pritetix.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;

import eu.inloop.viewmodel.binding.ViewModelBindingConfig;

import org.pritetix.databinding.ListScreenBinding;
import org.pritetix.frd.R;
import org.pritetix.fragment.base.BaseFragment;
import org.pritetix.misc.ToolbarConfig;
import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.model.entity.Category;
import org.pritetix.presenter2.CategoryViewModel;
import org.pritetix.repository.CategoryRepository;
import org.pritetix.utils.AppUtils;

public class CategoryFeedFragment extends BaseFragment<ListScreenBinding, CategoryViewModel, CategoryViewModel.CategoryView>
        implements CategoryViewModel.CategoryView, SwipeRefreshLayout.OnRefreshListener {

    /**
     * The retry button sits inside the offline layout of the bound root view, so this must run
     * after binding, which onActivityCreated guarantees.
     */
    private void setupRetryButton() {
        getBinding().getRoot().findViewById(R.id.offline_layout_retry_button).setOnClickListener(this::onRetryClick);
    }

    private void onRetryClick(final View view) {
        getViewModel().loadCategories();
    }

    /**
     * Returns only the argument bundle, with the category under "ARG_CATEGORY", not a fragment
     * instance.
     */
    public static Bundle newInstance(final Category category) {
        final Bundle bundle = new Bundle();
        bundle.putParcelable("ARG_CATEGORY", category);
        return bundle;
    }

    private void setupRecyclerView() {
        // The column count comes from the minimum item width dimension, so wider screens get more
        // columns.
        final int spanCount = AppUtils.calculateSpanCount(R.dimen.item_article_category_feed_min_width);

        GridLayoutManager manager = new GridLayoutManager(getContext(), spanCount);
        // The first two items take the whole row
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup(){
            @Override
            public int getSpanSize(int position){
                // With spanCount 3, positions 0 and 1 each take all three spans and fill a row of
                // their own, and positions 2, 3 and 4 share the next row one span each.
                if(position == 0 || position == 1){
                    return spanCount;
                } else {
                    return 1;
                }
            }
        });

        getBinding().recyclerView.setLayoutManager(manager);
    }

    @Override
    public ToolbarConfig.Screens getToolbarScreen() {
        return ToolbarConfig.Screens.CATEGORY_FEED;
    }

    @Override
    public void setupContent() {
        // Scrolls back to the top whenever the view model asks for the content to be set up.
        getBinding().recyclerView.smoothScrollToPosition(0);
    }

    @Override
    public void showFavoriteState(final boolean isFavorite, final Category category) {
        // With a null category neither the snackbar nor the activity result is set.
        if (category != null) {
            final String message = getString(isFavorite ? R.string.category_added_message : R.string.category_removed_message, category.getName());

            Snackbar.make(getBinding().getRoot(), message, Snackbar.LENGTH_LONG).show();
            // Marks the host activity's result OK so whatever opened it can see the favorites
            // changed.
            getActivity().setResult(Activity.RESULT_OK);
        }
    }

    @Override
    public void showBookmark(final Bookmark bookmark) {
        if(getBaseActivity() != null) {
            getBaseActivity().onBookmarkClicked(bookmark);
        }
    }

    @Override
    public ViewModelBindingConfig getViewModelBindingConfig() {
        return new ViewModelBindingConfig(R.layout.fragment_category_feed, getContext());
    }

    @Override
    public void showOfflineBar() {
        getBaseActivity().showOfflineBar();
    }

    @Override
    public void hideOfflineBar() {
        getBaseActivity().hideOfflineBar();

        if(getBinding() != null) {
            // Undoes the touch-consuming listener installed by onRefresh so the list scrolls
            // again.
            getBinding().recyclerView.setOnTouchListener((v, event) -> false);
        }
    }

    @Override
    public void openArticleView(Article article) {
        getBaseActivity().openArticle(article);
    }

    @Override
    public void onRefresh() {
        if(getBinding() != null) {
            // While refreshing, the listener returns true and swallows every touch, and stopScroll
            // halts any fling still running.
            getBinding().recyclerView.setOnTouchListener((v, event) -> true);
            getBinding().recyclerView.stopScroll();
            getViewModel().refresh();
        }
    }

    @Override
    public void setResultChanged() {
        getActivity().setResult(Activity.RESULT_OK);
    }

    // Overrides

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getBinding().refreshLayout.setOnRefreshListener(this);
        getBinding().refreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(),
                R.color.colorAccent));

        if(getBaseActivity() != null) {
            // Falls back to the literal title "Category" when the view model has no category.
            getBaseActivity().setToolbarTitleText(getViewModel().getCategory() != null ? getViewModel().getCategory().getName() : "Category");
        }
        setupRecyclerView();
        setupRetryButton();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_category_feed, menu);

        // Top stories, breaking news and a missing category cannot be favorited, so both add and
        // remove are hidden in those cases.
        if(getViewModel().getCategory() == null
           || getViewModel().getCategory().getId() == Category.CATEGORY_TYPE_TOP_STORIES
           || getViewModel().getCategory().getId() == Category.CATEGORY_TYPE_BREAKING_NEWS) {
            final MenuItem addItem = menu.findItem(R.id.menu_category_feed_add_to_categories);
            if (addItem != null) {
                addItem.setVisible(false);
                MenuItem removeItem = menu.findItem(R.id.menu_category_feed_remove_from_categories);
                removeItem.setVisible(false);
            }
        }else{
            // Only one of the two items stays visible: remove when the repository already holds
            // the category, add otherwise.
            if(CategoryRepository.isSelectedCategory(getViewModel().getCategory())) {
                final MenuItem addItem = menu.findItem(R.id.menu_category_feed_add_to_categories);
                if (addItem != null) {
                    addItem.setVisible(false);
                }
            }else{
                final MenuItem removeItem = menu.findItem(R.id.menu_category_feed_remove_from_categories);
                if (removeItem != null) {
                    removeItem.setVisible(false);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_category_feed_add_to_categories:
                getViewModel().toggleFavorite();
                // Invalidating makes onCreateOptionsMenu run again, so the visible item is picked
                // from the repository's selection after the toggle.
                getActivity().invalidateOptionsMenu();
                return true;

            case R.id.menu_category_feed_remove_from_categories:
                getViewModel().toggleFavorite();
                getActivity().invalidateOptionsMenu();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Redraws the existing items on return to this screen, since their state may have changed
        // elsewhere.
        if(getViewModel().adapter.get() != null) {
            getViewModel().adapter.get().notifyDataSetChanged();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

}
