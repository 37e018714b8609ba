/*
 * Abstract binding for the language row layout item_select_languages. It exposes the row's five
 * views as public fields and holds a LanguageListAdapter.LanguageViewHolder, while the concrete
 * subclass does the binding. Every static inflate and bind overload ends in ViewDataBinding, using
 * the default component unless one is passed.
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

import org.pritetix.adapter.LanguageListAdapter.LanguageViewHolder;
import org.pritetix.frd.R;

/**
 * Views of a language row (layout item_select_languages): the language's localized and native names
 * and the check that shows it is chosen. Bound to a LanguageListAdapter.LanguageViewHolder
 * (variable item).
 */
public abstract class LanguageItemBinding extends ViewDataBinding {
    /**
     * The five views are set once in the constructor and exposed so callers can reach them
     * directly.
     */
    public final LinearLayout container;
    public final LinearLayout namesLayout;
    public final TextView nameText;
    public final TextView nativeNameText;
    public final ImageView checkView;

    /**
     * Written by the subclass's setItem and read back by getItem.
     */
    protected LanguageViewHolder mItem;

    protected LanguageItemBinding(Object bindingComponent, View root, int localFieldCount, LinearLayout container, LinearLayout namesLayout, TextView nameText, TextView nativeNameText, ImageView checkView) {
        super(bindingComponent, root, localFieldCount);
        this.container = container;
        this.namesLayout = namesLayout;
        this.nameText = nameText;
        this.nativeNameText = nativeNameText;
        this.checkView = checkView;
    }

    /**
     * Implementations decide how the item is applied to the views.
     */
    public abstract void setItem(@Nullable LanguageViewHolder item);

    @Nullable
    public LanguageViewHolder getItem() {
        return mItem;
    }

    @NonNull
    public static LanguageItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LanguageItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<LanguageItemBinding>inflateInternal(inflater, R.layout.item_select_languages, root, attachToRoot, component);
    }

    @NonNull
    public static LanguageItemBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given and the row is not attached, so the caller must add the root itself.
        return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
    }

    public static LanguageItemBinding bind(@NonNull View view) {
        // Uses the default DataBindingComponent.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static LanguageItemBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of an item_select_languages layout for the cast to hold.
        return (LanguageItemBinding) bind(component, view, R.layout.item_select_languages);
    }
}
