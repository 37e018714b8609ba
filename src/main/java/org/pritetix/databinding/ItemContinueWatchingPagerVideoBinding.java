/*
 * Keeps the six views of one pager item in step with an ArticleMediaItemCompactHolder using one
 * long of dirty bits. Setting the holder, a full invalidate or a change in one of five observable
 * fields only marks bits and requests a rebind. executeBindings then snapshots the bits, moves
 * observers whose bit is set to the current holder, and rewrites only the matching views. Two
 * ClickAdapter listeners route taps to onItemClick, which acts on the holder current at tap time.
 */
package org.pritetix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import org.pritetix.adapter.articlelist.media.ArticleMediaItemCompactHolder;
import org.pritetix.frd.R;
import org.pritetix.listeners.ClickAdapter;
import org.pritetix.utils.BindingAdapters;

/**
 * Binds ArticleMediaItemCompactHolder to item_continue_watching_pager_video: image with progress,
 * show and episode titles, and a save button showing whether it is bookmarked. A tap opens the media;
 * the save button toggles the bookmark.
 */
public class ItemContinueWatchingPagerVideoBinding extends ItemArticleMediaCompactBinding implements ClickAdapter.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    private final LinearLayout container;
    @NonNull
    private final ImageView imageView;
    @NonNull
    private final ImageButton saveButton;
    @NonNull
    private final ProgressBar progressBar;
    @NonNull
    private final TextView showTitleText;
    @NonNull
    private final TextView titleText;
    @NonNull
    private final View.OnClickListener containerClick;
    @NonNull
    private final View.OnClickListener saveButtonClick;
    // dirty bits: 0x1 image, 0x2 title, 0x4 showTitle, 0x8 progress, 0x10 available, 0x20 holder, 0x40 full rebind
    private long mDirtyFlags = -1L;

    public ItemContinueWatchingPagerVideoBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots are mapped; indices 0 to 5 are cast in order by the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private ItemContinueWatchingPagerVideoBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 5 observable slots: image, title, showTitle, progress and available, matching the upper
        // bound checked in onFieldChange.
        super(bindingComponent, root, 5);
        this.container = (LinearLayout) bindings[0];
        this.container.setTag(null);
        this.imageView = (ImageView) bindings[1];
        this.imageView.setTag(null);
        this.saveButton = (ImageButton) bindings[2];
        this.saveButton.setTag(null);
        this.progressBar = (ProgressBar) bindings[3];
        this.progressBar.setTag(null);
        this.showTitleText = (TextView) bindings[4];
        this.showTitleText.setTag(null);
        this.titleText = (TextView) bindings[5];
        this.titleText.setTag(null);
        setRootTag(root);
        // These source ids must match the cases in onItemClick: 1 opens the media and 2 toggles
        // the bookmark.
        this.containerClick = new ClickAdapter(this, 1);
        this.saveButtonClick = new ClickAdapter(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites any pending bits; 0x40 appears in every mask in executeBindings, so the
            // next pass rebinds everything, including the listeners.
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
        return false;
    }

    @Override
    public void setHolder(@Nullable ArticleMediaItemCompactHolder holder) {
        this.mHolder = holder;
        synchronized (this) {
            // The 0x20 bit is part of all five field masks, so each registration and data view is
            // redone for the new holder.
            mDirtyFlags |= 0x20L;
        }
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot n with field id 0 sets bit 1 << n. For example, a showTitle change on slot 2 sets
        // 0x4, so only the show title text is rewritten next pass.
        if (fieldId == 0 && localFieldId >= 0 && localFieldId < 5) {
            synchronized (this) {
                mDirtyFlags |= 1L << localFieldId;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void onItemClick(int sourceId, View view) {
        // Taken when the tap happens rather than when the listener was made, so a replaced holder
        // gets later taps; with no holder the tap is dropped.
        ArticleMediaItemCompactHolder holder = this.mHolder;
        switch (sourceId) {
            case 1:
                if (holder != null) {
                    holder.openMedia();
                }
                break;
            case 2:
                if (holder != null) {
                    holder.toggleSave();
                }
                break;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The snapshot and reset share one lock, so a field change during the view writes
            // leaves its bit for the following pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ArticleMediaItemCompactHolder holder = this.mHolder;
        ObservableField<String> image = holder != null ? holder.image : null;
        // 0x61 combines full rebind, holder and image, so the observer is moved only when one of
        // those changed.
        if ((dirtyFlags & 0x61L) != 0) {
            updateRegistration(0, image);
        }
        String imageValue = image != null ? image.get() : null;
        ObservableField<String> title = holder != null ? holder.title : null;
        if ((dirtyFlags & 0x62L) != 0) {
            updateRegistration(1, title);
        }
        String titleValue = title != null ? title.get() : null;
        ObservableField<String> showTitle = holder != null ? holder.showTitle : null;
        if ((dirtyFlags & 0x64L) != 0) {
            updateRegistration(2, showTitle);
        }
        String showTitleValue = showTitle != null ? showTitle.get() : null;
        ObservableField<Integer> progress = holder != null ? holder.progress : null;
        if ((dirtyFlags & 0x68L) != 0) {
            updateRegistration(3, progress);
        }
        Integer progressValue = progress != null ? progress.get() : null;
        ObservableBoolean available = holder != null ? holder.available : null;
        if ((dirtyFlags & 0x70L) != 0) {
            updateRegistration(4, available);
        }
        // False when there is no holder or no observable, which selects the border icon below.
        boolean availableValue = available != null && available.get();
        if ((dirtyFlags & 0x61L) != 0) {
            BindingAdapters.loadResizedImage(this.imageView, imageValue);
        }
        if ((dirtyFlags & 0x62L) != 0) {
            this.titleText.setText(titleValue);
        }
        if ((dirtyFlags & 0x64L) != 0) {
            this.showTitleText.setText(showTitleValue);
        }
        if ((dirtyFlags & 0x68L) != 0) {
            // A null progress shows as 0 instead of failing on unboxing.
            this.progressBar.setProgress(progressValue != null ? progressValue : 0);
        }
        if ((dirtyFlags & 0x70L) != 0) {
            this.saveButton.setImageResource(availableValue ? R.drawable.ic_bookmark_white_24dp
                    : R.drawable.ic_bookmark_border_white_24dp);
        }
        // Attached only on a full rebind, because the two listener objects are created once and
        // never replaced.
        if ((dirtyFlags & 0x40L) != 0) {
            this.container.setOnClickListener(containerClick);
            this.saveButton.setOnClickListener(saveButtonClick);
        }
    }
}
