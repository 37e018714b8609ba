/*
 * Binds the views of item_live_feed_audio_single to an ArticleFeedHolder kept in a nullable field.
 * getViewModel exposes that field, setViewModel is abstract and must be implemented by a subclass,
 * and the static factories either inflate the layout or return the binding of a view inflated
 * earlier. Every factory path uses the same layout id.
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
import org.pritetix.live.adapter.feed.ArticleFeedHolder;

/**
 * Views of item_live_feed_audio_single, one live radio stream of the live feed, bound to its
 * ArticleFeedHolder.
 */
public abstract class LiveFeedAudioSingleBinding extends ViewDataBinding {
    @Nullable
    protected ArticleFeedHolder mViewModel;

    protected LiveFeedAudioSingleBinding(Object component, View root, int localFieldCount) {
        // Passes the count of observed fields on to ViewDataBinding without change.
        super(component, root, localFieldCount);
    }

    public abstract void setViewModel(@Nullable ArticleFeedHolder viewModel);

    @Nullable
    public ArticleFeedHolder getViewModel() {
        // Returns the stored holder or null.
        return mViewModel;
    }

    @NonNull
    public static LiveFeedAudioSingleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component, so it matches inflating through the four-argument form with
        // that value.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LiveFeedAudioSingleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        return ViewDataBinding.<LiveFeedAudioSingleBinding>inflateInternal(inflater, R.layout.item_live_feed_audio_single, root, attachToRoot, component);
    }

    @NonNull
    public static LiveFeedAudioSingleBinding bind(@NonNull View view) {
        // The given view has to be the root of item_live_feed_audio_single for the cast to
        // succeed.
        return ((LiveFeedAudioSingleBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_live_feed_audio_single));
    }
}
