package org.pritetix.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import cz.kinst.jakub.view.SimpleStatefulLayout;

import org.pritetix.presenter2.VideoDetailViewModel;

/**
 * Views of a video show's detail (fragment_video_show_detail), bound to its VideoDetailViewModel. The
 * layout of wide landscape screens keeps the show header beside the episodes, so the header binding,
 * its content layout and its scroll view are there only; elsewhere they are null.
 */
public abstract class ViewDataBindingBase extends ViewDataBinding {
    /** The show header beside the episodes (wide landscape screens only). */
    @Nullable
    public final EpisodeList headerBinding;
    /** The episodes heading that stays on top while the list scrolls. */
    @NonNull
    public final LinearLayout collapsedHeader;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final ImageButton sortButton;
    @Nullable
    public final RelativeLayout contentLayout;
    @Nullable
    public final ScrollView scrollView;
    @NonNull
    public final SimpleStatefulLayout statefulLayout;

    @Nullable
    protected VideoDetailViewModel mViewModel;

    protected ViewDataBindingBase(Object component, View root, int localFieldCount, EpisodeList headerBinding,
            LinearLayout collapsedHeader, RecyclerView recyclerView, ImageButton sortButton, RelativeLayout contentLayout,
            ScrollView scrollView, SimpleStatefulLayout statefulLayout) {
        super(component, root, localFieldCount);
        this.headerBinding = headerBinding;
        this.collapsedHeader = collapsedHeader;
        this.recyclerView = recyclerView;
        this.sortButton = sortButton;
        this.contentLayout = contentLayout;
        this.scrollView = scrollView;
        this.statefulLayout = statefulLayout;
    }

    public abstract void setViewModel(@Nullable VideoDetailViewModel viewModel);

    @Nullable
    public VideoDetailViewModel getViewModel() {
        return mViewModel;
    }
}
