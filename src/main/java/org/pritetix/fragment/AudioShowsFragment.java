/*
 * Shows a grid of audio shows from CategoriesPresenter, with pull-to-refresh, retry buttons for
 * the offline and empty layouts, and a menu entry for the audio schedule. The presenter calls back
 * openCategoryItem to open a show's episodes in AudioPlayerFragment inside a
 * SimpleFragmentActivity, and openCategory to open the show's about page. showLoading and
 * showContent show and hide the host activity's offline bar. The host activity must implement
 * ToggleListener, because becoming visible expands its app bar.
 */
package org.pritetix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import eu.inloop.viewmodel.binding.ViewModelBindingConfig;

import org.pritetix.activity.AboutShowPageActivity;
import org.pritetix.activity.SimpleFragmentActivity;
import org.pritetix.databinding.AudioShowsBinding;
import org.pritetix.fragment.base.BaseFragment;
import org.pritetix.frd.R;
import org.pritetix.listeners2.ActionListener;
import org.pritetix.listeners2.ToggleListener;
import org.pritetix.misc.ToolbarConfig;
import org.pritetix.model.entity.Category;
import org.pritetix.presenter2.CategoriesPresenter;
import org.pritetix.utils.AppUtils;

public class AudioShowsFragment extends BaseFragment<AudioShowsBinding, CategoriesPresenter, CategoriesPresenter.CategoriesView> implements CategoriesPresenter.CategoriesView,
        SwipeRefreshLayout.OnRefreshListener, ActionListener {

    /**
     * Last toast shown by showMessage, cancelled before each new one so messages replace rather
     * than queue.
     */
    private Toast toast;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Pull-to-refresh calls onRefresh below, which asks the presenter to reload from the pull.
        getBinding().swipeRefresh.setOnRefreshListener(this);
        getBinding().swipeRefresh.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.colorAccent));
        setupOfflineRetry();
        setupEmptyRetry();
        setupGrid();
    }

    /**
     * The empty and offline retry buttons both call loadCategories, so either state retries the
     * same load.
     */
    private void setupEmptyRetry() {
        getBinding().getRoot().findViewById(R.id.empty_layout_retry_button).setOnClickListener(this::onEmptyRetryClicked);
    }

    private void setupOfflineRetry() {
        getBinding().getRoot().findViewById(R.id.offline_layout_retry_button).setOnClickListener(this::onOfflineRetryClicked);
    }

    private void onEmptyRetryClicked(View v) {
        getViewModel().loadCategories();
    }

    private void onOfflineRetryClicked(View v) {
        getViewModel().loadCategories();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && getActivity() != null) {
            if (getActivity() instanceof ToggleListener) {
                ((ToggleListener) getActivity()).expandAppBar(true);
            } else {
                throw new IllegalStateException("Activity has to implement IAppBarToggle.");
            }
        }
    }

    /**
     * Returns only the argument bundle, not a fragment; the myShows flag is stored under
     * "arg_my_news" next to the title under "arg_title".
     */
    public static Bundle newInstance(String pageTitle, boolean myShows) {
        final Bundle args = new Bundle();
        args.putString("arg_title", pageTitle);
        args.putBoolean("arg_my_news", myShows);
        return args;
    }


    @Override
    public ViewModelBindingConfig getViewModelBindingConfig() {
        return new ViewModelBindingConfig(R.layout.fragment_audio_shows, getContext());
    }

    @Override
    public ToolbarConfig.Screens getToolbarScreen() {
        return ToolbarConfig.Screens.AUDIO_SHOWS;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the schedule item is handled here; every other item goes to super.
        if (item.getItemId() == R.id.menu_media_schedule) {
            openSchedule();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void openSchedule() {
        Intent intent = SimpleFragmentActivity.builder(getActivity(), AudioScheduleFragment.class)
                .homeAsUp(true)
                .theme(R.style.AppTheme_DarkTheme)
                .build();
        startActivity(intent);
    }

    @Override
    public void openCategoryItem(Category show) {
        // Each show opens in its own activity with a dark theme and up navigation, carrying the
        // show in the arguments from AudioPlayerFragment.createArguments.
        Intent intent = SimpleFragmentActivity.builder(getActivity(), AudioPlayerFragment.class)
                .arguments(AudioPlayerFragment.createArguments(show))
                .homeAsUp(true)
                .theme(R.style.AppTheme_DarkTheme)
                .build();

            startActivity(intent);
    }

    @Override
    public void openCategory(Category item) {
        Intent intent = AboutShowPageActivity.builder(getActivity(), AboutShowFragment.class)
                .arguments(AboutShowFragment.createArguments(item, true))
                .withTransparentToolbar(true)
                .withBackButton(true)
                .build();

        startActivity(intent);

        // The slide-in transition needs the activity and is skipped when the fragment is detached.
        if (getActivity() != null) {
            getActivity().overridePendingTransition(R.anim.af_slide_fade_in_top, 0);
        }
    }

    private void setupGrid() {
        // The column count comes from AppUtils using the minimum item width dimension, so changing
        // that dimension changes the number of grid columns.
        int columnCount = AppUtils.calculateSpanCount(R.dimen.item_media_show_audio_min_width);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), columnCount);
        getBinding().recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void showMessage(int messageId) {
        if (toast != null) {
            toast.cancel();
        }

        // With no context nothing is shown, and the field keeps the cancelled toast.
        if (getContext() != null) {
            toast = Toast.makeText(getContext(), messageId, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    @Override
    public void setupContent() {
        getBinding().recyclerView.smoothScrollToPosition(0);
    }

    @Override
    public void showLoading() {
        getBaseActivity().showOfflineBar();
    }

    @Override
    public void showContent() {
        getBaseActivity().hideOfflineBar();
    }

    @Override
    public void onRefresh() {
        if (getViewModel() != null) {
            getViewModel().reloadFromPull();
        }
    }

    @Override
    public void onAction() {
        // Scrolls back to the first item via the layout manager, passing a null state.
        RecyclerView.LayoutManager layoutManager = getBinding().recyclerView.getLayoutManager();
        layoutManager.smoothScrollToPosition(getBinding().recyclerView, null, 0);
    }
}
