/*
 * Wraps a text block inside a native article: one TextView, with the adapter's TextHolder as its
 * variable. The static inflate methods build it from item_article_detail_text, and the bind
 * methods wrap an existing view of that layout. The subclass's setViewModel supplies the holder,
 * which getViewModel returns afterwards.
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

import org.pritetix.adapter.NativeArticleAdapter.TextHolder;
import org.pritetix.frd.R;

/**
 * Views of a block of text inside a native article (layout item_article_detail_text). Bound to the
 * NativeArticleAdapter.TextHolder.
 */
public abstract class ArticleTextBinding extends ViewDataBinding {
    public final TextView textView;

    /**
     * Null until a subclass setter writes it, since this class never assigns it.
     */
    protected TextHolder mViewModel;

    protected ArticleTextBinding(Object bindingComponent, View root, int localFieldCount, TextView textView) {
        super(bindingComponent, root, localFieldCount);
        this.textView = textView;
    }

    /**
     * Accepts null, so readers of getViewModel must allow for a missing holder.
     */
    public abstract void setViewModel(@Nullable TextHolder viewModel);

    @Nullable
    public TextHolder getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static ArticleTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Passes DataBindingUtil's default component, which is null unless one was set globally.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ArticleTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // All inflate overloads end here. The block joins root only when attachToRoot is true and
        // root is non-null.
        return ViewDataBinding.<ArticleTextBinding>inflateInternal(inflater, R.layout.item_article_detail_text, root, attachToRoot, component);
    }

    @NonNull
    public static ArticleTextBinding inflate(@NonNull LayoutInflater inflater) {
        // The block comes back detached, without parent layout params.
        return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
    }

    public static ArticleTextBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ArticleTextBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only when the view is the root of item_article_detail_text.
        return (ArticleTextBinding) bind(component, view, R.layout.item_article_detail_text);
    }
}
