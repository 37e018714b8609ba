/*
 * Binds a MediaShowPresenter to a show detail screen with a clip list, a relative date view and a
 * back-to-top button. Three observables are tracked: the clips adapter, hasDate and selectedDate.
 * Changes to them and view model swaps set dirty bits, and executeBindings applies them view by
 * view. A click on the button arrives through ClickAdapter at onItemClick, which scrolls the list.
 * The flags are guarded by the object lock.
 */
package org.pritetix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Date;

import org.pritetix.adapter.ShowDetailAdapter;
import org.pritetix.listeners.ClickAdapter;
import org.pritetix.model.entity.Audio;
import org.pritetix.presenter2.MediaShowPresenter;
import org.pritetix.utils.BindingAdapters;

/**
 * Binds MediaShowPresenter to fragment_audio_show_detail: the list shows the clips adapter, and the
 * selected date is shown above it while a date filter is set. The back-to-top button scrolls the
 * list up.
 */
public class FragmentAudioShowDetailBinding extends AudioShowDetailBinding implements ClickAdapter.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * A ClickAdapter built with source id 1, so a click on the back-to-top button reaches
     * onItemClick with sourceId 1.
     */
    @NonNull
    private final View.OnClickListener scrollToTopButtonClick;
    // dirty bits: 0x1 clips, 0x2 hasDate, 0x4 selectedDate, 0x8 viewModel, 0x10 full rebind
    private long mDirtyFlags = -1L;

    public FragmentAudioShowDetailBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    /**
     * Slot 1 is the list, slot 2 the date view and slot 3 the button. There are three local
     * fields: 0 clips, 1 hasDate and 2 selectedDate.
     */
    protected FragmentAudioShowDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 3
                , (org.pritetix.misc.RelativeTimeTextView) bindings[2]
                , (RecyclerView) bindings[1]
                , (ImageButton) bindings[3]);
        this.recyclerView.setTag(null);
        this.dateView.setTag(null);
        this.scrollToTopButton.setTag(null);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // The listener is created once and attached only on a full rebind.
        this.scrollToTopButtonClick = new ClickAdapter(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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
            setViewModel((MediaShowPresenter) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void setViewModel(@Nullable MediaShowPresenter viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Example: a new selectedDate in slot 2 sets 1L << 2 = 0x4.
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
        MediaShowPresenter viewModel = this.mViewModel;
        switch (sourceId) {
            case 1:
                // Scrolling needs only the list itself, so it works even when no presenter is set.
                this.recyclerView.smoothScrollToPosition(0);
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
        MediaShowPresenter viewModel = this.mViewModel;
        ObservableField<ShowDetailAdapter<Audio>> clips = viewModel != null ? viewModel.clips : null;
        // 0x19 combines clips (0x1), viewModel (0x8) and full rebind (0x10).
        if ((dirtyFlags & 0x19L) != 0) {
            updateRegistration(0, clips);
        }
        ShowDetailAdapter<Audio> clipsValue = clips != null ? clips.get() : null;
        ObservableBoolean hasDate = viewModel != null ? viewModel.hasDate : null;
        if ((dirtyFlags & 0x1aL) != 0) {
            updateRegistration(1, hasDate);
        }
        // A missing presenter or field reads as false, which hides the date view.
        boolean hasDateValue = hasDate != null && hasDate.get();
        ObservableField<Date> selectedDate = viewModel != null ? viewModel.selectedDate : null;
        if ((dirtyFlags & 0x1cL) != 0) {
            updateRegistration(2, selectedDate);
        }
        Date selectedDateValue = selectedDate != null ? selectedDate.get() : null;
        if ((dirtyFlags & 0x19L) != 0) {
            BindingAdapters.setRecyclerAdapter(this.recyclerView, clipsValue);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            // Visibility and text apply to the same date view but use separate bits. A change to
            // selectedDate alone (0x4) updates the text without touching visibility, because 0x4 &
            // 0x1a is 0.
            BindingAdapters.setVisible(this.dateView, hasDateValue);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            BindingAdapters.setRelativeDate(this.dateView, selectedDateValue);
        }
        if ((dirtyFlags & 0x10L) != 0) {
            // The listener does not depend on data, so it is attached only on a full rebind
            // (0x10).
            this.scrollToTopButton.setOnClickListener(scrollToTopButtonClick);
        }
    }
}
