/*
 * Types the binding of item_live_feed_video around a LiveBlogFeedHolder: the holder sits in a
 * nullable protected field, getViewModel reads it, and the abstract setViewModel leaves storing
 * and rebinding to a subclass. The static inflate overloads build a fresh view tree from the
 * layout, while bind wraps one that already exists.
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
import org.pritetix.live.adapter.feed.LiveBlogFeedHolder;

/**
 * Views of item_live_feed_video, one live video stream in a live feed page, bound to its
 * LiveBlogFeedHolder.
 */
public abstract class LiveBlogFeedBinding extends ViewDataBinding {
    @Nullable
    protected LiveBlogFeedHolder mViewModel;

    protected LiveBlogFeedBinding(Object component, View root, int localFieldCount) {
        // The observed-field count goes straight to ViewDataBinding, which sizes its tracking by
        // it.
        super(component, root, localFieldCount);
    }

    public abstract void setViewModel(@Nullable LiveBlogFeedHolder viewModel);

    @Nullable
    public LiveBlogFeedHolder getViewModel() {
        // May be null; callers must check before using the holder.
        return mViewModel;
    }

    @NonNull
    public static LiveBlogFeedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Convenience form that fills in the default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LiveBlogFeedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        return ViewDataBinding.<LiveBlogFeedBinding>inflateInternal(inflater, R.layout.item_live_feed_video, root, attachToRoot, component);
    }

    @NonNull
    public static LiveBlogFeedBinding bind(@NonNull View view) {
        // Expects the root view of item_live_feed_video; another layout's view fails the cast.
        return ((LiveBlogFeedBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_live_feed_video));
    }
}
