/*
 * Keeps the mini player's views in step with a MiniPlayerViewModel by observing its seven
 * observable fields and routing five click sources back to it. onFieldChange sets one bit in
 * mDirtyFlags for each field change, setViewModel sets the model bit, and invalidateAll sets the
 * full-rebind bit. executeBindings later takes and clears those bits under the lock and touches
 * only the views whose mask matches. Registrations are refreshed whenever the model or the whole
 * binding changes, so a replaced model's fields stop driving the views. Click listeners are
 * attached on a full rebind and read mViewModel only when a click happens.
 */
package org.pritetix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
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

import org.pritetix.listeners.ClickAdapter;
import org.pritetix.misc.DraggableView;
import org.pritetix.misc.MiniMediaPlayerView;
import org.pritetix.misc.VideoSurfaceView;
import org.pritetix.model.entity.base.Media;
import org.pritetix.utils.BindingAdapters;

/**
 * Binds MiniPlayerViewModel to mini_media_player_view: the video panel while a video plays and the
 * audio panel otherwise, both only while the player is active; title, image, progress and play
 * state. A tap on a panel goes to the view model's onPanelClick, which opens the full player; the audio
 * panel's buttons play the previous item, play or pause, and play the next item.
 */
public class MiniMediaPlayerViewBinding2 extends MiniMediaPlayerViewBinding implements ClickAdapter.ClickCallback {

    /**
     * With both of these null, mapBindings resolves all 13 views from their layout tags alone:
     * there are no included layouts and no extra id lookups.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * These views are written only by this binding. They come out of the same bindings array as
     * the superclass's public views, at the indices the private constructor reads.
     */
    @NonNull
    private final FrameLayout rootLayout;
    @NonNull
    private final LinearLayout videoPanel;
    @NonNull
    private final TextView videoTitleText;
    @NonNull
    private final LinearLayout audioPanel;
    @NonNull
    private final ImageView imageView;
    @NonNull
    private final TextView audioTitleText;
    @NonNull
    private final ImageButton previousButton;
    @NonNull
    private final ImageButton playButton;
    @NonNull
    private final ImageButton nextButton;
    /**
     * There is one ClickAdapter per clickable view. Each is built once in the constructor with a
     * source id from 1 to 5, and onItemClick switches on that id.
     */
    @NonNull
    private final View.OnClickListener videoPanelClick;
    @NonNull
    private final View.OnClickListener audioPanelClick;
    @NonNull
    private final View.OnClickListener previousButtonClick;
    @NonNull
    private final View.OnClickListener playButtonClick;
    @NonNull
    private final View.OnClickListener nextButtonClick;
    // dirty bits: 0x1 currentMedia, 0x2 progress, 0x4 secondaryProgress, 0x8 isPlaying, 0x10 canPlayPrevious, 0x20 canPlayNext, 0x40 unused, 0x80 isVideo, 0x100 viewModel, 0x200 full rebind
    private long mDirtyFlags = -1L;

    /**
     * mapBindings walks the inflated tree and fills a 13-slot array indexed by binding tag. The
     * private constructor then casts each slot to its view type.
     */
    public MiniMediaPlayerViewBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    private MiniMediaPlayerViewBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 8 observable slots are reserved, which matches the 0 to 7 range that onFieldChange
        // accepts. Slots 12, 3, 1 and 5 feed the superclass's progress bar, surface and two
        // draggable views.
        super(bindingComponent, root, 8
                , (ProgressBar) bindings[12]
                , (VideoSurfaceView) bindings[3]
                , (DraggableView) bindings[1]
                , (DraggableView) bindings[5]);
        this.rootLayout = (FrameLayout) bindings[0];
        // Once each view is held in a field, the tag it carried for mapBindings is cleared.
        this.rootLayout.setTag(null);
        this.videoDraggableView.setTag(null);
        this.videoPanel = (LinearLayout) bindings[2];
        this.videoPanel.setTag(null);
        this.videoSurface.setTag(null);
        this.videoTitleText = (TextView) bindings[4];
        this.videoTitleText.setTag(null);
        this.audioDraggableView.setTag(null);
        this.audioPanel = (LinearLayout) bindings[6];
        this.audioPanel.setTag(null);
        this.imageView = (ImageView) bindings[7];
        this.imageView.setTag(null);
        this.audioTitleText = (TextView) bindings[8];
        this.audioTitleText.setTag(null);
        this.previousButton = (ImageButton) bindings[9];
        this.previousButton.setTag(null);
        this.playButton = (ImageButton) bindings[10];
        this.playButton.setTag(null);
        this.nextButton = (ImageButton) bindings[11];
        this.nextButton.setTag(null);
        this.progressBar.setTag(null);
        // Stores this binding on the root view, so DataBindingUtil.getBinding or a later bind
        // returns it instead of mapping the tree again.
        setRootTag(root);
        // These source ids must match the cases in onItemClick. Ids 1 and 2 both call
        // onPanelClick, 3 goes to previous, 4 toggles play and pause, and 5 goes to next.
        this.videoPanelClick = new ClickAdapter(this, 1);
        this.audioPanelClick = new ClickAdapter(this, 2);
        this.previousButtonClick = new ClickAdapter(this, 3);
        this.playButtonClick = new ClickAdapter(this, 4);
        this.nextButtonClick = new ClickAdapter(this, 5);
        // Replaces the initial -1 with the full-rebind bit alone. The first executeBindings
        // therefore runs every mask, including the one that attaches the listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Assigning instead of ORing loses nothing: 0x200 is part of every mask in
        // executeBindings, so it already covers each pending bit.
        synchronized (this) {
            mDirtyFlags = 0x200L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // This is true from construction until the first executeBindings clears the flags. It
            // becomes true again after any field change or setViewModel.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // 6 is the id of viewModel, the same id that setViewModel passes to notifyPropertyChanged.
        // Any other id returns false, which tells the caller the variable does not belong to this
        // layout.
        if (6 == variableId) {
            setViewModel((MiniMediaPlayerView.MiniPlayerViewModel) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void setViewModel(@Nullable MiniMediaPlayerView.MiniPlayerViewModel viewModel) {
        // The field is written before the bit is set, so the pass that sees 0x100 reads the new
        // model. With null, the next pass resets every view: the titles become null, progress
        // becomes 0 and the root is hidden.
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x100L;
        }
        // Notifies listeners registered on this binding that variable 6 changed. The line after it
        // schedules the binding pass.
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // ObservableField and ObservableBoolean report set() with field id 0, and slot n then sets
        // 1 << n. For example, isPlaying in slot 3 sets 0x8, which executeBindings tests with
        // 0x308 so that only the play button refreshes. A non-zero field id or a slot outside 0 to
        // 7 is ignored and returns false.
        if (fieldId == 0 && localFieldId >= 0 && localFieldId < 8) {
            synchronized (this) {
                mDirtyFlags |= 1L << localFieldId;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void onItemClick(int sourceId, View view) {
        // The model is read when the click happens, not when the listener was attached. A click
        // after setViewModel(null) therefore does nothing, and a replaced model gets the clicks
        // without the listeners being reattached. An unknown source id is ignored.
        MiniMediaPlayerView.MiniPlayerViewModel viewModel = this.mViewModel;
        switch (sourceId) {
            case 1:
                if (viewModel != null) {
                    viewModel.onPanelClick();
                }
                break;
            case 2:
                if (viewModel != null) {
                    viewModel.onPanelClick();
                }
                break;
            case 3:
                if (viewModel != null) {
                    viewModel.onPreviousClick();
                }
                break;
            case 4:
                if (viewModel != null) {
                    viewModel.onPlayPauseToggle();
                }
                break;
            case 5:
                if (viewModel != null) {
                    viewModel.onNextClick();
                }
                break;
        }
    }

    @Override
    protected void executeBindings() {
        // The flags are read and zeroed under the lock. A change that arrives during this pass
        // sets fresh bits and triggers another pass rather than being lost.
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Every value is read before any view is written. A missing model or field yields null, 0
        // or false instead of throwing.
        MiniMediaPlayerView.MiniPlayerViewModel viewModel = this.mViewModel;
        ObservableField<Media> currentMedia = viewModel != null ? viewModel.currentMedia : null;
        // Each field's registration is renewed when its own bit, the model bit or the full bit is
        // set; here 0x301 is 0x200, 0x100 and 0x1. With no model it passes null, which drops the
        // listener on the previous field.
        if ((dirtyFlags & 0x301L) != 0) {
            updateRegistration(0, currentMedia);
        }
        Media currentMediaValue = currentMedia != null ? currentMedia.get() : null;
        ObservableField<Integer> progress = viewModel != null ? viewModel.progress : null;
        if ((dirtyFlags & 0x302L) != 0) {
            updateRegistration(1, progress);
        }
        Integer progressValue = progress != null ? progress.get() : null;
        ObservableField<Integer> secondaryProgress = viewModel != null ? viewModel.secondaryProgress : null;
        if ((dirtyFlags & 0x304L) != 0) {
            updateRegistration(2, secondaryProgress);
        }
        Integer secondaryProgressValue = secondaryProgress != null ? secondaryProgress.get() : null;
        ObservableBoolean isPlaying = viewModel != null ? viewModel.isPlaying : null;
        if ((dirtyFlags & 0x308L) != 0) {
            updateRegistration(3, isPlaying);
        }
        // Without a model every boolean is false. The play button is then unselected and both the
        // previous and next buttons are disabled.
        boolean isPlayingValue = isPlaying != null && isPlaying.get();
        ObservableBoolean canPlayPrevious = viewModel != null ? viewModel.canPlayPrevious : null;
        if ((dirtyFlags & 0x310L) != 0) {
            updateRegistration(4, canPlayPrevious);
        }
        boolean canPlayPreviousValue = canPlayPrevious != null && canPlayPrevious.get();
        ObservableBoolean canPlayNext = viewModel != null ? viewModel.canPlayNext : null;
        if ((dirtyFlags & 0x320L) != 0) {
            updateRegistration(5, canPlayNext);
        }
        boolean canPlayNextValue = canPlayNext != null && canPlayNext.get();
        ObservableBoolean isVideo = viewModel != null ? viewModel.isVideo : null;
        if ((dirtyFlags & 0x380L) != 0) {
            updateRegistration(7, isVideo);
        }
        boolean isVideoValue = isVideo != null && isVideo.get();
        if ((dirtyFlags & 0x301L) != 0) {
            // Both title views and the audio panel's image follow the same media, so all three
            // refresh together on bit 0x1. A null media gives null text and passes null as the
            // image to loadResizedImage.
            String title = currentMediaValue != null ? currentMediaValue.getTitle() : null;
            this.videoTitleText.setText(title);
            this.audioTitleText.setText(title);
            BindingAdapters.loadResizedImage(this.imageView, currentMediaValue != null ? currentMediaValue.getImage() : null);
        }
        if ((dirtyFlags & 0x302L) != 0) {
            // A null value falls back to 0, which empties the bar. ProgressBar clamps any value to
            // its own min and max.
            this.progressBar.setProgress(progressValue != null ? progressValue : 0);
        }
        if ((dirtyFlags & 0x304L) != 0) {
            this.progressBar.setSecondaryProgress(secondaryProgressValue != null ? secondaryProgressValue : 0);
        }
        if ((dirtyFlags & 0x308L) != 0) {
            // Selected shows the pause state of the button.
            BindingAdapters.setSelected(this.playButton, isPlayingValue);
        }
        if ((dirtyFlags & 0x310L) != 0) {
            // A disabled button delivers no clicks, so onItemClick sees source 3 only while
            // canPlayPrevious is true.
            this.previousButton.setEnabled(canPlayPreviousValue);
        }
        if ((dirtyFlags & 0x320L) != 0) {
            // onNextClick clears canPlayNext when there is no next item.
            this.nextButton.setEnabled(canPlayNextValue);
        }
        // This block reruns when the media, isVideo, the model or everything changes. Exactly one
        // of the two panels is marked visible whatever isVideo holds. With no model, isVideoValue
        // is false, so the audio panel is marked visible, but the root stays hidden because the
        // media is null.
        if ((dirtyFlags & 0x381L) != 0) {
            // Shown while the player holds an item; sliding a panel away stops the player.
            BindingAdapters.setVisible(this.rootLayout, currentMediaValue != null);
            BindingAdapters.setVisible(this.videoDraggableView, isVideoValue);
            BindingAdapters.setVisible(this.audioDraggableView, !isVideoValue);
        }
        // Runs only when the full-rebind bit is set, which happens on the constructor's
        // invalidateAll and any later call to it. Passes triggered only by a model or field change
        // leave the listeners as they are.
        if ((dirtyFlags & 0x200L) != 0) {
            this.videoPanel.setOnClickListener(videoPanelClick);
            this.audioPanel.setOnClickListener(audioPanelClick);
            this.previousButton.setOnClickListener(previousButtonClick);
            this.playButton.setOnClickListener(playButtonClick);
            this.nextButton.setOnClickListener(nextButtonClick);
        }
    }
}
