/*
 * Shows the content adapter of a FeedSectionsHolder in a RecyclerView. The holder's content
 * observable is registered as local field 0. A change to it, a new holder or a full rebind sets a
 * dirty bit, and executeBindings then fetches the adapter again and hands it to the RecyclerView.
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

import org.pritetix.adapter.SectionAdapter;
import org.pritetix.live.adapter.feed.FeedSectionsHolder;
import org.pritetix.utils.BindingAdapters;

/**
 * Binds FeedSectionsHolder to item_live_feed_pager: the page lists the content adapter of the
 * section it shows.
 */
public class ItemLiveFeedPagerBinding2 extends ItemLiveFeedPagerBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    // dirty bits: 0x1 content, 0x2 viewModel, 0x4 full rebind
    private long mDirtyFlags = -1L;

    public ItemLiveFeedPagerBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Two views are mapped: index 0 is the root and index 1 the RecyclerView passed to the
        // parent constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private ItemLiveFeedPagerBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable is watched, the content field, so onFieldChange accepts only local id 0.
        super(bindingComponent, root, 1
                , (RecyclerView) bindings[1]);
        this.recyclerView.setTag(null);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 is the full-rebind bit; the single mask 0x7 includes it, so the first pass sets
            // the adapter.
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
        // Variable id 6 is the holder; any other id returns false.
        if (6 == variableId) {
            setViewModel((FeedSectionsHolder) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void setViewModel(@Nullable FeedSectionsHolder viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only a whole-value change of content counts, setting bit 0x1.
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
        FeedSectionsHolder viewModel = this.mViewModel;
        ObservableField<SectionAdapter> content = viewModel != null ? viewModel.content : null;
        // Mask 0x7 covers all three bits, so every pass with pending bits re-registers content and
        // resets the adapter; with a null holder or empty content the adapter passed is null.
        if ((dirtyFlags & 0x7L) != 0) {
            updateRegistration(0, content);
        }
        SectionAdapter contentValue = content != null ? content.get() : null;
        if ((dirtyFlags & 0x7L) != 0) {
            BindingAdapters.setRecyclerAdapter(this.recyclerView, contentValue);
        }
    }
}
