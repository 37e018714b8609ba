/*
 * Shows a video detail screen with an embedded player view and a single horizontal row of related
 * episode cards, driven by EpisodesViewModel through the EpisodesView callbacks. onCreate creates
 * the row adapter, onViewCreated wires it into rowsGrid and then binds the view model, which calls
 * back into showLoading, showEpisodes, showMediaDetails and the other methods. Clicking a card
 * hands that video to the view model. Playback keys stop or reset playback through PlayerManager
 * and the view model, and onPause marks the view model inactive.
 */
package org.pritetix.leanback.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.StringRes;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.OnItemViewClickedListener;

import eu.inloop.viewmodel.binding.ViewModelBindingConfig;

import java.util.List;

import org.pritetix.databinding.VideoDetailBinding;
import org.pritetix.fragment.base.BaseFragment;
import org.pritetix.frd.R;
import org.pritetix.leanback.utils.MessageDialogFragment;
import org.pritetix.misc.ToolbarConfig;
import org.pritetix.model.entity.Video;
import org.pritetix.model.entity.base.Media;
import org.pritetix.player.PlayerManager;
import org.pritetix.presenter.MediaCardPresenter;
import org.pritetix.utils.analytics.AnalyticsHelper;
import org.pritetix.viewmodel.EpisodesViewModel;

public class VideoDetailFragment extends BaseFragment<VideoDetailBinding, EpisodesViewModel, EpisodesViewModel.EpisodesView> implements EpisodesViewModel.EpisodesView {

    /**
     * Dialog holding the description text; kept so onPlaybackStarted can dismiss it.
     */
    private MessageDialogFragment errorDialog;
    /**
     * Holds at most one ListRow, because showEpisodes clears it before adding its row.
     */
    private ArrayObjectAdapter rowsAdapter;

    private OnItemViewClickedListener itemClickListener = (itemViewHolder, item, rowViewHolder, row) ->
            onVideoClicked(itemViewHolder, item, rowViewHolder, row);

    private void releaseGridFocus() {
        getBinding().rowsGrid.clearFocus();
    }

    /**
     * A clicked Video replaces the current media in the view model; other item types are ignored.
     */
    private void onVideoClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
        if (item instanceof Video) {
            Video video = (Video) item;
            getViewModel().setMedia(video);
        }
    }

    /**
     * Clears grid focus on D-pad up so focus can leave the row; returning false lets the grid
     * still handle the key.
     */
    private boolean onGridKeyIntercept(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
            getBinding().rowsGrid.clearFocus();
        }
        return false;
    }

    private void releaseGridFocusDelayed() {
        getBinding().rowsGrid.clearFocus();
    }

    public static VideoDetailFragment newInstance(Bundle args) {
        VideoDetailFragment fragment = new VideoDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public ViewModelBindingConfig getViewModelBindingConfig() {
        return new ViewModelBindingConfig(R.layout.tv_fragment_video_detail, requireContext());
    }

    @Override
    public void setupContent() {

    }

    @Override
    public void showLoading() {
        // Attaches this screen's video view to the shared player so loaded media renders here.
        PlayerManager.getInstance().attachVideoView(getBinding().videoView);
    }

    @Override
    public void setAspectRatio(float aspectRatio) {
        getBinding().videoView.setVideoWidthHeightRatio(aspectRatio);
    }

    @Override
    public void showDescription(String description) {
        errorDialog = MessageDialogFragment.newInstance(description);
        errorDialog.show(requireActivity().getFragmentManager(), MessageDialogFragment.class.getSimpleName());
    }

    @Override
    public void onPlaybackStarted() {
        // Null until showDescription runs, so the check avoids dismissing a dialog that was never
        // shown.
        if (errorDialog != null) {
            errorDialog.dismiss();
        }
    }

    @Override
    public ToolbarConfig.Screens getToolbarScreen() {
        // Returning null leaves this screen without a toolbar screen type.
        return null;
    }

    @Override
    public void showMediaDetails() {
        if (getBinding() != null && getBinding().rowsGrid != null) {
            // Focus is cleared after 100 ms, once the row has had time to lay out.
            getBinding().rowsGrid.postDelayed(this::releaseGridFocus, 100);
        }
        // Refreshes every card in the first row so they redraw for the new media; an empty adapter
        // or empty row is skipped.
        ListRow row = rowsAdapter.size() > 0 ? (ListRow) rowsAdapter.get(0) : null;
        if (row != null) {
            ArrayObjectAdapter adapter = (ArrayObjectAdapter) row.getAdapter();
            if (adapter.size() > 0) {
                adapter.notifyArrayItemRangeChanged(0, adapter.size());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The argument is leanback's small focus zoom factor. Created here so it exists before
        // onViewCreated wires it into the grid.
        rowsAdapter = new ArrayObjectAdapter(new ListRowPresenter(1));
    }

    @Override
    public void onPause() {
        super.onPause();
        getViewModel().markInactive();
    }

    /**
     * Back stops the player, detaches the view and clears its state; Home stops playback through
     * the view model. Every key resets the countdown, and false is returned so the caller keeps
     * handling the key.
     */
    public boolean onPlaybackKey(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PlayerManager.getInstance().stop();
            PlayerManager.getInstance().detachVideoView();
            PlayerManager.getInstance().clearState();
        } else if (keyCode == KeyEvent.KEYCODE_HOME) {
            getViewModel().stopPlayback();
        }
        getViewModel().resetCountdown();
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Puts focus on the resume focus view each time the screen returns.
        getBinding().resumeFocusView.requestFocus();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (getBinding() != null && getBinding().rowsGrid != null) {
            getBinding().rowsGrid.setOnKeyInterceptListener(event -> onGridKeyIntercept(event));
        }
        ItemBridgeAdapter presenter = new ItemBridgeAdapter(rowsAdapter);
        // rowsGrid is fed through ItemBridgeAdapter directly, so the click listener is attached to
        // each row's view holder here as rows are created.
        presenter.setAdapterListener(new ItemBridgeAdapter.AdapterListener() {
            @Override
            public void onCreate(ItemBridgeAdapter.ViewHolder rowViewHolder) {
                super.onCreate(rowViewHolder);
                RowPresenter rowPresenter = (RowPresenter) rowViewHolder.getPresenter();
                RowPresenter.ViewHolder vh = rowPresenter.getRowViewHolder(rowViewHolder.getViewHolder());
                vh.setOnItemViewClickedListener(itemClickListener);
                // A select level of 1 keeps every row fully selected, so the cards are not dimmed.
                rowPresenter.setSelectLevel(vh, 1f);
            }
        });
        getBinding().rowsGrid.setAdapter(presenter);
        getBinding().initialFocusView.requestFocus();
        // Bound last, after the grid adapter exists, because the view model may call showEpisodes
        // or showMediaDetails right away.
        getViewModel().onBindView(this);
    }

    @Override
    public void showEpisodes(List<Media> items, @StringRes int headerRes) {
        // The previous row is removed so each call leaves exactly one row, even when items is
        // empty.
        rowsAdapter.clear();
        HeaderItem header = new HeaderItem(getString(headerRes));
        ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(new MediaCardPresenter(requireContext(), R.style.RelatedCardStyle));
        listRowAdapter.addAll(0, items);
        rowsAdapter.add(new ListRow(header, listRowAdapter));
        if (getBinding() != null && getBinding().rowsGrid != null) {
            getBinding().rowsGrid.postDelayed(this::releaseGridFocusDelayed, 100);
        }

        // An empty list is tracked separately from a list with episodes.
        if (items.size() > 0) {
            AnalyticsHelper.trackEpisodeListView();
        } else {
            AnalyticsHelper.trackNoVideoEpisodesView();
        }
    }
}
