/*
 * Abstract binding for a list screen that keeps a RecyclerView, a SwipeRefreshLayout and a
 * SimpleStatefulLayout, with a CategoryViewModel field for a subclass to bind. The constructor
 * only stores the three views.
 */
package org.pritetix.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cz.kinst.jakub.view.SimpleStatefulLayout;

import org.pritetix.presenter2.CategoryViewModel;

public abstract class ListScreenBinding extends ViewDataBinding {

    public final RecyclerView recyclerView;
    public final SwipeRefreshLayout refreshLayout;
    public final SimpleStatefulLayout statefulLayout;

    protected CategoryViewModel viewModel;

    protected ListScreenBinding(Object obj, View view, int bindingIndex, RecyclerView recyclerView,
                                SwipeRefreshLayout swipeRefreshLayout, SimpleStatefulLayout simpleStatefulLayout) {
        // bindingIndex reaches ViewDataBinding as the count of observable slots a subclass may
        // register.
        super(obj, view, bindingIndex);
        this.recyclerView = recyclerView;
        this.refreshLayout = swipeRefreshLayout;
        this.statefulLayout = simpleStatefulLayout;
    }
}
