/*
 * Binds item_live_feed_audio to a MediaFeedHolder held in a nullable protected field. getViewModel
 * reads the field, the abstract setViewModel must be supplied by a subclass, and the static
 * inflate and bind methods produce the typed binding for that layout. The binding itself declares
 * no view fields.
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
import org.pritetix.live.adapter.feed.MediaFeedHolder;

/**
 * Views of item_live_feed_audio, one live radio stream in a live feed page, bound to its
 * MediaFeedHolder.
 */
public abstract class MediaItemBinding extends ViewDataBinding {
    @Nullable
    protected MediaFeedHolder mViewModel;

    protected MediaItemBinding(Object component, View root, int localFieldCount) {
        // The observed-field count is passed on unchanged to ViewDataBinding.
        super(component, root, localFieldCount);
    }

    public abstract void setViewModel(@Nullable MediaFeedHolder viewModel);

    @Nullable
    public MediaFeedHolder getViewModel() {
        // Null while no holder is stored.
        return mViewModel;
    }

    @NonNull
    public static MediaItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Fills in the default component and delegates.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static MediaItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        return ViewDataBinding.<MediaItemBinding>inflateInternal(inflater, R.layout.item_live_feed_audio, root, attachToRoot, component);
    }

    @NonNull
    public static MediaItemBinding bind(@NonNull View view) {
        // Expects the root of item_live_feed_audio; other views fail the cast.
        return ((MediaItemBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_live_feed_audio));
    }
}
