/*
 * Abstract base for the fragment_categories_select binding. statefulLayout, recyclerView,
 * footerView and continueButton are set once by the constructor, and the ServiceSelectViewModel2
 * waits in mViewModel for a subclass's setViewModel. The one-argument inflate becomes
 * inflate(inflater, null, false) with the default component. bind(View) adds the default component
 * before bind(View, Object) hands the layout id to ViewDataBinding's static bind.
 */
package org.pritetix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import cz.kinst.jakub.view.SimpleStatefulLayout;

import org.pritetix.frd.R;
import org.pritetix.presenter2.ServiceSelectViewModel2;

/**
 * Views of the categories screen (layout fragment_categories_select): the list of services with
 * their categories, the continue button and footerView, the shadow above the button that fades out
 * at the end of the list. Bound to a ServiceSelectViewModel2.
 */
public abstract class CategoriesSelectBinding extends ViewDataBinding {
    public final SimpleStatefulLayout statefulLayout;
    public final RecyclerView recyclerView;
    /**
     * Declared as a plain View, so any view type in the layout can fill it.
     */
    public final View footerView;
    public final Button continueButton;

    /**
     * Null until setViewModel's implementation stores a model.
     */
    protected ServiceSelectViewModel2 mViewModel;

    /**
     * Argument order must match the field order; footerView accepts any View, so passing the
     * button in its slot would compile and bind the wrong view.
     */
    protected CategoriesSelectBinding(Object bindingComponent, View root, int localFieldCount, SimpleStatefulLayout statefulLayout, RecyclerView recyclerView, View footerView, Button continueButton) {
        super(bindingComponent, root, localFieldCount);
        this.statefulLayout = statefulLayout;
        this.recyclerView = recyclerView;
        this.footerView = footerView;
        this.continueButton = continueButton;
    }

    public abstract void setViewModel(@Nullable ServiceSelectViewModel2 viewModel);

    @Nullable
    public ServiceSelectViewModel2 getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static CategoriesSelectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static CategoriesSelectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<CategoriesSelectBinding>inflateInternal(inflater, R.layout.fragment_categories_select, root, attachToRoot, component);
    }

    @NonNull
    public static CategoriesSelectBinding inflate(@NonNull LayoutInflater inflater) {
        // A null root leaves the inflated view without parent layout parameters and unattached.
        return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
    }

    public static CategoriesSelectBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static CategoriesSelectBinding bind(@NonNull View view, @Nullable Object component) {
        // A binding of any other class makes this cast throw ClassCastException.
        return (CategoriesSelectBinding) bind(component, view, R.layout.fragment_categories_select);
    }
}
