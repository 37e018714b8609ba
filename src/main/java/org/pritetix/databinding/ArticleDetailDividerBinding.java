/*
 * Inflates or attaches the dashed divider row and returns a binding that keeps its single line
 * view. Each public inflate overload ends in the four-argument inflate, and each bind overload
 * ends in the two-argument bind. Those two calls alone name item_article_detail_divider_dashed, so
 * a layout rename needs only them changed.
 */
package org.pritetix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.pritetix.frd.R;

/**
 * Views of the dashed divider between parts of a native article (layout
 * item_article_detail_divider_dashed). It has no variables.
 */
public abstract class ArticleDetailDividerBinding extends ViewDataBinding {
    /**
     * Final, so it keeps the view handed to the constructor for the binding's whole life.
     */
    public final View dividerLine;

    /**
     * localFieldCount passes unchanged to ViewDataBinding, and this class does nothing else with
     * it.
     */
    protected ArticleDetailDividerBinding(Object bindingComponent, View root, int localFieldCount, View dividerLine) {
        super(bindingComponent, root, localFieldCount);
        this.dividerLine = dividerLine;
    }

    @NonNull
    public static ArticleDetailDividerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Fills in DataBindingUtil's default component, which is null unless one was set globally.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ArticleDetailDividerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ArticleDetailDividerBinding>inflateInternal(inflater, R.layout.item_article_detail_divider_dashed, root, attachToRoot, component);
    }

    @NonNull
    public static ArticleDetailDividerBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root comes back detached and without parent layout params,
        // and the caller must add it to a container.
        return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
    }

    public static ArticleDetailDividerBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ArticleDetailDividerBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of an item_article_detail_divider_dashed layout for this cast
        // to hold.
        return (ArticleDetailDividerBinding) bind(component, view, R.layout.item_article_detail_divider_dashed);
    }
}
