/*
 * Holds a section header's container, title and chevron, plus the CategoryItemViewHolder they
 * show, with factories for item_section_header. CategoryPlainBinding and CategorySelectableBinding
 * in this package have the same field names and the same view model type but inflate their own
 * layouts. Choosing among the three classes therefore picks which header layout is built. Each
 * overload without a component passes DataBindingUtil's default one, and the fuller inflate and
 * bind give the layout id to the data binding library.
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

import org.pritetix.bookmark.CategoryItemViewHolder;
import org.pritetix.frd.R;

/**
 * Views of a section header row (layout item_section_header): the title and the chevron shown while
 * the header opens its category. Bound to a CategoryItemViewHolder.
 */
public abstract class CategoryPickableBinding extends ViewDataBinding {
    public final LinearLayout headerContainer;
    public final TextView headerTitle;
    public final ImageView headerChevron;

    /**
     * Stored by the subclass's setViewModel; getViewModel returns null until one is set.
     */
    protected CategoryItemViewHolder mViewModel;

    protected CategoryPickableBinding(Object bindingComponent, View root, int localFieldCount, LinearLayout headerContainer, TextView headerTitle, ImageView headerChevron) {
        super(bindingComponent, root, localFieldCount);
        this.headerContainer = headerContainer;
        this.headerTitle = headerTitle;
        this.headerChevron = headerChevron;
    }

    /**
     * A concrete subclass implements this, storing the holder and scheduling the header views to
     * update.
     */
    public abstract void setViewModel(@Nullable CategoryItemViewHolder viewModel);

    @Nullable
    public CategoryItemViewHolder getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static CategoryPickableBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static CategoryPickableBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates item_section_header; with attachToRoot false, root only shapes layout params
        // and the caller still adds the view.
        return ViewDataBinding.<CategoryPickableBinding>inflateInternal(inflater, R.layout.item_section_header, root, attachToRoot, component);
    }

    @NonNull
    public static CategoryPickableBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
    }

    public static CategoryPickableBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static CategoryPickableBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must have been inflated from item_section_header, or the returned binding has
        // another class and the cast throws.
        return (CategoryPickableBinding) bind(component, view, R.layout.item_section_header);
    }
}
