/*
 * Binds one video show entry in the pager. The binding observes the holder's title, icon and
 * selected fields, and the follow button shows the following string while selected is true. Each
 * change or setHolder call marks bits in mDirtyFlags and asks for a rebind. executeBindings then
 * updates only the covered views. Row taps and follow-button taps reach onItemClick as source ids
 * 1 and 2, and call the holder current at tap time.
 */
package org.pritetix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import org.pritetix.adapter.articlelist.media.VideoCategoryHolder;
import org.pritetix.frd.R;
import org.pritetix.listeners.ClickAdapter;
import org.pritetix.utils.BindingAdapters;

/**
 * Binds VideoCategoryHolder to item_show_pager_video: the show's icon and name, and a follow button
 * that reads as followed while selected. A tap opens the show; the button toggles following it.
 */
public class ItemShowPagerVideoBinding extends ItemVideoCategoryBinding implements ClickAdapter.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    private final LinearLayout container;
    @NonNull
    private final ImageView iconView;
    @NonNull
    private final TextView titleText;
    @NonNull
    private final Button followButton;
    @NonNull
    private final View.OnClickListener containerClick;
    @NonNull
    private final View.OnClickListener followButtonClick;
    // dirty bits: 0x1 title, 0x2 icon, 0x4 selected, 0x8 holder, 0x10 full rebind
    private long mDirtyFlags = -1L;

    public ItemShowPagerVideoBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The lookup yields the container, icon, title and follow button in slots 0 to 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ItemShowPagerVideoBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of observed fields: title, icon and selected as local ids 0 to 2.
        super(bindingComponent, root, 3);
        this.container = (LinearLayout) bindings[0];
        this.container.setTag(null);
        this.iconView = (ImageView) bindings[1];
        this.iconView.setTag(null);
        this.titleText = (TextView) bindings[2];
        this.titleText.setTag(null);
        this.followButton = (Button) bindings[3];
        this.followButton.setTag(null);
        setRootTag(root);
        // Source id 1 is for the row and 2 for the follow button. Each view has its own listener.
        this.containerClick = new ClickAdapter(this, 1);
        this.followButtonClick = new ClickAdapter(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x10 is in every mask, so setting it alone makes the next pass refresh
            // everything.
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
        // Accepts no variable ids; the holder is only set through setHolder.
        return false;
    }

    @Override
    public void setHolder(@Nullable VideoCategoryHolder holder) {
        this.mHolder = holder;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Field id 0 signals a value change. Local ids 0 to 2 become bits 0x1, 0x2 and 0x4, and
        // other ids are rejected with false.
        if (fieldId == 0 && localFieldId >= 0 && localFieldId < 3) {
            synchronized (this) {
                mDirtyFlags |= 1L << localFieldId;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void onItemClick(int sourceId, View view) {
        // Taken at tap time; with no holder set, the tap is ignored.
        VideoCategoryHolder holder = this.mHolder;
        switch (sourceId) {
            case 1:
                if (holder != null) {
                    holder.openCategory();
                }
                break;
            case 2:
                if (holder != null) {
                    holder.toggleSubscription();
                }
                break;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Copying and clearing under the lock means changes made during this pass trigger a
            // new one.
            mDirtyFlags = 0;
        }
        VideoCategoryHolder holder = this.mHolder;
        ObservableField<String> title = holder != null ? holder.title : null;
        // Each mask is the field's own bit plus 0x8 (holder) and 0x10 (full rebind), so 0x19 here,
        // 0x1a for the icon and 0x1c for selected.
        if ((dirtyFlags & 0x19L) != 0) {
            updateRegistration(0, title);
        }
        String titleValue = title != null ? title.get() : null;
        ObservableField<String> icon = holder != null ? holder.icon : null;
        if ((dirtyFlags & 0x1aL) != 0) {
            updateRegistration(1, icon);
        }
        String iconValue = icon != null ? icon.get() : null;
        ObservableField<Boolean> selected = holder != null ? holder.selected : null;
        if ((dirtyFlags & 0x1cL) != 0) {
            updateRegistration(2, selected);
        }
        // May be null when there is no holder or no value yet.
        Boolean selectedValue = selected != null ? selected.get() : null;
        if ((dirtyFlags & 0x19L) != 0) {
            this.titleText.setText(titleValue);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            BindingAdapters.loadResizedImage(this.iconView, iconValue);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            // safeUnbox maps null to false. Example: selected true shows the following string,
            // while false or null shows the follow string.
            this.followButton.setText(ViewDataBinding.safeUnbox(selectedValue) ? R.string.media_following : R.string.media_follow);
        }
        if ((dirtyFlags & 0x10L) != 0) {
            // The listeners do not change, so they are attached only on a full rebind.
            this.container.setOnClickListener(containerClick);
            this.followButton.setOnClickListener(followButtonClick);
        }
    }
}
