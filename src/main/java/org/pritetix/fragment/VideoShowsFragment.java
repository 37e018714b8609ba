/*
 * Shows a grid of video shows from a CategoryListViewModel, with swipe-to-refresh and retry
 * buttons that reload through the view model. The view model calls back through CategoryListView
 * to open a show page or an episode list, toggle the offline bar and show a position toast. The
 * host activity supplies app bar control and pager refresh. onAction, from ActionListener, scrolls
 * the grid back to the top.
 */
package org.pritetix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import eu.inloop.viewmodel.binding.ViewModelBindingConfig;

import org.pritetix.activity.AboutShowPageActivity;
import org.pritetix.activity.SimpleFragmentActivity;
import org.pritetix.databinding.BaseListBinding;
import org.pritetix.fragment.base.BaseFragment;
import org.pritetix.frd.R;
import org.pritetix.listeners2.ActionListener;
import org.pritetix.listeners2.PagerCallbacks;
import org.pritetix.listeners2.ToggleListener;
import org.pritetix.misc.ToolbarConfig;
import org.pritetix.model.entity.Category;
import org.pritetix.presenter2.CategoryListViewModel;
import org.pritetix.utils.AppUtils;

public class VideoShowsFragment extends BaseFragment<BaseListBinding, CategoryListViewModel, CategoryListViewModel.CategoryListView> implements CategoryListViewModel.CategoryListView, SwipeRefreshLayout.OnRefreshListener, ActionListener {

  /**
   * Holds the last toast so that a new one can cancel it before showing.
   */
  private Toast toast;

  private void setupEmptyRetry() {
    // Unlike the other screens, this one finds its retry buttons inside its own view.
    getBinding().getRoot().findViewById(R.id.empty_layout_retry_button).setOnClickListener(this::onEmptyRetryClick);
  }

  private void setupOfflineRetry() {
    getBinding().getRoot().findViewById(R.id.offline_layout_retry_button).setOnClickListener(this::onOfflineRetryClick);
  }

  private void onEmptyRetryClick(View view) {
    getViewModel().loadData();
  }

  private void onOfflineRetryClick(View view) {
    getViewModel().loadData();
  }

  /**
   * Returns just the argument bundle: the category under arg_title and the flag under arg_my_news.
   */
  public static Bundle newInstance(String category, boolean hasActionBar) {
    Bundle arguments = new Bundle();
    arguments.putString("arg_title", category);
    arguments.putBoolean("arg_my_news", hasActionBar);
    return arguments;
  }

  private void setupGrid() {
    // The column count comes from the minimum item width dimension; no span lookup is set, so
    // every position takes one column.
    int spanCount = AppUtils.calculateSpanCount(R.dimen.item_media_show_video_min_width);
    GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), spanCount);
    getBinding().recyclerView.setLayoutManager(gridLayoutManager);
  }

  @Override
  public ToolbarConfig.Screens getToolbarScreen() {
    return ToolbarConfig.Screens.VIDEO_SHOWS;
  }

  @Override
  public void setupContent() {
    if (getBinding() != null) {
      getBinding().recyclerView.smoothScrollToPosition(0);
    }
  }

  @Override
  public ViewModelBindingConfig getViewModelBindingConfig() {
    return new ViewModelBindingConfig(R.layout.fragment_video_shows, getContext());
  }

  @Override
  public void showEmpty() {
    // An empty result is shown through the activity's offline bar, and showContent hides it again.
    getBaseActivity().showOfflineBar();
  }

  @Override
  public void showContent() {
    getBaseActivity().hideOfflineBar();
  }

  @Override
  public void openCategory(Category category) {
    Intent intent =
        AboutShowPageActivity.builder(getActivity(), AboutShowFragment.class).arguments(AboutShowFragment.createArguments(category, false))
            .withBackButton(true)
            .withTransparentToolbar(true)
            .build();

    startActivity(intent);
    if (getActivity() != null) {
      // Only the incoming animation is set; 0 gives the outgoing screen no animation.
      getActivity().overridePendingTransition(R.anim.af_slide_fade_in_top, 0);
    }
  }

  @Override
  public void scrollTo(int position) {
    if (toast != null) {
      toast.cancel();
    }

    if (getContext() != null) {
      toast = Toast.makeText(getContext(), position, Toast.LENGTH_SHORT);
      toast.show();
    }
  }

  @Override
  public void onRefresh() {
    if (getViewModel() != null) {
      getViewModel().refresh();
    }
  }

  @Override
  public void openEpisodes(Category category) {
    Intent intent = SimpleFragmentActivity.builder(getActivity(), CategoryListFragment.class).arguments(CategoryListFragment.newArguments(category)).homeAsUp(true)
        .theme(R.style.AppTheme_DarkTheme)
        .build();
    startActivity(intent);
  }

  @Override
  public void onResume() {
    super.onResume();

    // Asks a PagerCallbacks host to refresh each time this fragment resumes; other hosts are left
    // alone.
    if (getActivity() != null && getActivity() instanceof PagerCallbacks) {
      ((PagerCallbacks) getActivity()).onRefresh();
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    getBinding().refreshLayout.setOnRefreshListener(this);
    getBinding().refreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.colorAccent));
    setupOfflineRetry();
    setupEmptyRetry();
    setupGrid();
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);

    // When the page becomes visible, the host must implement ToggleListener to expand the app bar;
    // any other attached activity throws, and a detached fragment skips the check.
    if (isVisibleToUser) {
      if (getActivity() != null) {
        if (getActivity() instanceof ToggleListener) {
          ((ToggleListener) getActivity()).expandAppBar(true);
        } else {
          throw new IllegalStateException("Activity has to implement IAppBarToggle.");
        }
      }
    }
  }

  @Override
  public void onAction() {
    // Scrolls through the layout manager, with a null state, to position 0.
    getBinding().recyclerView.getLayoutManager().smoothScrollToPosition(getBinding().recyclerView, null, 0);
  }
}
