/*
 * Shows an episode that cannot be played: a list of episode details with a sticky header that
 * hides while a header item is at the top. MediaPlayerPresenter2 drives it through the
 * MediaPlayerView callbacks. A PlayerEventReceiver built in onActivityCreated is registered with
 * the application's player manager in onResume and removed in onPause, so player events only reach
 * the presenter while the screen is resumed. Following or unfollowing a category closes this
 * screen and opens either the audio player or the category list.
 */
package org.pritetix.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import eu.inloop.viewmodel.binding.ViewModelBindingConfig;

import org.pritetix.RfeApplication;
import org.pritetix.activity.SimpleFragmentActivity;
import org.pritetix.activity.base.BaseRfeActivity;
import org.pritetix.databinding.UnavailableEpisodeBinding;
import org.pritetix.frd.R;
import org.pritetix.fragment.base.BaseFragment;
import org.pritetix.misc.LinearLayoutManagerWithSmoothScroller;
import org.pritetix.misc.ToolbarConfig;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.base.Media;
import org.pritetix.player2.PlayerEventReceiver;
import org.pritetix.presenter2.MediaPlayerPresenter2;
import org.pritetix.utils.ShareUtils;

public class UnavailableEpisodeFragment extends BaseFragment<UnavailableEpisodeBinding, MediaPlayerPresenter2, MediaPlayerPresenter2.MediaPlayerView>
    implements MediaPlayerPresenter2.MediaPlayerView {
    /**
     * Created in onActivityCreated, which runs before onResume, so it exists when onResume adds it
     * to the player manager.
     */
    private PlayerEventReceiver playbackListener;


    private void setupOfflineRetryButton() {
        getBinding()
            .getRoot()
            .findViewById(R.id.offline_layout_retry_button)
            .setOnClickListener(this::onOfflineRetryClicked);
    }

    private void onOfflineRetryClicked(View clickedView) {
        // Retrying reloads the media through the presenter.
        getViewModel().loadMedia();
    }

    public static Bundle createArguments(Media media) {
        Bundle args = new Bundle();
        // The media is stored under the "ARG_MEDIA" key.
        args.putParcelable("ARG_MEDIA", media);
        return args;
    }

    private void updateTitle() {
        // Needs the presenter's current media to be present when onActivityCreated calls this.
        getBaseActivity().setToolbarTitleText(getViewModel().getCurrentMedia().getTitle());
    }

    @Override
    public ToolbarConfig.Screens getToolbarScreen() {
        return ToolbarConfig.Screens.UNAVAILABLE_EPISODE_DETAIL;
    }

    @Override
    public void setupContent() {
        getBinding().recyclerView.smoothScrollToPosition(0);
    }

    @Override
    public void showBookmark(Bookmark bookmark) {
        if (getBaseActivity() != null) {
            getBaseActivity().onBookmarkClicked(bookmark);
        }
    }

    @Override
    public ViewModelBindingConfig getViewModelBindingConfig() {
        return new ViewModelBindingConfig(R.layout.fragment_unavailable_episode, getContext());
    }

    @Override
    public void openMedia(Media media) {
        // Hosts that are not a BaseRfeActivity ignore the request.
        if (getActivity() instanceof BaseRfeActivity) {
            ((BaseRfeActivity) getActivity()).playMedia(media);
        }
    }

    @Override
    public void shareMedia(Media media) {
        ShareUtils.shareMedia(getActivity(), media);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        updateTitle();

        // Wraps the presenter's player listener so the presenter gets player events once onResume
        // registers it.
        playbackListener = new PlayerEventReceiver(getViewModel().asPlayerListener());

        RecyclerView recyclerView = getBinding().recyclerView;
        LinearLayoutManager layoutManager = new LinearLayoutManagerWithSmoothScroller(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        recyclerView
            .addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // The adapter's view types are layout resource ids, so the first visible
                    // item's type is compared with header layouts: when one of the three header
                    // rows is at the top, the sticky header is hidden, and once it has scrolled
                    // past, the header shows.
                    int currentIndex = layoutManager.findFirstVisibleItemPosition();
                    // hide the sticky header while one of the header items is at the top
                    if (recyclerView.getAdapter().getItemViewType(currentIndex) == R.layout.item_unavailable_episode_header
                        || recyclerView.getAdapter().getItemViewType(currentIndex) == R.layout.item_media_player_show_info
                        || recyclerView.getAdapter().getItemViewType(currentIndex) == R.layout.item_media_player_audio_show_info) {
                        getBinding().stickyHeader.setVisibility(View.GONE);
                    } else {
                        getBinding().stickyHeader.setVisibility(View.VISIBLE);
                    }
                }
            });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true); //add this only if this is a fragment

    }

    @Override
    public void onPause() {
        super.onPause();
        // remove from list of listeners
        RfeApplication.getInstance().getPlayerManager()
            .removeListener(playbackListener);
    }

    @Override
    public void onResume() {
        super.onResume();

        // add to list of listeners
        RfeApplication.getInstance().getPlayerManager()
            .addListener(playbackListener);

        // Runs after the listener is added, so player events from the refresh reach the presenter.
        getViewModel().refreshPlaylist();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The retry button is wired here because it is looked up in the inflated root.
        setupOfflineRetryButton();
    }

    @Override
    public void setCategoryFollowed(Category category, boolean followed) {

        // Closes the current screen first; requireActivity throws if the fragment is already
        // detached.
        requireActivity().finish();

        // A followed category opens the audio player with that category, and an unfollowed one
        // opens the category list.
        startActivity(
            (followed ? SimpleFragmentActivity.builder(getActivity(), AudioPlayerFragment.class)
                    .arguments(AudioPlayerFragment.createArguments(category))
                : SimpleFragmentActivity.builder(getActivity(), CategoryListFragment.class)
                    .arguments(CategoryListFragment.newArguments(category)))
                .homeAsUp(true)
                .theme(R.style.AppTheme_DarkTheme)
                .build()
        );
    }
}
