/*
 * Holds the views of fragment_search that the search screen reaches directly, and the
 * SearchViewModel bound to them. The constructor only stores the three views it is given. Callers
 * get an instance from inflate or bind, whose shorter overloads fill in a null root, no attaching
 * and the default component when the caller leaves them out.
 */
package org.pritetix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import cz.kinst.jakub.view.SimpleStatefulLayout;

import org.pritetix.frd.R;
import org.pritetix.presenter2.SearchViewModel;

/**
 * Views of the search screen (layout fragment_search): the list of results and the text shown when
 * nothing was found. Bound to a SearchViewModel.
 */
public abstract class SearchBinding extends ViewDataBinding {
    public final SimpleStatefulLayout statefulLayout;
    public final RecyclerView recyclerView;
    public final TextView emptyText;

    protected SearchViewModel mViewModel;

    protected SearchBinding(Object bindingComponent, View root, int localFieldCount, SimpleStatefulLayout statefulLayout, RecyclerView recyclerView, TextView emptyText) {
        super(bindingComponent, root, localFieldCount);
        this.statefulLayout = statefulLayout;
        this.recyclerView = recyclerView;
        this.emptyText = emptyText;
    }

    /**
     * Abstract, so a subclass decides how storing the model triggers a rebind; getViewModel only
     * returns mViewModel.
     */
    public abstract void setViewModel(@Nullable SearchViewModel viewModel);

    @Nullable
    public SearchViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static SearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static SearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<SearchBinding>inflateInternal(inflater, R.layout.fragment_search, root, attachToRoot, component);
    }

    @NonNull
    public static SearchBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the caller must add the returned root view itself.
        return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
    }

    public static SearchBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static SearchBinding bind(@NonNull View view, @Nullable Object component) {
        // Three arguments resolve to ViewDataBinding's protected static bind(Object, View, int),
        // not to the overloads above, because the component comes first.
        return (SearchBinding) bind(component, view, R.layout.fragment_search);
    }
}
