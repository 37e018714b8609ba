/*
 * Binds the episodes heading of a show detail page to its EpisodesHeaderViewHolder. It has no view
 * fields of its own, so code reaches the views through the holder or the root. The inflate and
 * bind factories pass item_show_detail_episodes_header to the data binding library. Overloads
 * without a component use DataBindingUtil's default one, and a concrete subclass implements
 * setItem.
 */
package org.pritetix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.pritetix.adapter.ShowDetailAdapter;
import org.pritetix.frd.R;

/**
 * Views of item_show_detail_episodes_header, the heading of a show's episodes with its date filter
 * and sort buttons, bound to its EpisodesHeaderViewHolder.
 */
public abstract class EpisodesHeaderBinding extends ViewDataBinding {
    /**
     * Filled by the subclass's setItem; getItem returns null until then.
     */
    @Nullable
    protected ShowDetailAdapter.EpisodesHeaderViewHolder mItem;

    /**
     * Takes no views, only what the base ViewDataBinding needs.
     */
    protected EpisodesHeaderBinding(Object component, View root, int localFieldCount) {
        super(component, root, localFieldCount);
    }

    public abstract void setItem(@Nullable ShowDetailAdapter.EpisodesHeaderViewHolder item);

    @Nullable
    public ShowDetailAdapter.EpisodesHeaderViewHolder getItem() {
        return mItem;
    }

    @NonNull
    public static EpisodesHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static EpisodesHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        // With attachToRoot false, root only supplies layout params; the caller adds the view.
        return ViewDataBinding.<EpisodesHeaderBinding>inflateInternal(inflater, R.layout.item_show_detail_episodes_header, root, attachToRoot, component);
    }

    @NonNull
    public static EpisodesHeaderBinding bind(@NonNull View view) {
        // Valid only for a view inflated from item_show_detail_episodes_header, or the cast
        // throws.
        return ((EpisodesHeaderBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_show_detail_episodes_header));
    }
}
