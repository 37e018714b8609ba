/*
 * Gives the region screen typed access to six views: the stateful container, the two texts, the
 * list, the fading shadow and the continue button. It also keeps the LanguageServicesPresenter
 * bound to them, and the constructor stores the views in the order they are passed. Callers obtain
 * an instance through inflate or bind. Each shorter overload fills in what is left out (a null
 * root, no attaching or the default component) and forwards to the full one.
 */
package org.pritetix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import cz.kinst.jakub.view.SimpleStatefulLayout;

import org.pritetix.frd.R;
import org.pritetix.presenter2.LanguageServicesPresenter;

/**
 * Views of the region screen (layout fragment_select_primary_region): the list of regions, the
 * welcome and prompt texts, the continue button and fadingView, the shadow above the button that
 * fades out at the end of the list. Bound to a LanguageServicesPresenter.
 */
public abstract class SelectRegionViewModel extends ViewDataBinding {
    public final SimpleStatefulLayout statefulLayout;
    public final TextView welcomeText;
    public final TextView promptText;
    public final RecyclerView recyclerView;
    public final View fadingView;
    public final Button continueButton;

    /**
     * Returned by getViewModel; this class never writes it, so it is null until the concrete
     * setViewModel stores one.
     */
    protected LanguageServicesPresenter mViewModel;

    protected SelectRegionViewModel(Object bindingComponent, View root, int localFieldCount, SimpleStatefulLayout statefulLayout, TextView welcomeText, TextView promptText, RecyclerView recyclerView, View fadingView, Button continueButton) {
        super(bindingComponent, root, localFieldCount);
        this.statefulLayout = statefulLayout;
        this.welcomeText = welcomeText;
        this.promptText = promptText;
        this.recyclerView = recyclerView;
        this.fadingView = fadingView;
        this.continueButton = continueButton;
    }

    public abstract void setViewModel(@Nullable LanguageServicesPresenter viewModel);

    @Nullable
    public LanguageServicesPresenter getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static SelectRegionViewModel inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Serves callers with no custom component; the default may be null unless DataBindingUtil
        // was given one.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static SelectRegionViewModel inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<SelectRegionViewModel>inflateInternal(inflater, R.layout.fragment_select_primary_region, root, attachToRoot, component);
    }

    @NonNull
    public static SelectRegionViewModel inflate(@NonNull LayoutInflater inflater) {
        // Passing no parent means the root element's layout attributes are not turned into layout
        // parameters, and the caller attaches the view.
        return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
    }

    public static SelectRegionViewModel bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static SelectRegionViewModel bind(@NonNull View view, @Nullable Object component) {
        // Three arguments pick ViewDataBinding's bind(Object, View, int); the cast expects this
        // layout's binding.
        return (SelectRegionViewModel) bind(component, view, R.layout.fragment_select_primary_region);
    }
}
