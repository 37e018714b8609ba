/*
 * Holds the views of a topic-based My News list and a slot for its CategorizedArticlesPresenter,
 * and creates bindings for fragment_my_news_topic. Callers obtain one by inflating the layout or
 * by binding a view inflated earlier, and both routes hand the layout id to ViewDataBinding. A
 * concrete subclass supplies the presenter setter. The getter only reads mViewModel, which stays
 * null until a presenter is assigned.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cz.kinst.jakub.view.SimpleStatefulLayout;

import org.pritetix.frd.R;
import org.pritetix.presenter2.CategorizedArticlesPresenter;

/**
 * Views of a My News tab (layout fragment_my_news_topic): the list of articles with pull-to-refresh
 * in a stateful layout whose empty state leads back home. Bound to a CategorizedArticlesPresenter.
 */
public abstract class MyNewsTopicBinding extends ViewDataBinding {
    /**
     * These are set once by the constructor from views that a concrete binding resolved in
     * fragment_my_news_topic, and they are never reassigned afterwards.
     */
    public final SimpleStatefulLayout statefulLayout;
    public final SwipeRefreshLayout swipeRefreshLayout;
    public final RecyclerView recyclerView;

    protected CategorizedArticlesPresenter mViewModel;

    protected MyNewsTopicBinding(Object bindingComponent, View root, int localFieldCount, SimpleStatefulLayout statefulLayout, SwipeRefreshLayout swipeRefreshLayout, RecyclerView recyclerView) {
        super(bindingComponent, root, localFieldCount);
        this.statefulLayout = statefulLayout;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.recyclerView = recyclerView;
    }

    /**
     * Implemented by a concrete binding. Reading the presenter back through getViewModel does not
     * schedule any binding pass.
     */
    public abstract void setViewModel(@Nullable CategorizedArticlesPresenter viewModel);

    @Nullable
    public CategorizedArticlesPresenter getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static MyNewsTopicBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component from DataBindingUtil, which may be null when none has been
        // set.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static MyNewsTopicBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // root provides layout params for the new view. When attachToRoot is true, the view is
        // also added to root.
        return ViewDataBinding.<MyNewsTopicBinding>inflateInternal(inflater, R.layout.fragment_my_news_topic, root, attachToRoot, component);
    }

    @NonNull
    public static MyNewsTopicBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null root and attachToRoot false, the caller must add the returned root view to a
        // container itself.
        return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
    }

    public static MyNewsTopicBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static MyNewsTopicBinding bind(@NonNull View view, @Nullable Object component) {
        // view must be the root of an inflated fragment_my_news_topic layout.
        return (MyNewsTopicBinding) bind(component, view, R.layout.fragment_my_news_topic);
    }
}
