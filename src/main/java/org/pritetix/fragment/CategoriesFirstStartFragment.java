/*
 * Shows the category choice grid during first start, with data loaded and saved by a
 * CategoryFilterViewModel that calls back through the CategoryFilterView methods. The order menu
 * action asks the view model to save. navigateNext opens the ordering screen for a result, and an
 * OK result reloads the categories. The host activity's result is set to OK whenever a result
 * returns here or close runs, and close also finishes it.
 */
package org.pritetix.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import eu.inloop.viewmodel.binding.ViewModelBindingConfig;

import org.pritetix.AppState;
import org.pritetix.activity.SimpleFragmentActivity;
import org.pritetix.databinding.CategoriesFirstStartBinding;
import org.pritetix.fragment.base.BaseFragment;
import org.pritetix.frd.R;
import org.pritetix.listeners2.FadeOnScrollListener;
import org.pritetix.misc.ToolbarConfig;
import org.pritetix.presenter2.CategoryFilterViewModel;
import org.pritetix.utils.AppContextHolder;
import org.pritetix.utils.AppUtils;
import org.pritetix.utils.analytics.AnalyticsHelper;

public class CategoriesFirstStartFragment extends BaseFragment<CategoriesFirstStartBinding, CategoryFilterViewModel, CategoryFilterViewModel.CategoryFilterView> implements
CategoryFilterViewModel.CategoryFilterView {

  private static final int REQUEST_CODE = 245;

  private void setupOfflineRetry() {
    // The retry button is looked up in the activity's view hierarchy, not this fragment's, so it
    // must exist in the host layout by the time the view is created.
    getActivity().findViewById(R.id.offline_layout_retry_button).setOnClickListener(this::onOfflineRetryClick);
  }

  /**
   * Returns only the argument bundle, keyed ARG_FIRST_START, not a fragment instance.
   */
  public static Bundle newInstance(boolean isFirstStart) {
    Bundle arguments = new Bundle();
    arguments.putBoolean("ARG_FIRST_START", isFirstStart);
    return arguments;
  }

  private void onOfflineRetryClick(View view) {
    getViewModel().loadCategories();
  }

  private void setupGrid() {
    getBinding().recyclerView.addOnScrollListener(new FadeOnScrollListener(null, getBinding().footerView));
    final int spanCount = AppUtils.calculateSpanCount(R.dimen.category_item_width);
    GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), spanCount);
    gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
      @Override
      public int getSpanSize(int position) {
        // Position 0 and any position past the item count take the full row. With 3 items and
        // spanCount 4, positions 0 and 4 span 4 columns, while 1 to 3 take one column each.
        return position == 0 || position > getViewModel().getItems().size() ? spanCount : 1;
      }
    });
    getBinding().recyclerView.setLayoutManager(gridLayoutManager);
  }

  @Override
  public void onViewCreated(View v, Bundle savedInstanceState) {
    super.onViewCreated(v, savedInstanceState);
    AnalyticsHelper.trackCategorySelectionView();
    if (getBaseActivity() != null) {
      getBaseActivity().setToolbarTitleText(AppContextHolder.getString(R.string.categories_title));
    }
    setupOfflineRetry();
    setupGrid();
  }

  @Override
  public void navigateNext() {
    startActivityForResult(
        SimpleFragmentActivity.builder(getContext(), CategoriesOrderFragment.class).homeAsUp(true).miniPlayer(false).layout(R.layout.activity_simple_fragment_settings).build(),
        REQUEST_CODE
    );
  }

  @Override
  public void close() {
    getActivity().setResult(Activity.RESULT_OK);
    getActivity().finish();
  }

  @Override
  public void setupContent() {
  }

  @Override
  public ViewModelBindingConfig getViewModelBindingConfig() {
    return new ViewModelBindingConfig(R.layout.fragment_select_categories_first_start, getContext());
  }

  @Override
  public ToolbarConfig.Screens getToolbarScreen() {
    return ToolbarConfig.Screens.CATEGORIES_SELECT_FIRST_START;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
      getViewModel().loadCategories();
    }

    // Runs for any request and result code, so the first-start flow reports OK even when ordering
    // was cancelled.
    getActivity().setResult(Activity.RESULT_OK);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    // Inflates the menu only when AppState.hasSingleService() is true; otherwise there is no order
    // action.
    if (AppState.hasSingleService()) {
      inflater.inflate(R.menu.menu_categories_select, menu);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    if (id == R.id.menu_order) {
      getViewModel().saveAndNavigate();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onResume() {
    super.onResume();
    if (getActivity() instanceof SimpleFragmentActivity) {
      // In first-start mode the home button and title are turned off before the toolbar is
      // refreshed, and only when hosted in a SimpleFragmentActivity.
      if (getViewModel().firstStart.get()) {
        getBaseActivity().setHomeButtonEnabled(false);
        getBaseActivity().setToolbarTitleEnabled(false);
      }
      getBaseActivity().refreshToolbar();
    }
  }
}
