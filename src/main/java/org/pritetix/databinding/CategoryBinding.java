/*
 * Holds the three views of a category header row and the CategoryViewHolder they show. Its static
 * factories either inflate item_my_news_section_header or attach to a view already inflated from
 * it. Each inflate and bind overload funnels into the four-argument inflate or the two-argument
 * bind, which hand the layout id to the data binding library. Overloads without a component pass
 * DataBindingUtil's default component, and a concrete subclass implements setViewModel and fills
 * mViewModel.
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

import org.pritetix.bookmark.CategoryViewHolder;
import org.pritetix.frd.R;

/**
 * Views of a category title in My News (layout item_my_news_section_header): the name and the
 * chevron shown while it opens the category. Bound to a bookmark.CategoryViewHolder.
 */
public abstract class CategoryBinding extends ViewDataBinding {
    public final LinearLayout container;
    public final TextView titleText;
    public final ImageView chevron;

    /**
     * Set only through the subclass's setViewModel, so getViewModel returns null until a holder is
     * bound.
     */
    protected CategoryViewHolder mViewModel;

    protected CategoryBinding(Object bindingComponent, View root, int localFieldCount, LinearLayout container, TextView titleText, ImageView chevron) {
        super(bindingComponent, root, localFieldCount);
        this.container = container;
        this.titleText = titleText;
        this.chevron = chevron;
    }

    public abstract void setViewModel(@Nullable CategoryViewHolder viewModel);

    @Nullable
    public CategoryViewHolder getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static CategoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static CategoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates the layout and returns the binding the library made for it;
        // with attachToRoot false, root only supplies layout params and the view is not added to
        // it.
        return ViewDataBinding.<CategoryBinding>inflateInternal(inflater, R.layout.item_my_news_section_header, root, attachToRoot, component);
    }

    @NonNull
    public static CategoryBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root view gets no layout params until a container adds it.
        return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
    }

    public static CategoryBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static CategoryBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must come from item_my_news_section_header; the library finds or creates its
        // binding, and the cast holds only for that layout.
        return (CategoryBinding) bind(component, view, R.layout.item_my_news_section_header);
    }
}
