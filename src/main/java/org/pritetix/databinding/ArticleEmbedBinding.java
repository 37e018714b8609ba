/*
 * Abstract data-binding base for the article embed row: it keeps the layout's root LinearLayout
 * and an EmbedHolder view model for a subclass to bind. Both inflate overloads inflate
 * R.layout.item_article_detail_embed through ViewDataBinding, and the shorter one supplies the
 * default binding component.
 */
package org.pritetix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.pritetix.adapter.NativeArticleAdapter.EmbedHolder;
import org.pritetix.frd.R;

public abstract class ArticleEmbedBinding extends ViewDataBinding {
    public final LinearLayout root;

    protected EmbedHolder viewModel;

    protected ArticleEmbedBinding(Object obj, View view, int bindingIndex, LinearLayout linearLayout) {
        super(obj, view, bindingIndex);
        this.root = linearLayout;
    }

    @Deprecated
    public static ArticleEmbedBinding inflate(LayoutInflater inflater, ViewGroup viewGroup, boolean attachToRoot, Object bindingComponent) {
        // The cast holds only when the binding created for this layout extends this class;
        // otherwise it throws ClassCastException.
        return (ArticleEmbedBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_article_detail_embed, viewGroup, attachToRoot, bindingComponent);
    }

    public static ArticleEmbedBinding inflate(LayoutInflater inflater, ViewGroup viewGroup, boolean attachToRoot) {
        return inflate(inflater, viewGroup, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
