/*
 * Holds references to five views of the sticky header layout and binds no data. With no variables
 * and no observable slots, setVariable and onFieldChange always return false, and executeBindings
 * only clears the pending flag. Instances are made with inflate or bind for layout
 * item_section_header_view.
 */
package org.pritetix.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.pritetix.frd.R;

/**
 * Views of the sticky section header drawn over the home feed (layout item_section_header_view):
 * its container, content row, title, chevron and the end shadow the sticky header decoration
 * measures. It has no variables; the feed adapter sets the views when it binds the header.
 */
public class ItemSectionHeaderViewBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.section_header_content, 1);
        sViewsWithIds.put(R.id.header_title, 2);
        sViewsWithIds.put(R.id.section_header_chevron, 3);
        // sticky_header_layout fills slot 4 and becomes headerShadow. Slot 0 is the root, cast to
        // the FrameLayout container.
        sViewsWithIds.put(R.id.sticky_header_layout, 4);
    }

    @NonNull
    public final FrameLayout headerContainer;
    @NonNull
    public final LinearLayout headerContent;
    @NonNull
    public final TextView headerTitle;
    @NonNull
    public final ImageView headerChevron;
    @NonNull
    public final ImageView headerShadow;
    // dirty bits: 0x1 full rebind
    private long mDirtyFlags = -1L;

    public ItemSectionHeaderViewBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 views are mapped: the root plus the four ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private ItemSectionHeaderViewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observable slots, since nothing is observed.
        super(bindingComponent, root, 0);
        this.headerContainer = (FrameLayout) bindings[0];
        this.headerContent = (LinearLayout) bindings[1];
        this.headerTitle = (TextView) bindings[2];
        this.headerChevron = (ImageView) bindings[3];
        this.headerShadow = (ImageView) bindings[4];
        setRootTag(root);
        // Sets 0x1, so hasPendingBindings reports true until the first executeBindings clears it.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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
        // No variable id is recognised, so setVariable always returns false.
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
            // Clearing the flags is the only effect. No view is written, so values set by callers
            // on these views are never overwritten by a rebind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @NonNull
    public static ItemSectionHeaderViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the default binding component from DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemSectionHeaderViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ItemSectionHeaderViewBinding>inflateInternal(inflater, R.layout.item_section_header_view, root, attachToRoot, component);
    }

    /**
     * Wraps a view already inflated from item_section_header_view, using the default component.
     */
    public static ItemSectionHeaderViewBinding bind(@NonNull View view) {
        return (ItemSectionHeaderViewBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_section_header_view);
    }
}
