/*
 * Hosts the category ordering list driven by a CategoryOrderPresenter. The presenter calls back
 * through this view to offer undo after a removal, scroll to the top, reach the RecyclerView and
 * close the screen. The fragment is retained across configuration changes, and it finishes with
 * RESULT_OK only when told to, which the launching selection screens check before reloading.
 */
package org.pritetix.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import eu.inloop.viewmodel.binding.ViewModelBindingConfig;

import org.pritetix.databinding.CategoriesOrderBinding;
import org.pritetix.fragment.base.BaseFragment;
import org.pritetix.frd.R;
import org.pritetix.misc.ToolbarConfig;
import org.pritetix.presenter2.CategoryOrderPresenter;
import org.pritetix.utils.AppContextHolder;
import org.pritetix.utils.analytics.AnalyticsHelper;

public class CategoriesOrderFragment extends BaseFragment<CategoriesOrderBinding, CategoryOrderPresenter, CategoryOrderPresenter.CategoryOrderView> implements CategoryOrderPresenter.CategoryOrderView {

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    // Keeps this fragment instance across activity recreation, such as rotation.
    setRetainInstance(true);
  }

  @Override
  public void scheduleUndo(final rx.functions.Action0 action) {
    // The supplied callback runs only if undo is tapped before the short snackbar disappears.
    Snackbar.make(getBinding().getRoot(), R.string.order_categories_category_removed, Snackbar.LENGTH_SHORT)
        .setAction(R.string.action_undo, new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            action.call();
          }
        })
        .setActionTextColor(getResources().getColor(R.color.snackBarTextColor))
        .show();
  }

  @Override
  public void onViewCreated(View view, Bundle bundle) {
    super.onViewCreated(view, bundle);
    if (getBaseActivity() != null) {
      getBaseActivity().setToolbarTitleText(AppContextHolder.getString(R.string.categories_tab_order));
    }
    AnalyticsHelper.trackCategoryOrderView();
  }

  @Override
  public ToolbarConfig.Screens getToolbarScreen() {
    return ToolbarConfig.Screens.CATEGORIES_ORDER;
  }

  @Override
  public void setupContent() {
    getBinding().recyclerView.smoothScrollToPosition(0);
  }

  @Override
  public void refreshOrder() {
  }

  @Override
  public void setSaveEnabled(boolean closeScreen) {
    // RESULT_OK is set only when closeScreen is true, but the activity finishes either way, so the
    // launching screens skip their reload in the other case.
    if (closeScreen) {
      getActivity().setResult(Activity.RESULT_OK);
    }
    getActivity().finish();
  }

  @Override
  public ViewModelBindingConfig getViewModelBindingConfig() {
    return new ViewModelBindingConfig(R.layout.fragment_categories_order, getContext());
  }

  @Override
  public RecyclerView getRecyclerView() {
    return getBinding().recyclerView;
  }
}
