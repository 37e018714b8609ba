/*
 * Types the binding of item_live_widget_live_video_single around a LiveMediaHolder. The holder is
 * kept in a nullable protected field, read back through getViewModel and written by a setter left
 * abstract for a subclass. Two inflate overloads and a bind method create or recover the binding
 * for that layout.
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
import org.pritetix.live.adapter.widget.LiveMediaHolder;

/**
 * Views of item_live_widget_live_video_single, the only live video stream of the live widget, bound
 * to its LiveMediaHolder.
 */
public abstract class LiveMediaBinding extends ViewDataBinding {
    @Nullable
    protected LiveMediaHolder mViewModel;

    protected LiveMediaBinding(Object component, View root, int localFieldCount) {
        // Hands the observed-field count to ViewDataBinding unchanged.
        super(component, root, localFieldCount);
    }

    public abstract void setViewModel(@Nullable LiveMediaHolder viewModel);

    @Nullable
    public LiveMediaHolder getViewModel() {
        // Null whenever no holder is stored.
        return mViewModel;
    }

    @NonNull
    public static LiveMediaBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Shorthand for the four-argument inflate with the default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LiveMediaBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        return ViewDataBinding.<LiveMediaBinding>inflateInternal(inflater, R.layout.item_live_widget_live_video_single, root, attachToRoot, component);
    }

    @NonNull
    public static LiveMediaBinding bind(@NonNull View view) {
        // Requires the root view of item_live_widget_live_video_single; any other view fails the
        // cast.
        return ((LiveMediaBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_live_widget_live_video_single));
    }
}
