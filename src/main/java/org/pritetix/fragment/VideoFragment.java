/*
 * Video tab on top of MediaListFragment, which gets this screen's RecyclerView, the VIDEO item
 * filter and the VIDEO_PAGE live-data set through the overridden hooks. It opens the video
 * schedule, show lists and single categories in SimpleFragmentActivity screens with a dark theme
 * and up navigation. In onCreate it sets the inherited empty flag from whether the primary service
 * enables the video schedule tab.
 */
package org.pritetix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import eu.inloop.viewmodel.binding.ViewModelBindingConfig;

import org.pritetix.activity.SimpleFragmentActivity;
import org.pritetix.adapter.articlelist.media.ItemFilter;
import org.pritetix.databinding.VideoBinding;
import org.pritetix.frd.R;
import org.pritetix.misc.ToolbarConfig;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.LiveDataWrapper;
import org.pritetix.presenter2.VideoPageViewModel;
import org.pritetix.repository.ServicePreferences;
import org.pritetix.utils.analytics.AnalyticsHelper;

public class VideoFragment extends MediaListFragment<VideoBinding, VideoPageViewModel> {

    /**
     * An empty argument bundle is set so getArguments is non-null.
     */
    public static VideoFragment newInstance() {
        final Bundle args = new Bundle();

        final VideoFragment fragment = new VideoFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    void openSchedule() {
        startActivity(SimpleFragmentActivity.builder(getActivity(), VideoScheduleFragment.class)
                .homeAsUp(true)
                .theme(R.style.AppTheme_DarkTheme)
                .build());
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set in onCreate, so the value is in place before onViewCreated runs; it is true when the
        // primary service disables the schedule tab.
        empty = !ServicePreferences.getPrimaryService().isEnableVideoScheduleTab();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // View setup and the watch-view tracking run only when a binding exists; the color also
        // needs an attached activity.
        if (getBinding() != null) {
            getBinding().swipeRefresh.setOnRefreshListener(this);
            if (getActivity() != null) {
                getBinding().swipeRefresh.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.colorAccent));
            }

            setupRetryButton();

            AnalyticsHelper.trackVideoWatchView();
        }
    }

    @Override
    public void showShows(String category) {

        if (getActivity() != null) {
            // The category is compared with the localized my-shows label, so any other string
            // counts as the all-programs view for tracking and for the flag passed on.
            boolean isMyShowsView = getActivity().getResources().getString(R.string.media_category_my_shows).equals(category);

            if (isMyShowsView) {
                AnalyticsHelper.trackMyProgramsVideoView();
            } else {
                AnalyticsHelper.trackAllProgramsVideoView();
            }

            Intent intent = SimpleFragmentActivity.builder(getActivity(), VideoShowsFragment.class)
                    .homeAsUp(true)
                    .arguments(VideoShowsFragment.newInstance(category, isMyShowsView))
                    .theme(R.style.AppTheme_DarkTheme)
                    .build();
            startActivity(intent);
        }
    }

    @Override
    public void openCategory(Category show) {
        // A single category opens CategoryListFragment with arguments from
        // CategoryListFragment.newArguments.
        Intent intent = SimpleFragmentActivity.builder(getActivity(), CategoryListFragment.class)
                .arguments(CategoryListFragment.newArguments(show))
                .homeAsUp(true)
                .theme(R.style.AppTheme_DarkTheme)
                .build();
        startActivity(intent);
    }

    @Override
    public void onAction() {
        // Scrolls to the top only while the binding exists.
        if (getBinding() != null) {
            getBinding().recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    ItemFilter getItemFilter() {
        return ItemFilter.VIDEO;
    }

    @Override
    public ToolbarConfig.Screens getToolbarScreen() {
        return ToolbarConfig.Screens.VIDEO;
    }

    @Override
    RecyclerView getRecyclerView() {
        // Reads from the binding, so the base class may call this only once the view has been
        // created.
        return getBinding().recyclerView;
    }

    @Override
    LiveDataWrapper.LiveDataSet getLiveData() {
        return LiveDataWrapper.LiveDataSet.VIDEO_PAGE;
    }

    @Override
    public ViewModelBindingConfig getViewModelBindingConfig() {
        return new ViewModelBindingConfig(R.layout.fragment_video, getContext());
    }
}
