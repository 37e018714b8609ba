/*
 * Abstract binding for the item_bookmark_video_dark layout that carries a VideoBookmarkHolder,
 * with the concrete subclass supplying setHolder and the view updates. The static inflate and bind
 * methods go through ViewDataBinding with the default component and cast the result to this type.
 */
package org.pritetix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.pritetix.adapter.articlelist.media.VideoBookmarkHolder;
import org.pritetix.frd.R;

/**
 * Views of item_bookmark_video_dark, a bookmarked video in the dark video list, bound to its
 * VideoBookmarkHolder.
 */
public abstract class ItemVideoBookmarkBinding extends ViewDataBinding {
    @Nullable
    protected VideoBookmarkHolder mHolder;

    protected ItemVideoBookmarkBinding(Object component, View root, int localFieldCount) {
        super(component, root, localFieldCount);
    }

    /**
     * getHolder returns mHolder, so it reflects a holder only once an implementation stores it
     * there.
     */
    public abstract void setHolder(@Nullable VideoBookmarkHolder holder);

    @Nullable
    public VideoBookmarkHolder getHolder() {
        return mHolder;
    }

    @NonNull
    public static ItemVideoBookmarkBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default DataBindingComponent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemVideoBookmarkBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        return ViewDataBinding.<ItemVideoBookmarkBinding>inflateInternal(inflater, R.layout.item_bookmark_video_dark, root, attachToRoot, component);
    }

    @NonNull
    public static ItemVideoBookmarkBinding bind(@NonNull View view) {
        // The view must be the root of an item_bookmark_video_dark layout for the cast to hold.
        return ((ItemVideoBookmarkBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_bookmark_video_dark));
    }
}
