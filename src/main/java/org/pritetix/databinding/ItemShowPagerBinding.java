/*
 * Shows a MediaGroupListHolder's CategoryPagerAdapter in a RecyclerView. The binding observes the
 * holder's items field. Setting a holder, or changing that field, marks a bit in mDirtyFlags and
 * schedules a rebind. The rebind re-registers the field and hands its current adapter to
 * BindingAdapters.setRecyclerAdapter.
 */
package org.pritetix.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import org.pritetix.adapter.CategoryPagerAdapter;
import org.pritetix.adapter.articlelist.media.MediaGroupListHolder;
import org.pritetix.utils.BindingAdapters;

/**
 * Binds MediaGroupListHolder to item_show_pager: the list shows the holder's CategoryPagerAdapter.
 */
public class ItemShowPagerBinding extends ItemMediaGroupListBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    private final RecyclerView recyclerView;
    // dirty bits: 0x1 items, 0x2 holder, 0x4 full rebind
    private long mDirtyFlags = -1L;

    public ItemShowPagerBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Two views: the root in slot 0 and the RecyclerView in slot 1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private ItemShowPagerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed field, local id 0, which is the holder's items field.
        super(bindingComponent, root, 1);
        this.recyclerView = (RecyclerView) bindings[1];
        this.recyclerView.setTag(null);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x4 is inside the single mask 0x7, so the first pass always sets the adapter.
            mDirtyFlags = 0x4L;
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
        // No variable ids are taken; the holder must come through setHolder.
        return false;
    }

    @Override
    public void setHolder(@Nullable MediaGroupListHolder holder) {
        this.mHolder = holder;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local id 0 is valid, and it sets bit 0x1; any other id returns false.
        if (fieldId == 0 && localFieldId >= 0 && localFieldId < 1) {
            synchronized (this) {
                mDirtyFlags |= 1L << localFieldId;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // The bits are copied and cleared under the lock so a change during this pass is not
            // lost.
            mDirtyFlags = 0;
        }
        MediaGroupListHolder holder = this.mHolder;
        ObservableField<CategoryPagerAdapter> items = holder != null ? holder.items : null;
        // 0x7 covers items, holder and full rebind. Any of them re-registers the field and re-sets
        // the adapter.
        if ((dirtyFlags & 0x7L) != 0) {
            updateRegistration(0, items);
        }
        CategoryPagerAdapter itemsValue = items != null ? items.get() : null;
        if ((dirtyFlags & 0x7L) != 0) {
            // Receives null when there is no holder or the field holds no adapter.
            BindingAdapters.setRecyclerAdapter(this.recyclerView, itemsValue);
        }
    }
}
