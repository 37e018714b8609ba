/*
 * Connects the tablet first-start category screen to a CategoryFilterViewModel. The recycler view
 * is given the view model's adapter, the continue button is enabled from anySelected, and a click
 * on it calls saveAndNavigate. Two observables, adapter at local id 0 and anySelected at local id
 * 1, plus setViewModel, raise bits in mDirtyFlags and request a rebind. executeBindings clears
 * those bits, re-registers on the current observables and applies the matching updates, attaching
 * the click listener only when the full-rebind bit is set.
 */
package org.pritetix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import cz.kinst.jakub.view.SimpleStatefulLayout;

import org.pritetix.adapter.FirstStartCategoryAdapter;
import org.pritetix.frd.R;
import org.pritetix.listeners.ClickAdapter;
import org.pritetix.presenter2.CategoryFilterViewModel;
import org.pritetix.utils.BindingAdapters;

/**
 * Binds CategoriesFirstStartBinding (layout fragment_select_categories_first_start). The grid shows
 * the view model's adapter; the continue button is enabled while any category is selected and saves
 * and moves on.
 */
public class FragmentSelectCategoriesFirstStartTabletBinding extends CategoriesFirstStartBinding implements ClickAdapter.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.stateful_layout, 1);
        sViewsWithIds.put(R.id.recycler_view, 2);
        sViewsWithIds.put(R.id.shadow_bottom, 3);
        sViewsWithIds.put(R.id.select_categories_continue, 4);
    }

    /**
     * Click listener for the continue button, created with source id 1, which is the case
     * onItemClick handles.
     */
    private final View.OnClickListener mCallback1;
    // dirty bits: 0x1 adapter, 0x2 anySelected, 0x4 viewModel, 0x8 full rebind
    private long mDirtyFlags = -1L;

    public FragmentSelectCategoriesFirstStartTabletBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: the private constructor reads slots 1 to 4, the ids placed in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private FragmentSelectCategoriesFirstStartTabletBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 tells the superclass how many observables are tracked, matching the two cases in
        // onFieldChange.
        super(bindingComponent, root, 2
                , (SimpleStatefulLayout) bindings[1]
                , (RecyclerView) bindings[2]
                , (View) bindings[3]
                , (Button) bindings[4]);
        setRootTag(root);
        // Set before invalidateAll so the listener is present before any binding pass can attach
        // it.
        mCallback1 = new ClickAdapter(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only the full-rebind bit is set, replacing the -1 start value. It is in all three
            // masks, so the first pass sets the adapter, the enabled state and the listener.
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
            setViewModel((CategoryFilterViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable CategoryFilterViewModel viewModel) {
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
                return onChangeAdapter(fieldId);
            case 1:
                return onChangeAnySelected(fieldId);
        }
        return false;
    }

    private boolean onChangeAdapter(int fieldId) {
        // Only field id 0, the observable's own value change, counts. Other ids return false and
        // cause no rebind.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeAnySelected(int fieldId) {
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
            // Reading and clearing in one synchronized block keeps any bit raised during binding
            // for the following pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        CategoryFilterViewModel viewModel = this.mViewModel;
        // A null view model leaves both fields null, and updateRegistration with null drops
        // listeners left on an earlier view model's observables.
        ObservableField<FirstStartCategoryAdapter> adapterField = viewModel != null ? viewModel.adapter : null;
        updateRegistration(0, adapterField);
        FirstStartCategoryAdapter adapter = adapterField != null ? adapterField.get() : null;
        ObservableBoolean anySelectedField = viewModel != null ? viewModel.anySelected : null;
        updateRegistration(1, anySelectedField);
        // anySelected is false when there is no view model, so the button is disabled until one
        // reports a selection.
        boolean anySelected = anySelectedField != null ? anySelectedField.get() : false;
        // 0xd is adapter 0x1, viewModel 0x4 and full rebind 0x8. A selection change alone (0x2)
        // skips resetting the adapter.
        if ((dirtyFlags & 0xdL) != 0) {
            BindingAdapters.setRecyclerAdapter(this.recyclerView, adapter);
        }
        // 0xe is anySelected 0x2, viewModel 0x4 and full rebind 0x8. A new adapter alone (0x1)
        // leaves the enabled state unchanged.
        if ((dirtyFlags & 0xeL) != 0) {
            this.continueButton.setEnabled(anySelected);
        }
        // Data changes never set 0x8, so the listener is attached once and then kept.
        if ((dirtyFlags & 0x8L) != 0) {
            this.continueButton.setOnClickListener(mCallback1);
        }
    }

    @Override
    public final void onItemClick(int sourceId, View callbackArg) {
        // Only source id 1, the continue button, has an action.
        switch (sourceId) {
            case 1: {
                CategoryFilterViewModel viewModel = this.mViewModel;
                // If no view model is set, the click is ignored.
                if (viewModel != null) {
                    viewModel.saveAndNavigate();
                }
                break;
            }
        }
    }
}
