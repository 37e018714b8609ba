/*
 * Connects a MediaPlayerPresenter's observable fields to the player screen's views, and sends taps
 * on the overlay and seven buttons back to it. Each observed field has a registration slot n and a
 * matching dirty bit 1<<n. setViewModel and invalidateAll add higher bits that make every slot
 * re-register and every view refresh. executeBindings runs after requestRebind: it takes and
 * clears the bits under the lock, then writes only the views whose bits were set. Clicks come back
 * through ClickAdapter instances that each carry a numeric source id, and onItemClick dispatches
 * on that id to whichever presenter is set at tap time.
 */
package org.pritetix.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import org.pritetix.adapter.MediaPlayerAdapter;
import org.pritetix.frd.R;
import org.pritetix.listeners.ClickAdapter;
import org.pritetix.misc.VideoSurfaceView;
import org.pritetix.model.entity.base.Media;
import org.pritetix.presenter2.MediaPlayerPresenter;
import org.pritetix.utils.BindingAdapters;

/**
 * Binds MediaPlayerPresenter to fragment_media_player, the video player: the video surface with its
 * image and controls, the seek bars, labels and play state, the autoplay switch and the playlist. A
 * tap on the video goes to the presenter, which shows or hides the controls. The controls container
 * is the bar with the title above the list, shown once the list's header rows have scrolled away.
 */
public class FragmentMediaPlayerBinding extends ViewDataBinding implements ClickAdapter.ClickCallback {

    /**
     * No included layouts are bound, so mapBindings receives null for them.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Null, so no view is looked up by id alone: every entry in the bindings array comes from a
     * view's binding tag.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    public final VideoSurfaceView videoSurface;
    @NonNull
    public final ImageView playerImage;
    @NonNull
    private final ProgressBar bufferingSpinner;
    /**
     * Only this bar's maximum is bound; its progress is never written here.
     */
    @NonNull
    public final SeekBar progressSeekBar;
    @NonNull
    public final FrameLayout overlay;
    @NonNull
    public final LinearLayout topControls;
    @NonNull
    private final ImageButton closeButton;
    @NonNull
    private final TextView titleText;
    @NonNull
    private final ImageButton shareButton;
    @NonNull
    public final LinearLayout controlsContainer;
    @NonNull
    private final TextView barTitleText;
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
    @NonNull
    public final LinearLayout bottomControls;
    @NonNull
    private final TextView positionText;
    /**
     * This bar gets its max, progress and secondary progress from the presenter's duration,
     * progress and secondary progress fields.
     */
    @NonNull
    public final SeekBar seekBar;
    @NonNull
    private final TextView durationText;
    @NonNull
    public final SwitchCompat autoPlaySwitch;
    @NonNull
    public final RecyclerView recyclerView;
    /**
     * While this is null, every observed field reads as absent and onItemClick ignores taps.
     */
    @Nullable
    private MediaPlayerPresenter mViewModel;
    /**
     * The eight listeners are built once in the constructor and attached only on a full rebind.
     * Each forwards to onItemClick with its own source id.
     */
    @NonNull
    private final View.OnClickListener overlayClick;
    @NonNull
    private final View.OnClickListener closeButtonClick;
    @NonNull
    private final View.OnClickListener shareButtonClick;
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
    // dirty bits: 0x1 currentMedia, 0x2 playbackHelper, 0x4 unused, 0x8 isPlaybackReady, 0x10 autoPlayEnabled, 0x20 canPlayPrevious, 0x40 canPlayNext, 0x80 hasMultipleItems, 0x100 progressValue, 0x200 durationValue, 0x400 secondaryProgress, 0x800 positionLabel, 0x1000 durationLabel, 0x2000 viewModel, 0x4000 full rebind
    private long mDirtyFlags = -1L;

    /**
     * Collects 24 view slots (indices 0 to 23) from the root, then passes them to the constructor
     * that assigns the fields.
     */
    public FragmentMediaPlayerBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }

    /**
     * The 13 is the number of observable slots, matching registrations 0 through 12 in
     * executeBindings.
     */
    protected FragmentMediaPlayerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 13);
        // Each index is fixed by the layout. A view of another type at that index fails the cast
        // with a ClassCastException.
        this.videoSurface = (VideoSurfaceView) bindings[2];
        // mapBindings found this view by its binding tag. Clearing the tag leaves it free once the
        // view is captured.
        this.videoSurface.setTag(null);
        this.playerImage = (ImageView) bindings[3];
        this.playerImage.setTag(null);
        this.bufferingSpinner = (ProgressBar) bindings[4];
        this.bufferingSpinner.setTag(null);
        this.progressSeekBar = (SeekBar) bindings[5];
        this.progressSeekBar.setTag(null);
        this.overlay = (FrameLayout) bindings[6];
        this.overlay.setTag(null);
        this.topControls = (LinearLayout) bindings[7];
        this.topControls.setTag(null);
        this.closeButton = (ImageButton) bindings[8];
        this.closeButton.setTag(null);
        this.titleText = (TextView) bindings[9];
        this.titleText.setTag(null);
        this.shareButton = (ImageButton) bindings[10];
        this.shareButton.setTag(null);
        this.controlsContainer = (LinearLayout) bindings[11];
        this.controlsContainer.setTag(null);
        this.barTitleText = (TextView) bindings[23];
        this.barTitleText.setTag(null);
        this.previousButton = (ImageButton) bindings[12];
        this.previousButton.setTag(null);
        this.rewindButton = (ImageButton) bindings[13];
        this.rewindButton.setTag(null);
        this.playButton = (ImageButton) bindings[14];
        this.playButton.setTag(null);
        this.forwardButton = (ImageButton) bindings[15];
        this.forwardButton.setTag(null);
        this.nextButton = (ImageButton) bindings[16];
        this.nextButton.setTag(null);
        this.bottomControls = (LinearLayout) bindings[17];
        this.bottomControls.setTag(null);
        this.positionText = (TextView) bindings[18];
        this.positionText.setTag(null);
        this.seekBar = (SeekBar) bindings[19];
        this.seekBar.setTag(null);
        this.durationText = (TextView) bindings[20];
        this.durationText.setTag(null);
        this.autoPlaySwitch = (SwitchCompat) bindings[21];
        this.autoPlaySwitch.setTag(null);
        this.recyclerView = (RecyclerView) bindings[22];
        this.recyclerView.setTag(null);
        ((View) bindings[0]).setTag(null);
        // Stores this binding on the root view so that a later bind on the same root can find it.
        setRootTag(root);
        // Source ids 1 to 8 must match the cases in onItemClick: 1 overlay, 2 close, 3 share, 4
        // play, 5 rewind, 6 forward, 7 previous, 8 next.
        this.overlayClick = new ClickAdapter(this, 1);
        this.closeButtonClick = new ClickAdapter(this, 2);
        this.shareButtonClick = new ClickAdapter(this, 3);
        this.playButtonClick = new ClickAdapter(this, 4);
        this.rewindButtonClick = new ClickAdapter(this, 5);
        this.forwardButtonClick = new ClickAdapter(this, 6);
        this.previousButtonClick = new ClickAdapter(this, 7);
        this.nextButtonClick = new ClickAdapter(this, 8);
        // Leaves a full rebind pending, so the first executeBindings both fills every view and
        // attaches the click listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs. Bit 0x4000 alone is enough because every guard mask in
            // executeBindings includes it.
            mDirtyFlags = 0x4000L;
        }
        // Schedules executeBindings instead of running it now, so several changes in a row
        // collapse into one pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True while any bit is set, whether from a field change, a new presenter or a full
            // rebind.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // 6 is the viewModel variable id, the same id passed to notifyPropertyChanged. Any other
        // id is refused with false. An object that is not a MediaPlayerPresenter fails the cast.
        if (6 == variableId) {
            setViewModel((MediaPlayerPresenter) variable);
        } else {
            return false;
        }
        return true;
    }

    public void setViewModel(@Nullable MediaPlayerPresenter viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            // 0x2000 is in every guard mask. The next pass therefore re-registers all 13 slots
            // against the new presenter's fields and rewrites every bound view. The click
            // listeners are not re-attached, because they read mViewModel at tap time.
            mDirtyFlags |= 0x2000L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Nullable
    public MediaPlayerPresenter getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // ObservableField and ObservableBoolean report fieldId 0 when set. The slot number maps
        // straight to a bit: for example, slot 11 (positionLabel) sets 0x800, and the next pass
        // rewrites only positionText. Other field ids, or slots outside 0 to 12, leave the flags
        // alone and return false.
        if (fieldId == 0 && localFieldId >= 0 && localFieldId < 13) {
            synchronized (this) {
                mDirtyFlags |= 1L << localFieldId;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void onItemClick(int sourceId, View view) {
        // Read once, so the check and the call use the same presenter. With none set, the tap is
        // dropped, and an unknown source id does nothing.
        MediaPlayerPresenter viewModel = this.mViewModel;
        switch (sourceId) {
            case 1:
                if (viewModel != null) {
                    viewModel.onScreenTap();
                }
                break;
            case 2:
                if (viewModel != null) {
                    viewModel.closeView();
                }
                break;
            case 3:
                if (viewModel != null) {
                    viewModel.shareMedia();
                }
                break;
            case 4:
                if (viewModel != null) {
                    viewModel.togglePlayPause();
                }
                break;
            case 5:
                if (viewModel != null) {
                    viewModel.rewind();
                }
                break;
            case 6:
                if (viewModel != null) {
                    viewModel.fastForward();
                }
                break;
            case 7:
                if (viewModel != null) {
                    viewModel.skipToPrevious();
                }
                break;
            case 8:
                if (viewModel != null) {
                    viewModel.playNext();
                }
                break;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Bits are taken and cleared under the lock. A field change during this pass then sets
            // a fresh bit and triggers another pass rather than being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MediaPlayerPresenter viewModel = this.mViewModel;
        // Each value is read on every pass whatever the bits say; only the registrations and the
        // view writes below are guarded.
        ObservableField<Media> currentMedia = viewModel != null ? viewModel.currentMedia : null;
        // 0x6001 is the currentMedia bit plus the viewModel and full-rebind bits. Re-registering
        // moves the listener to the new presenter's field object when the presenter changes.
        if ((dirtyFlags & 0x6001L) != 0) {
            updateRegistration(0, currentMedia);
        }
        Media currentMediaValue = currentMedia != null ? currentMedia.get() : null;
        ObservableField<MediaPlayerAdapter> playbackHelper = viewModel != null ? viewModel.playbackHelper : null;
        if ((dirtyFlags & 0x6002L) != 0) {
            updateRegistration(1, playbackHelper);
        }
        MediaPlayerAdapter playbackHelperValue = playbackHelper != null ? playbackHelper.get() : null;
        ObservableBoolean isPlaybackReady = viewModel != null ? viewModel.isPlaybackReady : null;
        if ((dirtyFlags & 0x6008L) != 0) {
            updateRegistration(3, isPlaybackReady);
        }
        // An absent presenter or field reads as false for every boolean below.
        boolean isPlaybackReadyValue = isPlaybackReady != null && isPlaybackReady.get();
        ObservableBoolean autoPlayEnabled = viewModel != null ? viewModel.autoPlayEnabled : null;
        if ((dirtyFlags & 0x6010L) != 0) {
            updateRegistration(4, autoPlayEnabled);
        }
        boolean autoPlayEnabledValue = autoPlayEnabled != null && autoPlayEnabled.get();
        ObservableBoolean canPlayPrevious = viewModel != null ? viewModel.canPlayPrevious : null;
        if ((dirtyFlags & 0x6020L) != 0) {
            updateRegistration(5, canPlayPrevious);
        }
        boolean canPlayPreviousValue = canPlayPrevious != null && canPlayPrevious.get();
        ObservableBoolean canPlayNext = viewModel != null ? viewModel.canPlayNext : null;
        if ((dirtyFlags & 0x6040L) != 0) {
            updateRegistration(6, canPlayNext);
        }
        boolean canPlayNextValue = canPlayNext != null && canPlayNext.get();
        ObservableBoolean hasMultipleItems = viewModel != null ? viewModel.hasMultipleItems : null;
        if ((dirtyFlags & 0x6080L) != 0) {
            updateRegistration(7, hasMultipleItems);
        }
        boolean hasMultipleItemsValue = hasMultipleItems != null && hasMultipleItems.get();
        ObservableField<Integer> progressValue = viewModel != null ? viewModel.progressValue : null;
        if ((dirtyFlags & 0x6100L) != 0) {
            updateRegistration(8, progressValue);
        }
        // The Integer fields can hold null; the writes below turn null into 0.
        Integer progressValueValue = progressValue != null ? progressValue.get() : null;
        ObservableField<Integer> durationValue = viewModel != null ? viewModel.durationValue : null;
        if ((dirtyFlags & 0x6200L) != 0) {
            updateRegistration(9, durationValue);
        }
        Integer durationValueValue = durationValue != null ? durationValue.get() : null;
        ObservableField<Integer> secondaryProgress = viewModel != null ? viewModel.secondaryProgress : null;
        if ((dirtyFlags & 0x6400L) != 0) {
            updateRegistration(10, secondaryProgress);
        }
        Integer secondaryProgressValue = secondaryProgress != null ? secondaryProgress.get() : null;
        ObservableField<String> positionLabel = viewModel != null ? viewModel.positionLabel : null;
        if ((dirtyFlags & 0x6800L) != 0) {
            updateRegistration(11, positionLabel);
        }
        String positionLabelValue = positionLabel != null ? positionLabel.get() : null;
        ObservableField<String> durationLabel = viewModel != null ? viewModel.durationLabel : null;
        if ((dirtyFlags & 0x7000L) != 0) {
            updateRegistration(12, durationLabel);
        }
        String durationLabelValue = durationLabel != null ? durationLabel.get() : null;
        if ((dirtyFlags & 0x6001L) != 0) {
            // Both title views show the same title, and a null media item clears them.
            this.titleText.setText(currentMediaValue != null ? currentMediaValue.getTitle() : null);
            this.barTitleText.setText(currentMediaValue != null ? currentMediaValue.getTitle() : null);
        }
        if ((dirtyFlags & 0x6002L) != 0) {
            // The recycler's adapter comes from the playbackHelper field. A new adapter value sets
            // bit 0x2 and reaches the list on the next pass.
            BindingAdapters.setRecyclerAdapter(this.recyclerView, playbackHelperValue);
        }
        if ((dirtyFlags & 0x6008L) != 0) {
            // Selected, while playing, shows the pause face of the button.
            BindingAdapters.setSelected(this.playButton, isPlaybackReadyValue);
            // The spinner hides once playback is ready, under the same bit as the play button's
            // selected state.
            BindingAdapters.setGone(this.bufferingSpinner, isPlaybackReadyValue);
        }
        if ((dirtyFlags & 0x6010L) != 0) {
            this.autoPlaySwitch.setChecked(autoPlayEnabledValue);
        }
        if ((dirtyFlags & 0x6020L) != 0) {
            this.rewindButton.setEnabled(canPlayPreviousValue);
        }
        if ((dirtyFlags & 0x6040L) != 0) {
            this.forwardButton.setEnabled(canPlayNextValue);
        }
        if ((dirtyFlags & 0x6080L) != 0) {
            BindingAdapters.setVisible(this.previousButton, hasMultipleItemsValue);
            BindingAdapters.setVisible(this.nextButton, hasMultipleItemsValue);
        }
        if ((dirtyFlags & 0x6200L) != 0) {
            // A missing duration gives a maximum of 0 on both bars.
            this.seekBar.setMax(durationValueValue != null ? durationValueValue : 0);
            this.progressSeekBar.setMax(durationValueValue != null ? durationValueValue : 0);
        }
        // The mask 0x6300 includes the duration bit 0x200 as well as progress, because a progress
        // bar clamps progress to its max. Example: with max 0, progress 5000 is held at 0. When a
        // duration of 60000 arrives, bit 0x200 re-applies 5000 after the new max is set.
        if ((dirtyFlags & 0x6300L) != 0) {
            this.seekBar.setProgress(progressValueValue != null ? progressValueValue : 0);
        }
        // 0x6600 includes the duration bit for the same reason: secondary progress is re-applied
        // after the max changes.
        if ((dirtyFlags & 0x6600L) != 0) {
            this.seekBar.setSecondaryProgress(secondaryProgressValue != null ? secondaryProgressValue : 0);
        }
        if ((dirtyFlags & 0x6800L) != 0) {
            this.positionText.setText(positionLabelValue);
        }
        if ((dirtyFlags & 0x7000L) != 0) {
            this.durationText.setText(durationLabelValue);
        }
        // Listeners are attached only on a full rebind, since they never change and always look up
        // the current presenter when tapped.
        if ((dirtyFlags & 0x4000L) != 0) {
            this.overlay.setOnClickListener(overlayClick);
            this.closeButton.setOnClickListener(closeButtonClick);
            this.shareButton.setOnClickListener(shareButtonClick);
            this.playButton.setOnClickListener(playButtonClick);
            this.rewindButton.setOnClickListener(rewindButtonClick);
            this.forwardButton.setOnClickListener(forwardButtonClick);
            this.previousButton.setOnClickListener(previousButtonClick);
            this.nextButton.setOnClickListener(nextButtonClick);
        }
    }

    @NonNull
    public static FragmentMediaPlayerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the app's default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentMediaPlayerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        // Inflates the layout and creates the binding for the root it produces.
        return ViewDataBinding.<FragmentMediaPlayerBinding>inflateInternal(inflater, R.layout.fragment_media_player, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentMediaPlayerBinding bind(@NonNull View view) {
        // The cast also accepts FragmentMediaPlayerLandBinding, since that class extends this one.
        return ((FragmentMediaPlayerBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_media_player));
    }
}
