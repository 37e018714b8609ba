/*
 * Binding for one section title row in the categories list, giving the adapter its titleText view
 * and the SectionHeaderViewHolder stored as the variable item. Instances come from inflate, which
 * creates the row, or from bind, which wraps a row that already exists. The shortest overloads
 * default to no parent, no attaching and the default component.
 */
package org.pritetix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.pritetix.adapter.ServiceListAdapter.SectionHeaderViewHolder;
import org.pritetix.frd.R;

/**
 * Views of a section title in the categories list (layout item_select_categories_section_header).
 * Bound to a ServiceListAdapter.SectionHeaderViewHolder (variable item).
 */
public abstract class SectionHeaderBinding extends ViewDataBinding {
    public final TextView titleText;

    /**
     * Returned by getItem; this class never writes it, so it is null until the concrete setItem
     * stores a holder.
     */
    protected SectionHeaderViewHolder mItem;

    protected SectionHeaderBinding(Object bindingComponent, View root, int localFieldCount, TextView titleText) {
        super(bindingComponent, root, localFieldCount);
        this.titleText = titleText;
    }

    public abstract void setItem(@Nullable SectionHeaderViewHolder item);

    @Nullable
    public SectionHeaderViewHolder getItem() {
        return mItem;
    }

    @NonNull
    public static SectionHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static SectionHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<SectionHeaderBinding>inflateInternal(inflater, R.layout.item_select_categories_section_header, root, attachToRoot, component);
    }

    @NonNull
    public static SectionHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes null and false, so the row is created without layout parameters from a parent and
        // is not attached anywhere.
        return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
    }

    public static SectionHeaderBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static SectionHeaderBinding bind(@NonNull View view, @Nullable Object component) {
        // Three arguments select ViewDataBinding's bind(Object, View, int), which returns the
        // binding mapped to this layout id.
        return (SectionHeaderBinding) bind(component, view, R.layout.item_select_categories_section_header);
    }
}
