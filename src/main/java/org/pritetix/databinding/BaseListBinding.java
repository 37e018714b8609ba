/*
 * Abstract base for a binding that stores a grid, its refresh layout and a SimpleStatefulLayout in
 * final fields. It keeps the CategoryListViewModel in viewModel, which a subclass's setViewModel
 * writes. It declares no inflate or bind, so instances come from DataBindingUtil or the generated
 * subclass.
 */
package org.pritetix.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cz.kinst.jakub.view.SimpleStatefulLayout;

import org.pritetix.presenter2.CategoryListViewModel;

/**
 * Views of the video shows grid (fragment_video_shows): the stateful root, its pull-to-refresh layout
 * and the grid, bound to the CategoryListViewModel.
 */
public abstract class BaseListBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final SwipeRefreshLayout refreshLayout;
    @NonNull
    public final SimpleStatefulLayout statefulLayout;

    @Nullable
    protected CategoryListViewModel viewModel;

    /**
     * Views come in the order recyclerView, refreshLayout, statefulLayout, matching the field
     * declarations.
     */
    protected BaseListBinding(Object component, View root, int localFieldCount, RecyclerView recyclerView,
            SwipeRefreshLayout refreshLayout, SimpleStatefulLayout statefulLayout) {
        super(component, root, localFieldCount);
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
        this.statefulLayout = statefulLayout;
    }

    public abstract void setViewModel(@Nullable CategoryListViewModel viewModel);

    @Nullable
    public CategoryListViewModel getViewModel() {
        // Null until setViewModel's implementation runs.
        return viewModel;
    }
}
