/*
 * Wraps the audio tab screen: a SwipeRefreshLayout, a RecyclerView, and the LiveAudioPresenter as
 * its one variable. Callers create it through inflate or bind, then pass the presenter to the
 * abstract setViewModel, which a subclass implements. getViewModel returns it afterwards.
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
import org.pritetix.presenter2.LiveAudioPresenter;

/**
 * Views of the audio tab (fragment_audio): the pull-to-refresh layout around the list of audio
 * sections, bound to its LiveAudioPresenter.
 */
public abstract class AudioBinding extends ViewDataBinding {
    /**
     * Both view fields are marked non-null, unlike the variable below, which stays null until set.
     */
    @NonNull
    public final SwipeRefreshLayout swipeRefreshLayout;
    @NonNull
    public final RecyclerView recyclerView;

    /**
     * This class never assigns it, so it stays null until a subclass setter writes it.
     */
    @Nullable
    protected LiveAudioPresenter mViewModel;

    protected AudioBinding(Object component, View root, int localFieldCount,
            SwipeRefreshLayout swipeRefreshLayout,
            RecyclerView recyclerView) {
        super(component, root, localFieldCount);
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.recyclerView = recyclerView;
    }

    /**
     * Accepts null, so readers of getViewModel must handle a missing presenter.
     */
    public abstract void setViewModel(@Nullable LiveAudioPresenter viewModel);

    @Nullable
    public LiveAudioPresenter getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static AudioBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Passes DataBindingUtil's default component, which is null unless one was set globally.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AudioBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        // Both inflate overloads end here. The screen joins root only when attachToRoot is true
        // and root is non-null.
        return ViewDataBinding.<AudioBinding>inflateInternal(inflater, R.layout.fragment_audio, root, attachToRoot, component);
    }

    @NonNull
    public static AudioBinding bind(@NonNull View view) {
        // There is no bind overload taking a component, so the default one is always used. The
        // cast needs the view to be the root of fragment_audio.
        return ((AudioBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_audio));
    }
}
