/*
 * Displays the live feed in a RecyclerView and passes user actions on to LivePresenter: the retry
 * button calls loadLive, swipe-to-refresh calls reloadLive, and every resume calls
 * refreshLive(false). The presenter calls back into this fragment to open an article, play media,
 * scroll to the top or finish the host activity.
 */
package org.pritetix.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import eu.inloop.viewmodel.binding.ViewModelBindingConfig;

import org.pritetix.activity.SimpleFragmentActivity;
import org.pritetix.activity.base.BaseRfeActivity;
import org.pritetix.databinding.LiveFeedBinding;
import org.pritetix.frd.R;
import org.pritetix.fragment.base.BaseFragment;
import org.pritetix.misc.ToolbarConfig;
import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.base.Media;
import org.pritetix.presenter2.LivePresenter;
import org.pritetix.utils.analytics.AnalyticsHelper;

public class LiveFragment extends BaseFragment<LiveFeedBinding, LivePresenter, LivePresenter.LiveView> implements LivePresenter.LiveView, SwipeRefreshLayout
    .OnRefreshListener {

  private void setupRetryButton() {
    getBinding().getRoot().findViewById(R.id.offline_layout_retry_button).setOnClickListener(this::onRetryClicked);
  }

  private void onRetryClicked(View view) {
    getViewModel().loadLive();
  }

  private void setupLayoutManager() {
    // Skipped when no view is bound; otherwise it gives the list a vertical LinearLayoutManager.
    if (getBinding() != null) {
      LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());

      getBinding().recyclerView.setLayoutManager(linearLayoutManager);
    }
  }

  @Override
  public void showSingleLive() {
    // Finishes the host activity instead of showing anything in this fragment.
    requireActivity().finish();
  }

  @Override
  public ToolbarConfig.Screens getToolbarScreen() {
    return ToolbarConfig.Screens.LIVE_FEED;
  }

  @Override
  public void setupContent() {
    // Scrolls smoothly back to the first row.
    getBinding().recyclerView.smoothScrollToPosition(0);
  }

  @Override
  public ViewModelBindingConfig getViewModelBindingConfig() {
    return new ViewModelBindingConfig(R.layout.fragment_live_feed, getContext());
  }

  @Override
  public void openMedia(Media media) {
    // Media plays only when the host is a BaseRfeActivity; any other host ignores the request.
    if (getActivity() instanceof BaseRfeActivity) {
      ((BaseRfeActivity) getActivity()).playMedia(media);
    }
  }

  @Override
  public void onRefresh() {
    getViewModel().reloadLive();
  }

  @Override
  public void openArticle(Article article) {
    // The live-blog view is tracked before the article screen is started.
    AnalyticsHelper.trackLiveBlogView(article);
    startActivity(SimpleFragmentActivity.createIntent(getActivity(), article));
  }

  @Override
  public void onResume() {
    super.onResume();
    // Runs on every resume, with false as the argument.
    getViewModel().refreshLive(false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Tracks a category feed view with a null category each time the view is created.
    AnalyticsHelper.trackCategoryFeedView(null);

    getBinding().swipeRefreshLayout.setOnRefreshListener(this);
    getBinding().swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.colorAccent));
    setupRetryButton();
    setupLayoutManager();
  }
}
