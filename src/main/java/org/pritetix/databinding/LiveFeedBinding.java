/*
 * Gives the live screen's code typed access to its pull-to-refresh container and its list, keeps
 * the LivePresenter the screen is bound to, and offers factories that inflate or bind
 * fragment_live_feed. The views arrive through the constructor and stay fixed afterwards. The
 * presenter lives in a nullable field whose setter a concrete subclass must supply.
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
import org.pritetix.presenter2.LivePresenter;

/**
 * Views of the live screen (fragment_live_feed), bound to its LivePresenter.
 */
public abstract class LiveFeedBinding extends ViewDataBinding {
    @NonNull
    public final SwipeRefreshLayout swipeRefreshLayout;
    @NonNull
    public final RecyclerView recyclerView;

    @Nullable
    protected LivePresenter mViewModel;

    protected LiveFeedBinding(Object component, View root, int localFieldCount,
            SwipeRefreshLayout swipeRefreshLayout,
            RecyclerView recyclerView) {
        super(component, root, localFieldCount);
        // Both views are final and set only here, so callers can keep references for the life of
        // the binding.
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.recyclerView = recyclerView;
    }

    public abstract void setViewModel(@Nullable LivePresenter viewModel);

    @Nullable
    public LivePresenter getViewModel() {
        // May return null; check before calling into the presenter.
        return mViewModel;
    }

    @NonNull
    public static LiveFeedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LiveFeedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        // With attachToRoot false, root only supplies layout parameters and the returned view is
        // left unattached.
        return ViewDataBinding.<LiveFeedBinding>inflateInternal(inflater, R.layout.fragment_live_feed, root, attachToRoot, component);
    }

    @NonNull
    public static LiveFeedBinding bind(@NonNull View view) {
        // The view must be the root of fragment_live_feed, else the cast fails.
        return ((LiveFeedBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_live_feed));
    }
}
