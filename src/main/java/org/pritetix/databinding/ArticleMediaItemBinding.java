/*
 * Binds a media card (image, title, duration text, publish time, seek bar, bookmark and share
 * buttons) to a MediaViewHolder. setViewHolder stores the holder, marks a dirty bit and requests a
 * rebind. executeBindings then reads the holder's five observable fields, registers for their
 * changes and pushes the values into the views. Each later field change arrives through
 * onFieldChange, which sets only that field's dirty bit, so the next pass updates only the views
 * tied to it. Clicks go through three ClickAdapter listeners into onItemClick, which forwards them
 * to the holder.
 */
package org.pritetix.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.SeekBarBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import org.pritetix.frd.R;
import org.pritetix.listeners.ClickAdapter;
import org.pritetix.misc.RelativeTimeTextView;
import org.pritetix.model.entity.base.Media;
import org.pritetix.bookmark.MediaViewHolder;
import org.pritetix.utils.BindingAdapters;

public class ArticleMediaItemBinding extends MediaItemBindingBase implements ClickAdapter.ClickCallback {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps layout ids to slots 9 to 12 of the bindings array; slots 0 to 8 are views found through
     * the layout's own binding tags, which is why mapBindings is asked for 13 slots.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.item_video_image, 9);
        sViewsWithIds.put(R.id.item_episode_current_video, 10);
        sViewsWithIds.put(R.id.video_info_field, 11);
        sViewsWithIds.put(R.id.fragment_media_player_top_bar, 12);
    }

    private final ImageView imageView;
    private final TextView subtitleText;
    private final RelativeTimeTextView publishedTimeText;
    private final View.OnClickListener shareClickListener;
    private final View.OnClickListener playClickListener;
    private final View.OnClickListener nextClickListener;
    private final FrameLayout frameLayout;
    // Bits 0-4 track the view model's observable fields, bit 5 the view model itself, bit 6 a full rebind.
    private long mDirtyFlags = -1L;

    public ArticleMediaItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    private ArticleMediaItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass receives the shared views by slot: 7 and 8 become the bookmark and share
        // buttons, 1 the media card, 5 the title and 4 the seek bar. The literal 5 is the count of
        // observable slots, matching the registration indexes 0 to 4 used in executeBindings.
        super(bindingComponent, root, 5, (ImageButton) bindings[7], (ImageButton) bindings[8], (LinearLayout) bindings[12], (ImageView) bindings[10], (CardView) bindings[1], (TextView) bindings[5], (ConstraintLayout) bindings[9], (SeekBar) bindings[4], (LinearLayout) bindings[11]);
        // The layout's binding tags have already served mapBindings, so each picked-out view's tag
        // is reset to null.
        bookmarkButton.setTag(null);
        shareButton.setTag(null);
        mediaCard.setTag(null);
        titleText.setTag(null);
        frameLayout = (FrameLayout) bindings[0];
        frameLayout.setTag(null);
        imageView = (ImageView) bindings[2];
        imageView.setTag(null);
        subtitleText = (TextView) bindings[3];
        subtitleText.setTag(null);
        publishedTimeText = (RelativeTimeTextView) bindings[6];
        publishedTimeText.setTag(null);
        seekBar.setTag(null);
        setRootTag(root);
        // The ids given to the ClickAdapters (3 for share, 1 for the media card, 2 for the
        // bookmark button) are the cases onItemClick switches on, so changing one needs the
        // matching case changed too.
        shareClickListener = new ClickAdapter(this, 3);
        playClickListener = new ClickAdapter(this, 1);
        nextClickListener = new ClickAdapter(this, 2);
        // Sets the full-rebind bit, so the first pass binds every view and attaches the click
        // listeners.
        invalidateAll();
    }

    /**
     * Registered at slot 2 for the holder's durationText; a change sets 4L, which the 0x64 mask in
     * executeBindings turns into new subtitle text.
     */
    private boolean onChangeTitleField(ObservableField<String> titleField, int fieldId) {
        // Only field id 0 marks the bit and returns true; any other id returns false, so no rebind
        // is requested.
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 4L;
                }
                return true;
        }
        return false;
    }

    /**
     * Registered at slot 1 for the holder's media; a change sets 2L, and the 0x62 mask rebinds
     * title, image, publish time and the live-dependent views.
     */
    private boolean onChangeMediaField(ObservableField<Media> mediaField, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 2L;
                }
                return true;
        }
        return false;
    }

    /**
     * Registered at slot 4 for progressPercent; a change sets 16L, so only the seek bar's progress
     * is rebound under the 0x70 mask.
     */
    private boolean onChangeProgressField(ObservableField<Integer> progressField, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 16L;
                }
                return true;
        }
        return false;
    }

    /**
     * Registered at slot 3 for downloading; a change sets 8L, and the 0x68 mask reloads the
     * bookmark icon.
     */
    private boolean onChangeLiveField(ObservableBoolean liveField, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 8L;
                }
                return true;
        }
        return false;
    }

    /**
     * Registered at slot 0 for hasProgress; a change sets 1L, and the 0x61 mask updates the seek
     * bar's visibility.
     */
    private boolean onChangePlayingField(ObservableBoolean playingField, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 1L;
                }
                return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning instead of OR-ing replaces any pending bits with 0x40, and every mask in
            // executeBindings includes 0x40, so the next pass recomputes every view.
            mDirtyFlags = 64L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int index, Object object, int fieldId) {
        // The index is the slot passed to updateRegistration in executeBindings: 0 hasProgress, 1
        // media, 2 durationText, 3 downloading, 4 progressPercent. Any other index returns false.
        switch (index) {
            case 0:
                return onChangePlayingField((ObservableBoolean) object, fieldId);
            case 1:
                return onChangeMediaField((ObservableField<Media>) object, fieldId);
            case 2:
                return onChangeTitleField((ObservableField<String>) object, fieldId);
            case 3:
                return onChangeLiveField((ObservableBoolean) object, fieldId);
            case 4:
                return onChangeProgressField((ObservableField<Integer>) object, fieldId);
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        boolean variableSet = true;
        // Only variable id 6 is accepted; any other id returns false, so the caller knows this
        // binding does not hold it.
        if (6 == variableId) {
            setViewHolder((MediaViewHolder) value);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewHolder(MediaViewHolder viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // 32L is part of every field mask (0x61, 0x62, 0x64, 0x68, 0x70) but not the listener
            // mask 0x40. A new holder therefore rereads and re-registers all five fields, while
            // the click listeners stay as they are.
            mDirtyFlags |= 32L;
        }
        notifyPropertyChanged(6);
        // requestRebind schedules a pass instead of binding at once, so several setter calls
        // before the next frame merge into one executeBindings.
        super.requestRebind();
    }

    @Override
    public final void onItemClick(int position, View view) {
        // Each case copies viewModel into a local before the null check, so a click with no holder
        // set does nothing.
        switch (position) {
            case 1:
                MediaViewHolder viewModel1 = viewModel;
                if (viewModel1 != null) {
                    viewModel1.onMediaClick();
                }
                break;
            case 2:
                MediaViewHolder viewModel2 = viewModel;
                if (viewModel2 != null) {
                    viewModel2.toggleDownload();
                }
                break;
            case 3:
                MediaViewHolder viewModel3 = viewModel;
                if (viewModel3 != null) {
                    viewModel3.onShareClick();
                }
                break;

        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        boolean hasProgress = false;
        String media$image = null;
        long pubDateTimestamp = 0;
        int progressPercent = 0;
        String titleField = null;
        boolean downloadinggetBoolean = false;
        boolean downloadingViewBgCode;
        Media media = null;
        Drawable downloadingViewBg = null;
        String durationText = null;
        boolean media$isLive = false;
        synchronized (this) {
            // Flags are copied and zeroed under the lock, and the views are updated outside it. A
            // change that arrives during the pass sets fresh bits and leads to another pass
            // instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        MediaViewHolder viewModel = this.viewModel;
        // 0x7F covers bits 0 to 6; a pass with none of them set skips every field read.
        if ((dirtyFlags & 0x7FL) != 0) {


            if ((dirtyFlags & 0x61L) != 0) {
                // With no holder, each field resolves to null. updateRegistration with null drops
                // any listener held at that slot, and the defaults declared above (false, 0, null)
                // reach the views.
                ObservableBoolean hasProgressField = viewModel != null ? viewModel.hasProgress : null;
                updateRegistration(0, hasProgressField);

                if (hasProgressField != null) {
                    hasProgress = hasProgressField.get();
                }
            }


            if ((dirtyFlags & 0x62L) != 0) {
                ObservableField<Media> mediaField = viewModel != null ? viewModel.media : null;
                updateRegistration(1, mediaField);

                if (mediaField != null) {
                    media = mediaField.get();
                }


                // A null media leaves image and title null, the timestamp 0 and isLive false, so
                // setGone receives false and setReferenceTime receives 0.
                if (media != null) {
                    media$image = media.getImage();
                    pubDateTimestamp = media.getPubDateTimestamp();
                    media$isLive = media.isLive();
                    titleField = media.getTitle();
                }
            }


            if ((dirtyFlags & 0x64L) != 0) {

                ObservableField<String> durationTextField = viewModel != null ? viewModel.durationText : null;
                updateRegistration(2, durationTextField);

                if (durationTextField != null) {
                    durationText = durationTextField.get();
                }
            }


            if ((dirtyFlags & 0x68L) != 0) {

                ObservableBoolean downloadingField = viewModel != null ? viewModel.downloading : null;
                updateRegistration(3, downloadingField);

                if (downloadingField != null) {
                    downloadinggetBoolean = downloadingField.get();
                }
                downloadingViewBgCode = ViewDataBinding.safeUnbox(downloadinggetBoolean);
                if ((dirtyFlags & 0x68L) != 0) {
                    // A true downloading value loads the filled bookmark icon and false loads the
                    // outlined one, each resolved from the button's context.
                    if (downloadingViewBgCode) {
                        dirtyFlags |= 256;
                    } else {
                        dirtyFlags |= 128;
                    }
                }

                if (downloadingViewBgCode) {
                    downloadingViewBg = AppCompatResources.getDrawable(bookmarkButton.getContext(), R.drawable.ic_bookmark_white_24dp);
                } else {
                    downloadingViewBg = AppCompatResources.getDrawable(bookmarkButton.getContext(), R.drawable.ic_bookmark_border_white_24dp);
                }
            }


            if ((dirtyFlags & 0x70L) != 0) {
                ObservableField<Integer> progressPercentField = viewModel != null ? viewModel.progressPercent : null;
                updateRegistration(4, progressPercentField);

                Integer progressPercentBoxed = null;
                if (progressPercentField != null) {
                    progressPercentBoxed = progressPercentField.get();
                }
                // safeUnbox turns a null Integer into 0, so a missing holder or an empty progress
                // field moves the seek bar to 0.
                progressPercent = ViewDataBinding.safeUnbox(progressPercentBoxed);
            }
        }

        // The listeners are final and never change, so they are attached only on a full rebind,
        // not when the holder or a field changes.
        if ((dirtyFlags & 0x40L) != 0) {
            bookmarkButton.setOnClickListener(this.nextClickListener);
            shareButton.setOnClickListener(this.shareClickListener);
            mediaCard.setOnClickListener(this.playClickListener);
        }

        if ((dirtyFlags & 0x68L) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.bookmarkButton, downloadingViewBg);
        }

        // One media read drives several views: isLive goes to setGone for the bookmark button, the
        // share button and the publish time, and the title, image and reference time come from the
        // same Media.
        if ((dirtyFlags & 0x62L) != 0) {
            BindingAdapters.setGone(this.bookmarkButton, media$isLive);
            BindingAdapters.setGone(this.shareButton, media$isLive);
            TextViewBindingAdapter.setText(this.titleText, titleField);
            BindingAdapters.loadResizedImage(this.imageView, media$image);


            BindingAdapters.setReferenceTime(this.publishedTimeText, pubDateTimestamp);
            BindingAdapters.setGone(this.publishedTimeText, media$isLive);
        }

        if ((dirtyFlags & 0x64L) != 0) {
            TextViewBindingAdapter.setText(this.subtitleText, durationText);
        }

        if ((dirtyFlags & 0x70L) != 0) {
            SeekBarBindingAdapter.setProgress(this.seekBar, progressPercent);
        }

        // The seek bar's visibility follows hasProgress under 0x61, separately from its progress
        // value, which updates under 0x70.
        if ((dirtyFlags & 0x61L) != 0) {
            BindingAdapters.setVisible(this.seekBar, hasProgress);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any dirty bit reports pending work. After the constructor's invalidateAll this stays
            // true until the first executeBindings runs.
            if (mDirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

}
