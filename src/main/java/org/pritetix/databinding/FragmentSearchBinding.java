/*
 * Connects the search layout to a SearchViewModel. The recycler view receives the view model's
 * results adapter, and the empty-text view is passed its isEmpty flag through
 * BindingAdapters.setGone. Both are observables, at local field ids 0 and 1. A change to either,
 * or a new view model, ORs a bit into mDirtyFlags and requests a rebind. executeBindings swaps the
 * flags for zero under the lock, re-registers on the current observables, and runs each view
 * update whose mask meets a raised bit.
 */
package org.pritetix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import cz.kinst.jakub.view.SimpleStatefulLayout;

import org.pritetix.adapter.SearchResultAdapter;
import org.pritetix.frd.R;
import org.pritetix.presenter2.SearchViewModel;
import org.pritetix.utils.BindingAdapters;

/**
 * Binds SearchBinding (layout fragment_search). The list shows the results adapter; the hint text
 * shows until a search sets isEmpty.
 */
public class FragmentSearchBinding extends SearchBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.stateful_layout, 1);
        sViewsWithIds.put(R.id.recycler_view, 2);
        sViewsWithIds.put(R.id.search_empty_text, 3);
    }

    // dirty bits: 0x1 results, 0x2 isEmpty, 0x4 viewModel, 0x8 full rebind
    private long mDirtyFlags = -1L;

    public FragmentSearchBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots are mapped; slots 1 to 3 are the ids from sViewsWithIds, cast in the private
        // constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private FragmentSearchBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 is the number of observables tracked: results at local id 0 and isEmpty at local id 1.
        super(bindingComponent, root, 2
                , (SimpleStatefulLayout) bindings[1]
                , (RecyclerView) bindings[2]
                , (TextView) bindings[3]);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The assignment replaces the -1 start value with the full-rebind bit, which both
            // masks in executeBindings include.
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
            setViewModel((SearchViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable SearchViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeResults(fieldId);
            case 1:
                return onChangeIsEmpty(fieldId);
        }
        return false;
    }

    private boolean onChangeResults(int fieldId) {
        // Only field id 0, the observable's own value change, marks results dirty. Other ids
        // return false and request nothing.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeIsEmpty(int fieldId) {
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
        // Taking and zeroing the flags under one lock means a bit raised during this pass is kept
        // for the next one.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SearchViewModel viewModel = this.mViewModel;
        ObservableField<SearchResultAdapter> resultsField = viewModel != null ? viewModel.results : null;
        updateRegistration(0, resultsField);
        // No view model or no results gives a null adapter, which is passed on as it is.
        SearchResultAdapter results = resultsField != null ? resultsField.get() : null;
        ObservableBoolean isEmptyField = viewModel != null ? viewModel.isEmpty : null;
        updateRegistration(1, isEmptyField);
        // isEmpty defaults to false when there is no view model.
        boolean isEmpty = isEmptyField != null ? isEmptyField.get() : false;
        // 0xd is results 0x1, viewModel 0x4 and full rebind 0x8. An isEmpty change alone (0x2)
        // leaves the adapter untouched.
        if ((dirtyFlags & 0xdL) != 0) {
            BindingAdapters.setRecyclerAdapter(this.recyclerView, results);
        }
        // 0xe is isEmpty 0x2, viewModel 0x4 and full rebind 0x8. New results alone (0x1) skip this
        // update.
        if ((dirtyFlags & 0xeL) != 0) {
            BindingAdapters.setGone(this.emptyText, isEmpty);
        }
    }
}
