/*
 * Holds the pull-to-refresh layout and the list of the video tab, together with the
 * VideoPageViewModel bound to them. The static inflate and bind methods create or wrap
 * fragment_video through ViewDataBinding. When no binding component is given, they fall back to
 * the default one.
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
import org.pritetix.presenter2.VideoPageViewModel;

/**
 * Views of the video tab (fragment_video): the pull-to-refresh layout around the list of video
 * sections, bound to its VideoPageViewModel.
 */
public abstract class VideoBinding extends ViewDataBinding {
    @NonNull
    public final SwipeRefreshLayout swipeRefresh;
    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Nothing in this class writes the field, so it stays null until a subclass stores a model
     * through setViewModel.
     */
    @Nullable
    protected VideoPageViewModel mViewModel;

    protected VideoBinding(Object component, View root, int localFieldCount,
            SwipeRefreshLayout swipeRefresh,
            RecyclerView recyclerView) {
        super(component, root, localFieldCount);
        this.swipeRefresh = swipeRefresh;
        this.recyclerView = recyclerView;
    }

    public abstract void setViewModel(@Nullable VideoPageViewModel viewModel);

    @Nullable
    public VideoPageViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static VideoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static VideoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        // Loads fragment_video and returns its binding. The view joins root only when attachToRoot
        // is true.
        return ViewDataBinding.<VideoBinding>inflateInternal(inflater, R.layout.fragment_video, root, attachToRoot, component);
    }

    @NonNull
    public static VideoBinding bind(@NonNull View view) {
        // The view must be the root of a fragment_video layout for the cast to hold.
        return ((VideoBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_video));
    }
}
