/*
 * Shows one audio bookmark row from the observable fields of an AudioBookmarkHolder and sends its
 * two clicks back to that holder. setHolder and the observables' change callbacks set bits in
 * mDirtyFlags and request a rebind. executeBindings later takes those bits, moves its listeners
 * onto the holder's current observables, and updates only the views those bits cover. Row and menu
 * clicks pass through ClickAdapter ids 1 and 2 into onItemClick.
 */
package org.pritetix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import org.pritetix.adapter.articlelist.media.AudioBookmarkHolder;
import org.pritetix.frd.R;
import org.pritetix.listeners.ClickAdapter;
import org.pritetix.model.entity.base.Media;
import org.pritetix.utils.BindingAdapters;

/**
 * Binds AudioBookmarkHolder to item_bookmark_audio_dark: image, show and episode titles, duration,
 * the progress once started and the offline mark; the playing row is highlighted. A tap opens the media,
 * the menu button opens the bookmark menu.
 */
public class ItemBookmarkAudioDarkBinding extends ItemAudioBookmarkBinding implements ClickAdapter.ClickCallback {

    /**
     * Both tables are null, so mapBindings finds every view through its binding tag, with no
     * included layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    private final LinearLayout container;
    @NonNull
    private final ImageView imageView;
    @NonNull
    private final ProgressBar progressBar;
    @NonNull
    private final TextView showTitleText;
    @NonNull
    private final TextView titleText;
    @NonNull
    private final TextView durationView;
    @NonNull
    private final ImageView offlineIcon;
    @NonNull
    private final ImageButton menuButton;
    /**
     * Made once in the constructor and attached only during a full rebind.
     */
    @NonNull
    private final View.OnClickListener containerClick;
    @NonNull
    private final View.OnClickListener menuButtonClick;
    // dirty bits: 0x1 media, 0x2 playing, 0x4 progress, 0x8 duration, 0x10 started, 0x20 savedOffline, 0x40 holder, 0x80 full rebind
    private long mDirtyFlags = -1L;

    public ItemBookmarkAudioDarkBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects 8 views; index 0 is the container, which is the layout root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private ItemBookmarkAudioDarkBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 6 observable slots for media, playing, progress, duration, started and savedOffline;
        // local ids 0 to 5 match dirty bits 0x1 to 0x20.
        super(bindingComponent, root, 6);
        this.container = (LinearLayout) bindings[0];
        // Clears the tag that mapBindings used to find the view; the same is done for each view
        // below.
        this.container.setTag(null);
        this.imageView = (ImageView) bindings[1];
        this.imageView.setTag(null);
        this.progressBar = (ProgressBar) bindings[2];
        this.progressBar.setTag(null);
        this.showTitleText = (TextView) bindings[3];
        this.showTitleText.setTag(null);
        this.titleText = (TextView) bindings[4];
        this.titleText.setTag(null);
        this.durationView = (TextView) bindings[5];
        this.durationView.setTag(null);
        this.offlineIcon = (ImageView) bindings[6];
        this.offlineIcon.setTag(null);
        this.menuButton = (ImageButton) bindings[7];
        this.menuButton.setTag(null);
        setRootTag(root);
        // Ids 1 and 2 are the sourceId cases in onItemClick.
        this.containerClick = new ClickAdapter(this, 1);
        this.menuButtonClick = new ClickAdapter(this, 2);
        // Makes the first pass fill every view and attach both listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x80 is in every mask, so this alone refreshes everything.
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
        // No variable can be set by id; the holder enters only through setHolder.
        return false;
    }

    @Override
    public void setHolder(@Nullable AudioBookmarkHolder holder) {
        this.mHolder = holder;
        synchronized (this) {
            // 0x40 is in every observable mask, so a new holder re-registers all six observables
            // and rebinds every view, but does not reattach the listeners.
            mDirtyFlags |= 0x40L;
        }
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only whole-value changes (field id 0) count. For example, localFieldId 4 (started) sets
        // 1L << 4 = 0x10, which the mask 0xd0 then picks up.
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
        // The holder is read at click time, so a click with no holder does nothing. The menu click
        // passes the clicked button on to showMenu.
        AudioBookmarkHolder holder = this.mHolder;
        switch (sourceId) {
            case 1:
                if (holder != null) {
                    holder.openMedia();
                }
                break;
            case 2:
                if (holder != null) {
                    holder.showMenu(view);
                }
                break;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Taking and clearing the bits under the lock means a change that arrives mid-pass
            // sets new bits and causes another pass.
            mDirtyFlags = 0;
        }
        AudioBookmarkHolder holder = this.mHolder;
        ObservableField<Media> media = holder != null ? holder.media : null;
        // 0xc1 = full rebind 0x80 | holder 0x40 | media 0x1. updateRegistration points slot 0 at
        // the current observable and drops the one it replaces.
        if ((dirtyFlags & 0xc1L) != 0) {
            updateRegistration(0, media);
        }
        Media mediaValue = media != null ? media.get() : null;
        ObservableBoolean playing = holder != null ? holder.playing : null;
        if ((dirtyFlags & 0xc2L) != 0) {
            updateRegistration(1, playing);
        }
        // With a null holder or a missing flag, the value reads as false, so the row is not
        // marked, the progress bar is hidden and there is no offline mark.
        boolean playingValue = playing != null && playing.get();
        ObservableField<Integer> progress = holder != null ? holder.progress : null;
        if ((dirtyFlags & 0xc4L) != 0) {
            updateRegistration(2, progress);
        }
        Integer progressValue = progress != null ? progress.get() : null;
        ObservableField<String> duration = holder != null ? holder.duration : null;
        if ((dirtyFlags & 0xc8L) != 0) {
            updateRegistration(3, duration);
        }
        String durationValue = duration != null ? duration.get() : null;
        ObservableBoolean started = holder != null ? holder.started : null;
        if ((dirtyFlags & 0xd0L) != 0) {
            updateRegistration(4, started);
        }
        boolean startedValue = started != null && started.get();
        ObservableBoolean savedOffline = holder != null ? holder.savedOffline : null;
        if ((dirtyFlags & 0xe0L) != 0) {
            updateRegistration(5, savedOffline);
        }
        boolean savedOfflineValue = savedOffline != null && savedOffline.get();
        if ((dirtyFlags & 0xc1L) != 0) {
            this.titleText.setText(mediaValue != null ? mediaValue.getTitle() : null);
            this.showTitleText.setText(mediaValue != null ? mediaValue.getShowTitle() : null);
            BindingAdapters.loadResizedImage(this.imageView, mediaValue != null ? mediaValue.getImage() : null);
        }
        if ((dirtyFlags & 0xc2L) != 0) {
            // The row of the media that is playing is marked.
            BindingAdapters.setSelected(this.container, playingValue);
            // The title uses the accent colour while playing, and otherwise the inverted primary
            // text colour.
            this.titleText.setTextColor(ContextCompat.getColor(this.titleText.getContext(),
                    playingValue ? R.color.colorAccent : R.color.primaryTextColorInverted));
        }
        if ((dirtyFlags & 0xc4L) != 0) {
            // A null progress becomes 0. Progress (0xc4) and visibility (0xd0) have separate bits,
            // so each one changes without redoing the other.
            this.progressBar.setProgress(progressValue != null ? progressValue : 0);
        }
        if ((dirtyFlags & 0xd0L) != 0) {
            // The bar is visible only while started is true.
            BindingAdapters.setVisible(this.progressBar, startedValue);
        }
        if ((dirtyFlags & 0xc8L) != 0) {
            this.durationView.setText(durationValue);
        }
        if ((dirtyFlags & 0xe0L) != 0) {
            BindingAdapters.setVisible(this.offlineIcon, savedOfflineValue);
        }
        if ((dirtyFlags & 0x80L) != 0) {
            // Only a full rebind attaches the listeners, because they look the holder up again at
            // click time.
            this.container.setOnClickListener(containerClick);
            this.menuButton.setOnClickListener(menuButtonClick);
        }
    }
}
