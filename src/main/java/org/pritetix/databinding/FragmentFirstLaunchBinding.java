/*
 * Connects the first-launch layout's start button to a PreferenceViewModel. The constructor finds
 * the button, wraps this object in a click adapter and marks a full rebind, so the first
 * executeBindings pass attaches the listener. Later passes only clear the flags. Clicks arrive in
 * onItemClick, which reads whatever model is set at that moment, so setting or replacing the model
 * never requires the listener to be attached again.
 */
package org.pritetix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import org.pritetix.frd.R;
import org.pritetix.listeners.ClickAdapter;
import org.pritetix.presenter2.PreferenceViewModel;

/**
 * Binds FirstLaunchViewModel (layout fragment_first_launch). A click on the start button calls
 * onSettingsClick.
 */
public class FragmentFirstLaunchBinding extends FirstLaunchViewModel implements ClickAdapter.ClickCallback {

    /**
     * There are no included layouts. sViewsWithIds maps the button's id to binding slot 1, which
     * is the slot the private constructor casts to Button.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.first_launch_start_button, 1);
    }

    private final View.OnClickListener mCallback1;
    // dirty bits: 0x1 viewModel, 0x2 full rebind
    private long mDirtyFlags = -1L;

    public FragmentFirstLaunchBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots are mapped: index 0 is the root and index 1 is the start button.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private FragmentFirstLaunchBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local observable fields are declared, so nothing in the model is watched and
        // onFieldChange never has work to do.
        super(bindingComponent, root, 0
                , (Button) bindings[1]);
        setRootTag(root);
        // Source id 1 is the value that onItemClick switches on.
        mCallback1 = new ClickAdapter(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This assigns instead of ORing, so any pending bits are replaced by the full-rebind
            // bit 0x2. executeBindings needs that bit to attach the click listener.
            mDirtyFlags = 0x2L;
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
            setViewModel((PreferenceViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable PreferenceViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            // Only bit 0x1 is marked. executeBindings attaches the listener only on 0x2, so a new
            // model changes no view and takes effect through onItemClick.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // The flags are copied and cleared under the lock. A change marked while views are
            // being updated then sets fresh bits for the next pass instead of being lost.
            mDirtyFlags = 0;
        }
        PreferenceViewModel viewModel = this.mViewModel;
        if ((dirtyFlags & 0x2L) != 0) {
            this.startButton.setOnClickListener(mCallback1);
        }
    }

    @Override
    public final void onItemClick(int sourceId, View callbackArg) {
        switch (sourceId) {
            case 1: {
                PreferenceViewModel viewModel = this.mViewModel;
                // When no model is set, the click is ignored.
                if (viewModel != null) {
                    viewModel.onSettingsClick();
                }
                break;
            }
        }
    }
}
