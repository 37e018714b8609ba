/*
 * Holds the views of the user stories feed layout and the ArticleListPresenter2 it shows, leaving
 * setViewModel to a subclass. The static inflate and bind methods load or wrap fragment_ugc_feed
 * through ViewDataBinding. When no binding component is given, they use the default one.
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
import org.pritetix.presenter2.ArticleListPresenter2;

/**
 * Views of the user stories feed (layout fragment_ugc_feed): the list of stories with
 * pull-to-refresh. Bound to an ArticleListPresenter2.
 */
public abstract class UgcFeedBinding extends ViewDataBinding {
    public final SimpleStatefulLayout statefulLayout;
    public final SwipeRefreshLayout swipeRefreshLayout;
    public final RecyclerView recyclerView;

    /**
     * This class never writes the field, so it stays null until a subclass stores a presenter, and
     * getViewModel returns it as it is.
     */
    protected ArticleListPresenter2 mViewModel;

    /**
     * The three views arrive already found by the caller. localFieldCount is the number of
     * observable slots the base class keeps.
     */
    protected UgcFeedBinding(Object bindingComponent, View root, int localFieldCount, SimpleStatefulLayout statefulLayout, SwipeRefreshLayout swipeRefreshLayout, RecyclerView recyclerView) {
        super(bindingComponent, root, localFieldCount);
        this.statefulLayout = statefulLayout;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.recyclerView = recyclerView;
    }

    public abstract void setViewModel(@Nullable ArticleListPresenter2 viewModel);

    @Nullable
    public ArticleListPresenter2 getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static UgcFeedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static UgcFeedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal loads fragment_ugc_feed and returns the binding made for it. The view is
        // attached to root only when attachToRoot is true.
        return ViewDataBinding.<UgcFeedBinding>inflateInternal(inflater, R.layout.fragment_ugc_feed, root, attachToRoot, component);
    }

    @NonNull
    public static UgcFeedBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root view is created without being attached anywhere.
        return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
    }

    public static UgcFeedBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static UgcFeedBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of a fragment_ugc_feed layout for the cast to hold.
        return (UgcFeedBinding) bind(component, view, R.layout.fragment_ugc_feed);
    }
}
