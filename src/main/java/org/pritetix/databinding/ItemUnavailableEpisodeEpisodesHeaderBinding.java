/*
 * Sets the heading of a header row from an EpisodesHeaderViewHolder. setViewModel or invalidateAll
 * sets a dirty bit and requests a rebind, and executeBindings then picks one of two string
 * resources by the holder's audioMode. No observable field is watched, so a change to audioMode
 * alone does not reach the view; it shows on the next setViewModel or invalidateAll.
 */
package org.pritetix.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.pritetix.adapter.MediaEpisodesAdapter;
import org.pritetix.frd.R;

/**
 * Binds EpisodesHeaderViewHolder to item_unavailable_episode_episodes_header: the heading above the
 * show's other episodes, worded for audio or video.
 */
public class ItemUnavailableEpisodeEpisodesHeaderBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * The only view bound; its text is always one of two string resources.
     */
    @NonNull
    private final TextView titleText;
    @Nullable
    private MediaEpisodesAdapter.EpisodesHeaderViewHolder mViewModel;
    // dirty bits: 0x1 viewModel, 0x2 full rebind
    private long mDirtyFlags = -1L;

    public ItemUnavailableEpisodeEpisodesHeaderBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private ItemUnavailableEpisodeEpisodesHeaderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observable fields, so no field change is ever reported and onFieldChange always
        // returns false.
        super(bindingComponent, root, 0);
        this.titleText = (TextView) bindings[1];
        // Clears the tag the layout set on this view for mapBindings, now that the view is held in
        // a field.
        this.titleText.setTag(null);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets exactly the full-rebind bit 0x2, replacing the all-ones start value, so the
            // mask 0x3 in executeBindings matches.
            mDirtyFlags = 0x2L;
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
        // Id 6 is the only variable handled; any other id returns false.
        if (6 == variableId) {
            setViewModel((MediaEpisodesAdapter.EpisodesHeaderViewHolder) variable);
        } else {
            return false;
        }
        return true;
    }

    public void setViewModel(@Nullable MediaEpisodesAdapter.EpisodesHeaderViewHolder viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            // Bit 0x1 is enough, since the single mask 0x3 covers both a new holder and a full
            // rebind.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Nullable
    public MediaEpisodesAdapter.EpisodesHeaderViewHolder getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MediaEpisodesAdapter.EpisodesHeaderViewHolder viewModel = this.mViewModel;
        // 0x3 is the holder bit 0x1 plus the full-rebind bit 0x2.
        if ((dirtyFlags & 0x3L) != 0) {
            // A null holder or a null audioMode counts as video, e.g. before setViewModel the
            // heading shows the other-video-episodes string.
            boolean audio = viewModel != null && viewModel.audioMode != null && viewModel.audioMode.get();
            this.titleText.setText(audio ? R.string.media_other_audio_episodes : R.string.media_other_video_episodes);
        }
    }

    @NonNull
    public static ItemUnavailableEpisodeEpisodesHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemUnavailableEpisodeEpisodesHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        return ViewDataBinding.<ItemUnavailableEpisodeEpisodesHeaderBinding>inflateInternal(inflater, R.layout.item_unavailable_episode_episodes_header, root, attachToRoot, component);
    }

    @NonNull
    public static ItemUnavailableEpisodeEpisodesHeaderBinding bind(@NonNull View view) {
        return ((ItemUnavailableEpisodeEpisodesHeaderBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_unavailable_episode_episodes_header));
    }
}
