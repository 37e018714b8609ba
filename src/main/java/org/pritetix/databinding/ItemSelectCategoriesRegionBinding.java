/*
 * Binds one region row of the category chooser to a ServiceViewHolder. Three observable fields on
 * the holder (service name, region name and category adapter) feed two TextViews and a
 * RecyclerView. Each field has its own dirty bit and its own mask in executeBindings, so a change
 * to one field updates only its view, while setItem or a full rebind updates all three. There is
 * no click handling in this binding.
 */
package org.pritetix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import org.pritetix.adapter.CategoryListAdapter;
import org.pritetix.adapter.ServiceListAdapter.ServiceViewHolder;
import org.pritetix.frd.R;
import org.pritetix.utils.BindingAdapters;

/**
 * Binds RegionItemBinding (layout item_select_categories_region). The names follow the holder and
 * the list shows its category adapter.
 */
public class ItemSelectCategoriesRegionBinding extends RegionItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.select_categories_service_name, 1);
        sViewsWithIds.put(R.id.select_categories_region_name, 2);
        // Slots 1 to 3 are the positions the private constructor casts into the service name view,
        // the region name view and the list.
        sViewsWithIds.put(R.id.select_categories_recycler, 3);
    }

    // dirty bits: 0x1 serviceName, 0x2 regionName, 0x4 categoryAdapter, 0x8 item, 0x10 full rebind
    private long mDirtyFlags = -1L;

    public ItemSelectCategoriesRegionBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Asks for 4 slots: the root plus the three mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ItemSelectCategoriesRegionBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of watched field slots, matching local ids 0 to 2 in onFieldChange.
        super(bindingComponent, root, 3
                , (TextView) bindings[1]
                , (TextView) bindings[2]
                , (RecyclerView) bindings[3]);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x10 is in every mask of executeBindings, so the first pass sets all three
            // views.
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
        boolean variableSet = true;
        // Only variable id 6 is accepted; other ids return false.
        if (6 == variableId) {
            setItem((ServiceViewHolder) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setItem(@Nullable ServiceViewHolder item) {
        this.mItem = item;
        synchronized (this) {
            // Bit 0x8 is part of all three masks, so a new holder refreshes every view.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Each local id has its own bit: 0 sets 0x1, 1 sets 0x2 and 2 sets 0x4, each only for
        // fieldId 0.
        switch (localFieldId) {
            case 0:
                return onChangeServiceName(fieldId);
            case 1:
                return onChangeRegionName(fieldId);
            case 2:
                return onChangeCategoryAdapter(fieldId);
        }
        return false;
    }

    private boolean onChangeServiceName(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeRegionName(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeCategoryAdapter(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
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
            // Read and clear happen under one lock, so a bit set meanwhile is kept for the next
            // pass.
            mDirtyFlags = 0;
        }
        ServiceViewHolder item = this.mItem;
        ObservableField<String> serviceNameField = item != null ? item.serviceName : null;
        // All three fields are registered again on every pass, before any mask test, so the
        // watches follow the current holder; null fields drop their watch.
        updateRegistration(0, serviceNameField);
        String serviceName = serviceNameField != null ? serviceNameField.get() : null;
        ObservableField<String> regionNameField = item != null ? item.regionName : null;
        updateRegistration(1, regionNameField);
        String regionName = regionNameField != null ? regionNameField.get() : null;
        ObservableField<CategoryListAdapter> categoryAdapterField = item != null ? item.categoryAdapter : null;
        updateRegistration(2, categoryAdapterField);
        CategoryListAdapter categoryAdapter = categoryAdapterField != null ? categoryAdapterField.get() : null;
        // 0x19 is 0x1 | 0x8 | 0x10: a service name change, a new holder or a full rebind. A region
        // name change alone gives 0x2 & 0x19 = 0, so this text is left as it is.
        if ((dirtyFlags & 0x19L) != 0) {
            TextViewBindingAdapter.setText(this.serviceNameText, serviceName);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            // 0x1a is 0x2 | 0x8 | 0x10; a null holder or field passes null, which clears the text.
            TextViewBindingAdapter.setText(this.regionNameText, regionName);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            // 0x1c is 0x4 | 0x8 | 0x10; a null holder or field passes a null adapter.
            BindingAdapters.setRecyclerAdapter(this.recyclerView, categoryAdapter);
        }
    }
}
