/*
 * Declares the binding type for layout item_continue_watching_audio. It holds the
 * MediaProgressHolder that the views read from. It also gives static ways to inflate the layout or
 * bind a view that is already inflated. Subclasses supply setHolder, and getHolder hands back the
 * held value as is.
 */
package org.pritetix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.pritetix.adapter.articlelist.media.MediaProgressHolder;
import org.pritetix.frd.R;

/**
 * Views of item_continue_watching_audio, an unfinished audio episode in the audio tab, bound to its
 * MediaProgressHolder.
 */
public abstract class ItemMediaProgressBinding extends ViewDataBinding {
    /**
     * The holder the views read from. It stays null until a subclass stores one.
     */
    @Nullable
    protected MediaProgressHolder mHolder;

    protected ItemMediaProgressBinding(Object component, View root, int localFieldCount) {
        super(component, root, localFieldCount);
    }

    public abstract void setHolder(@Nullable MediaProgressHolder holder);

    @Nullable
    public MediaProgressHolder getHolder() {
        return mHolder;
    }

    @NonNull
    public static ItemMediaProgressBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Passes the default DataBindingComponent set through DataBindingUtil, which may be null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemMediaProgressBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        // Inflates item_continue_watching_audio and returns its binding. root is used for layout
        // parameters, and the view is added to it only when attachToRoot is true.
        return ViewDataBinding.<ItemMediaProgressBinding>inflateInternal(inflater, R.layout.item_continue_watching_audio, root, attachToRoot, component);
    }

    @NonNull
    public static ItemMediaProgressBinding bind(@NonNull View view) {
        // The cast succeeds only for the root view of item_continue_watching_audio, whose binding
        // has this type.
        return ((ItemMediaProgressBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_continue_watching_audio));
    }
}
