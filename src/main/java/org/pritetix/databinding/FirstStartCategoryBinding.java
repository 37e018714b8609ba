/*
 * Declares the base of a view binding for the first-start category item layout. It holds that
 * layout's image and percent-based container and leaves setItem to a subclass. The static inflate
 * methods build the view from R.layout.item_first_start_category and return the binding that the
 * data binding library creates for it.
 */
package org.pritetix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.percentlayout.widget.PercentRelativeLayout;

import org.pritetix.adapter.FirstStartCategoryAdapter.FirstStartCategoryViewHolder;
import org.pritetix.frd.R;

public abstract class FirstStartCategoryBinding extends ViewDataBinding {
    // views
    public final ImageView imageView;
    public final PercentRelativeLayout categoryLayout;
    // variables
    protected FirstStartCategoryViewHolder item;

    protected FirstStartCategoryBinding(Object bindingComponent, View root, int localFieldCount,
        ImageView imageView, PercentRelativeLayout categoryLayout) {
        super(bindingComponent, root, localFieldCount);
        this.imageView = imageView;
        this.categoryLayout = categoryLayout;
    }

    @NonNull
    public static FirstStartCategoryBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // Passes on the component from DataBindingUtil.getDefaultComponent(), which stays null
        // unless the app set one.
        return inflateWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FirstStartCategoryBinding inflateWithComponent(
        @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
        @Nullable Object component) {
        // The cast holds only when the layout resolves to a binding of this type; attachToRoot
        // follows LayoutInflater's rule for adding the view to root.
        return (FirstStartCategoryBinding) ViewDataBinding
            .inflateInternal(inflater, R.layout.item_first_start_category,
                root, attachToRoot, component);
    }

    /**
     * Each subclass decides how a new holder is stored and shown; the argument may be null.
     */
    public abstract void setItem(@Nullable FirstStartCategoryViewHolder Item);
}
