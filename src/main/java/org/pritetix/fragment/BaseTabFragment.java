/*
 * Shows the bookmarks list from BookmarkListPresenter, with pull-to-refresh, an empty-state
 * button, undo after removal, and routing from a bookmark to its article, media playback,
 * unavailable screen or download. The list loads on every resume and also whenever a local
 * broadcast with action "refresh-bookmarks" arrives; that receiver is registered in onCreate and
 * unregistered in onDestroy, so it stays active while the fragment exists, even when not resumed.
 * onRefresh blocks touches on the list and finishLoading, a view callback, lets them through
 * again. The empty button requires the host activity to implement FragmentEventListener.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;

import eu.inloop.viewmodel.binding.ViewModelBindingConfig;

import org.pritetix.activity.HomeActivity;
import org.pritetix.activity.SimpleFragmentActivity;
import org.pritetix.activity.base.BaseRfeActivity;
import org.pritetix.databinding.BookmarksBinding;
import org.pritetix.fragment.base.HomeBaseFragment;
import org.pritetix.frd.R;
import org.pritetix.listeners2.ActionListener;
import org.pritetix.misc.ToolbarConfig;
import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.model.entity.base.Media;
import org.pritetix.presenter2.BookmarkListPresenter;
import org.pritetix.utils.analytics.AnalyticsHelper;

public class BaseTabFragment extends HomeBaseFragment<BookmarksBinding, BookmarkListPresenter, BookmarkListPresenter.BookmarkListView> implements BookmarkListPresenter.BookmarkListView, SwipeRefreshLayout.OnRefreshListener, ActionListener {

    /**
     * Reloads the bookmarks on each broadcast; it uses the presenter, so it depends on
     * getViewModel being available while registered.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getViewModel().loadItems();
        }
    };

    /**
     * An empty argument bundle is set so getArguments is non-null for this fragment.
     */
    public static BaseTabFragment newInstance() {
        final Bundle args = new Bundle();

        final BaseTabFragment fragment = new BaseTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AnalyticsHelper.trackBookmarksView();

        getBinding().swipeRefresh.setOnRefreshListener(this);
        getBinding().swipeRefresh.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.colorAccent));

        setupEmptyButton();
    }

    private void setupEmptyButton() {
        // The empty-state button is found through getView, so this must run after the view exists,
        // as it does from onViewCreated.
        getView().findViewById(R.id.bookmarks_empty_layout_button).setOnClickListener(this::onEmptyButtonClicked);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The action string must match the one senders broadcast with, or the list will not reload
        // on their changes.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(refreshReceiver, new IntentFilter("refresh-bookmarks"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregistered here to pair with the registration in onCreate; the receiver would
        // otherwise outlive the fragment.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(refreshReceiver);
    }

    @Override
    public ViewModelBindingConfig getViewModelBindingConfig() {
        return new ViewModelBindingConfig(R.layout.fragment_bookmarks, getContext());
    }

    @Override
    public ToolbarConfig.Screens getToolbarScreen() {
        return ToolbarConfig.Screens.BOOKMARKS_HOME;
    }

    @Override
    public void onResume() {
        super.onResume();
        openDrawer();
        setScreenTitle(getContext().getString(R.string.navigation_bookmarks));

        // Loads on every resume, in addition to any broadcast-triggered loads while the fragment
        // exists.
        getViewModel().loadItems();
    }

    @Override
    public void setupContent() {
        getBinding().recyclerView.smoothScrollToPosition(0);
    }

    @Override
    public void openBookmarkDetail(Bookmark bookmark) {
        if (getBaseActivity() != null) {
            getBaseActivity().onBookmarkClicked(bookmark);
        }
    }

    @Override
    public void openArticle(Article item) {
        startActivity(SimpleFragmentActivity.createIntent(getActivity(), item));
    }

    @Override
    public void playMedia(Media item) {
        // The two host checks are independent; the bottom bar flings only in HomeActivity, and
        // playback needs a BaseRfeActivity.
        if (getActivity() instanceof HomeActivity) {
            HomeActivity activity = (HomeActivity) getActivity();
            activity.flingBottomBar(false);
        }

        if (getActivity() instanceof BaseRfeActivity) {
            BaseRfeActivity activity = (BaseRfeActivity) getActivity();
            activity.playMedia(item);
        }
    }

    @Override
    public void showUnavailableEpisode(Media item) {
        Intent intent = SimpleFragmentActivity
                .builder(getActivity(), UnavailableEpisodeFragment.class)
                .arguments(UnavailableEpisodeFragment.createArguments(item))
                .homeAsUp(true)
                .withTransparentToolbar(true)
                .theme(R.style.AppTheme_DarkTheme)
                .build();
        startActivity(intent);
    }

    @Override
    public void showItemList() {
        // The host opens the home screen; a host without FragmentEventListener throws.
        if (getActivity() instanceof FragmentEventListener) {
            FragmentEventListener listener = (FragmentEventListener) getActivity();
            listener.openHome();
        } else {
            throw new IllegalStateException("Activity has to implement IBookmarksFragmentCallback.");
        }
    }

    @Override
    public void downloadBookmark(Bookmark item) {
        if (getBaseActivity() != null) {
            getBaseActivity().downloadBookmark(item);
        }
    }

    @Override
    public void openContinueWatching() {
        AnalyticsHelper.trackContinuePlayingView();

        // requireActivity and requireContext throw if the fragment is detached when this is
        // called.
        requireActivity().startActivity(SimpleFragmentActivity.builder(requireContext(), ContinueWatchingFragment.class)
                .homeAsUp(true)
                .theme(R.style.TranslucentStatusTheme)
                .build());
    }

    @Override
    public void onRefresh() {
        if (getBinding() != null) {
            // Swallow touches on the list until loading finishes
            getBinding().recyclerView.setOnTouchListener((v, event) -> true);
            // Stops any fling in progress so the list does not keep moving while touches are
            // blocked.
            getBinding().recyclerView.stopScroll();
            getViewModel().refresh();
        }
    }

    @Override
    public void onAction() {
        // Each link is checked because the action can be invoked when the view or its layout
        // manager is missing.
        if (getBinding() != null && getBinding().recyclerView != null && getBinding().recyclerView.getLayoutManager() != null) {
            RecyclerView.LayoutManager layoutManager = getBinding().recyclerView.getLayoutManager();
            layoutManager.smoothScrollToPosition(getBinding().recyclerView, null, 0);
        }
    }

    @Override
    public void finishLoading() {
        if (getBinding() != null) {
            // Returning false hands touches back to the list, undoing the blocking listener set in
            // onRefresh.
            getBinding().recyclerView.setOnTouchListener((v, event) -> false);
        }
    }

    @Override
    public void showUndoSnackbar(Snackbar.Callback callback, View.OnClickListener listener) {
        // The snackbar stays for LENGTH_LONG; callback receives its show and dismiss events and
        // listener runs when Undo is tapped.
        Snackbar.make(getBinding().getRoot(), R.string.bookmark_removed_message, Snackbar.LENGTH_LONG)
                .addCallback(callback)
                .setAction(R.string.action_undo, listener)
                .setActionTextColor(getResources().getColor(R.color.snackBarTextColor))
                .show();
    }

    private void onEmptyButtonClicked(View v) {
        showItemList();
    }

    /**
     * Host activities must implement this for the empty-state button, which calls openHome through
     * showItemList.
     */
    public interface FragmentEventListener {
        void openHome();
    }
}
