/*
 * Exposes the image, category, title and time views of one related story row, and a slot for its
 * RelatedStoryHolder. It creates bindings for item_article_detail_related_story either by
 * inflating the layout or by binding an existing row view. The holder setter is left to a concrete
 * subclass. getViewModel only returns the last holder stored in mViewModel, or null. Overloads
 * without a component argument pass the default component from DataBindingUtil.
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

import org.pritetix.adapter.NativeArticleAdapter.RelatedStoryHolder;
import org.pritetix.frd.R;
import org.pritetix.misc.RelativeTimeTextView;

/**
 * Views of a related story at the end of a native article (layout
 * item_article_detail_related_story): image, category, title and time. Bound to the
 * NativeArticleAdapter.RelatedStoryHolder.
 */
public abstract class RelatedStoryBinding extends ViewDataBinding {
    /**
     * Set once by the constructor. container is exposed separately from the root so callers can
     * reach the row's inner layout directly.
     */
    public final LinearLayout container;
    public final ImageView imageView;
    public final TextView categoryView;
    public final TextView titleView;
    /**
     * This is a RelativeTimeTextView from this app rather than a plain TextView, so code that
     * fills it must use that type.
     */
    public final RelativeTimeTextView dateView;

    protected RelatedStoryHolder mViewModel;

    protected RelatedStoryBinding(Object bindingComponent, View root, int localFieldCount, LinearLayout container, ImageView imageView, TextView categoryView, TextView titleView, RelativeTimeTextView dateView) {
        super(bindingComponent, root, localFieldCount);
        this.container = container;
        this.imageView = imageView;
        this.categoryView = categoryView;
        this.titleView = titleView;
        this.dateView = dateView;
    }

    /**
     * Implemented by a concrete binding. This class stores no logic for how the holder fills the
     * views.
     */
    public abstract void setViewModel(@Nullable RelatedStoryHolder viewModel);

    @Nullable
    public RelatedStoryHolder getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static RelatedStoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The default component may be null when none has been set on DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static RelatedStoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // For an adapter row, pass the parent with attachToRoot false, because RecyclerView
        // attaches the view itself.
        return ViewDataBinding.<RelatedStoryBinding>inflateInternal(inflater, R.layout.item_article_detail_related_story, root, attachToRoot, component);
    }

    @NonNull
    public static RelatedStoryBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root view has no layout params until the caller attaches
        // it.
        return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
    }

    public static RelatedStoryBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static RelatedStoryBinding bind(@NonNull View view, @Nullable Object component) {
        // view must be the root of an inflated item_article_detail_related_story layout. A binding
        // already stored on it is returned instead of a new one.
        return (RelatedStoryBinding) bind(component, view, R.layout.item_article_detail_related_story);
    }
}
