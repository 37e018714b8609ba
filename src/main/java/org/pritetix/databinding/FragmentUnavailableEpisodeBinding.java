/*
 * Links a MediaPlayerPresenter2 to an episode list: the recycler view gets the
 * MediaEpisodesAdapter held in the presenter's playlist field. The field is watched in the only
 * local slot; its change, a new presenter, or a full rebind sets a dirty bit and requests a
 * rebind, and executeBindings then re-registers the field and sets the adapter.
 */
package org.pritetix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import cz.kinst.jakub.view.SimpleStatefulLayout;

import org.pritetix.adapter.MediaEpisodesAdapter;
import org.pritetix.frd.R;
import org.pritetix.presenter2.MediaPlayerPresenter2;
import org.pritetix.utils.BindingAdapters;

/**
 * Binds MediaPlayerPresenter2 to fragment_unavailable_episode: the list shows the playlist adapter,
 * which starts with the unavailable episode; the heading of the other episodes is pinned on top
 * once it scrolls away.
 */
public class FragmentUnavailableEpisodeBinding extends UnavailableEpisodeBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Only the header is looked up by id, at index 2; the views at 0 and 1 are found through
        // their layout tags.
        sViewsWithIds.put(R.id.episodes_header, 2);
    }

    // dirty bits: 0x1 playlist, 0x2 viewModel, 0x4 full rebind
    private long mDirtyFlags = -1L;

    public FragmentUnavailableEpisodeBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 sizes the array for indices 0 to 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private FragmentUnavailableEpisodeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 is the count of observable slots, used by the playlist field alone.
        super(bindingComponent, root, 1
                , (LinearLayout) bindings[2]
                , null
                , null
                , (RecyclerView) bindings[1]
                , (SimpleStatefulLayout) bindings[0]);
        // Clears the tags mapBindings used to find these views.
        this.statefulLayout.setTag(null);
        this.recyclerView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 is inside the 0x7 mask, so the first pass registers the playlist and sets the
            // adapter even with no presenter.
            mDirtyFlags = 0x4L;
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
        // Variable id 6 is the presenter; other ids return false to show they were not handled.
        if (6 == variableId) {
            setViewModel((MediaPlayerPresenter2) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void setViewModel(@Nullable MediaPlayerPresenter2 viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // Marks the presenter bit, which the 0x7 mask in executeBindings picks up.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 with field id 0 passes, so the bit set is 1L << 0, that is 0x1.
        if (fieldId == 0 && localFieldId >= 0 && localFieldId < 1) {
            synchronized (this) {
                mDirtyFlags |= 1L << localFieldId;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MediaPlayerPresenter2 viewModel = this.viewModel;
        ObservableField<MediaEpisodesAdapter> playlist = viewModel != null ? viewModel.playlist : null;
        // 0x7 covers all three bits, so any pending bit re-registers the playlist and sets the
        // adapter again.
        if ((dirtyFlags & 0x7L) != 0) {
            updateRegistration(0, playlist);
        }
        // Null when there is no presenter, no playlist field or no adapter in it; that null is
        // passed on to the recycler view.
        MediaEpisodesAdapter playlistValue = playlist != null ? playlist.get() : null;
        if ((dirtyFlags & 0x7L) != 0) {
            BindingAdapters.setRecyclerAdapter(this.recyclerView, playlistValue);
        }
    }
}
