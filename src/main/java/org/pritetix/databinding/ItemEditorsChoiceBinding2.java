/*
 * Shows the adapter held in an EditorsChoiceHolder's observable adapter field in the RecyclerView
 * passed to the base class. setHolder, invalidateAll and an adapter change each set a bit in
 * mDirtyFlags and request a rebind. executeBindings then re-points the observer and hands the
 * adapter to BindingAdapters.setRecyclerAdapter.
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

import org.pritetix.adapter.ArticleListAdapter;
import org.pritetix.adapter.FeedAdapter.EditorsChoiceHolder;
import org.pritetix.frd.R;
import org.pritetix.utils.BindingAdapters;

/**
 * Binds ItemEditorsChoiceBinding (layout item_editors_choice). The horizontal list shows the
 * holder's adapter.
 */
public class ItemEditorsChoiceBinding2 extends ItemEditorsChoiceBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Gives the recycler slot 1 so mapBindings finds it by id and the constructor can pass it
        // to the base class as articlesRecycler.
        sViewsWithIds.put(R.id.item_editors_choice_recycler, 1);
    }

    // dirty bits: 0x1 adapter, 0x2 holder, 0x4 full rebind
    private long mDirtyFlags = -1L;

    public ItemEditorsChoiceBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private ItemEditorsChoiceBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable slot, used for the holder's adapter field.
        super(bindingComponent, root, 1
                , (RecyclerView) bindings[1]);
        setRootTag(root);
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
        return false;
    }

    @Override
    public void setHolder(@Nullable EditorsChoiceHolder holder) {
        this.mHolder = holder;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 is handled, through onChangeAdapter; any other slot returns false.
        switch (localFieldId) {
            case 0:
                return onChangeAdapter(fieldId);
        }
        return false;
    }

    private boolean onChangeAdapter(int fieldId) {
        // Only field id 0 marks the adapter as changed, setting 0x1.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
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
        EditorsChoiceHolder holder = this.mHolder;
        ObservableField<ArticleListAdapter> adapterField = holder != null ? holder.adapter : null;
        // Runs on every pass rather than only when a bit is set, so the observer always follows
        // the current holder's adapter field.
        updateRegistration(0, adapterField);
        ArticleListAdapter adapter = adapterField != null ? adapterField.get() : null;
        // 0x7 covers adapter, holder and full rebind. Because the constructor's invalidateAll sets
        // 0x4, the first pass always sets the adapter, passing null when no holder has been set
        // yet.
        if ((dirtyFlags & 0x7L) != 0) {
            BindingAdapters.setRecyclerAdapter(this.articlesRecycler, adapter);
        }
    }
}
