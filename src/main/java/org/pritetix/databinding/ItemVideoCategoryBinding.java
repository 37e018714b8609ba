/*
 * Abstract binding for the item_show_pager_video layout that holds a VideoCategoryHolder, leaving
 * setHolder and the view updates to its subclass. Each factory method inflates or binds through
 * ViewDataBinding and casts the returned binding to this type.
 */
package org.pritetix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.pritetix.adapter.articlelist.media.VideoCategoryHolder;
import org.pritetix.frd.R;

/**
 * Views of item_show_pager_video, a video show in the shows pager, bound to its
 * VideoCategoryHolder.
 */
public abstract class ItemVideoCategoryBinding extends ViewDataBinding {
    @Nullable
    protected VideoCategoryHolder mHolder;

    protected ItemVideoCategoryBinding(Object component, View root, int localFieldCount) {
        super(component, root, localFieldCount);
    }

    /**
     * The subclass decides how the holder is kept; getHolder only returns what sits in mHolder.
     */
    public abstract void setHolder(@Nullable VideoCategoryHolder holder);

    @Nullable
    public VideoCategoryHolder getHolder() {
        return mHolder;
    }

    @NonNull
    public static ItemVideoCategoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Falls back to the default DataBindingComponent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemVideoCategoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        return ViewDataBinding.<ItemVideoCategoryBinding>inflateInternal(inflater, R.layout.item_show_pager_video, root, attachToRoot, component);
    }

    @NonNull
    public static ItemVideoCategoryBinding bind(@NonNull View view) {
        // The cast holds only when the view is the root of an item_show_pager_video layout.
        return ((ItemVideoCategoryBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_show_pager_video));
    }
}
