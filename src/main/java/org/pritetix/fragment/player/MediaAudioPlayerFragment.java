/*
 * Audio version of the player screen whose seek bar and image come from its own binding when the
 * presenter's view is loaded or there is no playback helper. Otherwise they come from the audio
 * player row held by the playback helper inside the list. controlsVisible follows the base scroll
 * listener's showControls and hideControls calls and decides whether touches are tested against
 * the image. animateControls and setAspectRatio do nothing for audio.
 */
package org.pritetix.fragment.player;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import eu.inloop.viewmodel.binding.ViewModelBindingConfig;

import org.pritetix.databinding.FragmentAudioPlayerBinding;
import org.pritetix.frd.R;

public class MediaAudioPlayerFragment extends BaseMediaPlayerFragment<FragmentAudioPlayerBinding> {
    /**
     * Set by showControls and hideControls, which also show or hide the mini player.
     */
    private boolean controlsVisible = false;

    @Override
    public boolean isTouchInsideImage(float touchX, float touchY) {
        // While the mini player is shown, no touch counts as inside the image
        if (getViewModel().getView().isLoaded() || !controlsVisible) {
            return super.isTouchInsideImage(touchX, touchY);
        }

        return false;
    }

    @Override
    protected SeekBar findSeekBar() {
        // Three cases: the binding's seek bar; the seek bar inside the helper's audio player row;
        // or null when a helper exists but has no row holder, so onActivityCreated attaches no
        // listener.
        if (getViewModel().getView().isLoaded() || getViewModel().playbackHelper.get() == null) {
            return getBinding().seekBar;
        }
        else if (getViewModel().playbackHelper.get().getAudioPlayerHolder() != null) {
            return getViewModel().playbackHelper.get().getAudioPlayerHolder().itemView.findViewById(R.id.fragment_media_player_control_seekbar);
        }

        return null;
    }

    @Override
    protected LinearLayout getControlsContainer() {
        return getBinding().controlsContainer;
    }

    @Override
    protected SwitchCompat getAutoPlaySwitch() {
        return getBinding().autoPlaySwitch;
    }

    @Override
    protected ImageView getPlayerImageView() {
        // Same choice as findSeekBar, but the row holder is used whenever a helper exists.
        if (getViewModel().getView().isLoaded() || getViewModel().playbackHelper.get() == null) {
            return getBinding().playerImage;
        }
        else {
            return getViewModel().playbackHelper.get().getAudioPlayerHolder().itemView.findViewById(R.id.fragment_media_player_image);
        }
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return getBinding().recyclerView;
    }

    @Override
    protected void hideControls() {
        controlsVisible = false;
        // The mini player field is null-checked because the layout may not contain it.
        if (getBinding().miniPlayer != null) {
            getBinding().miniPlayer.setVisibility(View.GONE);
        }
    }

    @Override
    public void animateControls(Animation.AnimationListener listener) {
    }

    @Override
    public void setAspectRatio(float ratio) {
    }

    @Override
    public ViewModelBindingConfig getViewModelBindingConfig() {
        // Binds this fragment to the fragment_media_audio_player layout.
        return new ViewModelBindingConfig(R.layout.fragment_media_audio_player, this.getContext());
    }

    @Override
    protected void showControls() {
        controlsVisible = true;
        if (getBinding().miniPlayer != null) {
            getBinding().miniPlayer.setVisibility(View.VISIBLE);
        }
    }
}
