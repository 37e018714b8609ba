/*
 * Exposes the widget's RecyclerView and keeps the LiveWidgetHolder it is bound to, for the layout
 * item_live_widget. The list view is fixed at construction, while the holder goes into a nullable
 * field through a setter left abstract for a subclass. Static factories inflate the layout or
 * return the binding of an existing view of it.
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

import org.pritetix.frd.R;
import org.pritetix.live.adapter.widget.LiveWidgetHolder;

/**
 * Views of item_live_widget, the live widget's horizontal list of streams and scheduled programmes,
 * bound to its LiveWidgetHolder.
 */
public abstract class LiveWidgetBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView recyclerView;

    @Nullable
    protected LiveWidgetHolder mViewModel;

    protected LiveWidgetBinding(Object component, View root, int localFieldCount, RecyclerView recyclerView) {
        super(component, root, localFieldCount);
        // Set once here and final, so the same RecyclerView instance is returned for the binding's
        // whole life.
        this.recyclerView = recyclerView;
    }

    public abstract void setViewModel(@Nullable LiveWidgetHolder viewModel);

    @Nullable
    public LiveWidgetHolder getViewModel() {
        // Returns the holder field, possibly null.
        return mViewModel;
    }

    @NonNull
    public static LiveWidgetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LiveWidgetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        // attachToRoot true adds the new view to root; false only uses root for layout parameters.
        return ViewDataBinding.<LiveWidgetBinding>inflateInternal(inflater, R.layout.item_live_widget, root, attachToRoot, component);
    }

    @NonNull
    public static LiveWidgetBinding bind(@NonNull View view) {
        // The view must be the root of item_live_widget, or the cast fails.
        return ((LiveWidgetBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_live_widget));
    }
}
