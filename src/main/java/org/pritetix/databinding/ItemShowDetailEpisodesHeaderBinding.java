/*
 * Keeps the episodes header in step with an EpisodesHeaderViewHolder. The binding watches the
 * holder's showAll flag and its date field. A setItem call, or a change in either observable, only
 * records bits in mDirtyFlags and asks for a rebind. executeBindings later takes and clears those
 * bits, moves its listeners to the holder's current observables and sets the title. Taps on the
 * two buttons come back through onItemClick with source ids 1 and 2 and go to whichever holder is
 * set at tap time.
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
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import java.util.Date;

import org.pritetix.adapter.ShowDetailAdapter;
import org.pritetix.frd.R;
import org.pritetix.listeners.ClickAdapter;
import org.pritetix.utils.BindingAdapters;

/**
 * Binds EpisodesHeaderViewHolder to item_show_detail_episodes_header: the selected date while a
 * date filter is set, otherwise the all-episodes heading; the buttons go to the holder's filter and
 * sort handlers.
 */
public class ItemShowDetailEpisodesHeaderBinding extends EpisodesHeaderBinding implements ClickAdapter.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    private final TextView titleText;
    @NonNull
    private final Button filterButton;
    @NonNull
    private final Button sortButton;
    @NonNull
    private final View.OnClickListener filterButtonClick;
    @NonNull
    private final View.OnClickListener sortButtonClick;
    // dirty bits: 0x1 showAll, 0x2 date, 0x4 item, 0x8 full rebind
    private long mDirtyFlags = -1L;

    public ItemShowDetailEpisodesHeaderBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 4 is how many views the layout lookup returns. The private constructor reads slot 0
        // as the root, 1 as the title, 2 as the filter button and 3 as the sort button.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ItemShowDetailEpisodesHeaderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the count of observable fields this binding tracks: local id 0 is showAll and
        // local id 1 is date. onFieldChange uses the same bound.
        super(bindingComponent, root, 2);
        this.titleText = (TextView) bindings[1];
        this.titleText.setTag(null);
        this.filterButton = (Button) bindings[2];
        this.filterButton.setTag(null);
        this.sortButton = (Button) bindings[3];
        this.sortButton.setTag(null);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // Source ids 1 and 2 are how onItemClick tells a filter tap from a sort tap. Both
        // listeners are built once here and are attached on the first full rebind.
        this.filterButtonClick = new ClickAdapter(this, 1);
        this.sortButtonClick = new ClickAdapter(this, 2);
        // Schedules the first binding, so the title and click listeners are set even before any
        // item is supplied.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning instead of OR-ing is enough here. Bit 0x8 is in every mask that
            // executeBindings tests, so it updates every view and re-registers both observables.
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
        // This binding accepts no variable ids, so the holder can only come in through setItem.
        return false;
    }

    @Override
    public void setItem(@Nullable ShowDetailAdapter.EpisodesHeaderViewHolder item) {
        // mItem is written before the bit is set, and the rebind reads it later. If setItem is
        // called twice in a row, only the last item is bound.
        this.mItem = item;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // A field id of 0 is what ObservableBoolean and ObservableField report when their value is
        // set. Local field 0 sets bit 0x1 and local field 1 sets bit 0x2. Any other local id does
        // not belong to this binding and returns false.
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
        // The holder is read at tap time. A tap before setItem, or after the item is set to null,
        // does nothing.
        ShowDetailAdapter.EpisodesHeaderViewHolder item = this.mItem;
        switch (sourceId) {
            case 1:
                if (item != null) {
                    item.onFilterClicked();
                }
                break;
            case 2:
                if (item != null) {
                    item.onSortClicked();
                }
                break;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copying and zeroing the bits under the lock keeps changes from being lost. A change
            // that arrives while views are updating sets fresh bits and gets a rebind of its own.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ShowDetailAdapter.EpisodesHeaderViewHolder item = this.mItem;
        ObservableBoolean showAll = item != null ? item.showAll : null;
        // The mask 0xd is showAll, item and full rebind. Passing null drops the old listener when
        // there is no holder.
        if ((dirtyFlags & 0xdL) != 0) {
            updateRegistration(0, showAll);
        }
        // A missing holder or a missing flag counts as showAll false.
        boolean showAllValue = showAll != null && showAll.get();
        ObservableField<Date> date = item != null ? item.date : null;
        if ((dirtyFlags & 0xeL) != 0) {
            updateRegistration(1, date);
        }
        Date dateValue = date != null ? date.get() : null;
        if ((dirtyFlags & 0xfL) != 0) {
            // Example: with showAll false and a date set, the title shows the relative date. If
            // showAll turns true, only bit 0x1 is set; 0x1 & 0xf is nonzero, so the title switches
            // to the all-episodes string. A null date also falls back to that string.
            if (showAllValue || dateValue == null) {
                this.titleText.setText(R.string.media_all_episodes);
            } else {
                BindingAdapters.setRelativeDate(this.titleText, dateValue);
            }
        }
        // The listener objects never change, so they are attached only on a full rebind.
        if ((dirtyFlags & 0x8L) != 0) {
            this.filterButton.setOnClickListener(filterButtonClick);
            this.sortButton.setOnClickListener(sortButtonClick);
        }
    }
}
