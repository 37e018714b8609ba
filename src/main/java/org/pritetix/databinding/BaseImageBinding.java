/*
 * Abstract base for the item_article_detail_header_photo binding, which exposes no child views.
 * The ArticleDetail lives in the field detail, written by a subclass's setArticle and read back by
 * getArticle. Its single inflate always uses the default binding component.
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
import org.pritetix.model.entity.ArticleDetail;

/**
 * Base for the photo header of a native article (layout item_article_detail_header_photo): the
 * article's main image. Bound to the ArticleDetail (variable article).
 */
public abstract class BaseImageBinding extends ViewDataBinding {

    /**
     * Named detail but paired with setArticle and getArticle; nothing else here touches it.
     */
    @Nullable
    protected ArticleDetail detail;

    protected BaseImageBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setArticle(@Nullable ArticleDetail article);

    @Nullable
    public ArticleDetail getArticle() {
        return detail;
    }

    @NonNull
    public static BaseImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The result is the generated subclass, cast to this base by the type argument.
        return ViewDataBinding.<BaseImageBinding>inflateInternal(inflater, R.layout.item_article_detail_header_photo, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
