/*
 * Abstract data-binding class for the item_order_category row. It holds six views of the row,
 * which a concrete subclass passes to the constructor, and an OrderViewHolder view model that the
 * subclass stores through setViewModel. Rows are created through inflate, which lets the library
 * build the concrete binding for this layout.
 */
package org.pritetix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.pritetix.adapter.CategoryOrderAdapter.OrderViewHolder;
import org.pritetix.frd.R;

/**
 * Views of a row of the category order list (layout item_order_category): the category and region
 * names, the button that takes the category out of the list, and handleView, the handle that
 * starts a drag. Bound to the row's OrderViewHolder.
 */
public abstract class ItemOrderCategoryBinding extends ViewDataBinding {

    public final ImageButton handleButton;
    public final TextView regionNameView;
    public final TextView nameView;
    public final View topDivider;
    public final ImageView handleView;
    public final RelativeLayout rowLayout;

    @Nullable
    protected OrderViewHolder viewModel;

    /**
     * localFieldCount goes to the base class as the number of observable fields the subclass
     * watches. The view arguments are stored as given, so they must be passed in the order that
     * matches the layout.
     */
    protected ItemOrderCategoryBinding(Object bindingComponent, View root, int localFieldCount, ImageButton handleButton,
                                       TextView regionNameView, TextView nameView, View topDivider, ImageView handleView,
                                       RelativeLayout rowLayout) {
        super(bindingComponent, root, localFieldCount);
        this.handleButton = handleButton;
        this.regionNameView = regionNameView;
        this.nameView = nameView;
        this.topDivider = topDivider;
        this.handleView = handleView;
        this.rowLayout = rowLayout;
    }

    /**
     * Left to the subclass. getViewModel only reads the protected viewModel field, so it returns
     * null until a subclass has stored a model there.
     */
    public abstract void setViewModel(@Nullable OrderViewHolder viewModel);

    @Nullable
    public OrderViewHolder getViewModel() {
        return viewModel;
    }

    @NonNull
    public static ItemOrderCategoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the library's default binding component and casts the result to this type, so the
        // layout must be a data-binding layout whose generated class extends this one.
        return ViewDataBinding.<ItemOrderCategoryBinding>inflateInternal(inflater, R.layout.item_order_category, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
