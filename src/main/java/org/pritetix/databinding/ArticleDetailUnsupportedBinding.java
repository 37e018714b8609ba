/*
 * Wraps the row shown for embedded content that cannot be displayed: one message text view and no
 * variables. Every inflate overload ends in the four-argument one, and each bind overload ends in
 * the two-argument one. Only those two calls name item_article_detail_embed_unsupported.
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

import org.pritetix.frd.R;

/**
 * Views of the note shown for embedded content the app cannot show (layout
 * item_article_detail_embed_unsupported). It has no variables.
 */
public abstract class ArticleDetailUnsupportedBinding extends ViewDataBinding {
    /**
     * Final, so it keeps the view passed to the constructor for the binding's lifetime.
     */
    public final TextView messageView;

    /**
     * localFieldCount passes unchanged to ViewDataBinding, and this class does nothing else with
     * it.
     */
    protected ArticleDetailUnsupportedBinding(Object bindingComponent, View root, int localFieldCount, TextView messageView) {
        super(bindingComponent, root, localFieldCount);
        this.messageView = messageView;
    }

    @NonNull
    public static ArticleDetailUnsupportedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses DataBindingUtil's default component, which is null unless one was set globally.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ArticleDetailUnsupportedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The row is added to root only when attachToRoot is true and root is non-null.
        return ViewDataBinding.<ArticleDetailUnsupportedBinding>inflateInternal(inflater, R.layout.item_article_detail_embed_unsupported, root, attachToRoot, component);
    }

    @NonNull
    public static ArticleDetailUnsupportedBinding inflate(@NonNull LayoutInflater inflater) {
        // The row comes back detached, with no parent layout params.
        return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
    }

    public static ArticleDetailUnsupportedBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ArticleDetailUnsupportedBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of item_article_detail_embed_unsupported for this cast to
        // hold.
        return (ArticleDetailUnsupportedBinding) bind(component, view, R.layout.item_article_detail_embed_unsupported);
    }
}
