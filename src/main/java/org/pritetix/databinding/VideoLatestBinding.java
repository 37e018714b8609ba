/*
 * Holds the list and its pull-to-refresh layout as final fields, plus the ArticleListViewModel,
 * which a subclass assigns through setViewModel. inflate builds fragment_video_latest and bind
 * wraps a view already inflated from it; both use DataBindingUtil's default component unless one
 * is given.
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
import org.pritetix.presenter2.ArticleListViewModel;

/**
 * Views of the latest videos tab (fragment_video_latest), bound to its ArticleListViewModel.
 */
public abstract class VideoLatestBinding extends ViewDataBinding {
    @NonNull
    public final SwipeRefreshLayout swipeRefresh;
    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Protected and never assigned here, so it is null until a subclass sets it.
     */
    @Nullable
    protected ArticleListViewModel mViewModel;

    protected VideoLatestBinding(Object component, View root, int localFieldCount,
            SwipeRefreshLayout swipeRefresh,
            RecyclerView recyclerView) {
        super(component, root, localFieldCount);
        this.swipeRefresh = swipeRefresh;
        this.recyclerView = recyclerView;
    }

    public abstract void setViewModel(@Nullable ArticleListViewModel viewModel);

    @Nullable
    public ArticleListViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static VideoLatestBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * component is the DataBindingComponent whose binding adapters the new binding uses; the
     * annotation allows null.
     */
    @NonNull
    public static VideoLatestBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        return ViewDataBinding.<VideoLatestBinding>inflateInternal(inflater, R.layout.fragment_video_latest, root, attachToRoot, component);
    }

    /**
     * Always uses the default component; view must come from fragment_video_latest.
     */
    @NonNull
    public static VideoLatestBinding bind(@NonNull View view) {
        return ((VideoLatestBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_video_latest));
    }
}
