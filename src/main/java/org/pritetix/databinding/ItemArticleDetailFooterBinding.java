/*
 * Binds the article footer: a share button whose clicks go to the FooterHolder, and a spacer whose
 * visibility follows an ObservableBoolean. setViewModel and setAudioPlaying store their value, set
 * a dirty bit and schedule a rebind. executeBindings registers the current observable in watched
 * slot 0, so later changes arrive through onFieldChange and mark bit 0x1. The click listener is
 * attached only on a full rebind.
 */
package org.pritetix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import org.pritetix.adapter.NativeArticleAdapter.FooterHolder;
import org.pritetix.frd.R;
import org.pritetix.listeners.ClickAdapter;
import org.pritetix.utils.BindingAdapters;

/**
 * Binds ArticleDetailFooterBinding (layout item_article_detail_footer). The footer leaves room at
 * the bottom while the audio plays, so the mini player does not cover the button; a click on the
 * button asks to share.
 */
public class ItemArticleDetailFooterBinding extends ArticleDetailFooterBinding implements ClickAdapter.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.article_detail_footer_share, 1);
        sViewsWithIds.put(R.id.article_detail_footer_player_space, 2);
    }

    private final View.OnClickListener mCallback1;
    // dirty bits: 0x1 playing, 0x2 viewModel, 0x4 audioPlaying, 0x8 full rebind
    private long mDirtyFlags = -1L;

    public ItemArticleDetailFooterBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: the root LinearLayout at 0, the button at 1 and the spacer at 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ItemArticleDetailFooterBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The count 1 reserves one watched-field slot, which updateRegistration(0, ...) uses for
        // the playing flag.
        super(bindingComponent, root, 1
                , (LinearLayout) bindings[0]
                , (Button) bindings[1]
                , (View) bindings[2]);
        setRootTag(root);
        // mCallback1 hands this binding and source id 1 to ClickAdapter, and onItemClick handles
        // source id 1. It is created before invalidateAll because the first bind attaches it.
        mCallback1 = new ClickAdapter(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x8L;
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
        if (6 == variableId) {
            setViewModel((FooterHolder) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable FooterHolder viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public void setAudioPlaying(@Nullable ObservableBoolean audioPlaying) {
        this.mAudioPlaying = audioPlaying;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        // Unlike setViewModel, this announces no property change; it only sets the 0x4 bit.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangePlaying(fieldId);
        }
        return false;
    }

    private boolean onChangePlaying(int fieldId) {
        // Field id 0 stands for any change of the observable. Marking 0x1 and returning true lets
        // the base class schedule a rebind.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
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
        FooterHolder viewModel = this.mViewModel;
        ObservableBoolean audioPlaying = this.mAudioPlaying;
        ObservableBoolean playingField = audioPlaying != null ? audioPlaying : null;
        // Moves the watch to the current observable and drops any earlier one, so replacing
        // audioPlaying does not leave the old flag driving the spacer.
        updateRegistration(0, playingField);
        // No observable counts as not playing.
        boolean playing = playingField != null ? playingField.get() : false;
        if ((dirtyFlags & 0xfL) != 0) {
            // Every bit passes 0xf, so a new view model alone (0x2) also recomputes visibility.
            // With playing true, setVisible gets true.
            BindingAdapters.setVisible(this.playerSpace, playing);
        }
        if ((dirtyFlags & 0x8L) != 0) {
            this.shareButton.setOnClickListener(mCallback1);
        }
    }

    @Override
    public final void onItemClick(int sourceId, View callbackArg) {
        switch (sourceId) {
            case 1: {
                FooterHolder viewModel = this.mViewModel;
                // A click before any view model is set is ignored.
                if (viewModel != null) {
                    viewModel.onShareClicked();
                }
                break;
            }
        }
    }
}
