/*
 * Declares the typed binding for one live blog item: a nullable LiveArticleHolder field read by
 * getViewModel, an abstract setter that a concrete subclass must supply, and static factories.
 * Both inflate overloads end in inflateInternal with item_live_feed_blog_single, and bind returns
 * the binding of an existing view of that layout.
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
import org.pritetix.live.adapter.feed.LiveArticleHolder;

/**
 * Views of item_live_feed_blog_single, one live blog of the live feed, bound to its
 * LiveArticleHolder.
 */
public abstract class LiveArticleBinding extends ViewDataBinding {
    @Nullable
    protected LiveArticleHolder mViewModel;

    protected LiveArticleBinding(Object component, View root, int localFieldCount) {
        // localFieldCount is passed through unchanged; ViewDataBinding tracks that many observed
        // fields for the subclass.
        super(component, root, localFieldCount);
    }

    public abstract void setViewModel(@Nullable LiveArticleHolder viewModel);

    @Nullable
    public LiveArticleHolder getViewModel() {
        // Returns the field as it stands, which may be null.
        return mViewModel;
    }

    @NonNull
    public static LiveArticleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates to the four-argument form with the default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LiveArticleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        return ViewDataBinding.<LiveArticleBinding>inflateInternal(inflater, R.layout.item_live_feed_blog_single, root, attachToRoot, component);
    }

    @NonNull
    public static LiveArticleBinding bind(@NonNull View view) {
        // The view must be the root of item_live_feed_blog_single, or the cast fails.
        return ((LiveArticleBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_live_feed_blog_single));
    }
}
