/*
 * Drives a continue-watching list from a ContinueWatchingViewModel presenter. The presenter's
 * items list, loading flag and dark-style flag are each observed in their own slot with their own
 * dirty bit. executeBindings rebuilds the list adapter, toggles the refresh spinner and picks the
 * background colour. Each step runs only when its bit, the presenter bit 0x8 or the full-rebind
 * bit 0x10 is set.
 */
package org.pritetix.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableList;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapters;
import me.tatarka.bindingcollectionadapter2.ItemBinding;
import me.tatarka.bindingcollectionadapter2.OnItemBind;

import org.pritetix.frd.R;
import org.pritetix.presenter2.ContinueWatchingViewModel;
import org.pritetix.utils.BindingAdapters;

/**
 * Binds ContinueWatchingViewModel to fragment_continue_watching_list: the rows come from the items
 * through the item binding, the spinner follows loading, and the dark style darkens the background.
 */
public class FragmentContinueWatchingListBinding extends ContinueWatchingBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    // dirty bits: 0x1 items, 0x2 loading, 0x4 darkStyle, 0x8 viewModel, 0x10 full rebind
    private long mDirtyFlags = -1L;

    public FragmentContinueWatchingListBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private FragmentContinueWatchingListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three observed local fields: 0 items, 1 loading, 2 darkStyle.
        super(bindingComponent, root, 3
                , (SwipeRefreshLayout) bindings[1]
                , (RecyclerView) bindings[2]);
        // Clears the tags that mapBindings used to find the refresh layout, the list and the root
        // view.
        this.refreshLayout.setTag(null);
        this.recyclerView.setTag(null);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites any partial bits, since 0x10 is in every mask and already covers them.
            mDirtyFlags = 0x10L;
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
            setViewModel((ContinueWatchingViewModel) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void setViewModel(@Nullable ContinueWatchingViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // A whole-object change (field id 0) on local field n sets bit 1 << n; for example,
        // darkStyle at 2 gives 0x4. Other ids return false.
        if (fieldId == 0 && localFieldId >= 0 && localFieldId < 3) {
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
        ContinueWatchingViewModel viewModel = this.mViewModel;
        // The rows are org.pritetix.bookmark.ContinueWatchingViewModel, a different class from the
        // imported presenter type with the same simple name, so the full name is needed here.
        ObservableList<org.pritetix.bookmark.ContinueWatchingViewModel> items = viewModel != null ? viewModel.items : null;
        // Items are re-registered only under 0x19 (items, presenter, full rebind), so a loading or
        // dark-style change keeps the current registration.
        if ((dirtyFlags & 0x19L) != 0) {
            updateRegistration(0, items);
        }
        ObservableField<Boolean> loading = viewModel != null ? viewModel.loading : null;
        if ((dirtyFlags & 0x1aL) != 0) {
            updateRegistration(1, loading);
        }
        Boolean loadingValue = loading != null ? loading.get() : null;
        ObservableBoolean darkStyle = viewModel != null ? viewModel.darkStyle : null;
        if ((dirtyFlags & 0x1cL) != 0) {
            updateRegistration(2, darkStyle);
        }
        // A missing presenter or flag means the light background.
        boolean darkStyleValue = darkStyle != null && darkStyle.get();
        if ((dirtyFlags & 0x19L) != 0) {
            OnItemBind<org.pritetix.bookmark.ContinueWatchingViewModel> itemBinding = viewModel != null ? viewModel.itemBinding : null;
            // With no item binding the adapter is not replaced, and the list keeps what it had.
            if (itemBinding != null) {
                BindingRecyclerViewAdapters.setAdapter(this.recyclerView, ItemBinding.of(itemBinding), items, null, null, null, null);
            }
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            // safeUnbox maps a null loading value to false.
            BindingAdapters.setRefreshing(this.refreshLayout, ViewDataBinding.safeUnbox(loadingValue));
        }
        // 0x1c is darkStyle, presenter and full rebind; darkStyle true picks
        // windowBackgroundInverted, false picks windowBackground.
        if ((dirtyFlags & 0x1cL) != 0) {
            this.recyclerView.setBackgroundColor(ContextCompat.getColor(this.recyclerView.getContext(),
                    darkStyleValue ? R.color.windowBackgroundInverted : R.color.windowBackground));
        }
    }
}
