/*
 * Gives the primary language screen typed access to its list, continue button, wrapper and shadow
 * views, plus the ServiceSelectViewModel bound to them. Unlike SearchBinding it offers a single
 * inflate and a single bind, both fixed to the default component. Its model field is named
 * viewModel rather than mViewModel.
 */
package org.pritetix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import cz.kinst.jakub.view.SimpleStatefulLayout;

import org.pritetix.frd.R;
import org.pritetix.presenter2.ServiceSelectViewModel;

/**
 * Views of the primary language screen (layout fragment_select_primary_language): the list of
 * services, the continue button and the shadows above and below the list. fadingView is the bottom
 * shadow that fades out at the end of the list. Bound to a ServiceSelectViewModel.
 */
public abstract class SelectLanguageViewModel extends ViewDataBinding {

    public final Button continueButton;
    public final RelativeLayout nextWrapper;
    public final RecyclerView recyclerView;
    public final View fadingView;
    public final View shadowTop;
    public final SimpleStatefulLayout statefulLayout;

    /**
     * Returned by getViewModel; nothing in this class assigns it, so it reads null until the
     * concrete setViewModel does.
     */
    protected ServiceSelectViewModel viewModel;

    /**
     * Each view argument is stored as given; the super call receives only the component, the root
     * and the count of observed fields.
     */
    protected SelectLanguageViewModel(Object bindingComponent, View root, int localFieldCount, Button continueButton,
                                      RelativeLayout nextWrapper, RecyclerView recyclerView, View fadingView, View shadowTop,
                                      SimpleStatefulLayout statefulLayout) {
        super(bindingComponent, root, localFieldCount);
        this.continueButton = continueButton;
        this.nextWrapper = nextWrapper;
        this.recyclerView = recyclerView;
        this.fadingView = fadingView;
        this.shadowTop = shadowTop;
        this.statefulLayout = statefulLayout;
    }

    public abstract void setViewModel(@Nullable ServiceSelectViewModel viewModel);

    @Nullable
    public ServiceSelectViewModel getViewModel() {
        return viewModel;
    }

    @NonNull
    public static SelectLanguageViewModel inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Has no component parameter, so the default component is always used, which is null
        // unless one was set on DataBindingUtil.
        return ViewDataBinding.<SelectLanguageViewModel>inflateInternal(inflater, R.layout.fragment_select_primary_language, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static SelectLanguageViewModel bind(@NonNull View view) {
        // The cast assumes the view was inflated from fragment_select_primary_language.
        return (SelectLanguageViewModel) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_select_primary_language);
    }
}
