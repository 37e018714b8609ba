/*
 * Keeps a video episode row in step with a MediaViewHolder. Changes in the holder's nine
 * observable fields reach onFieldChange and set bit 1 << slot in mDirtyFlags, and setViewHolder
 * sets 0x200. executeBindings copies and clears the bits, registers again only the fields whose
 * bits are set, and redraws only the views they name. Five listeners made in the constructor are
 * attached on the full rebind and go through onItemClick to the holder by source id; the play tap
 * here is on the row's container.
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
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import org.pritetix.bookmark.MediaViewHolder;
import org.pritetix.listeners.ClickAdapter;
import org.pritetix.misc.RelativeTimeTextView;
import org.pritetix.model.entity.base.Media;
import org.pritetix.utils.BindingAdapters;

/**
 * Binds MediaViewHolder to item_episode_video: title, image, date, duration and progress of the
 * episode, with the save, share, remove and menu buttons the holder asks for; a tap on the row
 * plays it.
 */
public class ItemEpisodeVideoBinding extends MediaItemVideoBinding implements ClickAdapter.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * With no id map, mapBindings fills all 10 slots from the layout's binding tags, which the
     * constructor clears with setTag(null).
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    private final ImageView imageView;
    @NonNull
    private final TextView titleText;
    @NonNull
    private final RelativeTimeTextView dateText;
    @NonNull
    private final TextView durationView;
    @NonNull
    private final ProgressBar progressBar;
    @NonNull
    private final ImageButton downloadButton;
    @NonNull
    private final ImageButton shareButton;
    @NonNull
    private final ImageButton deleteButton;
    @NonNull
    private final ImageButton menuButton;
    @NonNull
    private final View.OnClickListener downloadButtonClick;
    @NonNull
    private final View.OnClickListener shareButtonClick;
    @NonNull
    private final View.OnClickListener menuButtonClick;
    @NonNull
    private final View.OnClickListener deleteButtonClick;
    /**
     * Listeners with source ids 1 to 5; onItemClick switches on that id.
     */
    @NonNull
    private final View.OnClickListener episodeClick;
    // dirty bits: 0x1 media, 0x2 selected, 0x4 showBookmark, 0x8 showShare, 0x10 showMenu, 0x20 progressPercent, 0x40 downloading, 0x80 durationText, 0x100 hasProgress, 0x200 viewHolder, 0x400 full rebind
    private long mDirtyFlags = -1L;

    public ItemEpisodeVideoBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 slots: container in 0 and the nine other views in 1 to 9.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private ItemEpisodeVideoBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 9 is the number of observable fields watched, local ids 0 to 8, the range that
        // onFieldChange accepts; container is handed to the base class.
        super(bindingComponent, root, 9
                , (LinearLayout) bindings[0]);
        this.container.setTag(null);
        this.imageView = (ImageView) bindings[1];
        this.imageView.setTag(null);
        this.titleText = (TextView) bindings[2];
        this.titleText.setTag(null);
        this.dateText = (RelativeTimeTextView) bindings[3];
        this.dateText.setTag(null);
        this.durationView = (TextView) bindings[4];
        this.durationView.setTag(null);
        this.progressBar = (ProgressBar) bindings[5];
        this.progressBar.setTag(null);
        this.downloadButton = (ImageButton) bindings[6];
        this.downloadButton.setTag(null);
        this.shareButton = (ImageButton) bindings[7];
        this.shareButton.setTag(null);
        this.deleteButton = (ImageButton) bindings[8];
        this.deleteButton.setTag(null);
        this.menuButton = (ImageButton) bindings[9];
        this.menuButton.setTag(null);
        setRootTag(root);
        this.downloadButtonClick = new ClickAdapter(this, 1);
        this.shareButtonClick = new ClickAdapter(this, 2);
        this.menuButtonClick = new ClickAdapter(this, 3);
        this.deleteButtonClick = new ClickAdapter(this, 4);
        this.episodeClick = new ClickAdapter(this, 5);
        // Sets the full-rebind bit so the first pass writes all views and attaches the listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // A plain assignment is enough: 0x400 is part of every mask tested in executeBindings.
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
        // Only id 6, the holder, is accepted; any other id returns false.
        if (6 == variableId) {
            setViewHolder((MediaViewHolder) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void setViewHolder(@Nullable MediaViewHolder viewHolder) {
        // Bit 0x200 is part of every mask in executeBindings, so a new holder registers all fields
        // again and redraws every view.
        this.mViewHolder = viewHolder;
        synchronized (this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot n sets bit 1 << n only for a whole-object change, fieldId 0; for example,
        // durationText in slot 7 sets 0x80. Anything else returns false and no rebind follows.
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
        // The holder is read when the click happens; with no holder the click is dropped.
        MediaViewHolder viewHolder = this.mViewHolder;
        switch (sourceId) {
            // Source ids: 1 save, 2 share, 3 menu, which gets the view passed to onItemClick, 4
            // remove, 5 play.
            case 1:
                if (viewHolder != null) {
                    viewHolder.toggleDownload();
                }
                break;
            case 2:
                if (viewHolder != null) {
                    viewHolder.onShareClick();
                }
                break;
            case 3:
                if (viewHolder != null) {
                    viewHolder.showMenu(view);
                }
                break;
            case 4:
                if (viewHolder != null) {
                    viewHolder.onDeleteClick();
                }
                break;
            case 5:
                if (viewHolder != null) {
                    viewHolder.onMediaClick();
                }
                break;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copy and clear under the lock, so changes made during the pass bring a later pass
            // instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MediaViewHolder viewHolder = this.mViewHolder;
        ObservableField<Media> media = viewHolder != null ? viewHolder.media : null;
        // 0x601 is full rebind 0x400 | holder 0x200 | media 0x1; with none of them set the earlier
        // registration of the same observable stays in place.
        if ((dirtyFlags & 0x601L) != 0) {
            updateRegistration(0, media);
        }
        Media mediaValue = media != null ? media.get() : null;
        ObservableBoolean selected = viewHolder != null ? viewHolder.selected : null;
        if ((dirtyFlags & 0x602L) != 0) {
            updateRegistration(1, selected);
        }
        // The && keeps a null field as false; with no holder every button stays hidden.
        boolean selectedValue = selected != null && selected.get();
        ObservableBoolean showBookmark = viewHolder != null ? viewHolder.showBookmark : null;
        if ((dirtyFlags & 0x604L) != 0) {
            updateRegistration(2, showBookmark);
        }
        boolean showBookmarkValue = showBookmark != null && showBookmark.get();
        ObservableBoolean showShare = viewHolder != null ? viewHolder.showShare : null;
        if ((dirtyFlags & 0x608L) != 0) {
            updateRegistration(3, showShare);
        }
        boolean showShareValue = showShare != null && showShare.get();
        ObservableBoolean showMenu = viewHolder != null ? viewHolder.showMenu : null;
        if ((dirtyFlags & 0x610L) != 0) {
            updateRegistration(4, showMenu);
        }
        boolean showMenuValue = showMenu != null && showMenu.get();
        ObservableField<Integer> progressPercent = viewHolder != null ? viewHolder.progressPercent : null;
        if ((dirtyFlags & 0x620L) != 0) {
            updateRegistration(5, progressPercent);
        }
        Integer progressPercentValue = progressPercent != null ? progressPercent.get() : null;
        ObservableBoolean downloading = viewHolder != null ? viewHolder.downloading : null;
        if ((dirtyFlags & 0x640L) != 0) {
            updateRegistration(6, downloading);
        }
        boolean downloadingValue = downloading != null && downloading.get();
        ObservableField<String> durationText = viewHolder != null ? viewHolder.durationText : null;
        if ((dirtyFlags & 0x680L) != 0) {
            updateRegistration(7, durationText);
        }
        String durationTextValue = durationText != null ? durationText.get() : null;
        ObservableBoolean hasProgress = viewHolder != null ? viewHolder.hasProgress : null;
        if ((dirtyFlags & 0x700L) != 0) {
            updateRegistration(8, hasProgress);
        }
        boolean hasProgressValue = hasProgress != null && hasProgress.get();
        // One media object feeds title, image and date, so any media change redraws all three; a
        // null media gives null texts and a time of 0L.
        if ((dirtyFlags & 0x601L) != 0) {
            this.titleText.setText(mediaValue != null ? mediaValue.getTitle() : null);
            BindingAdapters.loadResizedImage(this.imageView, mediaValue != null ? mediaValue.getImage() : null);
            BindingAdapters.setReferenceTime(this.dateText, mediaValue != null ? mediaValue.getPubDateTimestamp() : 0L);
        }
        if ((dirtyFlags & 0x680L) != 0) {
            this.durationView.setText(durationTextValue);
        }
        if ((dirtyFlags & 0x620L) != 0) {
            // A null percent is drawn as 0 instead of unboxing a null Integer.
            this.progressBar.setProgress(progressPercentValue != null ? progressPercentValue : 0);
        }
        if ((dirtyFlags & 0x700L) != 0) {
            // hasProgress alone decides whether the bar shows; progressPercent only sets how full
            // it is.
            BindingAdapters.setVisible(this.progressBar, hasProgressValue);
        }
        if ((dirtyFlags & 0x604L) != 0) {
            // The save button's visibility follows showBookmark, and the next block marks it
            // selected while downloading.
            BindingAdapters.setVisible(this.downloadButton, showBookmarkValue);
        }
        if ((dirtyFlags & 0x640L) != 0) {
            BindingAdapters.setSelected(this.downloadButton, downloadingValue);
        }
        if ((dirtyFlags & 0x608L) != 0) {
            BindingAdapters.setVisible(this.shareButton, showShareValue);
        }
        if ((dirtyFlags & 0x610L) != 0) {
            BindingAdapters.setVisible(this.menuButton, showMenuValue);
        }
        if ((dirtyFlags & 0x602L) != 0) {
            // A selected row is the one being edited: it offers removal.
            BindingAdapters.setVisible(this.deleteButton, selectedValue);
        }
        // Listeners are set only on the full rebind; they read the holder when clicked, so a
        // holder swap needs no new listeners.
        if ((dirtyFlags & 0x400L) != 0) {
            this.downloadButton.setOnClickListener(downloadButtonClick);
            this.shareButton.setOnClickListener(shareButtonClick);
            this.menuButton.setOnClickListener(menuButtonClick);
            this.deleteButton.setOnClickListener(deleteButtonClick);
            // The play tap is set on container itself, so taps on the row outside its buttons play
            // the episode.
            this.container.setOnClickListener(episodeClick);
        }
    }
}
