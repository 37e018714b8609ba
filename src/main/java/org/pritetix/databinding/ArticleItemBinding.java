/*
 * Wraps one My News row: container, image, category, title, relative date, subtitle, video icon,
 * bookmark button and divider, with a bookmark ArticleViewModel as its one variable. Callers
 * create the binding through the static inflate or bind methods, then pass the view model to
 * setViewModel, which a subclass implements. getViewModel returns whatever that setter stored, and
 * null before then.
 */
package org.pritetix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.pritetix.bookmark.ArticleViewModel;
import org.pritetix.frd.R;
import org.pritetix.misc.RelativeTimeTextView;

/**
 * Views of a My News article row (layout item_my_news). Bound to a bookmark.ArticleViewModel.
 */
public abstract class ArticleItemBinding extends ViewDataBinding {
    /**
     * Each view field is final and set once by the constructor.
     */
    public final LinearLayout container;
    public final ImageView articleImage;
    public final TextView categoryText;
    public final TextView titleText;
    /**
     * Typed as RelativeTimeTextView, so its own methods are usable without a cast.
     */
    public final RelativeTimeTextView dateText;
    public final TextView subtitleText;
    public final ImageView videoIcon;
    public final ImageView bookmarkButton;
    public final View divider;

    /**
     * This class never assigns it, so it stays null until a subclass setter writes it.
     */
    protected ArticleViewModel mViewModel;

    /**
     * Several arguments share the TextView and ImageView types and are matched by position only,
     * so swapping two of them compiles but binds the wrong view to the wrong field.
     */
    protected ArticleItemBinding(Object bindingComponent, View root, int localFieldCount, LinearLayout container, ImageView articleImage, TextView categoryText, TextView titleText, RelativeTimeTextView dateText, TextView subtitleText, ImageView videoIcon, ImageView bookmarkButton, View divider) {
        super(bindingComponent, root, localFieldCount);
        this.container = container;
        this.articleImage = articleImage;
        this.categoryText = categoryText;
        this.titleText = titleText;
        this.dateText = dateText;
        this.subtitleText = subtitleText;
        this.videoIcon = videoIcon;
        this.bookmarkButton = bookmarkButton;
        this.divider = divider;
    }

    /**
     * Accepts null, so readers of getViewModel must allow for no model.
     */
    public abstract void setViewModel(@Nullable ArticleViewModel viewModel);

    @Nullable
    public ArticleViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static ArticleItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Passes DataBindingUtil's default component, which is null unless one was set globally.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ArticleItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // All inflate overloads end here. The row joins root only when attachToRoot is true and
        // root is non-null.
        return ViewDataBinding.<ArticleItemBinding>inflateInternal(inflater, R.layout.item_my_news, root, attachToRoot, component);
    }

    @NonNull
    public static ArticleItemBinding inflate(@NonNull LayoutInflater inflater) {
        // The row comes back detached, without parent layout params.
        return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
    }

    public static ArticleItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ArticleItemBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only for a view that is the root of item_my_news.
        return (ArticleItemBinding) bind(component, view, R.layout.item_my_news);
    }
}
