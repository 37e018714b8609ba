/*
 * Declares the video view and PlaybackViewModel of tv_fragment_next; TvFragmentNextBinding2
 * supplies the field bindings, the click handling and the setViewModel body.
 */
package org.pritetix.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import org.pritetix.leanback.utils.VideoTextureView;
import org.pritetix.viewmodel.PlaybackViewModel;

/**
 * Views of tv_fragment_next that the TV "up next" screen reaches, and its PlaybackViewModel.
 */
public abstract class TvFragmentNextBinding extends ViewDataBinding {
    @NonNull
    public final VideoTextureView videoView;

    /**
     * Written by TvFragmentNextBinding2.setViewModel and read there when binding and on clicks.
     */
    @Nullable
    protected PlaybackViewModel mViewModel;

    /**
     * videoView is the only view exposed here; the subclass finds it in the inflated tree and
     * passes it up.
     */
    protected TvFragmentNextBinding(Object component, View root, int localFieldCount, VideoTextureView videoView) {
        super(component, root, localFieldCount);
        this.videoView = videoView;
    }

    public abstract void setViewModel(@Nullable PlaybackViewModel viewModel);

    @Nullable
    public PlaybackViewModel getViewModel() {
        return mViewModel;
    }
}
