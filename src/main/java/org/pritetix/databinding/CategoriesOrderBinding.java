/*
 * Abstract base for the fragment_categories_order binding. statefulLayout and recyclerView are
 * stored by the constructor, and the CategoryOrderPresenter sits in mViewModel for a subclass's
 * setViewModel. The inflate overloads end in inflateInternal and the bind overloads end in
 * ViewDataBinding's static bind. Each uses the default component unless one is passed.
 */
package org.pritetix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import cz.kinst.jakub.view.SimpleStatefulLayout;

import org.pritetix.frd.R;
import org.pritetix.presenter2.CategoryOrderPresenter;

/**
 * Views of the category order screen (layout fragment_categories_order): the list of chosen
 * categories in a stateful layout. Bound to a CategoryOrderPresenter.
 */
public abstract class CategoriesOrderBinding extends ViewDataBinding {
    public final SimpleStatefulLayout statefulLayout;
    public final RecyclerView recyclerView;

    /**
     * Null until setViewModel's implementation stores a presenter.
     */
    protected CategoryOrderPresenter mViewModel;

    protected CategoriesOrderBinding(Object bindingComponent, View root, int localFieldCount, SimpleStatefulLayout statefulLayout, RecyclerView recyclerView) {
        super(bindingComponent, root, localFieldCount);
        this.statefulLayout = statefulLayout;
        this.recyclerView = recyclerView;
    }

    public abstract void setViewModel(@Nullable CategoryOrderPresenter viewModel);

    @Nullable
    public CategoryOrderPresenter getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static CategoriesOrderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Fills in DataBindingUtil's default component, null unless one was registered.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static CategoriesOrderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<CategoriesOrderBinding>inflateInternal(inflater, R.layout.fragment_categories_order, root, attachToRoot, component);
    }

    @NonNull
    public static CategoriesOrderBinding inflate(@NonNull LayoutInflater inflater) {
        // Equivalent to inflate(inflater, null, false): no parent for layout parameters and no
        // attachment.
        return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
    }

    public static CategoriesOrderBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static CategoriesOrderBinding bind(@NonNull View view, @Nullable Object component) {
        // Three arguments select the inherited static bind, not this class's overloads; a binding
        // of another class makes the cast throw ClassCastException.
        return (CategoriesOrderBinding) bind(component, view, R.layout.fragment_categories_order);
    }
}
