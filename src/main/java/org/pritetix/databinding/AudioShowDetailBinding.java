/*
 * Abstract base for the fragment_audio_show_detail binding. The constructor takes dateView,
 * recyclerView and scrollToTopButton after the root and fixes them in final fields. The
 * MediaShowPresenter lives in mViewModel until a subclass's setViewModel replaces it. Callers
 * build the views with inflate or wrap an already inflated tree with bind, both keyed to the same
 * layout id.
 */
package org.pritetix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.pritetix.misc.RelativeTimeTextView;
import androidx.recyclerview.widget.RecyclerView;

import org.pritetix.frd.R;
import org.pritetix.presenter2.MediaShowPresenter;

/**
 * Views of an audio programme's detail (fragment_audio_show_detail): the list of header and
 * episodes, the selected date and the back-to-top button, bound to its MediaShowPresenter.
 */
public abstract class AudioShowDetailBinding extends ViewDataBinding {
    /**
     * Typed as the app's RelativeTimeTextView, so that class's own methods are reachable without a
     * cast.
     */
    @NonNull
    public final RelativeTimeTextView dateView;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final ImageButton scrollToTopButton;

    @Nullable
    protected MediaShowPresenter mViewModel;

    protected AudioShowDetailBinding(Object component, View root, int localFieldCount,
            RelativeTimeTextView dateView,
            RecyclerView recyclerView,
            ImageButton scrollToTopButton) {
        super(component, root, localFieldCount);
        this.dateView = dateView;
        this.recyclerView = recyclerView;
        this.scrollToTopButton = scrollToTopButton;
    }

    public abstract void setViewModel(@Nullable MediaShowPresenter viewModel);

    @Nullable
    public MediaShowPresenter getViewModel() {
        // Null until setViewModel's implementation stores a presenter.
        return mViewModel;
    }

    @NonNull
    public static AudioShowDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with DataBindingUtil's default component, null unless one was registered.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AudioShowDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        // inflateInternal fixes the layout to fragment_audio_show_detail; the type argument only
        // casts its result.
        return ViewDataBinding.<AudioShowDetailBinding>inflateInternal(inflater, R.layout.fragment_audio_show_detail, root, attachToRoot, component);
    }

    @NonNull
    public static AudioShowDetailBinding bind(@NonNull View view) {
        // Throws ClassCastException if the binding returned for the view is not an
        // AudioShowDetailBinding.
        return ((AudioShowDetailBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_audio_show_detail));
    }
}
