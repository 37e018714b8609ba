/*
 * Binds a LivePresenter's loading flag to the refresh spinner and its liveItems adapter to the
 * list. Both are observable fields, at local fields 0 and 1. onFieldChange turns local field n
 * into dirty bit 1 << n, setViewModel sets 0x4, and invalidateAll sets 0x8. executeBindings reads
 * and clears the bits, then registers listeners and updates each view only when its own bit, the
 * model bit or the full-rebind bit is set.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.pritetix.adapter.LiveFeedAdapter2;
import org.pritetix.presenter2.LivePresenter;
import org.pritetix.utils.BindingAdapters;

/**
 * Binds LivePresenter to fragment_live_feed: the list shows the live items adapter and the spinner
 * follows loading.
 */
public class FragmentLiveFeedBinding extends LiveFeedBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * No views are looked up by id. Slots 1 and 2 come from the layout's binding tags, which the
     * constructor clears once the slots are filled.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    // dirty bits: 0x1 loading, 0x2 liveItems, 0x4 viewModel, 0x8 full rebind
    private long mDirtyFlags = -1L;

    public FragmentLiveFeedBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: 0 is the root, 1 the swipe layout and 2 the list.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private FragmentLiveFeedBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2
                , (SwipeRefreshLayout) bindings[1]
                , (RecyclerView) bindings[2]);
        // Clears the tags used to fill the binding slots, now that the views are held in fields.
        this.swipeRefreshLayout.setTag(null);
        this.recyclerView.setTag(null);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x8L;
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
            setViewModel((LivePresenter) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void setViewModel(@Nullable LivePresenter viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 (loading) sets 0x1 and field 1 (liveItems) sets 0x2. A local id outside 0
        // to 1, or a nonzero fieldId, returns false.
        if (fieldId == 0 && localFieldId >= 0 && localFieldId < 2) {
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
        LivePresenter viewModel = this.mViewModel;
        ObservableField<Boolean> loading = viewModel != null ? viewModel.loading : null;
        // Registration runs only when loading, the model or a full rebind is pending (0xd =
        // 0x1|0x4|0x8). A liveItems-only change keeps the existing listener.
        if ((dirtyFlags & 0xdL) != 0) {
            updateRegistration(0, loading);
        }
        // loading is an ObservableField<Boolean>, so this value may be null even when a model is
        // set.
        Boolean loadingValue = loading != null ? loading.get() : null;
        ObservableField<LiveFeedAdapter2> liveItems = viewModel != null ? viewModel.liveItems : null;
        if ((dirtyFlags & 0xeL) != 0) {
            // Mask 0xe is liveItems, model and full rebind (0x2|0x4|0x8). For example, a
            // loading-only change gives 0x1 & 0xe = 0, so this is skipped.
            updateRegistration(1, liveItems);
        }
        LiveFeedAdapter2 liveItemsValue = liveItems != null ? liveItems.get() : null;
        if ((dirtyFlags & 0xdL) != 0) {
            // safeUnbox turns a null Boolean into false, so an unset flag or a missing model stops
            // the spinner.
            BindingAdapters.setRefreshing(this.swipeRefreshLayout, ViewDataBinding.safeUnbox(loadingValue));
        }
        if ((dirtyFlags & 0xeL) != 0) {
            // A null adapter is passed through as is when the model or its field is missing.
            BindingAdapters.setRecyclerAdapter(this.recyclerView, liveItemsValue);
        }
    }
}
