/*
 * Holds the views of the sticky My News section header: the header frame, its title and a shadow
 * image. It declares no variables and no observable fields, so setVariable and onFieldChange
 * always return false, and a binding pass only clears the flags. Any text it shows is written from
 * outside through the public fields, which inflate and bind give access to.
 */
package org.pritetix.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.pritetix.frd.R;

/**
 * Views of the sticky category title drawn over My News (layout item_my_news_section_header_view):
 * the header row, its title and the end shadow the sticky header decoration measures. It has no
 * variables; the adapter sets the title.
 */
public class ItemMyNewsSectionHeaderViewBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slot 1 is the title view and slot 2 the shadow image; slot 0 is the header frame.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.header_title, 1);
        sViewsWithIds.put(R.id.sticky_header_layout, 2);
    }

    @NonNull
    public final FrameLayout header;
    @NonNull
    public final TextView sectionTitle;
    @NonNull
    public final ImageView headerShadow;
    // dirty bits: 0x1 full rebind
    private long mDirtyFlags = -1L;

    public ItemMyNewsSectionHeaderViewBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots for the three views. The 0 given to the base constructor means there are no
        // observable slots.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ItemMyNewsSectionHeaderViewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.header = (FrameLayout) bindings[0];
        this.sectionTitle = (TextView) bindings[1];
        this.headerShadow = (ImageView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This is the only bit, so hasPendingBindings is true only until the first pass runs.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // There is nothing to bind, so the pass only resets the flags.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @NonNull
    public static ItemMyNewsSectionHeaderViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the library's default DataBindingComponent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemMyNewsSectionHeaderViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates item_my_news_section_header_view; attachToRoot follows the usual LayoutInflater
        // rules.
        return ViewDataBinding.<ItemMyNewsSectionHeaderViewBinding>inflateInternal(inflater, R.layout.item_my_news_section_header_view, root, attachToRoot, component);
    }

    public static ItemMyNewsSectionHeaderViewBinding bind(@NonNull View view) {
        // The cast assumes the view comes from item_my_news_section_header_view.
        return (ItemMyNewsSectionHeaderViewBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_my_news_section_header_view);
    }
}
