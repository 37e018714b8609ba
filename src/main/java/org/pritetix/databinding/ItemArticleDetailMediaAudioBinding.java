/*
 * Connects an inflated audio row, made of a title text view and a player view, to its AudioHolder.
 * The constructor resolves both views from the id table, marks everything dirty and schedules a
 * rebind, and setViewModel stores the holder and sets its own dirty bit. executeBindings takes a
 * snapshot of mDirtyFlags under the object's lock, clears it and reads the holder, but assigns
 * nothing to either view.
 */
package org.pritetix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.exoplayer2.ui.PlayerView;

import org.pritetix.adapter.NativeArticleAdapter.AudioHolder;
import org.pritetix.frd.R;

/**
 * Binds ArticleDetailMediaAudioBinding (layout item_article_detail_media_audio). The holder drives
 * the player itself; nothing else is bound.
 */
public class ItemArticleDetailMediaAudioBinding extends ArticleDetailMediaAudioBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // The title goes to slot 1 and the player to slot 2 of the array that mapBindings fills,
        // so the size passed below is 3. The casts in the private constructor use these same
        // indexes.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.article_detail_media_video_title, 1);
        sViewsWithIds.put(R.id.article_detail_media_player, 2);
    }

    // dirty bits: 0x1 viewModel, 0x2 full rebind
    private long mDirtyFlags = -1L;

    public ItemArticleDetailMediaAudioBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ItemArticleDetailMediaAudioBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed fields, so onFieldChange never receives a change to handle.
        super(bindingComponent, root, 0
                , (TextView) bindings[1]
                , (PlayerView) bindings[2]);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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
        boolean variableSet = true;
        // Only id 6 is bound, and any other id returns false. A non-AudioHolder value throws
        // ClassCastException, while null clears the holder.
        if (6 == variableId) {
            setViewModel((AudioHolder) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable AudioHolder viewModel) {
        this.mViewModel = viewModel;
        // The bit is set under the same lock that executeBindings uses to read and clear the
        // flags. A bit set after that snapshot stays set for the next pass.
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Property listeners hear that variable 6 changed before the rebind is requested.
        notifyPropertyChanged(6);
        super.requestRebind();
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
        AudioHolder viewModel = this.mViewModel;
    }
}
