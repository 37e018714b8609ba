/*
 * Keeps the wide landscape audio player in step with a MediaPlayerPresenter: title, player image,
 * playlist, autoplay switch, play button state and seek bar, plus four control buttons. Six
 * observables of the model are watched, at local fields 0 to 5, and each change sets dirty bit 1
 * << n. setViewModel sets 0x40 and invalidateAll sets 0x80. executeBindings reads and clears the
 * bits, registers each observable whose mask matches, and then updates the views in a fixed order.
 * The four click listeners are attached only on a full rebind, and each reads the current model
 * when clicked.
 */
package org.pritetix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import org.pritetix.adapter.MediaPlayerAdapter;
import org.pritetix.listeners.ClickAdapter;
import org.pritetix.model.entity.base.Media;
import org.pritetix.presenter2.MediaPlayerPresenter;
import org.pritetix.utils.BindingAdapters;

/**
 * Binds MediaPlayerPresenter to fragment_media_audio_player on wide landscape screens: the player
 * with its image, seek bar and controls beside the playlist.
 */
public class FragmentMediaAudioPlayerLandBinding extends FragmentAudioPlayerBinding implements ClickAdapter.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * These views exist in this layout but are not declared by the base class. They are held here
     * so that executeBindings and the constructor can reach them.
     */
    @NonNull
    private final ImageButton closeButton;
    @NonNull
    private final TextView titleText;
    @NonNull
    private final ImageButton rewindButton;
    @NonNull
    private final ImageButton playButton;
    @NonNull
    private final ImageButton forwardButton;
    /**
     * Each listener carries a source id that selects a case in onItemClick.
     */
    @NonNull
    private final View.OnClickListener closeButtonClick;
    @NonNull
    private final View.OnClickListener playButtonClick;
    @NonNull
    private final View.OnClickListener rewindButtonClick;
    @NonNull
    private final View.OnClickListener forwardButtonClick;
    // dirty bits: 0x1 currentMedia, 0x2 playbackHelper, 0x4 autoPlayEnabled, 0x8 isPlaybackReady, 0x10 progressValue, 0x20 durationValue, 0x40 viewModel, 0x80 full rebind
    private long mDirtyFlags = -1L;

    public FragmentMediaAudioPlayerLandBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Twelve slots: 0 root, 1 controls container, 2 close, 3 title, 4 image, 5 seek bar, 6
        // mini player, 7 rewind, 8 play, 9 forward, 10 autoplay switch and 11 list.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    private FragmentMediaAudioPlayerLandBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Six local observable fields, matching registrations 0 to 5 in executeBindings.
        super(bindingComponent, root, 6
                , (SeekBar) bindings[5]
                , (LinearLayout) bindings[1]
                , (SwitchCompat) bindings[10]
                , (ImageView) bindings[4]
                , (RecyclerView) bindings[11]
                , (LinearLayout) bindings[6]);
        // Clears the tags used to fill the slots, now that every view is held in a field.
        this.controlsContainer.setTag(null);
        this.closeButton = (ImageButton) bindings[2];
        this.closeButton.setTag(null);
        this.titleText = (TextView) bindings[3];
        this.titleText.setTag(null);
        this.playerImage.setTag(null);
        this.seekBar.setTag(null);
        this.miniPlayer.setTag(null);
        this.rewindButton = (ImageButton) bindings[7];
        this.rewindButton.setTag(null);
        this.playButton = (ImageButton) bindings[8];
        this.playButton.setTag(null);
        this.forwardButton = (ImageButton) bindings[9];
        this.forwardButton.setTag(null);
        this.autoPlaySwitch.setTag(null);
        this.recyclerView.setTag(null);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // Source ids 1 to 4 select the close, play/pause, rewind and fast-forward cases of
        // onItemClick. Play uses 2 even though its view sits between rewind and forward.
        this.closeButtonClick = new ClickAdapter(this, 1);
        this.playButtonClick = new ClickAdapter(this, 2);
        this.rewindButtonClick = new ClickAdapter(this, 3);
        this.forwardButtonClick = new ClickAdapter(this, 4);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces pending bits with 0x80, which every mask below contains. The click
            // listeners are attached only on this bit.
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
        if (6 == variableId) {
            setViewModel((MediaPlayerPresenter) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void setViewModel(@Nullable MediaPlayerPresenter viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            // Bit 0x40 is in every value mask, so a new model re-registers and refreshes all six
            // observables.
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field n sets 1 << n: currentMedia 0x1, playbackHelper 0x2, autoPlayEnabled 0x4,
        // isPlaybackReady 0x8, progressValue 0x10, durationValue 0x20. Ids 6 and above, or a
        // nonzero fieldId, return false.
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
        // The model is read at click time, and every case is skipped when no model is set.
        MediaPlayerPresenter viewModel = this.mViewModel;
        switch (sourceId) {
            case 1:
                if (viewModel != null) {
                    viewModel.closeView();
                }
                break;
            case 2:
                if (viewModel != null) {
                    viewModel.togglePlayPause();
                }
                break;
            case 3:
                if (viewModel != null) {
                    viewModel.rewind();
                }
                break;
            case 4:
                if (viewModel != null) {
                    viewModel.fastForward();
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
        MediaPlayerPresenter viewModel = this.mViewModel;
        ObservableField<Media> currentMedia = viewModel != null ? viewModel.currentMedia : null;
        // Each observable's mask is its own bit plus 0x40 and 0x80. For currentMedia that is
        // 0x1|0x40|0x80 = 0xc1.
        if ((dirtyFlags & 0xc1L) != 0) {
            updateRegistration(0, currentMedia);
        }
        Media currentMediaValue = currentMedia != null ? currentMedia.get() : null;
        ObservableField<MediaPlayerAdapter> playbackHelper = viewModel != null ? viewModel.playbackHelper : null;
        if ((dirtyFlags & 0xc2L) != 0) {
            updateRegistration(1, playbackHelper);
        }
        MediaPlayerAdapter playbackHelperValue = playbackHelper != null ? playbackHelper.get() : null;
        ObservableBoolean autoPlayEnabled = viewModel != null ? viewModel.autoPlayEnabled : null;
        if ((dirtyFlags & 0xc4L) != 0) {
            updateRegistration(2, autoPlayEnabled);
        }
        boolean autoPlayEnabledValue = autoPlayEnabled != null && autoPlayEnabled.get();
        ObservableBoolean isPlaybackReady = viewModel != null ? viewModel.isPlaybackReady : null;
        if ((dirtyFlags & 0xc8L) != 0) {
            updateRegistration(3, isPlaybackReady);
        }
        // A missing model or field makes this false, so the play button is then not selected.
        boolean isPlaybackReadyValue = isPlaybackReady != null && isPlaybackReady.get();
        ObservableField<Integer> progressValue = viewModel != null ? viewModel.progressValue : null;
        if ((dirtyFlags & 0xd0L) != 0) {
            updateRegistration(4, progressValue);
        }
        // progressValue and durationValue hold Integer and may be null. Both fall back to 0 when
        // applied below.
        Integer progressValueValue = progressValue != null ? progressValue.get() : null;
        ObservableField<Integer> durationValue = viewModel != null ? viewModel.durationValue : null;
        if ((dirtyFlags & 0xe0L) != 0) {
            updateRegistration(5, durationValue);
        }
        Integer durationValueValue = durationValue != null ? durationValue.get() : null;
        if ((dirtyFlags & 0xc1L) != 0) {
            this.titleText.setText(currentMediaValue != null ? currentMediaValue.getTitle() : null);
        }
        if ((dirtyFlags & 0xc2L) != 0) {
            BindingAdapters.setRecyclerAdapter(this.recyclerView, playbackHelperValue);
        }
        if ((dirtyFlags & 0xc4L) != 0) {
            this.autoPlaySwitch.setChecked(autoPlayEnabledValue);
        }
        // The image shares the title's mask 0xc1, so a new currentMedia updates both. A null media
        // passes null to loadResizedImage.
        if ((dirtyFlags & 0xc1L) != 0) {
            BindingAdapters.loadResizedImage(this.playerImage, currentMediaValue != null ? currentMediaValue.getImage() : null);
        }
        if ((dirtyFlags & 0xc8L) != 0) {
            BindingAdapters.setSelected(this.playButton, isPlaybackReadyValue);
        }
        // The maximum is set before the progress because ProgressBar clamps progress to the
        // current maximum. For example, with the default maximum of 100, a duration of 300 and a
        // progress of 150, setting the progress first would keep 100.
        if ((dirtyFlags & 0xe0L) != 0) {
            this.seekBar.setMax(durationValueValue != null ? durationValueValue : 0);
        }
        // Mask 0xf0 holds the progress bit 0x10 and also the duration bit 0x20. A new duration
        // therefore reapplies the progress after the new maximum, so a value clamped under the old
        // maximum is restored.
        if ((dirtyFlags & 0xf0L) != 0) {
            this.seekBar.setProgress(progressValueValue != null ? progressValueValue : 0);
        }
        // Attached only on a full rebind. Setting a new model needs no new listeners, because
        // onItemClick looks up the model on each click.
        if ((dirtyFlags & 0x80L) != 0) {
            this.closeButton.setOnClickListener(closeButtonClick);
            this.playButton.setOnClickListener(playButtonClick);
            this.rewindButton.setOnClickListener(rewindButtonClick);
            this.forwardButton.setOnClickListener(forwardButtonClick);
        }
    }
}
