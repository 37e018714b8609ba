/*
 * Keeps the tablet audio show info views in step with an AudioShowInfoViewHolder. The holder's
 * category fills the title, the description and the square icon. Its selected flag switches the
 * follow button between the following and follow texts. setHolder, and any change to either
 * observable, set bits in mDirtyFlags and request a rebind. executeBindings later takes and clears
 * those bits under the lock and refreshes only the views tied to them. Clicks on the follow button
 * come back through onItemClick and go to the bound holder.
 */
package org.pritetix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import org.pritetix.adapter.MediaPlayerAdapter;
import org.pritetix.frd.R;
import org.pritetix.listeners.ClickAdapter;
import org.pritetix.model.entity.Category;
import org.pritetix.utils.BindingAdapters;

/**
 * Binds AudioShowInfoViewHolder to item_media_player_audio_show_info on screens at least 600dp
 * wide: the programme's icon, name and description, and a follow button that reads as followed
 * while selected.
 */
public class ItemMediaPlayerAudioShowInfoTabletBinding extends MediaPlayerAudioShowInfoBinding implements ClickAdapter.ClickCallback {

    /**
     * Null because this layout has no included layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Null because no view is bound by id alone.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    private final TextView descriptionText;
    @NonNull
    private final Button followButton;
    /**
     * Built once in the constructor and attached only on a full rebind.
     */
    @NonNull
    private final View.OnClickListener followButtonClick;
    // dirty bits: 0x1 category, 0x2 selected, 0x4 holder, 0x8 full rebind
    private long mDirtyFlags = -1L;

    public ItemMediaPlayerAudioShowInfoTabletBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings finds the 5 tagged views, indexed 0 to 4, with the root itself at index 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private ItemMediaPlayerAudioShowInfoTabletBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Reserves two observable slots, 0 for the category field and 1 for the selected flag. The
        // icon at 1 and title at 2 go to the superclass.
        super(bindingComponent, root, 2
                , (ImageView) bindings[1]
                , (TextView) bindings[2]);
        // Clears the tags that mapBindings used to locate each view.
        this.icon.setTag(null);
        this.titleText.setTag(null);
        this.descriptionText = (TextView) bindings[3];
        this.descriptionText.setTag(null);
        this.followButton = (Button) bindings[4];
        this.followButton.setTag(null);
        ((View) bindings[0]).setTag(null);
        // Stores this binding on the root so that DataBindingUtil can find it from the view.
        setRootTag(root);
        // The source id 1 given here is the one onItemClick matches.
        this.followButtonClick = new ClickAdapter(this, 1);
        // Marks a full rebind, so the first pass registers the observables, fills the views and
        // attaches the listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs. 0x8 alone already passes both masks 0xd and 0xe and the
            // listener test, so every view is refreshed.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Returns true from construction until executeBindings clears the flags.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Handles no variable ids, so the holder can be set only through setHolder.
        return false;
    }

    @Override
    public void setHolder(@Nullable MediaPlayerAdapter.AudioShowInfoViewHolder holder) {
        // Kept in the superclass field mViewModel, which both onItemClick and executeBindings
        // read.
        this.mViewModel = holder;
        synchronized (this) {
            // Bit 0x4 makes the next pass re-register both observables of the new holder and
            // redraw all bound views.
            mDirtyFlags |= 0x4L;
        }
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0, the category, maps to bit 0x1 and slot 1, selected, maps to 0x2. Any other id or
        // slot returns false and sets nothing.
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
        MediaPlayerAdapter.AudioShowInfoViewHolder holder = this.mViewModel;
        switch (sourceId) {
            case 1:
                // A click that arrives after the holder is cleared is ignored.
                if (holder != null) {
                    holder.onClick();
                }
                break;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Taking and zeroing the flags in one locked step lets a change made during this pass
            // set new bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MediaPlayerAdapter.AudioShowInfoViewHolder holder = this.mViewModel;
        ObservableField<Category> category = holder != null ? holder.category : null;
        // 0xd covers a category change, a new holder and a full rebind. For example, a selected
        // change alone sets 0x2, and 0x2 & 0xd is 0, so the category views are left untouched.
        if ((dirtyFlags & 0xdL) != 0) {
            // Moves the change listener to the current holder's category field, or drops it when
            // there is no holder.
            updateRegistration(0, category);
        }
        Category categoryValue = category != null ? category.get() : null;
        ObservableBoolean selected = holder != null ? holder.selected : null;
        if ((dirtyFlags & 0xeL) != 0) {
            updateRegistration(1, selected);
        }
        // With no holder or no flag the value reads false, so the button shows the follow text.
        boolean selectedValue = selected != null && selected.get();
        if ((dirtyFlags & 0xdL) != 0) {
            this.titleText.setText(categoryValue != null ? categoryValue.getName() : null);
            this.descriptionText.setText(categoryValue != null ? categoryValue.getDescription() : null);
            // Loads the square icon of the category; the video show info bindings load getIcon
            // instead.
            BindingAdapters.loadResizedImage(this.icon, categoryValue != null ? categoryValue.getSquareIcon() : null);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            this.followButton.setText(selectedValue ? R.string.media_following : R.string.media_follow);
        }
        if ((dirtyFlags & 0x8L) != 0) {
            // Attached only on a full rebind, since the listener object never changes.
            this.followButton.setOnClickListener(followButtonClick);
        }
    }
}
