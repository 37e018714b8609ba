/*
 * Binds one category card in the category chooser to a CategoryViewHolder. The holder's observable
 * category wrapper supplies the name text and a selected flag, and that flag drives both the check
 * icon and the container state. setItem and watched-field changes set bits in mDirtyFlags and
 * request a rebind. executeBindings then reads and clears those bits under the object lock and
 * pushes values only when a relevant bit is set. The one click listener, built in the constructor
 * as a ClickAdapter with source id 1, is attached on the full rebind and forwards to onItemClick,
 * which toggles selection on the current holder.
 */
package org.pritetix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import org.pritetix.adapter.CategoryListAdapter.CategoryViewHolder;
import org.pritetix.frd.R;
import org.pritetix.listeners.ClickAdapter;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.CategoryItemWrapper;
import org.pritetix.utils.BindingAdapters;

/**
 * Binds CategoryListItemBinding (layout item_select_categories_category). The card shows the
 * category's name and chosen state; a click chooses or drops it.
 */
public class ItemSelectCategoriesCategoryBinding extends CategoryListItemBinding implements ClickAdapter.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Each slot number is a position in the array mapBindings returns; the private constructor
        // casts slot 1 to the name TextView and slot 2 to the check ImageView, with slot 0 the
        // root layout.
        sViewsWithIds.put(R.id.select_categories_category_name, 1);
        sViewsWithIds.put(R.id.select_categories_category_check, 2);
    }

    /**
     * One listener serves every rebind; its clicks reach onItemClick with source id 1.
     */
    private final View.OnClickListener mCallback1;
    // dirty bits: 0x1 category, 0x2 item, 0x4 full rebind
    private long mDirtyFlags = -1L;

    public ItemSelectCategoriesCategoryBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Asks for 3 slots: the root plus the two ids mapped above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ItemSelectCategoriesCategoryBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of observable field slots watched, matching local ids 0 to 2 in
        // onFieldChange.
        super(bindingComponent, root, 3
                , (LinearLayout) bindings[0]
                , (TextView) bindings[1]
                , (ImageView) bindings[2]);
        setRootTag(root);
        mCallback1 = new ClickAdapter(this, 1);
        // Queues a full rebind so the first pass sets the texts and attaches the click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces rather than ORs the flags, because bit 0x4 alone already passes both tests
            // in executeBindings.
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
        // Only variable id 6 is accepted; any other id returns false so the caller knows it was
        // not handled here.
        if (6 == variableId) {
            setItem((CategoryViewHolder) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setItem(@Nullable CategoryViewHolder item) {
        this.mItem = item;
        synchronized (this) {
            // Marks only the item bit; the views change later in executeBindings, not in this
            // call.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // All three watched slots (the outer field, the nested category field and the selected
            // flag) set the same 0x1 bit, since one mask in executeBindings covers every view they
            // feed.
            case 0:
                return onChangeCategory(fieldId);
            case 1:
                // a field nested in category
                return onChangeCategory(fieldId);
            case 2:
                // a field nested in category
                return onChangeCategory(fieldId);
        }
        return false;
    }

    private boolean onChangeCategory(int fieldId) {
        // Only fieldId 0 marks the view dirty; any other id is ignored and returns false.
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
            // Reading and clearing together under the lock means a bit set by a concurrent setter
            // lands either in this pass or in the next, and is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        CategoryViewHolder item = this.mItem;
        ObservableField<CategoryItemWrapper> categoryField = item != null ? item.category : null;
        // Registered before the mask test so the watch follows whichever holder is current; a null
        // field drops the watch.
        updateRegistration(0, categoryField);
        CategoryItemWrapper category = categoryField != null ? categoryField.get() : null;
        // 0x7 covers the category, item and full-rebind bits, so any pending change refreshes
        // name, check and container together. Example: after setItem only 0x2 is set, and 0x2 &
        // 0x7 = 0x2, so the block runs.
        if ((dirtyFlags & 0x7L) != 0) {
            ObservableField<Category> innerCategory = category != null ? category.category : null;
            updateRegistration(1, innerCategory);
            Category categoryValue = innerCategory != null ? innerCategory.get() : null;
            // A null holder, wrapper or inner category each give a null name, which clears the
            // text.
            TextViewBindingAdapter.setText(this.nameText, categoryValue != null ? categoryValue.getName() : null);
            ObservableBoolean selectedField = category != null ? category.isSelected : null;
            updateRegistration(2, selectedField);
            // A missing holder, wrapper or flag counts as not selected.
            boolean selected = selectedField != null && selectedField.get();
            BindingAdapters.setSelected(this.checkView, selected);
            BindingAdapters.setState(this.container, selected);
        }
        // Only the full-rebind bit attaches the listener; later item changes keep it, because the
        // click reads mItem when it happens.
        if ((dirtyFlags & 0x4L) != 0) {
            this.container.setOnClickListener(mCallback1);
        }
    }

    @Override
    public final void onItemClick(int sourceId, View callbackArg) {
        switch (sourceId) {
            case 1: {
                // The holder is read at click time, so after a rebind the click toggles the new
                // holder; with no holder the click does nothing.
                CategoryViewHolder item = this.mItem;
                if (item != null) {
                    item.toggleSelection();
                }
                break;
            }
        }
    }
}
