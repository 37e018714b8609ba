/*
 * Binds a CategoryOrderPresenter to a stateful layout and a list. Each pass reads the presenter's
 * layoutConfig and adapter observables and registers on both. It hands the state controller to the
 * stateful layout and the adapter to the list, each only when its own bit, the presenter bit or
 * the full-rebind bit is set. A change in either observable marks its bit and schedules the next
 * pass.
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

import cz.kinst.jakub.view.SimpleStatefulLayout;
import cz.kinst.jakub.view.StatefulLayout;

import org.pritetix.adapter.CategoryOrderAdapter;
import org.pritetix.frd.R;
import org.pritetix.presenter2.CategoryOrderPresenter;
import org.pritetix.utils.BindingAdapters;

/**
 * Binds CategoriesOrderBinding (layout fragment_categories_order). The stateful layout follows the
 * presenter's state controller and the list shows its adapter.
 */
public class FragmentCategoriesOrderBinding extends CategoriesOrderBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // The views are found by id: stateful_layout lands in binding slot 1 and recycler_view in
        // slot 2, which the constructor casts.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.stateful_layout, 1);
        sViewsWithIds.put(R.id.recycler_view, 2);
    }

    // dirty bits: 0x1 layoutConfig, 0x2 adapter, 0x4 viewModel, 0x8 full rebind
    private long mDirtyFlags = -1L;

    public FragmentCategoriesOrderBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private FragmentCategoriesOrderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two observed local fields: slot 0 is layoutConfig and slot 1 is adapter, matching the
        // cases in onFieldChange.
        super(bindingComponent, root, 2
                , (SimpleStatefulLayout) bindings[1]
                , (RecyclerView) bindings[2]);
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
            setViewModel((CategoryOrderPresenter) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable CategoryOrderPresenter viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Unknown local ids return false, so they mark nothing dirty.
        switch (localFieldId) {
            case 0:
                return onChangeLayoutConfig(fieldId);
            case 1:
                return onChangeAdapter(fieldId);
        }
        return false;
    }

    private boolean onChangeLayoutConfig(int fieldId) {
        // Only a change to the whole field (id 0) counts; it sets bit 0x1, which the 0xd mask then
        // picks up.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeAdapter(int fieldId) {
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        CategoryOrderPresenter viewModel = this.mViewModel;
        ObservableField<StatefulLayout.StateController> layoutConfigField = viewModel != null ? viewModel.layoutConfig : null;
        // Registration happens on every pass, not only when a bit is set, so the field of the
        // current presenter is the one observed.
        updateRegistration(0, layoutConfigField);
        // Without a presenter, or with an unset field, both values are null and are still passed
        // to the views below when their masks match.
        StatefulLayout.StateController layoutConfig = layoutConfigField != null ? layoutConfigField.get() : null;
        ObservableField<CategoryOrderAdapter> adapterField = viewModel != null ? viewModel.adapter : null;
        updateRegistration(1, adapterField);
        CategoryOrderAdapter adapter = adapterField != null ? adapterField.get() : null;
        // 0xd is layoutConfig (0x1), presenter (0x4) and full rebind (0x8); an adapter change
        // alone (0x2) leaves the state controller untouched.
        if ((dirtyFlags & 0xdL) != 0) {
            this.statefulLayout.setStateController(layoutConfig);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            // 0xe is adapter, presenter and full rebind; for example, setting a new presenter
            // (0x4) refreshes both views.
            BindingAdapters.setRecyclerAdapter(this.recyclerView, adapter);
        }
    }
}
