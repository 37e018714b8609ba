/*
 * Exposes the item_live_widget_scheduled_video layout as a binding object holding one
 * ScheduledVideoHolder. A caller inflates or binds the layout, then supplies the holder through
 * the abstract setViewModel. getViewModel reads back what that setter stored.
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
import org.pritetix.live.adapter.widget.ScheduledVideoHolder;

/**
 * Views of item_live_widget_scheduled_video, a scheduled video programme in the live widget, bound
 * to its ScheduledVideoHolder.
 */
public abstract class ScheduledVideoBinding extends ViewDataBinding {
    /**
     * Nothing in this class writes it, so it is null until a subclass's setViewModel stores a
     * holder.
     */
    @Nullable
    protected ScheduledVideoHolder mViewModel;

    protected ScheduledVideoBinding(Object component, View root, int localFieldCount) {
        super(component, root, localFieldCount);
    }

    public abstract void setViewModel(@Nullable ScheduledVideoHolder viewModel);

    @Nullable
    public ScheduledVideoHolder getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static ScheduledVideoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates to the four-argument overload, so both paths share one layout id.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ScheduledVideoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        // The type argument fixes the return type; inflateInternal itself returns whatever binding
        // the layout id maps to.
        return ViewDataBinding.<ScheduledVideoBinding>inflateInternal(inflater, R.layout.item_live_widget_scheduled_video, root, attachToRoot, component);
    }

    @NonNull
    public static ScheduledVideoBinding bind(@NonNull View view) {
        // Throws ClassCastException if the view's binding is of another type.
        return ((ScheduledVideoBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_live_widget_scheduled_video));
    }
}
