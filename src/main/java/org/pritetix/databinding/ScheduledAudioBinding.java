/*
 * Gives typed access to the item_live_widget_scheduled_audio layout and the ScheduledAudioHolder
 * it shows. Callers get an instance from inflate, which builds the view tree, or from bind, which
 * wraps a view already inflated from that layout. They then hand it a holder through setViewModel.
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
import org.pritetix.live.adapter.widget.ScheduledAudioHolder;

/**
 * Views of item_live_widget_scheduled_audio, a scheduled radio programme in the live widget, bound
 * to its ScheduledAudioHolder.
 */
public abstract class ScheduledAudioBinding extends ViewDataBinding {
    /**
     * Read by getViewModel; this class never assigns it, so it stays null until a subclass's
     * setViewModel stores a holder.
     */
    @Nullable
    protected ScheduledAudioHolder mViewModel;

    protected ScheduledAudioBinding(Object component, View root, int localFieldCount) {
        super(component, root, localFieldCount);
    }

    public abstract void setViewModel(@Nullable ScheduledAudioHolder viewModel);

    @Nullable
    public ScheduledAudioHolder getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static ScheduledAudioBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component, which is null unless one was set on DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ScheduledAudioBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        return ViewDataBinding.<ScheduledAudioBinding>inflateInternal(inflater, R.layout.item_live_widget_scheduled_audio, root, attachToRoot, component);
    }

    @NonNull
    public static ScheduledAudioBinding bind(@NonNull View view) {
        // The cast assumes the view was inflated from this layout.
        return ((ScheduledAudioBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_live_widget_scheduled_audio));
    }
}
