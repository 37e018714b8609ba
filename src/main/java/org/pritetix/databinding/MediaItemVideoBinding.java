/*
 * Binds a video episode row (item_episode_video) to a MediaViewHolder. It exposes the row's
 * LinearLayout container and keeps the holder in a nullable field. The abstract setViewHolder
 * leaves storing the holder and refreshing views to a subclass. Static factories either inflate
 * the layout or recover the binding of an existing view.
 */
package org.pritetix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.pritetix.bookmark.MediaViewHolder;
import org.pritetix.frd.R;

/**
 * Views of item_episode_video, a video episode in a list of episodes, bound to its MediaViewHolder.
 */
public abstract class MediaItemVideoBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout container;

    @Nullable
    protected MediaViewHolder mViewHolder;

    protected MediaItemVideoBinding(Object component, View root, int localFieldCount, LinearLayout container) {
        super(component, root, localFieldCount);
        // Final and set only here, so the container reference never changes.
        this.container = container;
    }

    public abstract void setViewHolder(@Nullable MediaViewHolder viewHolder);

    @Nullable
    public MediaViewHolder getViewHolder() {
        // Returns mViewHolder, which may be null.
        return mViewHolder;
    }

    @NonNull
    public static MediaItemVideoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Equivalent to the four-argument form with the default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static MediaItemVideoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        // Inflates item_episode_video and returns its binding, cast to this type.
        return ViewDataBinding.<MediaItemVideoBinding>inflateInternal(inflater, R.layout.item_episode_video, root, attachToRoot, component);
    }

    @NonNull
    public static MediaItemVideoBinding bind(@NonNull View view) {
        // The view must be the root of item_episode_video, or the cast fails.
        return ((MediaItemVideoBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_episode_video));
    }
}
