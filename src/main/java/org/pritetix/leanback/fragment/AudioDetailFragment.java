/*
 * Shows a TV list of audio clips and serves as the view of an AudioPlayerViewModel. onCreate
 * builds an empty outer rows adapter. onViewCreated connects that adapter to the grid through an
 * ItemBridgeAdapter and only then binds the view model, which drives the screen through the
 * AudioView methods (showClips, showDetailText, clearSelection, launchPlayerActivity). showClips
 * turns each clip into its own single-item row. Back tears down the shared PlayerManager's
 * playback, and Home pauses through the view model.
 */
package org.pritetix.leanback.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;

import eu.inloop.viewmodel.binding.ViewModelBindingConfig;

import java.util.List;

import org.pritetix.databinding.TvFragmentAudioDetailBinding;
import org.pritetix.fragment.base.BaseFragment;
import org.pritetix.frd.R;
import org.pritetix.leanback.utils.MessageDialogFragment;
import org.pritetix.leanback.widget.FocusAwareVerticalGridView;
import org.pritetix.misc.ToolbarConfig;
import org.pritetix.player.PlayerManager;
import org.pritetix.presenter.DelegatingPresenter;
import org.pritetix.viewmodel.AudioPlayerViewModel;
import org.pritetix.ui.audioitem.AudioItemViewHolder.SelectableAudio;
import org.pritetix.utils.analytics.AnalyticsHelper;

public class AudioDetailFragment extends BaseFragment<TvFragmentAudioDetailBinding, AudioPlayerViewModel, AudioPlayerViewModel.AudioView> implements AudioPlayerViewModel.AudioView {
    /**
     * Outer adapter of ListRows, one row per clip; it is created in onCreate and must exist before
     * onViewCreated and showClips use it.
     */
    private ArrayObjectAdapter rowsAdapter;
    /**
     * Last dialog opened by showDetailText; it stays null until that method has run once.
     */
    private MessageDialogFragment errorDialog;

    public static AudioDetailFragment newInstance(Bundle args) {
        AudioDetailFragment fragment = new AudioDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void clearSelection() {
        // Moving focus to the binding's focusTarget takes focus off the grid items, which drops
        // the visible selection.
        getBinding().focusTarget.requestFocus();
    }

    @Override
    public void launchPlayerActivity() {
        if (errorDialog != null) {
            errorDialog.dismiss();
        }
    }

    @Override
    public ToolbarConfig.Screens getToolbarScreen() {
        return ToolbarConfig.Screens.AUDIO_DETAIL;
    }

    /**
     * Always returns false, so the caller still handles the key itself; Back stops the player,
     * then clears its playlist and its state, in that order.
     */
    public boolean handleKeyPress(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PlayerManager.getInstance().stop();
            PlayerManager.getInstance().clearPlaylist();
            PlayerManager.getInstance().clearState();
        } else if (keyCode == KeyEvent.KEYCODE_HOME) {
            getViewModel().pausePlayback();
        }
        return false;
    }

    @Override
    public void setupContent() {
    }

    @Override
    public ViewModelBindingConfig getViewModelBindingConfig() {
        return new ViewModelBindingConfig(R.layout.tv_fragment_audio_detail, requireContext());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The second argument turns off the row focus dimmer.
        ListRowPresenter lm = new ListRowPresenter(1, false);
        rowsAdapter = new ArrayObjectAdapter(lm);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        ItemBridgeAdapter ikra = new ItemBridgeAdapter(rowsAdapter);
        ikra.setAdapterListener(new ItemBridgeAdapter.AdapterListener() {
            @Override
            public void onCreate(ItemBridgeAdapter.ViewHolder vh) {
                super.onCreate(vh);
                androidx.leanback.widget.RowPresenter rowsPresenter = (androidx.leanback.widget.RowPresenter) vh.getPresenter();
                // Each row is put at full select level as soon as its holder is created, so rows
                // draw as selected whatever currently has focus.
                rowsPresenter.setSelectLevel(rowsPresenter.getRowViewHolder(vh.getViewHolder()), 1.0f);
            }
        });
        getBinding().audioGrid.setAdapter(ikra);
        // Only up presses act, by applying the view model's pending state; down presses do
        // nothing.
        getBinding().audioGrid.setVerticalDPadMovementsListener(new FocusAwareVerticalGridView.VerticalDPadListener() {
            @Override
            public void onUpPressed() {
                AudioDetailFragment.this.getViewModel().applyPendingState();
            }

            @Override
            public void onDownPressed() {

            }
        });
        // Bound last, after the grid has its adapter, so clips the view model pushes right away
        // have rows to land in.
        getViewModel().onBindView(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The view model is marked inactive every time the fragment leaves the foreground.
        getViewModel().markInactive();
    }

    @Override
    public void showDetailText(String text) {
        errorDialog = MessageDialogFragment.newInstance(text);
        errorDialog.show(requireActivity().getFragmentManager(), MessageDialogFragment.class.getSimpleName());
    }

    @Override
    public void showClips(List<SelectableAudio> clips) {
        // Earlier rows are cleared, so a repeated call replaces the list instead of appending to
        // it.
        rowsAdapter.clear();
        int index = 0;
        // Read once and shared by every row presenter; before the grid has been laid out this is
        // 0.
        final int width = getBinding().audioGrid.getWidth();
        for (SelectableAudio lastselected : clips) {
            // Example: with three clips, row 0 gets isFirst true, row 2 gets isLast true, and the
            // middle row gets neither; a single clip gets both flags true.
            ArrayObjectAdapter adapter = new ArrayObjectAdapter(new DelegatingPresenter(getViewModel(), width, index == 0, index == clips.size() - 1));
            adapter.add(lastselected);
            rowsAdapter.add(new ListRow(adapter));
            index++;
        }
        // index ends equal to the clip count, so an empty list reports the no-episodes event
        // instead.
        if (index > 0) {
            AnalyticsHelper.trackAudioEpisodeListView();
        } else {
            AnalyticsHelper.trackNoAudioEpisodesView();
        }
    }
}
