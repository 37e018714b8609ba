/*
 * Abstract binding for the gallery header of an article detail. It holds the image, title and
 * caption views of the inflated layout and a GalleryHolder variable, while a subclass supplies
 * setViewModel and the actual binding. The static inflate methods build the layout through
 * ViewDataBinding.inflateInternal and cast the result to this type.
 */
package org.pritetix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.pritetix.adapter.NativeArticleAdapter;
import org.pritetix.frd.R;

public abstract class ItemArticleDetailHeaderGalleryBinding extends ViewDataBinding {

    // views
    public final ImageView imageView;
    public final TextView titleView;
    public final TextView captionView;
    // variables
    protected NativeArticleAdapter.GalleryHolder viewModel;


    protected ItemArticleDetailHeaderGalleryBinding(Object _bindingComponent, View _root,
        int _localFieldCount,
        ImageView imageView, TextView titleView, TextView captionView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageView = imageView;
        this.titleView = titleView;
        this.captionView = captionView;
    }

    public abstract void setViewModel(NativeArticleAdapter.GalleryHolder viewModel);


    /**
     * Uses the DataBindingComponent registered through DataBindingUtil, which is null unless one
     * has been set.
     */
    public static ItemArticleDetailHeaderGalleryBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ItemArticleDetailHeaderGalleryBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        return (ItemArticleDetailHeaderGalleryBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_article_detail_header_gallery, root, attachToRoot, bindingComponent);
    }
}
