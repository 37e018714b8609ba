/*
 * Exposes the view pager of the My News screen and creates bindings for fragment_my_news. A
 * binding comes either from inflating the layout or from binding a view that is already inflated.
 * Every overload passes this layout id to ViewDataBinding. The overloads without a component
 * argument use the default component held by DataBindingUtil.
 */
package org.pritetix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import org.pritetix.frd.R;

/**
 * Views of the My News screen (layout fragment_my_news): the pager of its tabs. It has no
 * variables.
 */
public abstract class MyNewsBinding extends ViewDataBinding {
    /**
     * The constructor sets this once from the view a concrete binding found in the layout. Nothing
     * in this class gives the pager an adapter.
     */
    public final ViewPager viewPager;

    protected MyNewsBinding(Object bindingComponent, View root, int localFieldCount, ViewPager viewPager) {
        super(bindingComponent, root, localFieldCount);
        this.viewPager = viewPager;
    }

    @NonNull
    public static MyNewsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static MyNewsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<MyNewsBinding>inflateInternal(inflater, R.layout.fragment_my_news, root, attachToRoot, component);
    }

    @NonNull
    public static MyNewsBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null root with attachToRoot false. The view is inflated without parent layout
        // params, and the caller must add it to a container.
        return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
    }

    public static MyNewsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static MyNewsBinding bind(@NonNull View view, @Nullable Object component) {
        // view must be the root of an inflated fragment_my_news layout, or a view that already
        // holds a binding for it.
        return (MyNewsBinding) bind(component, view, R.layout.fragment_my_news);
    }
}
