/*
 * Binds an audio episode row (item_episode_audio) to a MediaViewHolder. It exposes the row's
 * LinearLayout container and keeps the holder in a nullable mViewHolder field. setViewHolder is
 * abstract, so a concrete subclass decides how a new holder reaches the views. Static factories
 * inflate the layout or recover the binding of an existing view.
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
 * Views of item_episode_audio, an audio episode in a list of episodes, bound to its
 * MediaViewHolder.
 */
public abstract class MediaItemAudioBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout container;

    @Nullable
    protected MediaViewHolder mViewHolder;

    protected MediaItemAudioBinding(Object component, View root, int localFieldCount, LinearLayout container) {
        super(component, root, localFieldCount);
        // The container is final and assigned only here.
        this.container = container;
    }

    public abstract void setViewHolder(@Nullable MediaViewHolder viewHolder);

    @Nullable
    public MediaViewHolder getViewHolder() {
        // Returns mViewHolder, which may be null.
        return mViewHolder;
    }

    @NonNull
    public static MediaItemAudioBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Same as the four-argument form with the default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static MediaItemAudioBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        // Inflates item_episode_audio and returns its binding, cast to this type.
        return ViewDataBinding.<MediaItemAudioBinding>inflateInternal(inflater, R.layout.item_episode_audio, root, attachToRoot, component);
    }

    @NonNull
    public static MediaItemAudioBinding bind(@NonNull View view) {
        // The view must be the root of item_episode_audio; a view from another layout fails the
        // cast.
        return ((MediaItemAudioBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_episode_audio));
    }
}
