/*
 * Binds a section header row of the language list to a LanguageSectionViewHolder, whose observable
 * title is shown in one TextView. setItem and changes to the watched title set bits in mDirtyFlags
 * and request a rebind. executeBindings reads and clears the bits under the object lock and sets
 * the text when any of them is pending.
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

import org.pritetix.adapter.LanguageListAdapter.LanguageSectionViewHolder;
import org.pritetix.frd.R;

/**
 * Binds LanguageSectionBinding (layout item_select_languages_section_header). The title shows the
 * holder's title.
 */
public class ItemSelectLanguagesSectionHeaderBinding extends LanguageSectionBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slot 1 is the position the private constructor casts to the title TextView; slot 0 is
        // the root.
        sViewsWithIds.put(R.id.section_header_title, 1);
    }

    // dirty bits: 0x1 title, 0x2 item, 0x4 full rebind
    private long mDirtyFlags = -1L;

    public ItemSelectLanguagesSectionHeaderBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Asks for 2 slots: the root plus the title id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private ItemSelectLanguagesSectionHeaderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of watched field slots, used only by local id 0 for the title.
        super(bindingComponent, root, 1
                , (TextView) bindings[1]);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x4 alone passes the mask in executeBindings, so the first pass sets the title.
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
        // Only variable id 6 is accepted; other ids return false.
        if (6 == variableId) {
            setItem((LanguageSectionViewHolder) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setItem(@Nullable LanguageSectionViewHolder item) {
        this.mItem = item;
        synchronized (this) {
            // Marks the item bit; the text changes in the next executeBindings.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // Local id 0 is the only slot registered, in executeBindings.
                return onChangeTitle(fieldId);
        }
        return false;
    }

    private boolean onChangeTitle(int fieldId) {
        // Only fieldId 0 marks the title dirty; other ids return false.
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
            // Read and clear together under the lock so a bit set meanwhile is kept for the next
            // pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        LanguageSectionViewHolder item = this.mItem;
        ObservableField<String> titleField = item != null ? item.title : null;
        // Re-registered on every pass so the watch follows the current holder; a null field drops
        // it.
        updateRegistration(0, titleField);
        String title = titleField != null ? titleField.get() : null;
        // 0x7 covers title, item and full-rebind bits, so any pending change sets the text; a null
        // holder or title clears it.
        if ((dirtyFlags & 0x7L) != 0) {
            TextViewBindingAdapter.setText(this.titleText, title);
        }
    }
}
