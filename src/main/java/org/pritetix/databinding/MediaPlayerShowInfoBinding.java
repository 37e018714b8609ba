/*
 * Types the binding of item_media_player_show_info around a VideoShowInfoViewHolder. It declares
 * no view fields, only the nullable holder field, read by getHolder and written by an abstract
 * setHolder that a subclass supplies. Static inflate and bind methods create or recover the
 * binding for that layout.
 */
package org.pritetix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.pritetix.adapter.MediaPlayerAdapter;
import org.pritetix.frd.R;

/**
 * Views of item_media_player_show_info, the video show of the playing episode, bound to its
 * VideoShowInfoViewHolder.
 */
public abstract class MediaPlayerShowInfoBinding extends ViewDataBinding {
    @Nullable
    protected MediaPlayerAdapter.VideoShowInfoViewHolder mHolder;

    protected MediaPlayerShowInfoBinding(Object component, View root, int localFieldCount) {
        // Passes the observed-field count to ViewDataBinding unchanged.
        super(component, root, localFieldCount);
    }

    public abstract void setHolder(@Nullable MediaPlayerAdapter.VideoShowInfoViewHolder holder);

    @Nullable
    public MediaPlayerAdapter.VideoShowInfoViewHolder getHolder() {
        // Returns the holder field or null.
        return mHolder;
    }

    @NonNull
    public static MediaPlayerShowInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Shorthand for the four-argument form with the default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static MediaPlayerShowInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        // Inflates item_media_player_show_info and casts its binding to this type.
        return ViewDataBinding.<MediaPlayerShowInfoBinding>inflateInternal(inflater, R.layout.item_media_player_show_info, root, attachToRoot, component);
    }

    @NonNull
    public static MediaPlayerShowInfoBinding bind(@NonNull View view) {
        // Expects the root view of item_media_player_show_info; other layouts fail the cast.
        return ((MediaPlayerShowInfoBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_media_player_show_info));
    }
}
