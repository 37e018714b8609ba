/*
 * Shows one PlaybackItem in the detail header and keeps it current. The binding observes six of
 * the item's fields: title, image URL, progress, duration, live flag and timestamp. A change to
 * one of them, or a new view model, marks a bit in mDirtyFlags and requests a rebind.
 * executeBindings then re-registers and re-applies only the views those bits cover. Play taps
 * arrive in onItemClick with source id 1 and go to the view model set at tap time.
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
import androidx.databinding.ObservableLong;
import androidx.databinding.ViewDataBinding;

import org.pritetix.bookmark.PlaybackItem;
import org.pritetix.listeners.ClickAdapter;
import org.pritetix.misc.RelativeTimeTextView;
import org.pritetix.utils.BindingAdapters;

/**
 * Binds a PlaybackItem to item_show_detail_header_audio: image, title, time and live label of the
 * episode, and its progress. The play button asks the item to play.
 */
public class ItemShowDetailHeaderAudioBinding extends BlockedMediaBinding implements ClickAdapter.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    private final ImageView imageView;
    @NonNull
    private final ImageButton playButton;
    @NonNull
    private final TextView liveLabel;
    @NonNull
    private final ProgressBar progressBar;
    @NonNull
    private final TextView titleText;
    @NonNull
    private final RelativeTimeTextView dateText;
    @NonNull
    private final View.OnClickListener playButtonClick;
    // dirty bits: 0x1 title, 0x2 image, 0x4 progress, 0x8 duration, 0x10 live, 0x20 timestamp, 0x40 viewModel, 0x80 full rebind
    private long mDirtyFlags = -1L;

    public ItemShowDetailHeaderAudioBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven views come back from the lookup. Slot 0 is the container passed to the parent;
        // slots 1 to 6 are the image, play button, live label, progress bar, title and date text.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private ItemShowDetailHeaderAudioBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 6 is the number of observable fields tracked. Local ids 0 to 5 stand for title,
        // image, progress, duration, live and timestamp, matching bits 0x1 to 0x20.
        super(bindingComponent, root, 6
                , (LinearLayout) bindings[0]);
        this.container.setTag(null);
        this.imageView = (ImageView) bindings[1];
        this.imageView.setTag(null);
        this.playButton = (ImageButton) bindings[2];
        this.playButton.setTag(null);
        this.liveLabel = (TextView) bindings[3];
        this.liveLabel.setTag(null);
        this.progressBar = (ProgressBar) bindings[4];
        this.progressBar.setTag(null);
        this.titleText = (TextView) bindings[5];
        this.titleText.setTag(null);
        this.dateText = (RelativeTimeTextView) bindings[6];
        this.dateText.setTag(null);
        setRootTag(root);
        // Source id 1 is the only case onItemClick handles.
        this.playButtonClick = new ClickAdapter(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x80 appears in every mask below, so this one bit makes the next pass rebind
            // every view and every registration.
            mDirtyFlags = 0x80L;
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
        // Only variable id 6, the view model, is handled; any other id returns false. A value of a
        // type other than PlaybackItem fails the cast and throws ClassCastException.
        if (6 == variableId) {
            setViewModel((PlaybackItem) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void setViewModel(@Nullable PlaybackItem viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x40L;
        }
        // Reports variable 6 as changed to observers of this binding, in addition to scheduling
        // the rebind.
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local ids 0 to 5 set bits 0x1 to 0x20 through 1L << localFieldId. Any other local id is
        // not this binding's and returns false.
        if (fieldId == 0 && localFieldId >= 0 && localFieldId < 6) {
            synchronized (this) {
                mDirtyFlags |= 1L << localFieldId;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void onItemClick(int sourceId, View view) {
        // Read at tap time, so a tap with no view model does nothing.
        PlaybackItem viewModel = this.mViewModel;
        switch (sourceId) {
            case 1:
                if (viewModel != null) {
                    viewModel.onPlayRequested();
                }
                break;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Taking a copy and zeroing the bits under the lock means a change during this pass
            // sets new bits and schedules another pass.
            mDirtyFlags = 0;
        }
        PlaybackItem viewModel = this.mViewModel;
        ObservableField<String> title = viewModel != null ? viewModel.getTitle() : null;
        // Each mask is the field's own bit plus 0x40 (view model) and 0x80 (full rebind); here
        // 0xc1 is for the title. A field is re-registered when it changed itself, or when the
        // object holding it may have been replaced.
        if ((dirtyFlags & 0xc1L) != 0) {
            updateRegistration(0, title);
        }
        String titleValue = title != null ? title.get() : null;
        ObservableField<String> image = viewModel != null ? viewModel.getImageUrl() : null;
        if ((dirtyFlags & 0xc2L) != 0) {
            updateRegistration(1, image);
        }
        String imageValue = image != null ? image.get() : null;
        ObservableField<Integer> progress = viewModel != null ? viewModel.getProgress() : null;
        if ((dirtyFlags & 0xc4L) != 0) {
            updateRegistration(2, progress);
        }
        Integer progressValue = progress != null ? progress.get() : null;
        ObservableField<Integer> duration = viewModel != null ? viewModel.getDuration() : null;
        if ((dirtyFlags & 0xc8L) != 0) {
            updateRegistration(3, duration);
        }
        Integer durationValue = duration != null ? duration.get() : null;
        ObservableBoolean live = viewModel != null ? viewModel.isLive() : null;
        if ((dirtyFlags & 0xd0L) != 0) {
            updateRegistration(4, live);
        }
        boolean liveValue = live != null && live.get();
        ObservableLong timestamp = viewModel != null ? viewModel.getTimestamp() : null;
        if ((dirtyFlags & 0xe0L) != 0) {
            updateRegistration(5, timestamp);
        }
        // Without a view model or timestamp field, the time passed on is 0.
        long timestampValue = timestamp != null ? timestamp.get() : 0L;
        if ((dirtyFlags & 0xc1L) != 0) {
            this.titleText.setText(titleValue);
        }
        if ((dirtyFlags & 0xc2L) != 0) {
            BindingAdapters.loadResizedImage(this.imageView, imageValue);
        }
        if ((dirtyFlags & 0xc8L) != 0) {
            // This runs before setProgress below, because ProgressBar clamps progress to its max.
            // A missing duration gives a max of 0.
            this.progressBar.setMax(durationValue != null ? durationValue : 0);
        }
        // The mask 0xcc adds the duration bit 0x8 to the progress mask, so a new max also
        // re-applies the progress. Example: duration 600 and progress 120 give a bar at 120 of 600
        // with setVisible true. A null or 0 progress gives setVisible false.
        if ((dirtyFlags & 0xccL) != 0) {
            this.progressBar.setProgress(progressValue != null ? progressValue : 0);
            BindingAdapters.setVisible(this.progressBar, progressValue != null && progressValue > 0);
        }
        if ((dirtyFlags & 0xd0L) != 0) {
            // A missing live field counts as false.
            BindingAdapters.setVisible(this.liveLabel, liveValue);
        }
        if ((dirtyFlags & 0xe0L) != 0) {
            BindingAdapters.setReferenceTime(this.dateText, timestampValue);
        }
        if ((dirtyFlags & 0x80L) != 0) {
            // The play listener is fixed, so it is attached only on a full rebind.
            this.playButton.setOnClickListener(playButtonClick);
        }
    }
}
