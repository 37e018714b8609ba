/*
 * Binds one row of the category reorder list to an OrderViewHolder. setViewModel and the name and
 * regionName observables set bits in mDirtyFlags and request a rebind, and executeBindings then
 * refreshes only the text views whose bits are set. Only the two observables are registered as
 * local fields; the view model object itself is not observed. A single ClickAdapter on the handle
 * button sends taps to onItemClick, which calls the model's onHandleClick.
 */
package org.pritetix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import org.pritetix.adapter.CategoryOrderAdapter.OrderViewHolder;
import org.pritetix.listeners.ClickAdapter;
import org.pritetix.frd.R;

public class ReorderCategoryItemBinding extends ItemOrderCategoryBinding implements ClickAdapter.ClickCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private final View.OnClickListener clickListener;
    private final RelativeLayout itemLayout;
    /**
     * Bits: 0x1 name, 0x2 regionName, 0x4 view model, 0x8 full invalidation.
     */
    private long mDirtyFlags;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The one-row, drag and top-divider ids fill slots 4, 5 and 6 of the 7-slot array that
        // mapBindings returns; the constructor passes those slots to the superclass.
        sViewsWithIds.put(R.id.item_reorder_one_row, 4);
        sViewsWithIds.put(R.id.item_reorder_categories_drag, 5);
        sViewsWithIds.put(R.id.item_reoder_categories_top_divider, 6);
    }

    public ReorderCategoryItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private ReorderCategoryItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2, (ImageButton) bindings[1], (TextView) bindings[3], (TextView) bindings[2], (View) bindings[6], (ImageView) bindings[5], (RelativeLayout) bindings[4]);
        // Replaced by 0x8 when invalidateAll() runs at the end of this constructor.
        mDirtyFlags = -1;
        handleButton.setTag(null);
        regionNameView.setTag(null);
        nameView.setTag(null);
        itemLayout = (RelativeLayout) bindings[0];
        itemLayout.setTag(null);
        setRootTag(root);
        clickListener = new ClickAdapter(this, 1);
        invalidateAll();
    }

    /**
     * Sets only 0x8, which lies in both masks 0xd and 0xe, so the next pass rewrites both texts
     * and attaches the handle listener.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 8;
        }
        requestRebind();
    }

    /**
     * Bit 0x4 is in masks 0xd and 0xe, so the next pass reads name and regionName from the new
     * model and registers them; the model object itself gets no registration.
     */
    @Override
    public void setViewModel(final OrderViewHolder viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x4;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    /**
     * Local ids match updateRegistration: 0 for name, 1 for regionName; any other id is ignored.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        case (0):
            return onChangeName((ObservableField<String>) object, fieldId);
        case (1):
            return onChangeRegionName((ObservableField<String>) object, fieldId);
        default:
            return false;
        }
    }

    /**
     * Only fieldId 0 marks bit 0x1 and returns true; onChangeRegionName does the same with 0x2.
     */
    private boolean onChangeName(final ObservableField<String> Name, final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeRegionName(final ObservableField<String> RegionName, final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2;
            }
            return true;
        }
        return false;
    }

    /**
     * Only variable id 6 is handled, the id setViewModel passes to notifyPropertyChanged; other
     * ids return false.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (6 == variableId) {
            setViewModel((OrderViewHolder) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        ObservableField<String> viewModelRegionName = null;
        String viewModelNameGet;
        String viewModelRegionNameGet = null;
        // Snapshot and clear under the lock, so bits set during this pass schedule another pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        OrderViewHolder viewModel = this.viewModel;
        if ((dirtyFlags & 0xfL) != 0) {
            if ((dirtyFlags & 0xdL) != 0) {
                ObservableField<String> viewModelName;
                if (viewModel != null) {
                    viewModelName = viewModel.name;
                } else {
                    viewModelName = null;
                }
                updateRegistration(0, viewModelName);
                if (viewModelName != null) {
                    viewModelNameGet = viewModelName.get();
                } else {
                    viewModelNameGet = null;
                }
            } else {
                viewModelNameGet = null;
            }
            // viewModelRegionName and its text start as null above, so with no model the region
            // label is set to null text.
            if ((dirtyFlags & 0xeL) != 0) {
                if (viewModel != null) {
                    viewModelRegionName = viewModel.regionName;
                }
                updateRegistration(1, viewModelRegionName);
                if (viewModelRegionName != null) {
                    viewModelRegionNameGet = viewModelRegionName.get();
                }
            }
        } else {
            viewModelNameGet = null;
        }
        // The listener is attached only on full invalidation (0x8), not on data changes.
        if ((dirtyFlags & 0x8L) != 0) {
            handleButton.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(regionNameView, viewModelRegionNameGet);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(nameView, viewModelNameGet);
        }
    }

    /**
     * The position is not checked because only one ClickAdapter, id 1, exists; a tap with no model
     * does nothing.
     */
    @Override
    public final void onItemClick(int position, View view) {
        boolean isNull = (viewModel == null);
        if (!isNull) {
            viewModel.onHandleClick();
        }
    }
}
