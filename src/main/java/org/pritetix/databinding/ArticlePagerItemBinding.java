/*
 * Wraps a card in the home feed's horizontal list. It has the same nine view fields, in the same
 * order, as the My News row, plus an inner article container and an author text view, and the
 * pager adapter's view holder is its one variable. The static methods build it from
 * item_user_generated_content_item. setViewModel, implemented by a subclass, supplies the holder,
 * which getViewModel then returns.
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

import org.pritetix.adapter.ArticlePagerAdapter.ArticlePagerViewHolder;
import org.pritetix.frd.R;
import org.pritetix.misc.RelativeTimeTextView;

/**
 * Views of a user story card in the home feed's horizontal list (layout
 * item_user_generated_content_item): an article card whose second line names the author, in
 * articleContainer. Bound to an ArticlePagerAdapter.ArticlePagerViewHolder.
 */
public abstract class ArticlePagerItemBinding extends ViewDataBinding {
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
     * These two fields are what this card has beyond ArticleItemBinding, and the constructor takes
     * them last.
     */
    public final LinearLayout articleContainer;
    public final TextView authorText;

    /**
     * Null until a subclass setter writes it, since this class never assigns it.
     */
    protected ArticlePagerViewHolder mViewModel;

    /**
     * Eleven views arrive by position, several of them TextViews or ImageViews. A swapped pair
     * still compiles but binds the wrong view, so the order must match the field assignments
     * below.
     */
    protected ArticlePagerItemBinding(Object bindingComponent, View root, int localFieldCount, LinearLayout container, ImageView articleImage, TextView categoryText, TextView titleText, RelativeTimeTextView dateText, TextView subtitleText, ImageView videoIcon, ImageView bookmarkButton, View divider, LinearLayout articleContainer, TextView authorText) {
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
        this.articleContainer = articleContainer;
        this.authorText = authorText;
    }

    /**
     * Accepts null, so readers of getViewModel must handle a missing holder.
     */
    public abstract void setViewModel(@Nullable ArticlePagerViewHolder viewModel);

    @Nullable
    public ArticlePagerViewHolder getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static ArticlePagerItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses DataBindingUtil's default component, which is null unless one was set globally.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ArticlePagerItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Every inflate overload ends here. The card is added to root only when attachToRoot is
        // true and root is non-null.
        return ViewDataBinding.<ArticlePagerItemBinding>inflateInternal(inflater, R.layout.item_user_generated_content_item, root, attachToRoot, component);
    }

    @NonNull
    public static ArticlePagerItemBinding inflate(@NonNull LayoutInflater inflater) {
        // The card comes back detached, without parent layout params.
        return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
    }

    public static ArticlePagerItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ArticlePagerItemBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of item_user_generated_content_item for this cast to hold.
        return (ArticlePagerItemBinding) bind(component, view, R.layout.item_user_generated_content_item);
    }
}
