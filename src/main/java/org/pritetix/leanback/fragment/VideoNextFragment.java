/*
 * Leanback fragment that shows video playback through a PlaybackViewModel, with itself bound as
 * the PlaybackView. After onViewCreated binds it, the view model calls back into the PlaybackView
 * methods: showLoading attaches the layout's video view to the shared PlayerManager,
 * setAspectRatio sizes that view, and showDescription opens a message dialog. onPause marks the
 * view model inactive.
 */
package org.pritetix.leanback.fragment;

import android.os.Bundle;
import android.view.View;

import eu.inloop.viewmodel.binding.ViewModelBindingConfig;

import org.pritetix.databinding.TvFragmentNextBinding;
import org.pritetix.fragment.base.BaseFragment;
import org.pritetix.frd.R;
import org.pritetix.leanback.utils.MessageDialogFragment;
import org.pritetix.misc.ToolbarConfig;
import org.pritetix.player.PlayerManager;
import org.pritetix.viewmodel.PlaybackViewModel;
import org.pritetix.viewmodel.PlaybackViewModel.PlaybackView;

public class VideoNextFragment extends BaseFragment<TvFragmentNextBinding, PlaybackViewModel, PlaybackView> implements PlaybackView {
    public static VideoNextFragment newInstance() {
        return new VideoNextFragment();
    }

    public boolean onActionSelected(int item) {
        // Item 3 stops playback; every item, 3 included, returns false.
        if (item == 3) {
            getViewModel().stopPlayback();
            return false;
        }
        return false;
    }

    @Override
    public ViewModelBindingConfig getViewModelBindingConfig() {
        return new ViewModelBindingConfig(R.layout.tv_fragment_next, requireContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        getViewModel().markInactive();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Binding here registers this fragment as the view model's PlaybackView.
        getViewModel().onBindView(this);
    }

    @Override
    public void setupContent() {
    }

    @Override
    public void showDescription(String description) {
        MessageDialogFragment.newInstance(description).show(requireActivity().getFragmentManager(), MessageDialogFragment.class.getSimpleName());
    }

    @Override
    public ToolbarConfig.Screens getToolbarScreen() {
        // No toolbar screen is given for this fragment.
        return null;
    }

    @Override
    public void showLoading() {
        // Attaches the binding's video view to the shared player, so playback draws into this
        // layout.
        PlayerManager.getInstance().attachVideoView(getBinding().videoView);
    }

    @Override
    public void setAspectRatio(float aspectRatio) {
        getBinding().videoView.setVideoWidthHeightRatio(aspectRatio);
    }
}
