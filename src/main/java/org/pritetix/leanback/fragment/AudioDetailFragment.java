package org.pritetix.leanback.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.leanback.widget.c_2;
import androidx.leanback.widget.k0;
import androidx.leanback.widget.m0;
import androidx.leanback.widget.n0;

import eu.inloop.viewmodel.k.b_2;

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
import org.pritetix.tv.viewmodel.item.AudioItem.SelectableAudio;
import org.pritetix.utils.analytics.AnalyticsHelper;

/**
 * TV audio detail screen. Each clip is shown in its own single-item row.
 */
public class AudioDetailFragment extends BaseFragment<TvFragmentAudioDetailBinding, AudioPlayerViewModel, AudioPlayerViewModel.AudioView> implements AudioPlayerViewModel.AudioView {
    private c_2 rowsAdapter;
    private MessageDialogFragment errorDialog;

    public static AudioDetailFragment newInstance(Bundle args) {
        AudioDetailFragment fragment = new AudioDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void clearSelection() {
        I1().focusTarget.requestFocus();
    }

    @Override
    public void launchPlayerActivity() {
        // Closes any dialog opened by showDetailText() before the player opens.
        if (errorDialog != null) {
            errorDialog.dismiss();
        }
    }

    @Override
    public ToolbarConfig.Screens getToolbarScreen() {
        return ToolbarConfig.Screens.AUDIO_DETAIL;
    }

    /**
     * Always returns false, so the key is never consumed here. Back stops playback, clears the
     * queue and resets the player, in that order.
     */
    public boolean handleKeyPress(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PlayerManager.getInstance().stop();
            PlayerManager.getInstance().clearQueue();
            PlayerManager.getInstance().resetPlayer();
        } else if (keyCode == KeyEvent.KEYCODE_HOME) {
            E1().stopPlayback();
        }
        return false;
    }

    @Override
    public void setupContent() {
    }

    @Override
    public b_2 a1() {
        return new b_2(R.layout.tv_fragment_audio_detail, requireContext());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        n0 lm = new n0(1, false);
        rowsAdapter = new c_2(lm);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        k0 ikra = new k0(rowsAdapter);
        ikra.t(new k0.b_2() {
            @Override
            public void e(k0.d_2 vh) {
                super.e(vh);
                androidx.leanback.widget.p1 rowsPresenter = (androidx.leanback.widget.p1) vh.d();
                rowsPresenter.I(rowsPresenter.o(vh.e()), 1.0f);
            }
        });
        I1().audioGrid.setAdapter(ikra);
        I1().audioGrid.setVerticalDPadMovementsListener(new FocusAwareVerticalGridView.VerticalDPadListener() {
            @Override
            public void onUpPressed() {
                // Moving up applies the view model's pending state.
                AudioDetailFragment.this.E1().applyPendingState();
            }

            @Override
            public void onDownPressed() {

            }
        });
        E1().t0(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        E1().markInactive();
    }

    @Override
    public void showDetailText(String text) {
        errorDialog = MessageDialogFragment.newInstance(text);
        errorDialog.show(requireActivity().getFragmentManager(), MessageDialogFragment.class.getSimpleName());
    }

    @Override
    public void showClips(List<SelectableAudio> clips) {
        rowsAdapter.s();
        int index = 0;
        // Before layout this width is 0, and presenters then receive 0.
        final int width = I1().audioGrid.getWidth();
        for (SelectableAudio lastselected : clips) {
            // The presenter is told whether its clip is first or last. With 3 clips the flags are
            // (true,false), (false,false), (false,true); a single clip is both.
            c_2 adapter = new c_2(new DelegatingPresenter(E1(), width, index == 0, index == clips.size() - 1));
            adapter.q(lastselected);
            rowsAdapter.q(new m0(adapter));
            index++;
        }
        // An empty list leaves the rows cleared and is tracked as an empty screen.
        if (index > 0) {
            AnalyticsHelper.trackAudioDetailWithClips();
        } else {
            AnalyticsHelper.trackAudioDetailEmpty();
        }
    }
}
