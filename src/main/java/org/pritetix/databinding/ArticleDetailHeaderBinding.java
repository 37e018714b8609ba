/*
 * Wraps the header row of a native article: category, title, summary and author text views, and a
 * RelativeTimeTextView for the date, with the ArticleDetail as its one variable. Callers obtain
 * the binding from the static inflate or bind methods, then hand the article to setArticle, which
 * a subclass implements. getArticle returns whatever that setter stored.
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
import org.pritetix.misc.RelativeTimeTextView;
import org.pritetix.model.entity.ArticleDetail;

/**
 * Views of the head of a native article (layout item_article_detail_header): category, title,
 * summary, authors and date. Bound to the ArticleDetail (variable article).
 */
public abstract class ArticleDetailHeaderBinding extends ViewDataBinding {
    public final TextView categoryView;
    public final TextView titleView;
    public final TextView summaryView;
    public final TextView authorView;
    /**
     * Typed as RelativeTimeTextView rather than TextView, so callers can use that class's own
     * methods without a cast.
     */
    public final RelativeTimeTextView dateView;

    /**
     * Null until a subclass setter stores an article, because this class never assigns it.
     */
    protected ArticleDetail mArticle;

    protected ArticleDetailHeaderBinding(Object bindingComponent, View root, int localFieldCount, TextView categoryView, TextView titleView, TextView summaryView, TextView authorView, RelativeTimeTextView dateView) {
        super(bindingComponent, root, localFieldCount);
        this.categoryView = categoryView;
        this.titleView = titleView;
        this.summaryView = summaryView;
        this.authorView = authorView;
        this.dateView = dateView;
    }

    /**
     * The annotation allows null, so code reading getArticle must handle a missing article.
     */
    public abstract void setArticle(@Nullable ArticleDetail article);

    @Nullable
    public ArticleDetail getArticle() {
        return mArticle;
    }

    @NonNull
    public static ArticleDetailHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Passes DataBindingUtil's default component, which is null unless one was set globally.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ArticleDetailHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // All inflate overloads end here, with item_article_detail_header as the layout inflated.
        return ViewDataBinding.<ArticleDetailHeaderBinding>inflateInternal(inflater, R.layout.item_article_detail_header, root, attachToRoot, component);
    }

    @NonNull
    public static ArticleDetailHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent, so the row is returned detached and without parent layout params.
        return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
    }

    public static ArticleDetailHeaderBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ArticleDetailHeaderBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only for a view that is the root of item_article_detail_header.
        return (ArticleDetailHeaderBinding) bind(component, view, R.layout.item_article_detail_header);
    }
}
