/*
 * Declares the binding type for layout item_show_pager. It holds the MediaGroupListHolder that the
 * views read from. It offers static ways to inflate the layout or bind a view that is already
 * inflated. Subclasses supply setHolder, while getHolder hands back the held holder unchanged.
 */
package org.pritetix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.pritetix.adapter.articlelist.media.MediaGroupListHolder;
import org.pritetix.frd.R;

/**
 * Views of item_show_pager, the shows section of the video and audio tabs, bound to its
 * MediaGroupListHolder.
 */
public abstract class ItemMediaGroupListBinding extends ViewDataBinding {
    /**
     * The holder the views read from. It is null until a subclass stores one.
     */
    @Nullable
    protected MediaGroupListHolder mHolder;

    protected ItemMediaGroupListBinding(Object component, View root, int localFieldCount) {
        super(component, root, localFieldCount);
    }

    public abstract void setHolder(@Nullable MediaGroupListHolder holder);

    @Nullable
    public MediaGroupListHolder getHolder() {
        return mHolder;
    }

    @NonNull
    public static ItemMediaGroupListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default DataBindingComponent registered with DataBindingUtil, which can be
        // null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemMediaGroupListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        // Inflates item_show_pager and builds its binding. With attachToRoot false, root only
        // supplies layout parameters.
        return ViewDataBinding.<ItemMediaGroupListBinding>inflateInternal(inflater, R.layout.item_show_pager, root, attachToRoot, component);
    }

    @NonNull
    public static ItemMediaGroupListBinding bind(@NonNull View view) {
        // Casting is valid only for the root view of item_show_pager, whose binding is of this
        // type.
        return ((ItemMediaGroupListBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_show_pager));
    }
}
