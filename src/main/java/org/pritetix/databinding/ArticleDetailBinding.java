package org.pritetix.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cz.kinst.jakub.view.SimpleStatefulLayout;

import org.pritetix.misc.ArticleOkHttpWebView;

/**
 * Views of the article screens: the native article list (layout fragment_article_detail) or the
 * article web view (layouts fragment_live_blog and fragment_article_detail_web_view), with
 * pull-to-refresh and a stateful layout. A view that a layout does not have is null.
 */
public abstract class ArticleDetailBinding extends ViewDataBinding {
    public final SimpleStatefulLayout statefulLayout;
    public final SwipeRefreshLayout swipeRefreshLayout;
    public final RecyclerView recyclerView;
    public final ArticleOkHttpWebView webView;

    protected ArticleDetailBinding(Object bindingComponent, View root, int localFieldCount, SimpleStatefulLayout statefulLayout, SwipeRefreshLayout swipeRefreshLayout, RecyclerView recyclerView, ArticleOkHttpWebView webView) {
        super(bindingComponent, root, localFieldCount);
        this.statefulLayout = statefulLayout;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.recyclerView = recyclerView;
        this.webView = webView;
    }
}
