/*
 * Lists media the user can continue playing and reacts to the list view model through the
 * ContinueWatchingView callbacks. A local broadcast receiver, live from onCreate to onDestroy,
 * reloads the items whenever "refresh-bookmarks" is sent, and onResume reloads them too.
 * Pull-to-refresh locks the list against touches until showEmpty releases it. Removal shows an
 * undo snackbar, and an empty list closes the host activity.
 */
package org.pritetix.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;

import eu.inloop.viewmodel.binding.ViewModelBindingConfig;

import org.pritetix.activity.HomeActivity;
import org.pritetix.activity.SimpleFragmentActivity;
import org.pritetix.activity.base.BaseRfeActivity;
import org.pritetix.databinding.ContinueWatchingBinding;
import org.pritetix.frd.R;
import org.pritetix.fragment.base.BaseFragment;
import org.pritetix.listeners2.ActionListener;
import org.pritetix.misc.ToolbarConfig;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.model.entity.base.Media;
import org.pritetix.presenter2.ContinueWatchingViewModel;

public class ContinueWatchingFragment extends BaseFragment<ContinueWatchingBinding, ContinueWatchingViewModel, ContinueWatchingViewModel.ContinueWatchingView>
        implements ContinueWatchingViewModel.ContinueWatchingView, SwipeRefreshLayout.OnRefreshListener, ActionListener {

    @Override
    public void showEmpty() {
        if(getBinding() != null) {
            // Releases the touch lock set by onRefresh so the list accepts touches again.
            getBinding().recyclerView.setOnTouchListener((v, event) -> false);
        }
    }

    /**
     * Each "refresh-bookmarks" local broadcast triggers a fresh load of the items.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getViewModel().loadItems();
        }
    };

    @Override
    public ToolbarConfig.Screens getToolbarScreen() {
        return ToolbarConfig.Screens.CONTINUE_WATCHING_LIST;
    }

    @Override
    public void setupContent() {
        getBinding().recyclerView.smoothScrollToPosition(0);
    }

    @Override
    public void showUndoSnackbar(Snackbar.Callback callback, View.OnClickListener clickListener) {
        // The view model supplies both the dismissal callback and the undo click listener, so the
        // snackbar only displays the removal.
        Snackbar.make(getBinding().getRoot(), R.string.continue_watching_removed_message, Snackbar.LENGTH_LONG)
                .addCallback(callback)
                .setAction(R.string.action_undo, clickListener)
                .setActionTextColor(getResources().getColor(R.color.snackBarTextColor))
                .show();
    }

    @Override
    public void showBookmark(final Bookmark bookmark) {
        if(getBaseActivity() != null) {
            getBaseActivity().onBookmarkClicked(bookmark);
        }
    }

    @Override
    public ViewModelBindingConfig getViewModelBindingConfig() {
        return new ViewModelBindingConfig(R.layout.fragment_continue_watching_list, getContext());
    }

    @Override
    public void openMedia(Media media) {
        // The bottom bar is flung only under HomeActivity. Playback needs a BaseRfeActivity host;
        // under any other host the call does nothing.
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).flingBottomBar(false);
        }

        if (getActivity() instanceof BaseRfeActivity) {
            final BaseRfeActivity rfeActivity = (BaseRfeActivity) getActivity();
            rfeActivity.playMedia(media);
        }
    }

    @Override
    public void onRefresh() {
        if(getBinding() != null) {
            // The listener returns true and swallows touches while the refresh runs, and
            // stopScroll halts any ongoing fling.
            getBinding().recyclerView.setOnTouchListener((v, event) -> true);
            getBinding().recyclerView.stopScroll();
            getViewModel().refresh();
        }
    }

    @Override
    public void showNoItems() {
        // With nothing left to continue, the whole host activity closes rather than showing an
        // empty list.
        this.requireActivity().finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration here pairs with unregistration in onDestroy, so the receiver reacts across
        // the whole fragment lifetime, even while paused.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(refreshReceiver, new IntentFilter("refresh-bookmarks"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(refreshReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        getBaseActivity().setToolbarTitleText(getContext().getString(R.string.continue_playing));
        // Reloads on every resume so items changed on other screens show up.
        getViewModel().loadItems();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getBinding().refreshLayout.setOnRefreshListener(this);
        getBinding().refreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.colorAccent));
    }

    @Override
    public void onAction() {
        // Scrolls the list back to the first item when the host triggers its action.
        getBinding().recyclerView.getLayoutManager().smoothScrollToPosition(getBinding().recyclerView, null, 0);
    }

    @Override
    public void showUnavailableEpisode(Media episode) {
        // Opens the unavailable episode in its own fullscreen, dark-themed activity with an up
        // arrow.
        startActivity(SimpleFragmentActivity.builder(getActivity(), UnavailableEpisodeFragment.class)
                .arguments(UnavailableEpisodeFragment.createArguments(episode))
                .homeAsUp(true)
                .withFullscreen(true)
                .theme(R.style.AppTheme_DarkTheme)
                .build()
        );
    }

}
