/*
 * Holds the pull-to-refresh container and the list of fragment_continue_watching_list, plus the
 * view model they show. Its static factories inflate that layout or bind a view already inflated
 * from it. Unlike the category header bindings, there is no one-argument inflate and no bind that
 * takes a component. The three-argument inflate and bind always use DataBindingUtil's default
 * component. A concrete subclass implements setViewModel and stores the model in mViewModel.
 */
package org.pritetix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.pritetix.frd.R;
import org.pritetix.presenter2.ContinueWatchingViewModel;

/**
 * Views of the continue watching list (fragment_continue_watching_list), bound to its
 * ContinueWatchingViewModel.
 */
public abstract class ContinueWatchingBinding extends ViewDataBinding {
    @NonNull
    public final SwipeRefreshLayout refreshLayout;
    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Null until the subclass's setViewModel stores a model, which is what getViewModel returns.
     */
    @Nullable
    protected ContinueWatchingViewModel mViewModel;

    protected ContinueWatchingBinding(Object component, View root, int localFieldCount,
            SwipeRefreshLayout refreshLayout,
            RecyclerView recyclerView) {
        super(component, root, localFieldCount);
        this.refreshLayout = refreshLayout;
        this.recyclerView = recyclerView;
    }

    /**
     * Implemented by a concrete subclass; passing null clears the model.
     */
    public abstract void setViewModel(@Nullable ContinueWatchingViewModel viewModel);

    @Nullable
    public ContinueWatchingViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static ContinueWatchingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ContinueWatchingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        // Inflates the list layout; if attachToRoot is false, root gives only layout params and
        // the caller adds the view.
        return ViewDataBinding.<ContinueWatchingBinding>inflateInternal(inflater, R.layout.fragment_continue_watching_list, root, attachToRoot, component);
    }

    @NonNull
    public static ContinueWatchingBinding bind(@NonNull View view) {
        // The view must have been inflated from fragment_continue_watching_list, or the cast to
        // this class fails.
        return ((ContinueWatchingBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_continue_watching_list));
    }
}
