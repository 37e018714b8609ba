/*
 * Binds one language row to a LanguageViewHolder: two names, a check state and the row's
 * visibility come from five observable fields on the holder. Each field has its own dirty bit (0x1
 * to 0x10), the holder has 0x20 and a full rebind 0x40, and each view update in executeBindings
 * tests a mask that joins its own bits with 0x20 and 0x40. The click listener, a ClickAdapter with
 * source id 1, is attached only on the full rebind. A click then calls toggleExpanded on whichever
 * holder is current. Flag updates and the read-and-clear in executeBindings share the object lock.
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

import org.pritetix.adapter.LanguageListAdapter.LanguageViewHolder;
import org.pritetix.frd.R;
import org.pritetix.listeners.ClickAdapter;
import org.pritetix.utils.BindingAdapters;

/**
 * Binds LanguageItemBinding (layout item_select_languages). The row shows both names and the chosen
 * state, and hides while the item is not visible; a click chooses or drops the language.
 */
public class ItemSelectLanguagesBinding extends LanguageItemBinding implements ClickAdapter.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.select_languages_names, 1);
        sViewsWithIds.put(R.id.select_languages_name, 2);
        sViewsWithIds.put(R.id.select_languages_native_name, 3);
        // Slots 1 to 4 are the positions the private constructor casts to the names layout, the
        // two name TextViews and the check ImageView; slot 0 is the root container.
        sViewsWithIds.put(R.id.select_languages_check, 4);
    }

    /**
     * One listener serves every rebind; its clicks reach onItemClick with source id 1.
     */
    private final View.OnClickListener mCallback1;
    // dirty bits: 0x1 name, 0x2 nativeName, 0x4 expanded, 0x8 selected, 0x10 visible, 0x20 item, 0x40 full rebind
    private long mDirtyFlags = -1L;

    public ItemSelectLanguagesBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Asks for 5 slots: the root plus the four mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private ItemSelectLanguagesBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 5 is the number of watched field slots, matching local ids 0 to 4 in onFieldChange.
        super(bindingComponent, root, 5
                , (LinearLayout) bindings[0]
                , (LinearLayout) bindings[1]
                , (TextView) bindings[2]
                , (TextView) bindings[3]
                , (ImageView) bindings[4]);
        setRootTag(root);
        mCallback1 = new ClickAdapter(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x40 is in every mask of executeBindings and alone attaches the click listener,
            // so the first pass sets up the whole row.
            mDirtyFlags = 0x40L;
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
            setItem((LanguageViewHolder) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setItem(@Nullable LanguageViewHolder item) {
        this.mItem = item;
        synchronized (this) {
            // Bit 0x20 is in every view mask, so a new holder refreshes names, check and
            // visibility.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Each local id has its own bit: 0 name 0x1, 1 native name 0x2, 2 expanded 0x4, 3 selected
        // 0x8, 4 visible 0x10.
        switch (localFieldId) {
            case 0:
                return onChangeName(fieldId);
            case 1:
                return onChangeNativeName(fieldId);
            case 2:
                return onChangeExpanded(fieldId);
            case 3:
                return onChangeSelected(fieldId);
            case 4:
                return onChangeVisible(fieldId);
        }
        return false;
    }

    private boolean onChangeName(int fieldId) {
        // Only fieldId 0 marks the view dirty; other ids return false, as in the four handlers
        // below.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeNativeName(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeExpanded(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeSelected(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeVisible(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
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
            // Read and clear under one lock so a bit set meanwhile is kept for the next pass.
            mDirtyFlags = 0;
        }
        LanguageViewHolder item = this.mItem;
        ObservableField<String> nameField = item != null ? item.name : null;
        // All five fields are registered again on every pass, before any mask test, so the watches
        // follow the current holder; null fields drop their watch.
        updateRegistration(0, nameField);
        String name = nameField != null ? nameField.get() : null;
        ObservableField<String> nativeNameField = item != null ? item.nativeName : null;
        updateRegistration(1, nativeNameField);
        String nativeName = nativeNameField != null ? nativeNameField.get() : null;
        ObservableBoolean expandedField = item != null ? item.expanded : null;
        updateRegistration(2, expandedField);
        // A missing holder or field reads as false for each of the three booleans.
        boolean expanded = expandedField != null ? expandedField.get() : false;
        ObservableBoolean selectedField = item != null ? item.selected : null;
        updateRegistration(3, selectedField);
        boolean selected = selectedField != null ? selectedField.get() : false;
        ObservableBoolean visibleField = item != null ? item.visible : null;
        updateRegistration(4, visibleField);
        boolean visible = visibleField != null ? visibleField.get() : false;
        // 0x61 is 0x1 | 0x20 | 0x40: a name change, a new holder or a full rebind.
        if ((dirtyFlags & 0x61L) != 0) {
            TextViewBindingAdapter.setText(this.nameText, name);
        }
        // 0x62 is 0x2 | 0x20 | 0x40; a null holder or field clears the text.
        if ((dirtyFlags & 0x62L) != 0) {
            TextViewBindingAdapter.setText(this.nativeNameText, nativeName);
        }
        if ((dirtyFlags & 0x6cL) != 0) {
            // 0x6c is 0x4 | 0x8 | 0x20 | 0x40, so a change to either expanded or selected
            // recomputes the check, which is set when either is true. Example: expanded true and
            // selected false pass true.
            BindingAdapters.setSelected(this.checkView, expanded || selected);
        }
        if ((dirtyFlags & 0x70L) != 0) {
            // 0x70 is 0x10 | 0x20 | 0x40; with no holder, false is passed.
            BindingAdapters.setVisible(this.container, visible);
        }
        // Only the full-rebind bit attaches the listener; it reads mItem at click time, so it need
        // not change with the holder.
        if ((dirtyFlags & 0x40L) != 0) {
            this.container.setOnClickListener(mCallback1);
        }
    }

    @Override
    public final void onItemClick(int sourceId, View callbackArg) {
        switch (sourceId) {
            case 1: {
                // With no holder the click does nothing; otherwise the current holder's expanded
                // state is toggled, which in turn sets bit 0x4 through its watch.
                LanguageViewHolder item = this.mItem;
                if (item != null) {
                    item.toggleExpanded();
                }
                break;
            }
        }
    }
}
