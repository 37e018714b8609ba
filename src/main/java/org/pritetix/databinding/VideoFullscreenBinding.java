/*
 * Holds the player's views as final fields set once by the constructor, plus the
 * AudioPlayerViewModel, which a subclass assigns through setViewModel. Instances come from
 * inflate, which builds fragment_video_fullscreen_player through ViewDataBinding.inflateInternal,
 * or from bind, which wraps a view already inflated from that layout.
 */
package org.pritetix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.pritetix.frd.R;
import org.pritetix.misc.VideoSurfaceView;
import org.pritetix.presenter2.AudioPlayerViewModel;

/**
 * Views of the fullscreen video player (fragment_video_fullscreen_player): the video surface, the
 * image shown for audio, the controls and both bars, bound to the AudioPlayerViewModel.
 */
public abstract class VideoFullscreenBinding extends ViewDataBinding {
    @NonNull
    public final VideoSurfaceView videoSurface;
    @NonNull
    public final ImageView playerImage;
    @NonNull
    public final View controlsOverlay;
    @NonNull
    public final LinearLayout topControls;
    @NonNull
    public final SeekBar seekBar;
    @NonNull
    public final SeekBar progressBar;

    /**
     * Only subclasses can assign it; until one does, getViewModel returns null.
     */
    @Nullable
    protected AudioPlayerViewModel mViewModel;

    protected VideoFullscreenBinding(Object component, View root, int localFieldCount,
            VideoSurfaceView videoSurface,
            ImageView playerImage,
            View controlsOverlay,
            LinearLayout topControls,
            SeekBar seekBar,
            SeekBar progressBar) {
        super(component, root, localFieldCount);
        this.videoSurface = videoSurface;
        this.playerImage = playerImage;
        this.controlsOverlay = controlsOverlay;
        this.topControls = topControls;
        this.seekBar = seekBar;
        this.progressBar = progressBar;
    }

    public abstract void setViewModel(@Nullable AudioPlayerViewModel viewModel);

    @Nullable
    public AudioPlayerViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Passes DataBindingUtil's default component, so callers with no component of their own can
     * leave it out.
     */
    @NonNull
    public static VideoFullscreenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * attachToRoot works as in LayoutInflater: when true the inflated layout is added to root, and
     * when root is null nothing is attached.
     */
    @NonNull
    public static VideoFullscreenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        return ViewDataBinding.<VideoFullscreenBinding>inflateInternal(inflater, R.layout.fragment_video_fullscreen_player, root, attachToRoot, component);
    }

    /**
     * view must be the root of a fragment_video_fullscreen_player layout, because that layout id
     * is what the binding is looked up by; the result is cast to this type.
     */
    @NonNull
    public static VideoFullscreenBinding bind(@NonNull View view) {
        return ((VideoFullscreenBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_video_fullscreen_player));
    }
}
