/*
 * Fills one list row from an ArticleWidgetHolder's six observable fields and sends taps on the row
 * to the holder. setViewModel and field changes each set a bit in mDirtyFlags under the object's
 * lock and ask for a rebind. executeBindings takes the bits and clears them, then re-registers
 * every field whose own bit, the holder bit or the full-rebind bit is set. It then reapplies only
 * the views tied to those bits. The constructor's invalidateAll requests the full rebind that
 * attaches the click listener.
 */
package org.pritetix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import org.pritetix.listeners.ClickAdapter;
import org.pritetix.live.adapter.widget.ArticleWidgetHolder;
import org.pritetix.misc.AutoUpdateSeekBar;
import org.pritetix.misc.RelativeTimeTextView;
import org.pritetix.model.entity.base.Media;
import org.pritetix.utils.BindingAdapters;

/**
 * Binds ArticleWidgetHolder to item_live_widget_live_audio_single: title, image, the live label
 * while highlighted, the publication time when the date is shown and the broadcast progress of live
 * media. A tap goes to the holder's onItemClick.
 */
public class ItemLiveWidgetLiveAudioSingleBinding extends ArticleWidgetBinding implements ClickAdapter.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    private final FrameLayout container;
    @NonNull
    private final ImageView imageView;
    @NonNull
    private final TextView liveLabel;
    @NonNull
    private final TextView titleText;
    @NonNull
    private final RelativeTimeTextView timeText;
    @NonNull
    private final AutoUpdateSeekBar progressBar;
    @NonNull
    private final View.OnClickListener containerClick;
    // dirty bits: 0x1 title, 0x2 image, 0x4 media, 0x8 highlighted, 0x10 pubDate, 0x20 showDate, 0x40 viewModel, 0x80 full rebind
    private long mDirtyFlags = -1L;

    public ItemLiveWidgetLiveAudioSingleBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private ItemLiveWidgetLiveAudioSingleBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 6 is the count of observed fields, which matches registration ids 0 to 5 in
        // executeBindings and the bound in onFieldChange.
        super(bindingComponent, root, 6);
        // mapBindings, sized by its count of 6, fills indices 0 to 5. Each setTag(null) clears the
        // layout tag that was used to find that view.
        this.container = (FrameLayout) bindings[0];
        this.container.setTag(null);
        this.imageView = (ImageView) bindings[1];
        this.imageView.setTag(null);
        this.liveLabel = (TextView) bindings[2];
        this.liveLabel.setTag(null);
        this.titleText = (TextView) bindings[3];
        this.titleText.setTag(null);
        this.timeText = (RelativeTimeTextView) bindings[4];
        this.timeText.setTag(null);
        this.progressBar = (AutoUpdateSeekBar) bindings[5];
        this.progressBar.setTag(null);
        setRootTag(root);
        // Id 1 is the only source case that onItemClick handles.
        this.containerClick = new ClickAdapter(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning 0x80 instead of ORing it in is enough, because 0x80 is part of every mask
            // in executeBindings and so refreshes every view.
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
        // Only variable id 6 is bound. Any other id returns false and leaves the binding
        // unchanged.
        if (6 == variableId) {
            setViewModel((ArticleWidgetHolder) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void setViewModel(@Nullable ArticleWidgetHolder viewModel) {
        // The holder is stored before bit 0x40 is set, so the rebind reads the new holder. 0x40
        // appears in every field mask but not in the listener's mask 0x80, so a new holder
        // refreshes all six fields' views while the click listener stays as it is. onItemClick
        // reads mViewModel when tapped.
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The bit is 1 << localFieldId, with ids 0 to 5 taken from executeBindings. A change to
        // pubDate (id 4) sets 0x10. Only fieldId 0 is accepted; anything else returns false.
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
        ArticleWidgetHolder viewModel = this.mViewModel;
        switch (sourceId) {
            case 1:
                // A tap with no holder bound does nothing.
                if (viewModel != null) {
                    viewModel.onItemClick();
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
        ArticleWidgetHolder viewModel = this.mViewModel;
        ObservableField<String> title = viewModel != null ? viewModel.title : null;
        // Each mask combines the field's bit with 0x40 and 0x80; 0xc1 = 0x80 | 0x40 | 0x1. A
        // missing holder passes null, which removes the listener from an earlier holder. Every
        // value is read on each pass, but views are set only where their masks match.
        if ((dirtyFlags & 0xc1L) != 0) {
            updateRegistration(0, title);
        }
        String titleValue = title != null ? title.get() : null;
        ObservableField<String> image = viewModel != null ? viewModel.image : null;
        if ((dirtyFlags & 0xc2L) != 0) {
            updateRegistration(1, image);
        }
        String imageValue = image != null ? image.get() : null;
        ObservableField<Media> media = viewModel != null ? viewModel.media : null;
        if ((dirtyFlags & 0xc4L) != 0) {
            updateRegistration(2, media);
        }
        Media mediaValue = media != null ? media.get() : null;
        ObservableBoolean highlighted = viewModel != null ? viewModel.highlighted : null;
        if ((dirtyFlags & 0xc8L) != 0) {
            updateRegistration(3, highlighted);
        }
        // A null holder or field gives false, so the live label stays hidden.
        boolean highlightedValue = highlighted != null && highlighted.get();
        ObservableField<Long> pubDate = viewModel != null ? viewModel.pubDate : null;
        if ((dirtyFlags & 0xd0L) != 0) {
            updateRegistration(4, pubDate);
        }
        Long pubDateValue = pubDate != null ? pubDate.get() : null;
        ObservableBoolean showDate = viewModel != null ? viewModel.showDate : null;
        if ((dirtyFlags & 0xe0L) != 0) {
            updateRegistration(5, showDate);
        }
        boolean showDateValue = showDate != null && showDate.get();
        if ((dirtyFlags & 0xc1L) != 0) {
            this.titleText.setText(titleValue);
        }
        if ((dirtyFlags & 0xc2L) != 0) {
            BindingAdapters.loadResizedImage(this.imageView, imageValue);
        }
        if ((dirtyFlags & 0xc8L) != 0) {
            // The label keeps its space while hidden, so the row does not reflow.
            BindingAdapters.setInvisible(this.liveLabel, !highlightedValue);
        }
        // 0xf0 joins the pubDate and showDate bits because both feed the time view. A change to
        // pubDate alone (0x10) also sets visibility again. A null pubDate becomes a reference time
        // of 0.
        if ((dirtyFlags & 0xf0L) != 0) {
            BindingAdapters.setReferenceTime(this.timeText, pubDateValue != null ? pubDateValue : 0L);
            BindingAdapters.setVisible(this.timeText, showDateValue);
        }
        if ((dirtyFlags & 0xc4L) != 0) {
            // The bar follows the broadcast from its start; media without a duration has none.
            int duration = mediaValue != null ? mediaValue.getDuration() : 0;
            // Null media gives a duration of 0 and a timestamp of 0, and duration < 1 hides the
            // bar. For example, a duration of 1 keeps it shown.
            BindingAdapters.setPublishedTimestamp(this.progressBar, mediaValue != null ? mediaValue.getPubDateTimestamp() : 0L);
            BindingAdapters.setSeekBarDuration(this.progressBar, duration);
            BindingAdapters.setGone(this.progressBar, duration < 1);
        }
        // Only invalidateAll sets 0x80, so the listener is attached on a full rebind and is not
        // attached again on field or holder changes.
        if ((dirtyFlags & 0x80L) != 0) {
            this.container.setOnClickListener(containerClick);
        }
    }
}
