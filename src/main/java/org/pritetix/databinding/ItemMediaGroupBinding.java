/*
 * Declares the binding type for layout item_continue_watching_pager. It holds the MediaGroupHolder
 * that the views read from. It also offers static ways to inflate the layout or bind a view that
 * is already inflated. Subclasses supply setHolder, and getHolder hands back whatever holder is
 * kept in mHolder.
 */
package org.pritetix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.pritetix.adapter.articlelist.media.MediaGroupHolder;
import org.pritetix.frd.R;

/**
 * Views of item_continue_watching_pager, the continue watching section of the video and audio tabs,
 * bound to its MediaGroupHolder.
 */
public abstract class ItemMediaGroupBinding extends ViewDataBinding {
    /**
     * The holder the views read from. It stays null until a subclass stores one, and getHolder
     * returns it as is.
     */
    @Nullable
    protected MediaGroupHolder mHolder;

    protected ItemMediaGroupBinding(Object component, View root, int localFieldCount) {
        super(component, root, localFieldCount);
    }

    public abstract void setHolder(@Nullable MediaGroupHolder holder);

    @Nullable
    public MediaGroupHolder getHolder() {
        return mHolder;
    }

    @NonNull
    public static ItemMediaGroupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Passes the app-wide default DataBindingComponent, which may be null when none was set
        // through DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemMediaGroupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        // Inflates item_continue_watching_pager and returns its binding. With attachToRoot false
        // the new view is only measured against root, not added to it.
        return ViewDataBinding.<ItemMediaGroupBinding>inflateInternal(inflater, R.layout.item_continue_watching_pager, root, attachToRoot, component);
    }

    @NonNull
    public static ItemMediaGroupBinding bind(@NonNull View view) {
        // The cast holds only when view is the root of item_continue_watching_pager, because then
        // the binding made for it is of this type.
        return ((ItemMediaGroupBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_continue_watching_pager));
    }
}
