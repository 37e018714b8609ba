/*
 * Plays video full screen on a SurfaceView and drives its controls through AudioPlayerViewModel.
 * The surface holder is tracked through the SurfaceHolder callbacks and handed to the player on
 * creation and on every resume. A PlayerEventReceiver forwards player events to the view model,
 * registered with the app's player manager only between onResume and onPause. The seek bar updates
 * the shown position while dragging and seeks on release unless the stream is live. Next or
 * previous requests close the screen.
 */
package org.pritetix.fragment;

import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.SeekBar;

import androidx.core.content.res.ResourcesCompat;

import eu.inloop.viewmodel.binding.ViewModelBindingConfig;

import org.pritetix.RfeApplication;
import org.pritetix.databinding.VideoFullscreenBinding;
import org.pritetix.frd.R;
import org.pritetix.fragment.base.BaseFragment;
import org.pritetix.misc.ToolbarConfig;
import org.pritetix.model.entity.base.Media;
import org.pritetix.player2.PlayerEventReceiver;
import org.pritetix.presenter2.AudioPlayerViewModel;
import org.pritetix.utils.BindingAdapters;
import org.pritetix.utils.DateTimeUtils;

public class VideoFullscreenFragment extends BaseFragment<VideoFullscreenBinding, AudioPlayerViewModel, AudioPlayerViewModel.AudioPlayerView>
        implements AudioPlayerViewModel.AudioPlayerView, SurfaceHolder.Callback {

    /**
     * Null before the surface exists and again after it is destroyed.
     */
    private SurfaceHolder surfaceHolder;
    /**
     * Created in onActivityCreated, which runs before the first onResume that registers it.
     */
    private PlayerEventReceiver playerHelper;

    public static Bundle newInstance() {
        return new Bundle();
    }

    @Override
    public ToolbarConfig.Screens getToolbarScreen() {
        return ToolbarConfig.Screens.FULL_SCREEN_VIDEO_PLAYER;
    }

    @Override
    public void setupContent() {
    }

    @Override
    public void hideControlsAnimated(final Animation.AnimationListener listener) {
        if (getBinding() != null) {
            final Animation slideOutTop = AnimationUtils.loadAnimation(getContext(), R.anim.af_slide_out_top);
            final Animation fadeOut = AnimationUtils.loadAnimation(getContext(), R.anim.af_fade_out);

            // Only the slide-out carries the listener, so the caller hears when the top controls
            // finish, not the overlay fade.
            slideOutTop.setAnimationListener(listener);

            getBinding().controlsOverlay.startAnimation(fadeOut);
            getBinding().topControls.startAnimation(slideOutTop);
        }
    }

    @Override
    public void setAspectRatio(float value) {
        getBinding().videoSurface.setVideoWidthHeightRatio(value);
    }

    @Override
    public void playNext() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void playPrevious() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void reset() { }

    @Override
    public ViewModelBindingConfig getViewModelBindingConfig() {
        return new ViewModelBindingConfig(R.layout.fragment_video_fullscreen_player, getContext());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Keeps the display awake for as long as this window shows video.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        playerHelper = new PlayerEventReceiver(getViewModel().getPlayerListener());

        getBinding().progressBar.setPadding(0, 0, 0, 0);
        // The progress bar swallows touches so it only displays position, and the seek bar takes
        // user input.
        getBinding().progressBar.setOnTouchListener((v, event) -> true);
        getBinding().seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Programmatic progress updates are ignored, so only a user drag shows the
                // controls and updates the position text.
                if(fromUser){
                    getViewModel().showControls();
                    getViewModel().positionText.set(DateTimeUtils.formatDuration(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Seeking stays true from touch start until release, whether or not a seek
                // happens.
                getViewModel().setSeeking(true);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if(!getViewModel().getPlayer().isLiveOrStreaming()){
                    // Clamps the target to the duration, so with duration 120000 and progress
                    // 125000 the seek goes to 120000.
                    final int seek = Math.min(getViewModel().duration.get(), seekBar.getProgress());
                    if (getBinding() != null) {
                        getBinding().progressBar.setProgress(seek);
                    }
                    getViewModel().getPlayer().seekTo(seek);
                }
                // Cleared even for live streams, where no seek is made.
                getViewModel().setSeeking(false);
            }
        });
        getBinding().videoSurface.getHolder().addCallback(this);

        getBaseActivity().setTitle("");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Unregisters the receiver so player events stop reaching the view model while paused.
        RfeApplication.getInstance().getPlayerManager().removeReceiver(playerHelper);
    }

    @Override
    public void onResume() {
        super.onResume();

        RfeApplication.getInstance().getPlayerManager().addReceiver(playerHelper);
        // The holder may still be null if the surface isn't created yet, and then surfaceCreated
        // passes it once ready.
        getViewModel().getPlayer().setSurface(surfaceHolder, false);
        // Refreshes the progress display at once instead of waiting for the next player event.
        getViewModel().updateProgress();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        getViewModel().getPlayer().setSurface(surfaceHolder, false);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) { }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
    }

    @Override
    public void showMedia(final Media media) {
        if (getBinding() != null) {

            // A null media, or one without a player image, gets the audio-wave drawable on the
            // audio background color.
            if (media != null && media.hasPlayerImage()) {
                BindingAdapters.loadImage(getBinding().playerImage, media.getImage());
            } else {
                getBinding().playerImage.setImageResource(R.drawable.audio_wave);
                getBinding().playerImage.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.article_detail_audio_background, null));
            }
        }
    }

}
