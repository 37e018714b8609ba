/*
 * Keeps a RecyclerView's adapter in step with the adapter held in a LiveWidgetHolder's observable
 * field. Setting the holder or changing that field sets a bit in mDirtyFlags under the object's
 * lock and asks for a rebind. executeBindings then takes the bits and clears them, moves the
 * listener to the current field, and hands the field's value to the list.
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

import org.pritetix.live.adapter.widget.LiveWidgetAdapter;
import org.pritetix.live.adapter.widget.LiveWidgetHolder;
import org.pritetix.utils.BindingAdapters;

/**
 * Binds LiveWidgetHolder to item_live_widget: the list shows the holder's LiveWidgetAdapter.
 */
public class ItemLiveWidgetBinding extends LiveWidgetBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    // dirty bits: 0x1 adapter, 0x2 viewModel, 0x4 full rebind
    private long mDirtyFlags = -1L;

    public ItemLiveWidgetBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private ItemLiveWidgetBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The count 1 is the number of observed fields the base class tracks, which matches the
        // single registration id 0 used in executeBindings.
        super(bindingComponent, root, 1
                , (RecyclerView) bindings[1]);
        // These calls clear the layout tags that mapBindings used to find the two views, now that
        // the views are held directly.
        this.recyclerView.setTag(null);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // Replaces the starting value of mDirtyFlags, which has every bit set, with the
        // full-rebind bit 0x4 and asks for the first binding.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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
        if (6 == variableId) {
            setViewModel((LiveWidgetHolder) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void setViewModel(@Nullable LiveWidgetHolder viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only id 0 is registered, so the range test passes just localFieldId 0 and sets bit 0x1.
        // Any other id, or a fieldId other than 0, returns false and leaves the flags as they are.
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
            mDirtyFlags = 0;
        }
        LiveWidgetHolder viewModel = this.mViewModel;
        ObservableField<LiveWidgetAdapter> adapter = viewModel != null ? viewModel.adapter : null;
        // Mask 0x7 covers every bit, so any pending change re-registers. With no holder bound the
        // call receives null, which drops the listener left on an earlier holder's field.
        if ((dirtyFlags & 0x7L) != 0) {
            updateRegistration(0, adapter);
        }
        LiveWidgetAdapter adapterValue = adapter != null ? adapter.get() : null;
        if ((dirtyFlags & 0x7L) != 0) {
            BindingAdapters.setRecyclerAdapter(this.recyclerView, adapterValue);
        }
    }
}
