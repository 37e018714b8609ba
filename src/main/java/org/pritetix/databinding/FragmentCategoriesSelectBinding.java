/*
 * Binds a ServiceSelectViewModel2 to a service list and a continue button. The list is given the
 * adapter held in the view model's services field, re-read and re-set on any dirty bit. The
 * button's click listener is attached on the full rebind. It is a ClickAdapter built with this
 * binding as callback and source id 1, and onItemClick calls the view model that is current at
 * click time.
 */
package org.pritetix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import cz.kinst.jakub.view.SimpleStatefulLayout;

import org.pritetix.adapter.ServiceListAdapter;
import org.pritetix.frd.R;
import org.pritetix.listeners.ClickAdapter;
import org.pritetix.presenter2.ServiceSelectViewModel2;
import org.pritetix.utils.BindingAdapters;

/**
 * Binds CategoriesSelectBinding (layout fragment_categories_select). The list shows the view
 * model's adapter; the continue button saves the selection and moves on.
 */
public class FragmentCategoriesSelectBinding extends CategoriesSelectBinding implements ClickAdapter.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Four views are found by id into slots 1 to 4; the shadow in slot 3 is handed to the
        // parent but never updated here.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.stateful_layout, 1);
        sViewsWithIds.put(R.id.recycler_view, 2);
        sViewsWithIds.put(R.id.shadow_bottom, 3);
        sViewsWithIds.put(R.id.select_categories_continue, 4);
    }

    private final View.OnClickListener mCallback1;
    // dirty bits: 0x1 services, 0x2 viewModel, 0x4 full rebind
    private long mDirtyFlags = -1L;

    public FragmentCategoriesSelectBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private FragmentCategoriesSelectBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed local field, slot 0, the services field.
        super(bindingComponent, root, 1
                , (SimpleStatefulLayout) bindings[1]
                , (RecyclerView) bindings[2]
                , (View) bindings[3]
                , (Button) bindings[4]);
        setRootTag(root);
        // Source id 1 ties this listener to the first case that onItemClick switches on.
        mCallback1 = new ClickAdapter(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 is the full-rebind bit; it alone triggers attaching the click listener.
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
        boolean variableSet = true;
        if (6 == variableId) {
            setViewModel((ServiceSelectViewModel2) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable ServiceSelectViewModel2 viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0 exists; any other id returns false.
        switch (localFieldId) {
            case 0:
                return onChangeServices(fieldId);
        }
        return false;
    }

    private boolean onChangeServices(int fieldId) {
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
        ServiceSelectViewModel2 viewModel = this.mViewModel;
        ObservableField<ServiceListAdapter> servicesField = viewModel != null ? viewModel.services : null;
        // Registered on every pass, so the listener follows the services field of whichever view
        // model is current.
        updateRegistration(0, servicesField);
        ServiceListAdapter services = servicesField != null ? servicesField.get() : null;
        // 0x7 holds every bit, so any pending change (services, view model or full rebind) sets
        // the adapter again, passing null when there is no view model or no adapter.
        if ((dirtyFlags & 0x7L) != 0) {
            BindingAdapters.setRecyclerAdapter(this.recyclerView, services);
        }
        // The listener object never changes, so it is attached only on a full rebind, not on every
        // view model change.
        if ((dirtyFlags & 0x4L) != 0) {
            this.continueButton.setOnClickListener(mCallback1);
        }
    }

    @Override
    public final void onItemClick(int sourceId, View callbackArg) {
        switch (sourceId) {
            case 1: {
                // Reads the view model at click time, so a click before any view model is set does
                // nothing.
                ServiceSelectViewModel2 viewModel = this.mViewModel;
                if (viewModel != null) {
                    viewModel.onContinueClicked();
                }
                break;
            }
        }
    }
}
