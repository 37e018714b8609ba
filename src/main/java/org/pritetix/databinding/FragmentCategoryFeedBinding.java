/*
 * Binds a CategoryViewModel to a feed list inside a pull-to-refresh layout. Each pass reads the
 * view model's adapter and loading observables and registers on both. It sets the list's adapter
 * when the adapter, view model or full-rebind bit is set, and sets the spinner when the loading,
 * view model or full-rebind bit is set. Changes to either observable mark their own bit, so the
 * other view is left alone.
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

import cz.kinst.jakub.view.SimpleStatefulLayout;

import org.pritetix.adapter.HomeFeedBuilder;
import org.pritetix.frd.R;
import org.pritetix.presenter2.CategoryViewModel;
import org.pritetix.utils.BindingAdapters;

/**
 * Binds ListScreenBinding (layout None). The list shows the view model's adapter and the
 * pull-to-refresh spinner follows loading.
 */
public class FragmentCategoryFeedBinding extends ListScreenBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // All three views are found by id into slots 1 to 3; the stateful layout in slot 3 is
        // passed to the parent but not updated here.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.recycler_view, 1);
        sViewsWithIds.put(R.id.swipe_refresh_layout, 2);
        sViewsWithIds.put(R.id.stateful_layout, 3);
    }

    // dirty bits: 0x1 adapter, 0x2 loading, 0x4 viewModel, 0x8 full rebind
    private long mDirtyFlags = -1L;

    public FragmentCategoryFeedBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private FragmentCategoryFeedBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two observed local fields: 0 is adapter and 1 is loading.
        super(bindingComponent, root, 2
                , (RecyclerView) bindings[1]
                , (SwipeRefreshLayout) bindings[2]
                , (SimpleStatefulLayout) bindings[3]);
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
        boolean variableSet = true;
        if (6 == variableId) {
            setViewModel((CategoryViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable CategoryViewModel viewModel) {
        // Writes the parent's viewModel field; the 0x4 bit then makes both views refresh on the
        // next pass.
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local 0 maps to bit 0x1 and local 1 to bit 0x2; anything else is ignored.
        switch (localFieldId) {
            case 0:
                return onChangeAdapter(fieldId);
            case 1:
                return onChangeLoading(fieldId);
        }
        return false;
    }

    private boolean onChangeAdapter(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeLoading(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Taking the bits and zeroing them under the lock keeps a change made during the pass
            // pending for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        CategoryViewModel viewModel = this.viewModel;
        ObservableField<HomeFeedBuilder> adapterField = viewModel != null ? viewModel.adapter : null;
        // Registered each pass, so switching view models moves the listener to the new adapter
        // field.
        updateRegistration(0, adapterField);
        HomeFeedBuilder adapter = adapterField != null ? adapterField.get() : null;
        ObservableField<Boolean> loadingField = viewModel != null ? viewModel.loading : null;
        updateRegistration(1, loadingField);
        Boolean loading = loadingField != null ? loadingField.get() : null;
        // 0xd covers adapter, view model and full rebind; a loading change alone (0x2) skips it.
        if ((dirtyFlags & 0xdL) != 0) {
            BindingAdapters.setRecyclerAdapter(this.recyclerView, adapter);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            // A null view model, null field or null value all count as not refreshing; with
            // loading set to true the spinner shows.
            BindingAdapters.setRefreshing(this.refreshLayout, loading != null && loading);
        }
    }
}
