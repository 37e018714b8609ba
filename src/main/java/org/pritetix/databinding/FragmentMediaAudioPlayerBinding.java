/*
 * Keeps the audio player's title, playlist and autoplay switch in step with a
 * MediaPlayerPresenter, and routes the close button to it. Three observables of the model are
 * watched: currentMedia, playbackHelper and autoPlayEnabled, at local fields 0 to 2. Each change
 * sets its own bit through onFieldChange, and setViewModel sets 0x8. executeBindings reads and
 * clears the bits, registers and updates only the views whose mask matches, and attaches the close
 * listener only on a full rebind. The base class's seek bar, player image and mini player are
 * passed as null for this layout.
 */
package org.pritetix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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
 * Binds MediaPlayerPresenter to fragment_media_audio_player: the title bar with the autoplay
 * switch, and the list whose first row holds the player controls.
 */
public class FragmentMediaAudioPlayerBinding extends FragmentAudioPlayerBinding implements ClickAdapter.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * These views exist in this layout but are not declared by the base class, so they are held
     * here for executeBindings.
     */
    @NonNull
    private final ImageButton closeButton;
    @NonNull
    private final TextView titleText;
    @NonNull
    private final View.OnClickListener closeButtonClick;
    // dirty bits: 0x1 currentMedia, 0x2 playbackHelper, 0x4 autoPlayEnabled, 0x8 viewModel, 0x10 full rebind
    private long mDirtyFlags = -1L;

    public FragmentMediaAudioPlayerBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: 0 is the root, 1 the controls container, 2 the close button, 3 the title, 4
        // the autoplay switch and 5 the list.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private FragmentMediaAudioPlayerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three local observable fields, matching registrations 0 to 2 in executeBindings.
        super(bindingComponent, root, 3
                , null
                , (LinearLayout) bindings[1]
                , (SwitchCompat) bindings[4]
                , null
                , (RecyclerView) bindings[5]
                , null);
        // Clears the tags used to fill the slots, now that the views are held in fields.
        this.controlsContainer.setTag(null);
        this.closeButton = (ImageButton) bindings[2];
        this.closeButton.setTag(null);
        this.titleText = (TextView) bindings[3];
        this.titleText.setTag(null);
        this.autoPlaySwitch.setTag(null);
        this.recyclerView.setTag(null);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // Source id 1 is the close case in onItemClick.
        this.closeButtonClick = new ClickAdapter(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces pending bits with 0x10, which every mask in executeBindings contains. The
            // close listener is attached only on this bit.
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
            // Bit 0x8 is in the three value masks, so a new model refreshes the title, list and
            // switch, but not the listener.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field n sets bit 1 << n: 0 gives 0x1 (currentMedia), 1 gives 0x2 (playbackHelper),
        // 2 gives 0x4 (autoPlayEnabled). Ids 3 and above, or a nonzero fieldId, return false.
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
        // The model is read at click time, so a click after a swap goes to the newest model.
        // Without a model, the click does nothing.
        MediaPlayerPresenter viewModel = this.mViewModel;
        switch (sourceId) {
            case 1:
                if (viewModel != null) {
                    viewModel.closeView();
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
        // Mask 0x19 is 0x1|0x8|0x10: the media field, the model or a full rebind.
        if ((dirtyFlags & 0x19L) != 0) {
            updateRegistration(0, currentMedia);
        }
        Media currentMediaValue = currentMedia != null ? currentMedia.get() : null;
        ObservableField<MediaPlayerAdapter> playbackHelper = viewModel != null ? viewModel.playbackHelper : null;
        // Mask 0x1a is 0x2|0x8|0x10. For example, an autoplay-only change gives 0x4 & 0x1a = 0, so
        // the list adapter is not set again.
        if ((dirtyFlags & 0x1aL) != 0) {
            updateRegistration(1, playbackHelper);
        }
        MediaPlayerAdapter playbackHelperValue = playbackHelper != null ? playbackHelper.get() : null;
        ObservableBoolean autoPlayEnabled = viewModel != null ? viewModel.autoPlayEnabled : null;
        if ((dirtyFlags & 0x1cL) != 0) {
            updateRegistration(2, autoPlayEnabled);
        }
        // A missing model or field leaves the switch unchecked.
        boolean autoPlayEnabledValue = autoPlayEnabled != null && autoPlayEnabled.get();
        if ((dirtyFlags & 0x19L) != 0) {
            // When no media is current, the title is set to null text.
            this.titleText.setText(currentMediaValue != null ? currentMediaValue.getTitle() : null);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            BindingAdapters.setRecyclerAdapter(this.recyclerView, playbackHelperValue);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            this.autoPlaySwitch.setChecked(autoPlayEnabledValue);
        }
        // Only the full-rebind bit attaches the listener. Because the listener looks up the model
        // on each click, it never needs to be attached again.
        if ((dirtyFlags & 0x10L) != 0) {
            this.closeButton.setOnClickListener(closeButtonClick);
        }
    }
}
