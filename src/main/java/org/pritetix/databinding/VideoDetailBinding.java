/*
 * Holds the detail screen's two focus targets, the episode rows grid and the video view as final
 * fields set once by the constructor, and keeps the EpisodesViewModel that a subclass assigns
 * through setViewModel and getViewModel reads back.
 */
package org.pritetix.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.leanback.widget.VerticalGridView;

import org.pritetix.leanback.utils.VideoTextureView;
import org.pritetix.viewmodel.EpisodesViewModel;

/**
 * Views of tv_fragment_video_detail that the TV video detail screen reaches, and its
 * EpisodesViewModel.
 */
public abstract class VideoDetailBinding extends ViewDataBinding {
    @NonNull
    public final Button initialFocusView;
    @NonNull
    public final FrameLayout resumeFocusView;
    @NonNull
    public final VerticalGridView rowsGrid;
    @NonNull
    public final VideoTextureView videoView;

    /**
     * Protected and never assigned in this class, so it stays null unless a subclass sets it, and
     * getViewModel returns it as it is.
     */
    @Nullable
    protected EpisodesViewModel mViewModel;

    protected VideoDetailBinding(Object component, View root, int localFieldCount, Button initialFocusView,
                                 FrameLayout resumeFocusView, VerticalGridView rowsGrid, VideoTextureView videoView) {
        super(component, root, localFieldCount);
        this.initialFocusView = initialFocusView;
        this.resumeFocusView = resumeFocusView;
        this.rowsGrid = rowsGrid;
        this.videoView = videoView;
    }

    public abstract void setViewModel(@Nullable EpisodesViewModel viewModel);

    @Nullable
    public EpisodesViewModel getViewModel() {
        return mViewModel;
    }
}
