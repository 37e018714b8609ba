/*
 * Binds a LanguageServicesPresenter to the tablet form of the region screen: a service list, two
 * texts shown or hidden by flags, and a continue button. Replacing the presenter or a change in
 * one of its four observables sets a dirty bit and requests a rebind. The next executeBindings
 * pass clears the bits, watches the current presenter's observables again and touches only the
 * views tied to a set bit. The continue listener is attached during the constructor's full rebind,
 * and its clicks are forwarded to the presenter through onItemClick.
 */
package org.pritetix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableList;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import cz.kinst.jakub.view.SimpleStatefulLayout;
import me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapters;
import me.tatarka.bindingcollectionadapter2.ItemBinding;

import org.pritetix.bookmark.ServiceSelectionViewModel;
import org.pritetix.frd.R;
import org.pritetix.listeners.ClickAdapter;
import org.pritetix.presenter2.LanguageServicesPresenter;
import org.pritetix.utils.BindingAdapters;

/**
 * Binds SelectRegionViewModel (layout fragment_select_primary_region). The list shows the
 * presenter's services with its item binding, the welcome text and the region prompt follow
 * showWelcome and showRegionPrompt, the continue button is enabled while a region is selected and
 * calls onContinueClicked.
 */
public class FragmentSelectPrimaryRegionTabletBinding extends SelectRegionViewModel implements ClickAdapter.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slot numbers here must agree with the indices cast in the private constructor;
        // mapBindings gets 7 so slots 0 through 6 fit.
        sViewsWithIds.put(R.id.stateful_layout, 1);
        sViewsWithIds.put(R.id.select_region_welcome, 2);
        sViewsWithIds.put(R.id.select_region_prompt, 3);
        sViewsWithIds.put(R.id.recycler_view, 4);
        sViewsWithIds.put(R.id.shadow_bottom, 5);
        sViewsWithIds.put(R.id.select_region_continue, 6);
    }

    private final View.OnClickListener mCallback1;
    // dirty bits: 0x1 services, 0x2 hasSelection, 0x4 showRegionPrompt, 0x8 showWelcome, 0x10 viewModel, 0x20 full rebind
    private long mDirtyFlags = -1L;

    public FragmentSelectPrimaryRegionTabletBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private FragmentSelectPrimaryRegionTabletBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 reserves one observable slot for each of services, hasSelection, showRegionPrompt
        // and showWelcome.
        super(bindingComponent, root, 4
                , (SimpleStatefulLayout) bindings[1]
                , (TextView) bindings[2]
                , (TextView) bindings[3]
                , (RecyclerView) bindings[4]
                , (View) bindings[5]
                , (Button) bindings[6]);
        setRootTag(root);
        mCallback1 = new ClickAdapter(this, 1);
        // The full-rebind bit makes the first pass attach the click listener and bind each view,
        // with a null presenter if none is set yet.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This replaces any pending bits, including the initial -1; every mask below contains
            // 0x20, so nothing is skipped.
            mDirtyFlags = 0x20L;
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
        // Variable id 6 is the presenter; any other id is reported back as unhandled by returning
        // false.
        if (6 == variableId) {
            setViewModel((LanguageServicesPresenter) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable LanguageServicesPresenter viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            // The presenter bit reaches the list, button and both texts through their masks, but
            // not the listener, which stays on the 0x20 bit.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // These cases follow the slot order used with updateRegistration; an unknown slot
            // returns false and asks for no rebind.
            case 0:
                return onChangeServices(fieldId);
            case 1:
                return onChangeHasSelection(fieldId);
            case 2:
                return onChangeShowRegionPrompt(fieldId);
            case 3:
                return onChangeShowWelcome(fieldId);
        }
        return false;
    }

    private boolean onChangeServices(int fieldId) {
        // Only a whole-object change, field id 0, is tracked; it marks the services bit and
        // returns true.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeHasSelection(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeShowRegionPrompt(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeShowWelcome(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The flags are taken and zeroed in one locked step, so bits set by a change during
            // this pass survive for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        LanguageServicesPresenter viewModel = this.mViewModel;
        ObservableList<ServiceSelectionViewModel> servicesField = viewModel != null ? viewModel.services : null;
        // Registration runs for all four slots on every pass; with no presenter the slot is
        // registered with null, so older observables are no longer watched.
        updateRegistration(0, servicesField);
        ObservableList<ServiceSelectionViewModel> services = servicesField;
        ObservableBoolean hasSelectionField = viewModel != null ? viewModel.hasSelection : null;
        updateRegistration(1, hasSelectionField);
        // hasSelection, and both visibility flags below, default to false when the presenter or
        // its field is null.
        boolean hasSelection = hasSelectionField != null ? hasSelectionField.get() : false;
        ObservableBoolean showRegionPromptField = viewModel != null ? viewModel.showRegionPrompt : null;
        updateRegistration(2, showRegionPromptField);
        boolean showRegionPrompt = showRegionPromptField != null ? showRegionPromptField.get() : false;
        ObservableBoolean showWelcomeField = viewModel != null ? viewModel.showWelcome : null;
        updateRegistration(3, showWelcomeField);
        boolean showWelcome = showWelcomeField != null ? showWelcomeField.get() : false;
        // 0x31 joins services, presenter and full rebind. A showWelcome change sets 0x8, which
        // meets only 0x38, so just the welcome text's visibility is set.
        if ((dirtyFlags & 0x31L) != 0) {
            ItemBinding<ServiceSelectionViewModel> itemBinding = viewModel != null ? viewModel.itemBinding : null;
            BindingRecyclerViewAdapters.setAdapter(this.recyclerView, itemBinding, services, null, null, null, null);
        }
        if ((dirtyFlags & 0x32L) != 0) {
            this.continueButton.setEnabled(hasSelection);
        }
        if ((dirtyFlags & 0x34L) != 0) {
            BindingAdapters.setVisible(this.promptText, showRegionPrompt);
        }
        if ((dirtyFlags & 0x38L) != 0) {
            BindingAdapters.setVisible(this.welcomeText, showWelcome);
        }
        // Only the full rebind sets the listener; onItemClick reads the presenter when a click
        // comes, so a new presenter needs no new listener.
        if ((dirtyFlags & 0x20L) != 0) {
            this.continueButton.setOnClickListener(mCallback1);
        }
    }

    @Override
    public final void onItemClick(int sourceId, View callbackArg) {
        // Clicks from any source id but 1 do nothing, and a click while no presenter is set is
        // ignored.
        switch (sourceId) {
            case 1: {
                LanguageServicesPresenter viewModel = this.mViewModel;
                if (viewModel != null) {
                    viewModel.onContinueClicked();
                }
                break;
            }
        }
    }
}
