/*
 * Abstract binding base for the add-category row: both inflate overloads end in
 * ViewDataBinding.inflateInternal for item_add_category, and the three-argument one supplies
 * DataBindingUtil's default component.
 */
package org.pritetix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

import org.pritetix.adapter.FeedAdapter.AddCategoryHolder;
import org.pritetix.frd.R;

/**
 * Base for the item_add_category layout; a generated subclass supplies setHolder and the
 * bindings.
 */
public abstract class AddCategoryItemBinding extends ViewDataBinding {

    /**
     * Nothing in this class assigns it, so it is null unless a subclass stores a holder.
     */
    protected AddCategoryHolder mHolder;

    protected AddCategoryItemBinding(final Object _bindingComponent, final View _root, final int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public static AddCategoryItemBinding inflate(final LayoutInflater inflater, final ViewGroup root, final boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * The cast throws ClassCastException if the binding created for item_add_category is not an
     * AddCategoryItemBinding.
     */
    @Deprecated
    public static AddCategoryItemBinding inflate(final LayoutInflater inflater, final ViewGroup root, final boolean attachToRoot, final Object bindingComponent) {
        return (AddCategoryItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_add_category, root, attachToRoot, bindingComponent);
    }

    public abstract void setHolder(final AddCategoryHolder holder);
}
