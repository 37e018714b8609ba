/*
 * Binds one first-start category tile to a FirstStartCategoryViewHolder, which is set through
 * setItem or setVariable. A change to the holder's category field, or to the nested Category or
 * isSelected field of its value, raises a dirty bit. executeBindings then copies the name and the
 * selection onto the views in one pass. The dirty bits live in mDirtyFlags and are read and
 * cleared under the binding's own lock. A tap on the layout reaches onItemClick, which toggles
 * selection on the holder, and the observed fields then trigger the next rebind.
 */
package org.pritetix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.percentlayout.widget.PercentRelativeLayout;

import org.pritetix.adapter.FirstStartCategoryAdapter.FirstStartCategoryViewHolder;
import org.pritetix.frd.R;
import org.pritetix.listeners.ClickAdapter;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.CategoryItemWrapper;
import org.pritetix.utils.BindingAdapters;

/**
 * Binds FirstStartCategoryBinding (layout item_first_start_category). The tile shows the category's
 * name and chosen state; a click chooses or drops it.
 */
public class ItemFirstStartCategoryBinding extends FirstStartCategoryBinding implements ClickAdapter.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Keys are layout view ids; values are the slots 1 to 3 of the bindings array that the
        // private constructor reads.
        sViewsWithIds.put(R.id.first_start_category_check, 1);
        sViewsWithIds.put(R.id.first_start_category_layout, 2);
        sViewsWithIds.put(R.id.first_start_category_name, 3);
    }

    /**
     * One listener serves the whole tile; the 1 it carries matches the only source id that
     * onItemClick handles.
     */
    private final View.OnClickListener mCallback1;
    @NonNull
    private final TextView nameText;
    // dirty bits: 0x1 category, 0x2 item, 0x4 full rebind
    private long mDirtyFlags = -1L;

    public ItemFirstStartCategoryBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has four slots: the root plus the three mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ItemFirstStartCategoryBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 is the count of observed field slots, matching local ids 0 to 2 in onFieldChange; the
        // check icon and layout go to the base class and are later read as imageView and
        // categoryLayout.
        super(bindingComponent, root, 3
                , (ImageView) bindings[1]
                , (PercentRelativeLayout) bindings[2]);
        this.nameText = (TextView) bindings[3];
        setRootTag(root);
        mCallback1 = new ClickAdapter(this, 1);
        // Narrows the all-ones starting flags to the full-rebind bit 0x4 and schedules the first
        // pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The flags are replaced rather than OR-ed, since a full rebind already covers any
            // partial bits.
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
        // 6 is the id of the item variable; any other id sets nothing and returns false.
        if (6 == variableId) {
            setItem((FirstStartCategoryViewHolder) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(@Nullable FirstStartCategoryViewHolder item) {
        this.item = item;
        synchronized (this) {
            // Bit 0x2 falls inside the 0x7 mask in executeBindings, so a new item redraws the
            // name, the icon and the state.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local id 0 is the holder's category field, 1 the wrapped Category field and 2
        // isSelected, as registered in executeBindings; all three mark bit 0x1 because every bound
        // view reads them together.
        switch (localFieldId) {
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
        // Observable fields report a new value with field id 0; other ids are ignored, and false
        // tells the caller that nothing was marked.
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
        // The flags are taken and cleared under the same lock that setItem and onFieldChange use,
        // so a change arriving during this pass stays set for the next one.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        FirstStartCategoryViewHolder item = this.item;
        ObservableField<CategoryItemWrapper> categoryField = item != null ? item.category : null;
        // Registered on every pass, so that swapping the item moves the listener from the old
        // holder's field to the new one.
        updateRegistration(0, categoryField);
        CategoryItemWrapper category = categoryField != null ? categoryField.get() : null;
        // 0x7 is any of category, item or full rebind. Example: toggling selection fires
        // isSelected (local id 2), onChangeCategory sets 0x1, and 0x1 & 0x7 is nonzero, so the
        // name, the check icon and the layout state are all redone.
        if ((dirtyFlags & 0x7L) != 0) {
            ObservableField<Category> innerCategory = category != null ? category.category : null;
            updateRegistration(1, innerCategory);
            Category categoryValue = innerCategory != null ? innerCategory.get() : null;
            TextViewBindingAdapter.setText(this.nameText, categoryValue != null ? categoryValue.getName() : null);
            ObservableBoolean selectedField = category != null ? category.isSelected : null;
            updateRegistration(2, selectedField);
            // A missing item, wrapper or flag reads as not selected, which hides the check.
            boolean selected = selectedField != null && selectedField.get();
            BindingAdapters.setVisible(this.imageView, selected);
            BindingAdapters.setState(this.categoryLayout, selected);
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // Set only on a full rebind, because the listener object never changes.
            this.categoryLayout.setOnClickListener(mCallback1);
        }
    }

    @Override
    public final void onItemClick(int sourceId, View callbackArg) {
        switch (sourceId) {
            case 1: {
                FirstStartCategoryViewHolder item = this.item;
                // A tap with no item bound is ignored.
                if (item != null) {
                    item.toggleSelection();
                }
                break;
            }
        }
    }
}
