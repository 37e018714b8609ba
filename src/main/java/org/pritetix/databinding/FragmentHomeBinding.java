/*
 * Declares the views of the home feed layout and the view model slot that a concrete binding
 * fills. A subclass finds each view, passes it to the constructor, and implements setViewModel to
 * store the model in mViewModel. getViewModel just returns that field, so it is null until a model
 * is set. The static inflate and bind methods go through the data binding library with its default
 * component, which picks the concrete binding from the layout id.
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
import org.pritetix.presenter2.CategoriesViewModel;

/**
 * Views of the home feed (layout fragment_home): the feed list with pull-to-refresh in a stateful
 * layout, and the two included bars: upcomingIndicator (new articles are available) and
 * liveWidgetHint (new categories are available). Bound to a CategoriesViewModel.
 */
public abstract class FragmentHomeBinding extends ViewDataBinding {

    public final SimpleStatefulLayout statefulLayout;
    public final SwipeRefreshLayout swipeRefreshLayout;
    public final RecyclerView recyclerView;
    /**
     * This field holds the binding of an included layout, not a plain view. The concrete class
     * runs it together with its own bindings.
     */
    public final FrameLayoutBinding upcomingIndicator;
    public final FrameLayoutBinding liveWidgetHint;

    /**
     * Written by the subclass's setViewModel and read back by getViewModel; null means no model is
     * bound.
     */
    @Nullable
    protected CategoriesViewModel mViewModel;

    protected FragmentHomeBinding(Object bindingComponent, View root, int localFieldCount, SimpleStatefulLayout statefulLayout,
                                  SwipeRefreshLayout swipeRefreshLayout, RecyclerView recyclerView,
                                  FrameLayoutBinding upcomingIndicator, FrameLayoutBinding liveWidgetHint) {
        super(bindingComponent, root, localFieldCount);
        this.statefulLayout = statefulLayout;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.recyclerView = recyclerView;
        this.upcomingIndicator = upcomingIndicator;
        this.liveWidgetHint = liveWidgetHint;
    }

    public abstract void setViewModel(@Nullable CategoriesViewModel viewModel);

    @Nullable
    public CategoriesViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflates fragment_home and returns its binding. With attachToRoot false, the parent is
        // used only for layout parameters and the new view is not added to it.
        return ViewDataBinding.<FragmentHomeBinding>inflateInternal(inflater, R.layout.fragment_home, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentHomeBinding bind(@NonNull View view) {
        // Binds a view that was already inflated from fragment_home, using the default component
        // as inflate does.
        return (FragmentHomeBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_home);
    }
}
