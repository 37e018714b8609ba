/*
 * Keeps a section-header row in step with a CategoryItemViewHolder. The holder's category, text
 * and checked observables drive the title text and the chevron's visibility, and taps on the
 * container go back to the holder. Setting the holder, or a change in any of those observables,
 * sets a bit in mDirtyFlags and asks for a rebind. executeBindings later takes and clears those
 * bits and touches only the views whose inputs changed. The constructor ends with invalidateAll,
 * so the first pass binds every view and attaches the click listener.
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

import org.pritetix.bookmark.CategoryItemViewHolder;
import org.pritetix.frd.R;
import org.pritetix.listeners.ClickAdapter;
import org.pritetix.model.entity.Category;
import org.pritetix.utils.BindingAdapters;

/**
 * Binds CategoryPickableBinding (layout item_section_header). The title is the category's name, or
 * the holder's text when there is no category; a click opens the category or reports the text.
 */
public class ItemSectionHeaderBinding extends CategoryPickableBinding implements ClickAdapter.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slot 0 of the mapped array is the root, so the title and chevron take slots 1 and 2.
        // These slots must match the casts in the private constructor.
        sViewsWithIds.put(R.id.header_title, 1);
        sViewsWithIds.put(R.id.section_header_chevron, 2);
    }

    /**
     * Created once with source id 1. onItemClick switches on that same id, so the two numbers must
     * stay equal.
     */
    private final View.OnClickListener mCallback1;
    // dirty bits: 0x1 category, 0x2 text, 0x4 checked, 0x8 viewModel, 0x10 full rebind
    private long mDirtyFlags = -1L;

    public ItemSectionHeaderBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root for 3 views (the root plus the two ids above) and hands the
        // resulting array to the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ItemSectionHeaderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 passed to super is the number of observable slots. It matches registration indices
        // 0 to 2 used in executeBindings and onFieldChange.
        super(bindingComponent, root, 3
                , (LinearLayout) bindings[0]
                , (TextView) bindings[1]
                , (ImageView) bindings[2]);
        setRootTag(root);
        mCallback1 = new ClickAdapter(this, 1);
        // Replaces the initial -1 with only the full-rebind bit 0x10. That bit passes every mask
        // in executeBindings, so the first pass sets the title, the chevron and the click
        // listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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
        // Only variable id 6 is accepted. Any other id returns false and changes nothing, and a
        // value that is not a CategoryItemViewHolder fails the cast.
        boolean variableSet = true;
        if (6 == variableId) {
            setViewModel((CategoryItemViewHolder) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable CategoryItemViewHolder viewModel) {
        // Bit 0x8 makes the next pass re-read all three observables from the new holder. Property
        // 6 is then announced and a rebind is scheduled.
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration: 0 is category, 1 is text and 2 is
        // checked. Any other slot reports no change.
        switch (localFieldId) {
            case 0:
                return onChangeCategory(fieldId);
            case 1:
                return onChangeText(fieldId);
            case 2:
                return onChangeChecked(fieldId);
        }
        return false;
    }

    private boolean onChangeCategory(int fieldId) {
        // fieldId 0 means the observable as a whole changed. Any other field id returns false and
        // marks nothing.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeText(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeChecked(int fieldId) {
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
        // The flags are copied and cleared under the lock. A change that arrives while views are
        // being set raises a fresh bit for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        CategoryItemViewHolder viewModel = this.mViewModel;
        ObservableField<Category> categoryField = viewModel != null ? viewModel.category : null;
        // Registration runs on every pass, not only on dirty ones, so listening follows the
        // current holder's observables. With no holder, null is registered for each slot.
        updateRegistration(0, categoryField);
        Category category = categoryField != null ? categoryField.get() : null;
        ObservableField<String> textField = viewModel != null ? viewModel.text : null;
        updateRegistration(1, textField);
        String text = textField != null ? textField.get() : null;
        ObservableBoolean checkedField = viewModel != null ? viewModel.checked : null;
        updateRegistration(2, checkedField);
        // With no holder, checked falls back to false before it reaches setVisible.
        boolean checked = checkedField != null ? checkedField.get() : false;
        // Mask 0x1b covers category, text, holder and full rebind. For example, after a text
        // change the flags are 0x2, and 0x2 & 0x1b = 0x2, so the title is reset.
        if ((dirtyFlags & 0x1bL) != 0) {
            // A non-null category wins even when text is also set. With no holder, both values are
            // null and the title is set to null.
            TextViewBindingAdapter.setText(this.headerTitle, category != null ? category.getName() : text);
        }
        // Mask 0x1c covers checked, holder and full rebind. A text-only pass gives 0x2 & 0x1c = 0,
        // so the chevron is left alone.
        if ((dirtyFlags & 0x1cL) != 0) {
            BindingAdapters.setVisible(this.headerChevron, checked);
        }
        // The listener object never changes, so it is attached only on a full rebind.
        if ((dirtyFlags & 0x10L) != 0) {
            this.headerContainer.setOnClickListener(mCallback1);
        }
    }

    @Override
    public final void onItemClick(int sourceId, View callbackArg) {
        switch (sourceId) {
            case 1: {
                CategoryItemViewHolder viewModel = this.mViewModel;
                // With no holder bound, a tap does nothing.
                if (viewModel != null) {
                    // The category is read from the holder at click time, not from the last bound
                    // value. A change that has not yet been rebound still picks the right branch.
                    if (viewModel.category.get() != null) {
                        viewModel.onCategoryClick();
                    } else {
                        viewModel.onTextClick();
                    }
                }
                break;
            }
        }
    }
}
