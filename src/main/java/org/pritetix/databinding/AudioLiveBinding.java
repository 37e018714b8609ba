/*
 * Abstract base for the item_live_widget_live_audio binding. It keeps no child-view references,
 * only the bound AudioLiveHolder in mViewModel, which a subclass's setViewModel writes. New views
 * come from inflate and existing ones from bind. Both use the same layout id and fall back to the
 * default component.
 */
package org.pritetix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.pritetix.frd.R;
import org.pritetix.live.adapter.widget.AudioLiveHolder;

/**
 * Views of item_live_widget_live_audio, one live radio stream of the live widget, bound to its
 * AudioLiveHolder.
 */
public abstract class AudioLiveBinding extends ViewDataBinding {
    @Nullable
    protected AudioLiveHolder mViewModel;

    /**
     * Only the root is handed over, since this base declares no child-view fields.
     */
    protected AudioLiveBinding(Object component, View root, int localFieldCount) {
        super(component, root, localFieldCount);
    }

    public abstract void setViewModel(@Nullable AudioLiveHolder viewModel);

    @Nullable
    public AudioLiveHolder getViewModel() {
        // Null until setViewModel's implementation stores a holder.
        return mViewModel;
    }

    @NonNull
    public static AudioLiveBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AudioLiveBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        return ViewDataBinding.<AudioLiveBinding>inflateInternal(inflater, R.layout.item_live_widget_live_audio, root, attachToRoot, component);
    }

    @NonNull
    public static AudioLiveBinding bind(@NonNull View view) {
        // The cast succeeds only if the binding the library returns for this view is an
        // AudioLiveBinding; any other class throws ClassCastException.
        return ((AudioLiveBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_live_widget_live_audio));
    }
}
