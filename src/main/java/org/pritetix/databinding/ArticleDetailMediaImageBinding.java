/*
 * Wraps an image block inside a native article: an ImageView and a caption text view, with the
 * adapter's ImageHolder as its one variable. The static inflate methods build it from
 * item_article_detail_media_image, and the bind methods attach it to an existing view of that
 * layout. setViewModel, implemented by a subclass, supplies the holder, which getViewModel then
 * returns.
 */
package org.pritetix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.pritetix.adapter.NativeArticleAdapter.ImageHolder;
import org.pritetix.frd.R;

/**
 * Views of an image inside a native article (layout item_article_detail_media_image): the image and
 * its caption. Bound to the NativeArticleAdapter.ImageHolder.
 */
public abstract class ArticleDetailMediaImageBinding extends ViewDataBinding {
    /**
     * Final, so it keeps the image view passed in for the binding's lifetime.
     */
    public final ImageView imageView;
    public final TextView titleView;

    /**
     * Null until a subclass setter writes it, since this class never assigns it.
     */
    protected ImageHolder mViewModel;

    protected ArticleDetailMediaImageBinding(Object bindingComponent, View root, int localFieldCount, ImageView imageView, TextView titleView) {
        super(bindingComponent, root, localFieldCount);
        this.imageView = imageView;
        this.titleView = titleView;
    }

    /**
     * Accepts null, so readers of getViewModel must allow for a missing holder.
     */
    public abstract void setViewModel(@Nullable ImageHolder viewModel);

    @Nullable
    public ImageHolder getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static ArticleDetailMediaImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Passes DataBindingUtil's default component, which is null unless one was set globally.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ArticleDetailMediaImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // All inflate overloads end here. With attachToRoot true and a non-null root, the block is
        // also added to root.
        return ViewDataBinding.<ArticleDetailMediaImageBinding>inflateInternal(inflater, R.layout.item_article_detail_media_image, root, attachToRoot, component);
    }

    @NonNull
    public static ArticleDetailMediaImageBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent the block is detached and has no parent layout params.
        return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
    }

    public static ArticleDetailMediaImageBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ArticleDetailMediaImageBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only when the view is the root of item_article_detail_media_image.
        return (ArticleDetailMediaImageBinding) bind(component, view, R.layout.item_article_detail_media_image);
    }
}
