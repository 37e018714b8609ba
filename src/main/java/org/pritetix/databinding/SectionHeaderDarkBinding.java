/*
 * Abstract binding for a dark section header that keeps one ImageView and a
 * CategoryItemViewHolder, which is set through the abstract setViewModel. Both inflate overloads
 * inflate R.layout.item_section_header_dark, and the shorter one uses the default binding
 * component.
 */
package org.pritetix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.pritetix.frd.R;
import org.pritetix.bookmark.CategoryItemViewHolder;

public abstract class SectionHeaderDarkBinding extends ViewDataBinding {
    public final ImageView image;

    protected CategoryItemViewHolder viewModel;

    protected SectionHeaderDarkBinding(Object component, View root, int localFieldCount, ImageView image) {
        super(component, root, localFieldCount);
        this.image = image;
    }

    @Deprecated
    public static SectionHeaderDarkBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        // The cast throws ClassCastException unless the binding created for this layout extends
        // this class.
        return (SectionHeaderDarkBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_section_header_dark, root, attachToRoot, component);
    }

    public static SectionHeaderDarkBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Declared here so code holding only this base type can pass the holder to any concrete
     * binding.
     */
    public abstract void setViewModel(CategoryItemViewHolder viewModel);
}
