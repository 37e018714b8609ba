/*
 * Gives the mini player layout typed view references and a slot for its view model, and leaves the
 * variable setter to a concrete subclass. Callers get an instance in one of two ways: they inflate
 * the layout through the static inflate methods, or they attach to a view that is already inflated
 * with bind. Both routes pass the layout id to ViewDataBinding. The shorter inflate and bind fall
 * back to the default component held by DataBindingUtil.
 */
package org.pritetix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.pritetix.frd.R;
import org.pritetix.misc.DraggableView;
import org.pritetix.misc.MiniMediaPlayerView;
import org.pritetix.misc.VideoSurfaceView;

/**
 * Views of the mini player (mini_media_player_view): the progress bar, the video surface, and the
 * two draggable panels for video and for audio, bound to the player's MiniPlayerViewModel.
 */
public abstract class MiniMediaPlayerViewBinding extends ViewDataBinding {
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final VideoSurfaceView videoSurface;
    @NonNull
    public final DraggableView videoDraggableView;
    @NonNull
    public final DraggableView audioDraggableView;

    @Nullable
    protected MiniMediaPlayerView.MiniPlayerViewModel mViewModel;

    /**
     * Called by a concrete binding with the views it located in the inflated layout.
     * localFieldCount goes straight to ViewDataBinding, which uses it to size the slots for
     * observables the subclass registers.
     */
    protected MiniMediaPlayerViewBinding(Object component, View root, int localFieldCount,
            ProgressBar progressBar,
            VideoSurfaceView videoSurface,
            DraggableView videoDraggableView,
            DraggableView audioDraggableView) {
        super(component, root, localFieldCount);
        this.progressBar = progressBar;
        this.videoSurface = videoSurface;
        this.videoDraggableView = videoDraggableView;
        this.audioDraggableView = audioDraggableView;
    }

    /**
     * MiniMediaPlayerViewBinding2 implements this by storing the model in mViewModel and
     * scheduling a rebind. The getter therefore returns the new model even before the views have
     * refreshed.
     */
    public abstract void setViewModel(@Nullable MiniMediaPlayerView.MiniPlayerViewModel viewModel);

    @Nullable
    public MiniMediaPlayerView.MiniPlayerViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static MiniMediaPlayerViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The default component may be null when none has been set on DataBindingUtil, and that
        // null is passed along as is.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static MiniMediaPlayerViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        // root supplies layout params for the inflated view. When attachToRoot is true, root also
        // becomes the parent the view is added to.
        return ViewDataBinding.<MiniMediaPlayerViewBinding>inflateInternal(inflater, R.layout.mini_media_player_view, root, attachToRoot, component);
    }

    @NonNull
    public static MiniMediaPlayerViewBinding bind(@NonNull View view) {
        // view must be the root of an inflated mini_media_player_view layout. A binding already
        // stored on that view is returned instead of a new one.
        return ((MiniMediaPlayerViewBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.mini_media_player_view));
    }
}
