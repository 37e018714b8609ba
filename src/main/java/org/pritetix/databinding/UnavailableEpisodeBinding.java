package org.pritetix.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import cz.kinst.jakub.view.SimpleStatefulLayout;

import org.pritetix.presenter2.MediaPlayerPresenter2;

/**
 * Views of the unavailable episode screen (fragment_unavailable_episode), bound to its
 * MediaPlayerPresenter2. The layout of wide landscape screens shows the episode's image beside the
 * list; elsewhere the image views are null and the list's header shows the episode.
 */
public abstract class UnavailableEpisodeBinding extends ViewDataBinding {
    /** The heading of the other episodes, pinned on top while the list scrolls. */
    @NonNull
    public final LinearLayout stickyHeader;
    @Nullable
    public final ConstraintLayout imageContainer;
    @Nullable
    public final ImageView detailImage;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final SimpleStatefulLayout statefulLayout;

    @Nullable
    protected MediaPlayerPresenter2 viewModel;

    protected UnavailableEpisodeBinding(Object component, View root, int localFieldCount, LinearLayout stickyHeader,
            ConstraintLayout imageContainer, ImageView detailImage, RecyclerView recyclerView,
            SimpleStatefulLayout statefulLayout) {
        super(component, root, localFieldCount);
        this.stickyHeader = stickyHeader;
        this.imageContainer = imageContainer;
        this.detailImage = detailImage;
        this.recyclerView = recyclerView;
        this.statefulLayout = statefulLayout;
    }

    public abstract void setViewModel(@Nullable MediaPlayerPresenter2 viewModel);

    @Nullable
    public MediaPlayerPresenter2 getViewModel() {
        return viewModel;
    }
}
