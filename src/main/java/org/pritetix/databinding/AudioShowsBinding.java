/*
 * Abstract base for the fragment_audio_shows binding. Its two exposed views, swipeRefresh and
 * recyclerView, are set once in the constructor. The CategoriesPresenter is kept in mViewModel,
 * which only a subclass's setViewModel writes. Every factory here reaches the generated subclass
 * through the layout id fragment_audio_shows, inflating a new tree with inflate or wrapping an
 * existing one with bind.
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
import org.pritetix.presenter2.CategoriesPresenter;

/**
 * Views of the audio programmes list (fragment_audio_shows), bound to its CategoriesPresenter.
 */
public abstract class AudioShowsBinding extends ViewDataBinding {
    @NonNull
    public final SwipeRefreshLayout swipeRefresh;
    @NonNull
    public final RecyclerView recyclerView;

    @Nullable
    protected CategoriesPresenter mViewModel;

    /**
     * Both views are stored as passed, after super has recorded the root and component.
     */
    protected AudioShowsBinding(Object component, View root, int localFieldCount,
            SwipeRefreshLayout swipeRefresh,
            RecyclerView recyclerView) {
        super(component, root, localFieldCount);
        this.swipeRefresh = swipeRefresh;
        this.recyclerView = recyclerView;
    }

    public abstract void setViewModel(@Nullable CategoriesPresenter viewModel);

    @Nullable
    public CategoriesPresenter getViewModel() {
        // Returns null until setViewModel's implementation has run.
        return mViewModel;
    }

    @NonNull
    public static AudioShowsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Same as the four-argument form with DataBindingUtil's default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AudioShowsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        return ViewDataBinding.<AudioShowsBinding>inflateInternal(inflater, R.layout.fragment_audio_shows, root, attachToRoot, component);
    }

    @NonNull
    public static AudioShowsBinding bind(@NonNull View view) {
        // Casts whatever binding the library finds for the view; a mismatch raises
        // ClassCastException.
        return ((AudioShowsBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_audio_shows));
    }
}
