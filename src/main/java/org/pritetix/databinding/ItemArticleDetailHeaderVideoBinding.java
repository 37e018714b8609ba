/*
 * Connects an inflated video row to its VideoHolder. The constructor finds the player view through
 * the id table and marks everything dirty, and setViewModel stores the holder, sets its dirty bit
 * and schedules a rebind. Pending work is kept as bits in mDirtyFlags, which invalidateAll,
 * setViewModel and executeBindings change only while holding the object's lock. executeBindings
 * takes and clears those bits and reads the holder, but assigns nothing to the player view.
 */
package org.pritetix.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.exoplayer2.ui.PlayerView;

import org.pritetix.adapter.NativeArticleAdapter.VideoHolder;
import org.pritetix.frd.R;

/**
 * Binds ArticleDetailHeaderVideoBinding (layout item_article_detail_header_video). The holder
 * drives the player itself; nothing else is bound.
 */
public class ItemArticleDetailHeaderVideoBinding extends ArticleDetailHeaderVideoBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Puts the player view's id at slot 1 of the array that mapBindings fills. Slot 0 stays
        // free, which is why the size passed to mapBindings is 2.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.article_detail_media_player, 1);
    }

    // dirty bits: 0x1 viewModel, 0x2 full rebind
    private long mDirtyFlags = -1L;

    public ItemArticleDetailHeaderVideoBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private ItemArticleDetailHeaderVideoBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 tells the base class that this layout observes no fields, so no change listener is
        // ever registered and onFieldChange has nothing to handle.
        super(bindingComponent, root, 0
                , (PlayerView) bindings[1]);
        setRootTag(root);
        // Sets the full-rebind bit, so the first pass runs even before any holder is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This assigns the bits rather than ORing them, because a full rebind covers every
            // narrower bit that may already be pending.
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
        boolean variableSet = true;
        // Only variable id 6 is accepted, and any other id returns false with nothing changed. A
        // holder of another type fails the cast with ClassCastException, while null is stored as
        // is.
        if (6 == variableId) {
            setViewModel((VideoHolder) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable VideoHolder viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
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
        VideoHolder viewModel = this.viewModel;
    }
}
