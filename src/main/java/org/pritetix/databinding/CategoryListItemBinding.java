/*
 * Holds the name, check and container views of one category card, plus the adapter holder whose
 * data they show. It builds them by inflating item_select_categories_category or by binding a view
 * already inflated from it. The three-argument inflate, the one-argument inflate and the
 * one-argument bind all pass DataBindingUtil's default component to the fuller overloads, which
 * give the layout id to the data binding library. The holder reaches the views only through
 * setItem, which a concrete subclass implements.
 */
package org.pritetix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.pritetix.adapter.CategoryListAdapter.CategoryViewHolder;
import org.pritetix.frd.R;

/**
 * Views of a category card in a service's row of the categories list (layout
 * item_select_categories_category): its name and the check that shows it is chosen. Bound to a
 * CategoryListAdapter.CategoryViewHolder (variable item).
 */
public abstract class CategoryListItemBinding extends ViewDataBinding {
    public final LinearLayout container;
    public final TextView nameText;
    public final ImageView checkView;

    /**
     * Filled by the subclass's setItem; getItem returns null before the first call or after
     * setItem(null).
     */
    protected CategoryViewHolder mItem;

    protected CategoryListItemBinding(Object bindingComponent, View root, int localFieldCount, LinearLayout container, TextView nameText, ImageView checkView) {
        super(bindingComponent, root, localFieldCount);
        this.container = container;
        this.nameText = nameText;
        this.checkView = checkView;
    }

    public abstract void setItem(@Nullable CategoryViewHolder item);

    @Nullable
    public CategoryViewHolder getItem() {
        return mItem;
    }

    @NonNull
    public static CategoryListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static CategoryListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates the card layout; when attachToRoot is false, root is used only for layout
        // params, so the caller must add the view to its parent.
        return ViewDataBinding.<CategoryListItemBinding>inflateInternal(inflater, R.layout.item_select_categories_category, root, attachToRoot, component);
    }

    @NonNull
    public static CategoryListItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching, so the card gets no layout params until a
        // parent adds it.
        return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
    }

    public static CategoryListItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static CategoryListItemBinding bind(@NonNull View view, @Nullable Object component) {
        // Only valid for a view inflated from item_select_categories_category; any other layout
        // makes the library return a different binding type and the cast fails.
        return (CategoryListItemBinding) bind(component, view, R.layout.item_select_categories_category);
    }
}
