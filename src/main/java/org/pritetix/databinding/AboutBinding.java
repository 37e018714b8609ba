/*
 * Holds the views of the fragment_about layout and the view model bound to them, and offers static
 * ways to get one: inflate builds the layout and its binding, bind wraps views already inflated
 * from that layout. A concrete subclass supplies setViewModel.
 */
package org.pritetix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.pritetix.frd.R;
import org.pritetix.presenter2.ContentTypeViewModel;

/**
 * Views of the information pages (layout fragment_about): a web view for the page text inside a
 * scroll view. Bound to a ContentTypeViewModel.
 */
public abstract class AboutBinding extends ViewDataBinding {
    /**
     * Both view fields are set once in the constructor and never change.
     */
    public final NestedScrollView scrollView;
    public final WebView webView;

    /**
     * getViewModel returns this field, null until a view model is set.
     */
    protected ContentTypeViewModel mViewModel;

    protected AboutBinding(Object bindingComponent, View root, int localFieldCount, NestedScrollView scrollView, WebView webView) {
        super(bindingComponent, root, localFieldCount);
        this.scrollView = scrollView;
        this.webView = webView;
    }

    public abstract void setViewModel(@Nullable ContentTypeViewModel viewModel);

    @Nullable
    public ContentTypeViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static AboutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component from DataBindingUtil; the four-argument form does the work.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AboutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<AboutBinding>inflateInternal(inflater, R.layout.fragment_about, root, attachToRoot, component);
    }

    @NonNull
    public static AboutBinding inflate(@NonNull LayoutInflater inflater) {
        // The root view is not attached to any parent, so the caller must add it.
        return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
    }

    public static AboutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static AboutBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout ID tells the binder which binding to create for the view.
        return (AboutBinding) bind(component, view, R.layout.fragment_about);
    }
}
