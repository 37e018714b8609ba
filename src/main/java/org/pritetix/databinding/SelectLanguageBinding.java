package org.pritetix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import cz.kinst.jakub.view.SimpleStatefulLayout;

import org.pritetix.listeners.ClickAdapter;
import org.pritetix.frd.R;
import org.pritetix.presenter2.ServiceSelectViewModel;
import org.pritetix.bookmark.ServiceItemViewModel;

/**
 * Binds a selection screen to a ServiceSelectViewModel. The model's items list fills the
 * RecyclerView through BindingRecyclerViewAdapters, and its isContinueEnabled flag drives the
 * continue button. setViewModel and the two observables only set bits in mDirtyFlags and request a
 * rebind, and executeBindings later applies the views matching those bits. The continue button's
 * single ClickAdapter routes taps to onItemClick, which calls the model's onConfirm.
 */
public class SelectLanguageBinding extends SelectLanguageViewModel implements ClickAdapter.ClickCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private final View.OnClickListener clickListener;
    private final FrameLayout container;
    /**
     * Bits: 0x1 items list, 0x2 continue-enabled flag, 0x4 view model, 0x8 full invalidation.
     */
    private long mDirtyFlags;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The stateful layout, both shadows and the next-button wrapper fill slots 3 to 6 of the
        // 7-slot array from mapBindings, and the constructor passes them to the superclass.
        sViewsWithIds.put(R.id.stateful_layout, 3);
        sViewsWithIds.put(R.id.shadow_top, 4);
        sViewsWithIds.put(R.id.shadow_bottom, 5);
        sViewsWithIds.put(R.id.fragment_select_language_next_wrapper, 6);
    }

    public SelectLanguageBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private SelectLanguageBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2, (Button) bindings[2], (RelativeLayout) bindings[6], (RecyclerView) bindings[1], (View) bindings[5], (View) bindings[4], (SimpleStatefulLayout) bindings[3]);
        // invalidateAll() at the end of the constructor overwrites this with 8 before any pass runs.
        mDirtyFlags = -1;
        continueButton.setTag(null);
        recyclerView.setTag(null);
        container = (FrameLayout) bindings[0];
        container.setTag(null);
        setRootTag(root);
        clickListener = new ClickAdapter(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 8;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any pending bit means executeBindings() still has views to update.
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local ids follow updateRegistration: 0 for the items list, 1 for the continue-enabled
        // flag; other ids return false.
        switch (localFieldId) {
        case (0):
            return onChangeItems((androidx.databinding.ObservableList<ServiceItemViewModel>) object, fieldId);
        case (1):
            return onChangeContinueEnabled((ObservableBoolean) object, fieldId);
        default:
            return false;
        }
    }

    /**
     * Only fieldId 0 sets 0x1 and returns true; onChangeContinueEnabled applies the same rule to
     * 0x2.
     */
    private boolean onChangeItems(final androidx.databinding.ObservableList<ServiceItemViewModel> Items, final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeContinueEnabled(final ObservableBoolean ContinueEnabled, final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2;
            }
            return true;
        }
        return false;
    }

    /**
     * Handles only variable id 6, matching setViewModel's notifyPropertyChanged(6); other ids
     * return false.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (6 == variableId) {
            setViewModel((ServiceSelectViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Bit 0x4 is in masks 0xd and 0xe, so the next pass re-reads items, itemBinding and
     * isContinueEnabled from the new model; the model object is not itself registered.
     */
    public void setViewModel(ServiceSelectViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x4;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        androidx.databinding.ObservableList<ServiceItemViewModel> itemsViewModelItems = null;
        me.tatarka.bindingcollectionadapter2.OnItemBind<ServiceItemViewModel> itemsItemBinding = null;
        ObservableBoolean viewModelIsContinueEnabled = null;
        // Stays false when the model or its flag is null, so the continue button is disabled in
        // that case.
        boolean isContinueEnabled = false;
        // Snapshot and clear under the lock so a change during this pass sets fresh bits for
        // another pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ServiceSelectViewModel viewModel = this.viewModel;
        if ((dirtyFlags & 0xfL) != 0) {
            if ((dirtyFlags & 0xdL) != 0) {
                if (viewModel != null) {
                    itemsViewModelItems = viewModel.items;
                    itemsItemBinding = viewModel.itemBinding;
                } else {
                    itemsViewModelItems = null;
                    itemsItemBinding = null;
                }
                // Registering the list (or null) as local field 0 moves observation to the current
                // items list.
                updateRegistration(0, itemsViewModelItems);
            }
            if ((dirtyFlags & 0xeL) != 0) {
                if (viewModel != null) {
                    viewModelIsContinueEnabled = viewModel.isContinueEnabled;
                }
                updateRegistration(1, viewModelIsContinueEnabled);
                if (viewModelIsContinueEnabled != null) {
                    isContinueEnabled = viewModelIsContinueEnabled.get();
                }
            }
        }
        if ((dirtyFlags & 0xeL) != 0) {
            continueButton.setEnabled(isContinueEnabled);
        }
        if ((dirtyFlags & 0x8L) != 0) {
            continueButton.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // Items and item binding come from one read of the model under mask 0xd; both are null
            // when there is no model.
            me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapters.setAdapter(this.recyclerView, me.tatarka.bindingcollectionadapter2.ItemBinding.of(itemsItemBinding), itemsViewModelItems, null, null, null, null);
        }
    }

    /**
     * Only one ClickAdapter (id 1) exists, so the position is ignored; with no model a tap on
     * continue does nothing.
     */
    @Override
    public final void onItemClick(int position, View view) {
        boolean isNull = (viewModel == null);
        if (!isNull) {
            viewModel.onConfirm();
        }
    }
}
