/*
 * Binds an AutoPlayHeaderViewHolder to the autoplay header. The show name comes from the holder's
 * category field, and the holder's autoPlayHidden flag feeds the switch's visibility. Setting the
 * holder or changing either observable marks bits in mDirtyFlags and requests a rebind.
 * executeBindings then refreshes only the views whose bits are set. A click on the switch returns
 * through onItemClick, which reports the switch's checked state to the holder.
 */
package org.pritetix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import org.pritetix.adapter.MediaPlayerAdapter;
import org.pritetix.listeners.ClickAdapter;
import org.pritetix.model.entity.Category;
import org.pritetix.utils.BindingAdapters;

/**
 * Binds AutoPlayHeaderViewHolder to item_media_player_autoplay_header: the show name, and the
 * autoplay switch shown only while autoplay is offered. Toggling the switch goes to the holder.
 */
public class ItemMediaPlayerAutoplayHeaderBinding extends MediaPlayerAutoplayHeaderBinding implements ClickAdapter.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * Held here because the superclass constructor takes only the switch.
     */
    @NonNull
    private final TextView titleText;
    @NonNull
    private final View.OnClickListener autoPlaySwitchClick;
    // dirty bits: 0x1 category, 0x2 autoPlayHidden, 0x4 holder, 0x8 full rebind
    private long mDirtyFlags = -1L;

    public ItemMediaPlayerAutoplayHeaderBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Finds 3 tagged views: the root at 0, the title at 1 and the switch at 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ItemMediaPlayerAutoplayHeaderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Reserves two observable slots, 0 for the category and 1 for autoPlayHidden.
        super(bindingComponent, root, 2
                , (SwitchCompat) bindings[2]);
        this.titleText = (TextView) bindings[1];
        this.titleText.setTag(null);
        this.autoPlaySwitch.setTag(null);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // Source id 1 is the only case onItemClick handles.
        this.autoPlaySwitchClick = new ClickAdapter(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x8 is contained in both masks 0xd and 0xe and in the listener test, so a full
            // rebind redraws everything and reattaches the listener.
            mDirtyFlags = 0x8L;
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
        // No variable ids are accepted; the holder goes in through setHolder only.
        return false;
    }

    @Override
    public void setHolder(@Nullable MediaPlayerAdapter.AutoPlayHeaderViewHolder holder) {
        this.mHolder = holder;
        synchronized (this) {
            // Bit 0x4 makes the next pass re-register the new holder's observables and redraw the
            // title and switch.
            mDirtyFlags |= 0x4L;
        }
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0, the category, sets bit 0x1 and slot 1, autoPlayHidden, sets 0x2. Other ids and
        // slots are ignored.
        if (fieldId == 0 && localFieldId >= 0 && localFieldId < 2) {
            synchronized (this) {
                mDirtyFlags |= 1L << localFieldId;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void onItemClick(int sourceId, View view) {
        MediaPlayerAdapter.AutoPlayHeaderViewHolder holder = this.mHolder;
        switch (sourceId) {
            case 1:
                if (holder != null) {
                    // A CompoundButton flips its checked state before calling its click listener,
                    // so isChecked already gives the value the user just chose.
                    holder.onAutoPlayChanged(((CompoundButton) view).isChecked());
                }
                break;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Clearing the flags while holding the lock keeps changes that arrive mid-pass for the
            // following pass.
            mDirtyFlags = 0;
        }
        MediaPlayerAdapter.AutoPlayHeaderViewHolder holder = this.mHolder;
        ObservableField<Category> category = holder != null ? holder.category : null;
        // 0xd covers a category change, a new holder and a full rebind. An autoPlayHidden change
        // alone (0x2) does not touch the title.
        if ((dirtyFlags & 0xdL) != 0) {
            updateRegistration(0, category);
        }
        Category categoryValue = category != null ? category.get() : null;
        ObservableBoolean autoPlayHidden = holder != null ? holder.autoPlayHidden : null;
        if ((dirtyFlags & 0xeL) != 0) {
            // Re-registers only when the flag itself may have been replaced, that is on a new
            // holder or a full rebind (0xe without 0x2 alone mattering here).
            updateRegistration(1, autoPlayHidden);
        }
        // With no holder the flag reads false.
        boolean autoPlayHiddenValue = autoPlayHidden != null && autoPlayHidden.get();
        if ((dirtyFlags & 0xdL) != 0) {
            this.titleText.setText(categoryValue != null ? categoryValue.getName() : null);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            BindingAdapters.setGone(this.autoPlaySwitch, autoPlayHiddenValue);
        }
        if ((dirtyFlags & 0x8L) != 0) {
            // Set only on a full rebind, because the same listener instance is reused.
            this.autoPlaySwitch.setOnClickListener(autoPlaySwitchClick);
        }
    }
}
