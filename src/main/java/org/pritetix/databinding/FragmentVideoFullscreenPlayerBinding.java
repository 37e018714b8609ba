/*
 * Keeps the fullscreen player's views in step with an AudioPlayerViewModel through AndroidX data
 * binding. Setting the view model, or a change in any of its nine observed fields, sets a bit in
 * mDirtyFlags and asks for a rebind. executeBindings later takes and clears those bits and pushes
 * only the affected values into the views. Taps reach the view model through three ClickAdapter
 * listeners, which call back into onItemClick with source ids 1 to 3. The local field ids used in
 * onFieldChange and updateRegistration must stay paired, since each id selects its own dirty bit.
 */
package org.pritetix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import org.pritetix.listeners.ClickAdapter;
import org.pritetix.misc.VideoSurfaceView;
import org.pritetix.model.entity.base.Media;
import org.pritetix.presenter2.AudioPlayerViewModel;
import org.pritetix.utils.BindingAdapters;

/**
 * Binds AudioPlayerViewModel to fragment_video_fullscreen_player: title, position and duration, the
 * seek bar and the thin progress bar, the play/pause state, a spinner while buffering, and the
 * controls while they are shown. A tap on the screen shows the controls.
 */
public class FragmentVideoFullscreenPlayerBinding extends VideoFullscreenBinding implements ClickAdapter.ClickCallback {

    /**
     * Null here, so mapBindings gets no included layouts and no view ids to look up.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    private final FrameLayout rootLayout;
    @NonNull
    private final ProgressBar bufferingSpinner;
    @NonNull
    private final TextView titleText;
    @NonNull
    private final ImageButton playButton;
    @NonNull
    private final ImageButton nextButton;
    @NonNull
    private final TextView positionText;
    @NonNull
    private final TextView durationText;
    @NonNull
    private final View.OnClickListener rootLayoutClick;
    @NonNull
    private final View.OnClickListener playButtonClick;
    @NonNull
    private final View.OnClickListener nextButtonClick;
    // dirty bits: 0x1 media, 0x2 playing, 0x4 preparing, 0x8 controlsVisible, 0x10 position, 0x20 duration, 0x40 positionText, 0x80 durationText, 0x100 progress, 0x200 viewModel, 0x400 full rebind
    private long mDirtyFlags = -1L;

    /**
     * Maps the 13 bound views of the inflated layout into an array: index 0 is the root, and
     * indices 1 to 12 feed the superclass fields and the private view fields.
     */
    public FragmentVideoFullscreenPlayerBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    private FragmentVideoFullscreenPlayerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 9 is the number of observable fields this binding can register, matching local ids 0 to
        // 8 in onFieldChange and executeBindings.
        super(bindingComponent, root, 9
                , (VideoSurfaceView) bindings[1]
                , (ImageView) bindings[2]
                , (FrameLayout) bindings[5]
                , (LinearLayout) bindings[6]
                , (SeekBar) bindings[11]
                , (SeekBar) bindings[4]);
        this.rootLayout = (FrameLayout) bindings[0];
        // Tags are cleared once the views have been mapped into fields.
        this.rootLayout.setTag(null);
        this.videoSurface.setTag(null);
        this.playerImage.setTag(null);
        this.bufferingSpinner = (ProgressBar) bindings[3];
        this.bufferingSpinner.setTag(null);
        this.progressBar.setTag(null);
        this.controlsOverlay.setTag(null);
        this.topControls.setTag(null);
        this.titleText = (TextView) bindings[7];
        this.titleText.setTag(null);
        this.playButton = (ImageButton) bindings[8];
        this.playButton.setTag(null);
        this.nextButton = (ImageButton) bindings[9];
        this.nextButton.setTag(null);
        this.positionText = (TextView) bindings[10];
        this.positionText.setTag(null);
        this.seekBar.setTag(null);
        this.durationText = (TextView) bindings[12];
        this.durationText.setTag(null);
        setRootTag(root);
        // Each listener carries the source id that onItemClick switches on: 1 for the root, 2 for
        // play/pause and 3 for next.
        this.rootLayoutClick = new ClickAdapter(this, 1);
        this.playButtonClick = new ClickAdapter(this, 2);
        this.nextButtonClick = new ClickAdapter(this, 3);
        // Starts with the full-rebind bit, so the first executeBindings sets every view and
        // attaches the click listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the flags rather than adding to them; 0x400 is part of every mask in
            // executeBindings, so this bit alone refreshes all views.
            mDirtyFlags = 0x400L;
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
        // Only variable id 6 is accepted, and the value must be an AudioPlayerViewModel or the
        // cast throws; any other id returns false.
        if (6 == variableId) {
            setViewModel((AudioPlayerViewModel) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void setViewModel(@Nullable AudioPlayerViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            // 0x200 is in every value mask, so a new view model re-reads all nine fields and moves
            // the registrations onto its objects.
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only fieldId 0, the whole-object change, is handled; the local id maps straight to its
        // bit, so position (id 4) sets 0x10 and progress (id 8) sets 0x100.
        if (fieldId == 0 && localFieldId >= 0 && localFieldId < 9) {
            synchronized (this) {
                mDirtyFlags |= 1L << localFieldId;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void onItemClick(int sourceId, View view) {
        // The view model is read at tap time, so listeners attached once still reach a view model
        // set later; with none set, taps do nothing.
        AudioPlayerViewModel viewModel = this.mViewModel;
        switch (sourceId) {
            case 1:
                if (viewModel != null) {
                    viewModel.showControls();
                }
                break;
            case 2:
                if (viewModel != null) {
                    viewModel.onPlayPause();
                }
                break;
            case 3:
                if (viewModel != null) {
                    viewModel.onNext();
                }
                break;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Flags are taken and cleared under the lock, so a change that arrives while views are
            // being set marks bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        AudioPlayerViewModel viewModel = this.mViewModel;
        ObservableField<Media> media = viewModel != null ? viewModel.media : null;
        // 0x601 is full rebind (0x400), new view model (0x200) or media change (0x1); the
        // registration is only moved when one of these holds.
        if ((dirtyFlags & 0x601L) != 0) {
            updateRegistration(0, media);
        }
        Media mediaValue = media != null ? media.get() : null;
        ObservableBoolean playing = viewModel != null ? viewModel.playing : null;
        if ((dirtyFlags & 0x602L) != 0) {
            updateRegistration(1, playing);
        }
        // A missing view model or field reads as false here, and missing Integers below read as 0.
        boolean playingValue = playing != null && playing.get();
        ObservableBoolean preparing = viewModel != null ? viewModel.preparing : null;
        if ((dirtyFlags & 0x604L) != 0) {
            updateRegistration(2, preparing);
        }
        boolean preparingValue = preparing != null && preparing.get();
        ObservableBoolean controlsVisible = viewModel != null ? viewModel.controlsVisible : null;
        if ((dirtyFlags & 0x608L) != 0) {
            updateRegistration(3, controlsVisible);
        }
        boolean controlsVisibleValue = controlsVisible != null && controlsVisible.get();
        ObservableField<Integer> position = viewModel != null ? viewModel.position : null;
        if ((dirtyFlags & 0x610L) != 0) {
            updateRegistration(4, position);
        }
        Integer positionValue = position != null ? position.get() : null;
        ObservableField<Integer> duration = viewModel != null ? viewModel.duration : null;
        if ((dirtyFlags & 0x620L) != 0) {
            updateRegistration(5, duration);
        }
        Integer durationValue = duration != null ? duration.get() : null;
        ObservableField<String> positionText = viewModel != null ? viewModel.positionText : null;
        if ((dirtyFlags & 0x640L) != 0) {
            updateRegistration(6, positionText);
        }
        String positionTextValue = positionText != null ? positionText.get() : null;
        ObservableField<String> durationText = viewModel != null ? viewModel.durationText : null;
        if ((dirtyFlags & 0x680L) != 0) {
            updateRegistration(7, durationText);
        }
        String durationTextValue = durationText != null ? durationText.get() : null;
        ObservableField<Integer> progress = viewModel != null ? viewModel.progress : null;
        if ((dirtyFlags & 0x700L) != 0) {
            updateRegistration(8, progress);
        }
        Integer progressValue = progress != null ? progress.get() : null;
        if ((dirtyFlags & 0x601L) != 0) {
            this.titleText.setText(mediaValue != null ? mediaValue.getTitle() : null);
        }
        if ((dirtyFlags & 0x602L) != 0) {
            // Selected shows the pause state of the button.
            BindingAdapters.setSelected(this.playButton, playingValue);
        }
        if ((dirtyFlags & 0x604L) != 0) {
            BindingAdapters.setVisible(this.bufferingSpinner, preparingValue);
        }
        if ((dirtyFlags & 0x608L) != 0) {
            BindingAdapters.setVisible(this.controlsOverlay, controlsVisibleValue);
        }
        if ((dirtyFlags & 0x620L) != 0) {
            this.seekBar.setMax(durationValue != null ? durationValue : 0);
        }
        // 0x630 also covers a duration change (0x20): ProgressBar.setMax clamps progress to the
        // new max, so position is set again after it. For example, if duration drops to 50 while
        // position is 80, the progress is clamped to 50. A null position shows 0.
        if ((dirtyFlags & 0x630L) != 0) {
            this.seekBar.setProgress(positionValue != null ? positionValue : 0);
        }
        if ((dirtyFlags & 0x640L) != 0) {
            this.positionText.setText(positionTextValue);
        }
        if ((dirtyFlags & 0x680L) != 0) {
            this.durationText.setText(durationTextValue);
        }
        if ((dirtyFlags & 0x700L) != 0) {
            this.progressBar.setProgress(progressValue != null ? progressValue : 0);
        }
        // The listeners depend only on this binding and not on view model values, so they are
        // attached only on a full rebind.
        if ((dirtyFlags & 0x400L) != 0) {
            this.rootLayout.setOnClickListener(rootLayoutClick);
            this.playButton.setOnClickListener(playButtonClick);
            this.nextButton.setOnClickListener(nextButtonClick);
        }
    }
}
