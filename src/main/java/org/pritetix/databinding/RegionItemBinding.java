/*
 * Exposes the two name labels and the nested category list of one service row, and creates
 * bindings for item_select_categories_region. The row's holder is kept in mItem, and a concrete
 * subclass implements setItem. Callers create the binding by inflating the layout or by binding a
 * row view inflated earlier. Overloads without a component argument use the default component held
 * by DataBindingUtil.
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
import androidx.recyclerview.widget.RecyclerView;

import org.pritetix.adapter.ServiceListAdapter.ServiceViewHolder;
import org.pritetix.frd.R;

/**
 * Views of a service in the categories list (layout item_select_categories_region): its service and
 * region names and the horizontal list of its categories. Bound to a
 * ServiceListAdapter.ServiceViewHolder (variable item).
 */
public abstract class RegionItemBinding extends ViewDataBinding {
    /**
     * These are set once by the constructor. The inner recyclerView is a separate list of its own
     * inside each row.
     */
    public final TextView serviceNameText;
    public final TextView regionNameText;
    public final RecyclerView recyclerView;

    protected ServiceViewHolder mItem;

    protected RegionItemBinding(Object bindingComponent, View root, int localFieldCount, TextView serviceNameText, TextView regionNameText, RecyclerView recyclerView) {
        super(bindingComponent, root, localFieldCount);
        this.serviceNameText = serviceNameText;
        this.regionNameText = regionNameText;
        this.recyclerView = recyclerView;
    }

    /**
     * Implemented by a concrete binding. getItem only returns the stored holder, which is null
     * until setItem runs.
     */
    public abstract void setItem(@Nullable ServiceViewHolder item);

    @Nullable
    public ServiceViewHolder getItem() {
        return mItem;
    }

    @NonNull
    public static RegionItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // For a RecyclerView row, pass the parent with attachToRoot false, because RecyclerView
        // adds the view itself.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static RegionItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<RegionItemBinding>inflateInternal(inflater, R.layout.item_select_categories_region, root, attachToRoot, component);
    }

    @NonNull
    public static RegionItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the row's root gets no layout params from a container.
        return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
    }

    public static RegionItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static RegionItemBinding bind(@NonNull View view, @Nullable Object component) {
        // view must be the root of an inflated item_select_categories_region layout. A binding
        // already stored on it is returned.
        return (RegionItemBinding) bind(component, view, R.layout.item_select_categories_region);
    }
}
