/*
 * Abstract data-binding base for the media gallery item layout. It exposes the item's image,
 * caption and credit views as public fields and keeps a GalleryHolder variable that subclasses
 * bind through setMediaItem.
 */
package org.pritetix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.pritetix.adapter.NativeArticleAdapter.GalleryHolder;
import org.pritetix.frd.R;

public abstract class ArticleDetailMediaGalleryBinding extends ViewDataBinding {
    public final ImageView imageView;
    public final TextView captionView;
    public final TextView creditView;
    protected GalleryHolder mediaItem;

    protected ArticleDetailMediaGalleryBinding(Object bindingComponent, View root, int localFieldCount, ImageView imageView, TextView captionView, TextView creditView) {
        super(bindingComponent, root, localFieldCount);
        this.imageView = imageView;
        this.captionView = captionView;
        this.creditView = creditView;
    }

    public abstract void setMediaItem(GalleryHolder item);

    /**
     * Both inflate overloads end in inflateInternal with item_article_detail_media_gallery; this
     * one fills in the default binding component.
     */
    public static ArticleDetailMediaGalleryBinding inflate(LayoutInflater inflater, ViewGroup root, boolean isAttached) {
        return inflate(inflater, root, isAttached, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component passed here goes straight to inflateInternal together with the parent and the
     * attach flag.
     */
    @Deprecated
    public static ArticleDetailMediaGalleryBinding inflate(LayoutInflater inflater, ViewGroup root, boolean isAttached, Object bindingComponent) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.item_article_detail_media_gallery, root, isAttached, bindingComponent);
    }
}
