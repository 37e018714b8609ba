/*
 * Typed binding for the item_live_feed_blog layout, carrying the ScheduledFeedHolder it displays.
 * Both inflate overloads end in inflateInternal with this layout id, and the shorter one only
 * fills in the default component. bind instead attaches to a view that already exists.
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
import org.pritetix.live.adapter.feed.ScheduledFeedHolder;

/**
 * Views of item_live_feed_blog, one live blog in a live feed page, bound to its
 * ScheduledFeedHolder.
 */
public abstract class ScheduledFeedBinding extends ViewDataBinding {
    /**
     * Only read here, through getViewModel; it is null until the concrete setViewModel stores a
     * holder.
     */
    @Nullable
    protected ScheduledFeedHolder mViewModel;

    protected ScheduledFeedBinding(Object component, View root, int localFieldCount) {
        super(component, root, localFieldCount);
    }

    public abstract void setViewModel(@Nullable ScheduledFeedHolder viewModel);

    @Nullable
    public ScheduledFeedHolder getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static ScheduledFeedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ScheduledFeedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        // With attachToRoot false the new view is not added to root; root only supplies layout
        // parameters.
        return ViewDataBinding.<ScheduledFeedBinding>inflateInternal(inflater, R.layout.item_live_feed_blog, root, attachToRoot, component);
    }

    @NonNull
    public static ScheduledFeedBinding bind(@NonNull View view) {
        // Always looks the binding up under the default component.
        return ((ScheduledFeedBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_live_feed_blog));
    }
}
