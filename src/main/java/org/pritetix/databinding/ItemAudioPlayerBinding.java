/*
 * Keeps the audio player views in step with the observable fields of a MediaPlayerPresenter, and
 * sends the five control buttons to that presenter. setPresenter and the observables' change
 * callbacks only set bits in mDirtyFlags and request a rebind. executeBindings later takes and
 * clears those bits, moves its listeners onto the current presenter's observables, and updates
 * only the views whose bits are set. Clicks come back through ClickAdapter instances numbered 1 to
 * 5 into onItemClick, which calls whatever presenter is held at that moment.
 */
package org.pritetix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import org.pritetix.listeners.ClickAdapter;
import org.pritetix.model.entity.base.Media;
import org.pritetix.presenter2.MediaPlayerPresenter;
import org.pritetix.utils.BindingAdapters;

/**
 * Binds MediaPlayerPresenter to item_audio_player: the episode image and title, the position and
 * duration labels, the seek bar with its buffered part, and play/pause, rewind, forward, previous
 * and next.
 */
public class ItemAudioPlayerBinding extends AudioPlayerBinding implements ClickAdapter.ClickCallback {

    /**
     * Both tables are null, so mapBindings looks for no included layouts and no views found only
     * by id; every view comes from its binding tag.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    private final ImageView imageView;
    @NonNull
    private final TextView titleText;
    @NonNull
    private final TextView positionText;
    @NonNull
    private final TextView durationText;
    @NonNull
    private final ImageButton previousButton;
    @NonNull
    private final ImageButton rewindButton;
    @NonNull
    private final ImageButton playButton;
    @NonNull
    private final ImageButton forwardButton;
    @NonNull
    private final ImageButton nextButton;
    /**
     * These listeners are created once in the constructor and attached to the buttons only during
     * a full rebind.
     */
    @NonNull
    private final View.OnClickListener playButtonClick;
    @NonNull
    private final View.OnClickListener rewindButtonClick;
    @NonNull
    private final View.OnClickListener forwardButtonClick;
    @NonNull
    private final View.OnClickListener previousButtonClick;
    @NonNull
    private final View.OnClickListener nextButtonClick;
    // dirty bits: 0x1 currentMedia, 0x2 progressValue, 0x4 durationValue, 0x8 secondaryProgress, 0x10 positionLabel, 0x20 durationLabel, 0x40 isPlaybackReady, 0x80 canPlayPrevious, 0x100 canPlayNext, 0x200 hasMultipleItems, 0x400 presenter, 0x800 full rebind
    private long mDirtyFlags = -1L;

    public ItemAudioPlayerBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings gathers 11 views, the root plus ten children, into an array indexed by their
        // binding tags; the private constructor then picks each view out of it by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private ItemAudioPlayerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There are 10 observable slots, one per presenter observable; local ids 0 to 9 match
        // dirty bits 0x1 to 0x200. The seek bar at index 3 is handed to the superclass.
        super(bindingComponent, root, 10
                , (SeekBar) bindings[3]);
        this.imageView = (ImageView) bindings[1];
        // Clearing each tag removes the marker that mapBindings used to find the view.
        this.imageView.setTag(null);
        this.titleText = (TextView) bindings[2];
        this.titleText.setTag(null);
        this.seekBar.setTag(null);
        this.positionText = (TextView) bindings[4];
        this.positionText.setTag(null);
        this.durationText = (TextView) bindings[5];
        this.durationText.setTag(null);
        this.previousButton = (ImageButton) bindings[6];
        this.previousButton.setTag(null);
        this.rewindButton = (ImageButton) bindings[7];
        this.rewindButton.setTag(null);
        this.playButton = (ImageButton) bindings[8];
        this.playButton.setTag(null);
        this.forwardButton = (ImageButton) bindings[9];
        this.forwardButton.setTag(null);
        this.nextButton = (ImageButton) bindings[10];
        this.nextButton.setTag(null);
        ((View) bindings[0]).setTag(null);
        // Tags the root with this binding, so the binding can be looked up again from the view.
        setRootTag(root);
        // The numbers 1 to 5 are the sourceId values that onItemClick switches on.
        this.playButtonClick = new ClickAdapter(this, 1);
        this.rewindButtonClick = new ClickAdapter(this, 2);
        this.forwardButtonClick = new ClickAdapter(this, 3);
        this.previousButtonClick = new ClickAdapter(this, 4);
        this.nextButtonClick = new ClickAdapter(this, 5);
        // Makes the first binding pass refresh every view and attach the click listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Setting 0x800 alone is enough, because every mask in executeBindings includes it;
            // this also replaces the -1L start value.
            mDirtyFlags = 0x800L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Stays true while any dirty bit is still waiting for executeBindings.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variable can be set by id here; the presenter enters only through setPresenter.
        return false;
    }

    @Override
    public void setPresenter(@Nullable MediaPlayerPresenter presenter) {
        this.mPresenter = presenter;
        synchronized (this) {
            // Bit 0x400 is part of every observable mask, so a new presenter re-registers all ten
            // observables and refreshes every view. It does not reattach the listeners, which only
            // 0x800 does.
            mDirtyFlags |= 0x400L;
        }
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only whole-value changes (field id 0) count. The slot id becomes a bit: for example,
        // localFieldId 3 (secondaryProgress) sets 1L << 3 = 0x8, which the masks 0xc08 and 0xc0c
        // then pick up.
        if (fieldId == 0 && localFieldId >= 0 && localFieldId < 10) {
            synchronized (this) {
                mDirtyFlags |= 1L << localFieldId;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void onItemClick(int sourceId, View view) {
        // The presenter is read when the click happens, so a click with no presenter does nothing.
        // A sourceId outside 1 to 5 is ignored.
        MediaPlayerPresenter presenter = this.mPresenter;
        switch (sourceId) {
            case 1:
                if (presenter != null) {
                    presenter.togglePlayPause();
                }
                break;
            case 2:
                if (presenter != null) {
                    presenter.rewind();
                }
                break;
            case 3:
                if (presenter != null) {
                    presenter.fastForward();
                }
                break;
            case 4:
                if (presenter != null) {
                    presenter.skipToPrevious();
                }
                break;
            case 5:
                if (presenter != null) {
                    presenter.playNext();
                }
                break;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The bits are taken and cleared under the lock, so a change that arrives during this
            // pass sets new bits and causes another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MediaPlayerPresenter presenter = this.mPresenter;
        // With a null presenter every observable is null, so the text becomes null, the seek bar
        // values become 0 and the flags become false.
        ObservableField<Media> currentMedia = presenter != null ? presenter.currentMedia : null;
        // 0xc01 = full rebind 0x800 | presenter 0x400 | currentMedia 0x1. updateRegistration
        // points slot 0 at the current observable and stops listening to the one it replaces.
        if ((dirtyFlags & 0xc01L) != 0) {
            updateRegistration(0, currentMedia);
        }
        Media currentMediaValue = currentMedia != null ? currentMedia.get() : null;
        ObservableField<Integer> progressValue = presenter != null ? presenter.progressValue : null;
        if ((dirtyFlags & 0xc02L) != 0) {
            updateRegistration(1, progressValue);
        }
        Integer progressValueValue = progressValue != null ? progressValue.get() : null;
        ObservableField<Integer> durationValue = presenter != null ? presenter.durationValue : null;
        if ((dirtyFlags & 0xc04L) != 0) {
            updateRegistration(2, durationValue);
        }
        Integer durationValueValue = durationValue != null ? durationValue.get() : null;
        ObservableField<Integer> secondaryProgress = presenter != null ? presenter.secondaryProgress : null;
        if ((dirtyFlags & 0xc08L) != 0) {
            updateRegistration(3, secondaryProgress);
        }
        Integer secondaryProgressValue = secondaryProgress != null ? secondaryProgress.get() : null;
        ObservableField<String> positionLabel = presenter != null ? presenter.positionLabel : null;
        if ((dirtyFlags & 0xc10L) != 0) {
            updateRegistration(4, positionLabel);
        }
        String positionLabelValue = positionLabel != null ? positionLabel.get() : null;
        ObservableField<String> durationLabel = presenter != null ? presenter.durationLabel : null;
        if ((dirtyFlags & 0xc20L) != 0) {
            updateRegistration(5, durationLabel);
        }
        String durationLabelValue = durationLabel != null ? durationLabel.get() : null;
        ObservableBoolean isPlaybackReady = presenter != null ? presenter.isPlaybackReady : null;
        if ((dirtyFlags & 0xc40L) != 0) {
            updateRegistration(6, isPlaybackReady);
        }
        // A missing ObservableBoolean is read as false, as are the three that follow.
        boolean isPlaybackReadyValue = isPlaybackReady != null && isPlaybackReady.get();
        ObservableBoolean canPlayPrevious = presenter != null ? presenter.canPlayPrevious : null;
        if ((dirtyFlags & 0xc80L) != 0) {
            updateRegistration(7, canPlayPrevious);
        }
        boolean canPlayPreviousValue = canPlayPrevious != null && canPlayPrevious.get();
        ObservableBoolean canPlayNext = presenter != null ? presenter.canPlayNext : null;
        if ((dirtyFlags & 0xd00L) != 0) {
            updateRegistration(8, canPlayNext);
        }
        boolean canPlayNextValue = canPlayNext != null && canPlayNext.get();
        ObservableBoolean hasMultipleItems = presenter != null ? presenter.hasMultipleItems : null;
        if ((dirtyFlags & 0xe00L) != 0) {
            updateRegistration(9, hasMultipleItems);
        }
        boolean hasMultipleItemsValue = hasMultipleItems != null && hasMultipleItems.get();
        if ((dirtyFlags & 0xc01L) != 0) {
            this.titleText.setText(currentMediaValue != null ? currentMediaValue.getTitle() : null);
            BindingAdapters.loadResizedImage(this.imageView, currentMediaValue != null ? currentMediaValue.getImage() : null);
        }
        if ((dirtyFlags & 0xc04L) != 0) {
            // The maximum is set before progress and secondary progress, so those values are not
            // clamped to an old maximum.
            this.seekBar.setMax(durationValueValue != null ? durationValueValue : 0);
        }
        // 0xc06 joins the duration bit 0x4 with the progress bit 0x2. For example, if duration
        // goes from 0 to 600 while progress stays at 120, progress 120 is still set again after
        // the new maximum.
        if ((dirtyFlags & 0xc06L) != 0) {
            this.seekBar.setProgress(progressValueValue != null ? progressValueValue : 0);
        }
        if ((dirtyFlags & 0xc0cL) != 0) {
            // 0xc0c = 0x8 | 0x4, so secondary progress is also set again whenever the maximum
            // changes.
            this.seekBar.setSecondaryProgress(secondaryProgressValue != null ? secondaryProgressValue : 0);
        }
        if ((dirtyFlags & 0xc10L) != 0) {
            this.positionText.setText(positionLabelValue);
        }
        if ((dirtyFlags & 0xc20L) != 0) {
            this.durationText.setText(durationLabelValue);
        }
        if ((dirtyFlags & 0xc40L) != 0) {
            // Selected, while playing, shows the pause face of the button.
            BindingAdapters.setSelected(this.playButton, isPlaybackReadyValue);
        }
        if ((dirtyFlags & 0xc80L) != 0) {
            this.rewindButton.setEnabled(canPlayPreviousValue);
        }
        // 0xd00 = 0x800 | 0x400 | canPlayNext 0x100.
        if ((dirtyFlags & 0xd00L) != 0) {
            this.forwardButton.setEnabled(canPlayNextValue);
        }
        if ((dirtyFlags & 0xe00L) != 0) {
            // Both buttons depend on the hasMultipleItems bit 0x200, which is why the mask is
            // 0xe00.
            BindingAdapters.setVisible(this.previousButton, hasMultipleItemsValue);
            BindingAdapters.setVisible(this.nextButton, hasMultipleItemsValue);
        }
        if ((dirtyFlags & 0x800L) != 0) {
            // Only a full rebind attaches the listeners; a new presenter needs no new listeners,
            // because each click looks the presenter up again.
            this.playButton.setOnClickListener(playButtonClick);
            this.rewindButton.setOnClickListener(rewindButtonClick);
            this.forwardButton.setOnClickListener(forwardButtonClick);
            this.previousButton.setOnClickListener(previousButtonClick);
            this.nextButton.setOnClickListener(nextButtonClick);
        }
    }
}
