/*
 * Lists bookmarks with pull-to-refresh and serves as the view for BookmarkListPresenter. The list
 * reloads on every resume and whenever a local "refresh-bookmarks" broadcast arrives; that
 * receiver is registered in onCreate and unregistered in onDestroy. A swipe refresh blocks touches
 * on the list until the presenter calls finishLoading, and removing an item shows an undo snackbar
 * whose callbacks the presenter supplies. Play, download, detail and back requests are handed to
 * the host activity.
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

import org.pritetix.activity.SimpleFragmentActivity;
import org.pritetix.activity.base.BaseRfeActivity;
import org.pritetix.databinding.BookmarksBinding;
import org.pritetix.fragment.base.BaseFragment;
import org.pritetix.frd.R;
import org.pritetix.listeners2.ActionListener;
import org.pritetix.misc.ToolbarConfig;
import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.model.entity.base.Media;
import org.pritetix.presenter2.BookmarkListPresenter;

public class EpisodeListFragment extends BaseFragment<BookmarksBinding, BookmarkListPresenter, BookmarkListPresenter.BookmarkListView> implements
        BookmarkListPresenter.BookmarkListView, SwipeRefreshLayout.OnRefreshListener, ActionListener {

    /**
     * Registered from onCreate to onDestroy, so a broadcast sent while the fragment is paused
     * still asks the presenter to reload.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getViewModel().loadItems();
        }
    };

    private void bindEmptyLayoutButton() {
        // Uses getView, so it works only after onViewCreated.
        View emptyLayout = getView().findViewById(R.id.bookmarks_empty_layout_button);
        emptyLayout.setOnClickListener(this::onEmptyLayoutClicked);
    }

    /**
     * The empty layout's button leaves this screen through showItemList, which triggers back
     * navigation.
     */
    private void onEmptyLayoutClicked(View view) {
        showItemList();
    }

    @Override
    public ToolbarConfig.Screens getToolbarScreen() {
        return ToolbarConfig.Screens.BOOKMARKS_MEDIA;
    }

    @Override
    public ViewModelBindingConfig getViewModelBindingConfig() {
        return new ViewModelBindingConfig(R.layout.fragment_bookmarks, getContext());
    }

    @Override
    public void setupContent() {
        getBinding().recyclerView.smoothScrollToPosition(0);
    }

    @Override
    public void finishLoading() {
        if (getBinding() != null) {
            // A listener returning false passes touches on again, undoing the block set in
            // onRefresh.
            getBinding().recyclerView.setOnTouchListener((v, e) -> false);
        }
    }

    @Override
    public void onRefresh() {
        if (getBinding() != null) {
            // block touches on the list while it reloads
            getBinding().recyclerView.setOnTouchListener((v, e) -> true);
            // Stops any fling so the list does not keep moving while touches are blocked.
            getBinding().recyclerView.stopScroll();
            getViewModel().refresh();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action string must match the one senders broadcast under, or reloads never arrive.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(refreshReceiver,
                new IntentFilter("refresh-bookmarks"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(refreshReceiver);
    }

    @Override
    public void showUndoSnackbar(Snackbar.Callback callback, View.OnClickListener listener) {
        // The presenter supplies both the dismiss callback and the undo listener, so it decides
        // what dismissal and undo do.
        Snackbar.make(getBinding().getRoot(), R.string.bookmark_removed_message, Snackbar.LENGTH_LONG)
                .addCallback(callback)
                .setAction(R.string.action_undo, listener)
                .setActionTextColor(getResources().getColor(R.color.snackBarTextColor))
                .show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The shared toolbar title is set on every resume, then the list is reloaded.
        getBaseActivity().setToolbarTitleText(getContext().getString(R.string.bookmarked));
        getViewModel().loadItems();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getBinding().swipeRefresh.setOnRefreshListener(this);
        getBinding().swipeRefresh.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.colorAccent));

        bindEmptyLayoutButton();
    }

    @Override
    public void onAction() {
        // onAction can arrive when the view or layout manager is gone; the scroll is then skipped.
        if (getBinding() != null
                && getBinding().recyclerView != null
                && getBinding().recyclerView.getLayoutManager() != null) {
            getBinding().recyclerView.getLayoutManager().smoothScrollToPosition(getBinding().recyclerView, null, 0);
        }
    }

    @Override
    public void openArticle(Article article) {
    }

    @Override
    public void playMedia(Media media) {
        // Only a BaseRfeActivity host can play media; other hosts ignore the request.
        if (getActivity() instanceof BaseRfeActivity) {
            ((BaseRfeActivity) getActivity()).playMedia(media);
        }
    }

    @Override
    public void showUnavailableEpisode(Media media) {
        // Opens the unavailable page full screen, without a toolbar and in the dark theme.
        startActivity(
                SimpleFragmentActivity
                        .builder(getActivity(), UnavailableEpisodeFragment.class)
                        .arguments(UnavailableEpisodeFragment.createArguments(media))
                        .withFullscreen(true)
                        .hideToolbar(true)
                        .theme(R.style.AppTheme_DarkTheme)
                        .build()
        );
    }

    @Override
    public void downloadBookmark(Bookmark bookmark) {
        if (getBaseActivity() != null) {
            getBaseActivity().downloadBookmark(bookmark);
        }
    }

    @Override
    public void showItemList() {
        // Going back is how this view returns to the item list.
        if (getBaseActivity() != null) {
            getBaseActivity().onBackPressed();
        }
    }

    @Override
    public void openContinueWatching() {
    }

    @Override
    public void openBookmarkDetail(Bookmark bookmark) {
        if (getBaseActivity() != null) {
            getBaseActivity().onBookmarkClicked(bookmark);
        }
    }
}
