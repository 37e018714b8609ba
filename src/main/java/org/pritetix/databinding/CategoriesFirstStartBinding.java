/*
 * Abstract base for the first-start categories binding. Four views are stored in final fields by
 * the constructor, and the CategoryFilterViewModel is kept in mViewModel for a subclass's
 * setViewModel. The factories form chains: the shorter inflate forms add the default component,
 * and the one-argument form also passes a null root with attachToRoot false. bind(View) adds the
 * default component before bind(View, Object) calls the inherited three-argument bind with the
 * layout id.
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
import org.pritetix.presenter2.CategoryFilterViewModel;

/**
 * Views of the first-start categories screen (layout fragment_select_categories_first_start): the
 * category grid, the continue button and footerView, the shadow above the button that fades out at
 * the end of the list. Bound to a CategoryFilterViewModel.
 */
public abstract class CategoriesFirstStartBinding extends ViewDataBinding {
    public final SimpleStatefulLayout statefulLayout;
    public final RecyclerView recyclerView;
    public final View footerView;
    public final Button continueButton;

    /**
     * Null until setViewModel's implementation stores a model; getViewModel returns it as is.
     */
    protected CategoryFilterViewModel mViewModel;

    protected CategoriesFirstStartBinding(Object bindingComponent, View root, int localFieldCount, SimpleStatefulLayout statefulLayout, RecyclerView recyclerView, View footerView, Button continueButton) {
        super(bindingComponent, root, localFieldCount);
        this.statefulLayout = statefulLayout;
        this.recyclerView = recyclerView;
        this.footerView = footerView;
        this.continueButton = continueButton;
    }

    public abstract void setViewModel(@Nullable CategoryFilterViewModel viewModel);

    @Nullable
    public CategoryFilterViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static CategoriesFirstStartBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Fills in DataBindingUtil's default component, null unless one was registered.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static CategoriesFirstStartBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<CategoriesFirstStartBinding>inflateInternal(inflater, R.layout.fragment_select_categories_first_start, root, attachToRoot, component);
    }

    @NonNull
    public static CategoriesFirstStartBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null root the inflater has no parent to build layout parameters from, and nothing
        // is attached.
        return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
    }

    public static CategoriesFirstStartBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static CategoriesFirstStartBinding bind(@NonNull View view, @Nullable Object component) {
        // The extra layout id makes this call resolve to ViewDataBinding's static bind(Object,
        // View, int); the cast throws ClassCastException for a binding of another class.
        return (CategoriesFirstStartBinding) bind(component, view, R.layout.fragment_select_categories_first_start);
    }
}
