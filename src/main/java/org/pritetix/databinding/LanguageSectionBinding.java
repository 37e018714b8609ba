/*
 * Abstract binding for the language list's section header layout
 * item_select_languages_section_header. It exposes the title view and holds a
 * LanguageListAdapter.LanguageSectionViewHolder, while its subclass does the binding. The static
 * factories inflate or bind through ViewDataBinding and cast the result.
 */
package org.pritetix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.pritetix.adapter.LanguageListAdapter.LanguageSectionViewHolder;
import org.pritetix.frd.R;

/**
 * Views of a section title in the language list (layout item_select_languages_section_header).
 * Bound to a LanguageListAdapter.LanguageSectionViewHolder (variable item).
 */
public abstract class LanguageSectionBinding extends ViewDataBinding {
    /**
     * Set once in the constructor and exposed for direct use.
     */
    public final TextView titleText;

    /**
     * Set by the subclass's setItem and returned by getItem.
     */
    protected LanguageSectionViewHolder mItem;

    protected LanguageSectionBinding(Object bindingComponent, View root, int localFieldCount, TextView titleText) {
        super(bindingComponent, root, localFieldCount);
        this.titleText = titleText;
    }

    public abstract void setItem(@Nullable LanguageSectionViewHolder item);

    @Nullable
    public LanguageSectionViewHolder getItem() {
        return mItem;
    }

    @NonNull
    public static LanguageSectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LanguageSectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<LanguageSectionBinding>inflateInternal(inflater, R.layout.item_select_languages_section_header, root, attachToRoot, component);
    }

    @NonNull
    public static LanguageSectionBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching, leaving placement to the caller.
        return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
    }

    public static LanguageSectionBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static LanguageSectionBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only when the view is the root of an item_select_languages_section_header
        // layout.
        return (LanguageSectionBinding) bind(component, view, R.layout.item_select_languages_section_header);
    }
}
