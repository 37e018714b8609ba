/*
 * Fills an audio row from the MediaProgressHolder held in the inherited mHolder field and watches
 * seven of its observables in registration slots 0 to 6. setHolder sets bit 0x80 and requests a
 * rebind, and a change in slot n sets bit 1 << n. executeBindings snapshots and clears the bits,
 * then redoes only the view updates whose mask meets them. Each mask also includes 0x180, so a new
 * holder or a full rebind redoes every view. The one click listener calls openMedia on whichever
 * holder is set when the row is tapped.
 */
package org.pritetix.databinding;

import android.util.SparseIntArray;
import android.view.View;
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

import org.pritetix.adapter.articlelist.media.MediaProgressHolder;
import org.pritetix.listeners.ClickAdapter;
import org.pritetix.utils.BindingAdapters;

/**
 * Binds MediaProgressHolder to item_continue_watching_audio: image, show and episode titles,
 * duration, the progress once started, and the offline mark while bookmarked. A tap opens the media.
 */
public class ItemContinueWatchingAudioBinding extends ItemMediaProgressBinding implements ClickAdapter.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * Index 0 and the only view given a listener. Its click arrives as source id 1.
     */
    @NonNull
    private final LinearLayout container;
    @NonNull
    private final ImageView imageView;
    /**
     * Its value follows progress (bit 0x8), and its visibility follows started (bit 0x20). A row
     * can hold a value while the bar is passed false for visibility.
     */
    @NonNull
    private final ProgressBar progressBar;
    @NonNull
    private final TextView showTitleText;
    @NonNull
    private final TextView titleText;
    @NonNull
    private final TextView durationView;
    /**
     * Its visibility follows the holder's available flag under bit 0x40.
     */
    @NonNull
    private final ImageView offlineIcon;
    @NonNull
    private final View.OnClickListener containerClick;
    // dirty bits: 0x1 image, 0x2 title, 0x4 showTitle, 0x8 progress, 0x10 duration, 0x20 started, 0x40 available, 0x80 holder, 0x100 full rebind
    private long mDirtyFlags = -1L;

    public ItemContinueWatchingAudioBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 7 covers the indexes 0 to 6 that the private constructor casts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private ItemContinueWatchingAudioBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Seven registration slots, one per watched observable. onFieldChange accepts localFieldId
        // 0 to 6.
        super(bindingComponent, root, 7);
        this.container = (LinearLayout) bindings[0];
        this.container.setTag(null);
        this.imageView = (ImageView) bindings[1];
        this.imageView.setTag(null);
        this.progressBar = (ProgressBar) bindings[2];
        this.progressBar.setTag(null);
        this.showTitleText = (TextView) bindings[3];
        this.showTitleText.setTag(null);
        this.titleText = (TextView) bindings[4];
        this.titleText.setTag(null);
        this.durationView = (TextView) bindings[5];
        this.durationView.setTag(null);
        this.offlineIcon = (ImageView) bindings[6];
        this.offlineIcon.setTag(null);
        setRootTag(root);
        this.containerClick = new ClickAdapter(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only the full-rebind bit is set, and every mask in executeBindings contains 0x100.
            mDirtyFlags = 0x100L;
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
        // Always false, so no variable can be set by id. The holder is set only through setHolder.
        return false;
    }

    @Override
    public void setHolder(@Nullable MediaProgressHolder holder) {
        // Writes the inherited field and marks bit 0x80. Unlike the view model setters elsewhere,
        // it sends no property-change notification.
        this.mHolder = holder;
        synchronized (this) {
            mDirtyFlags |= 0x80L;
        }
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // For example, title in slot 1 changing sets 1L << 1 = 0x2. The next pass then redoes only
        // titleText, under mask 0x182.
        if (fieldId == 0 && localFieldId >= 0 && localFieldId < 7) {
            synchronized (this) {
                mDirtyFlags |= 1L << localFieldId;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void onItemClick(int sourceId, View view) {
        // Read per click, so a new holder needs no new listener, and with no holder the tap is
        // ignored.
        MediaProgressHolder holder = this.mHolder;
        switch (sourceId) {
            case 1:
                if (holder != null) {
                    holder.openMedia();
                }
                break;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MediaProgressHolder holder = this.mHolder;
        ObservableField<String> image = holder != null ? holder.image : null;
        // 0x181 is 0x100 | 0x80 | 0x1: a full rebind, a new holder, or a change to image.
        if ((dirtyFlags & 0x181L) != 0) {
            updateRegistration(0, image);
        }
        String imageValue = image != null ? image.get() : null;
        ObservableField<String> title = holder != null ? holder.title : null;
        if ((dirtyFlags & 0x182L) != 0) {
            updateRegistration(1, title);
        }
        String titleValue = title != null ? title.get() : null;
        ObservableField<String> showTitle = holder != null ? holder.showTitle : null;
        if ((dirtyFlags & 0x184L) != 0) {
            updateRegistration(2, showTitle);
        }
        String showTitleValue = showTitle != null ? showTitle.get() : null;
        ObservableField<Integer> progress = holder != null ? holder.progress : null;
        if ((dirtyFlags & 0x188L) != 0) {
            updateRegistration(3, progress);
        }
        Integer progressValue = progress != null ? progress.get() : null;
        ObservableField<String> duration = holder != null ? holder.duration : null;
        if ((dirtyFlags & 0x190L) != 0) {
            updateRegistration(4, duration);
        }
        String durationValue = duration != null ? duration.get() : null;
        ObservableBoolean started = holder != null ? holder.started : null;
        if ((dirtyFlags & 0x1a0L) != 0) {
            updateRegistration(5, started);
        }
        // A missing holder or field reads as false here and on the next flag.
        boolean startedValue = started != null && started.get();
        ObservableBoolean available = holder != null ? holder.available : null;
        if ((dirtyFlags & 0x1c0L) != 0) {
            updateRegistration(6, available);
        }
        boolean availableValue = available != null && available.get();
        if ((dirtyFlags & 0x181L) != 0) {
            BindingAdapters.loadResizedImage(this.imageView, imageValue);
        }
        if ((dirtyFlags & 0x182L) != 0) {
            this.titleText.setText(titleValue);
        }
        if ((dirtyFlags & 0x184L) != 0) {
            this.showTitleText.setText(showTitleValue);
        }
        if ((dirtyFlags & 0x188L) != 0) {
            // A null progress value becomes 0 on the bar.
            this.progressBar.setProgress(progressValue != null ? progressValue : 0);
        }
        if ((dirtyFlags & 0x1a0L) != 0) {
            BindingAdapters.setVisible(this.progressBar, startedValue);
        }
        if ((dirtyFlags & 0x190L) != 0) {
            this.durationView.setText(durationValue);
        }
        if ((dirtyFlags & 0x1c0L) != 0) {
            BindingAdapters.setVisible(this.offlineIcon, availableValue);
        }
        // The listener is attached only on a full rebind, because it never changes and finds the
        // holder itself when clicked.
        if ((dirtyFlags & 0x100L) != 0) {
            this.container.setOnClickListener(containerClick);
        }
    }
}
