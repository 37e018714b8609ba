/*
 * Video version of the player screen, taking every view from its own binding. It adds a
 * touch-blocking progress bar that mirrors the seek position, a slide-and-fade animation for
 * hiding the controls and aspect-ratio forwarding to the video surface. It also registers itself
 * as the video surface's SurfaceHolder callback, which is what makes the base class's
 * surfaceCreated and surfaceDestroyed run.
 */
package org.pritetix.fragment.player;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import eu.inloop.viewmodel.binding.ViewModelBindingConfig;

import org.pritetix.databinding.FragmentMediaPlayerBinding;
import org.pritetix.frd.R;

public class VideoPlayerFragment extends BaseMediaPlayerFragment<FragmentMediaPlayerBinding> {
    @Override
    protected SeekBar findSeekBar() {
        return getBinding().seekBar;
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
        return getBinding().playerImage;
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return getBinding().recyclerView;
    }

    /**
     * Called by the base onStopTrackingTouch with the already capped position, so the display-only
     * progress bar matches the seek.
     */
    @Override
    protected void setSeekPosition(int position) {
        super.setSeekPosition(position);

        getBinding().progressSeekBar.setProgress(position);
    }

    @Override
    public void animateControls(Animation.AnimationListener listener) {
        // Returns without calling the listener when no binding exists.
        if (getBinding() == null) {
            return;
        }

        Animation slideOut = AnimationUtils.loadAnimation(getContext(), R.anim.af_slide_out_bottom);
        Animation slideOutTop = AnimationUtils.loadAnimation(getContext(), R.anim.af_slide_out_top);
        Animation fadeOut = AnimationUtils.loadAnimation(getContext(), R.anim.af_fade_out);

        // Only the top slide-out gets the listener, so the caller's callbacks follow that
        // animation; the other two start at the same moment.
        slideOutTop.setAnimationListener(listener);

        getBinding().overlay.startAnimation(fadeOut);
        getBinding().topControls.startAnimation(slideOutTop);
        getBinding().bottomControls.startAnimation(slideOut);
    }

    @Override
    public void setAspectRatio(float ratio) {
        // Passed straight to the video surface view.
        getBinding().videoSurface.setVideoWidthHeightRatio(ratio);
    }

    @Override
    public ViewModelBindingConfig getViewModelBindingConfig() {
        return new ViewModelBindingConfig(R.layout.fragment_media_player, this.getContext());
    }

    @Override
    protected void setupExtraViews() {
        super.setupExtraViews();

        // Zero padding lets the progress bar span the full width.
        getBinding().progressSeekBar.setPadding(0, 0, 0, 0);
        // The progress bar only displays progress and swallows all touches
        getBinding().progressSeekBar.setOnTouchListener((view, motionEvent) -> { return true; });
    }

    @Override
    protected void setupSurfaceCallback() {
        super.setupSurfaceCallback();

        // Without this callback the base class would never receive the surface, and the player
        // would get none.
        getBinding().videoSurface.getHolder().addCallback(this);
    }
}
