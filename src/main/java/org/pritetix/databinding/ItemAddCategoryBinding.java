/*
 * Makes the whole add-category row clickable and forwards each click to the bound
 * AddCategoryHolder. Nothing is observed, so the only dirty bits are 0x1 for a new holder and 0x2
 * for a full rebind, and only the full rebind attaches the listener.
 */
package org.pritetix.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import org.pritetix.adapter.FeedAdapter.AddCategoryHolder;
import org.pritetix.frd.R;
import org.pritetix.listeners.ClickAdapter;

/**
 * Binds AddCategoryItemBinding (layout item_add_category). A click on the row asks to add
 * categories.
 */
public class ItemAddCategoryBinding extends AddCategoryItemBinding implements ClickAdapter.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Empty table, so mapBindings gets one slot, for the root, and no id lookups.
        sViewsWithIds = new SparseIntArray();
    }

    private final View.OnClickListener mCallback1;
    // dirty bits: 0x1 holder, 0x2 full rebind
    private long mDirtyFlags = -1L;

    public ItemAddCategoryBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    private ItemAddCategoryBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observable fields, so onFieldChange never has a change to handle.
        super(bindingComponent, root, 0);
        setRootTag(root);
        mCallback1 = new ClickAdapter(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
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
        // No variable is accepted here; the holder can only be set through setHolder.
        return false;
    }

    @Override
    public void setHolder(@Nullable AddCategoryHolder holder) {
        this.mHolder = holder;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // The holder is read at click time, so a new holder needs no view change even though a
        // rebind is requested.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        AddCategoryHolder holder = this.mHolder;
        // The listener does not depend on the holder, so it is attached once, on the full rebind
        // requested by the constructor.
        if ((dirtyFlags & 0x2L) != 0) {
            getRoot().setOnClickListener(mCallback1);
        }
    }

    @Override
    public final void onItemClick(int sourceId, View callbackArg) {
        switch (sourceId) {
            case 1: {
                AddCategoryHolder holder = this.mHolder;
                // With no holder bound, the click is ignored.
                if (holder != null) {
                    holder.onAddClicked();
                }
                break;
            }
        }
    }
}
