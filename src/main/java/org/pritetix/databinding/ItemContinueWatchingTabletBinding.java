/*
 * Keeps one continue-watching row in step with a ContinueWatchingViewModel. Most of its views are
 * fields of BookmarkBindingBase, handed to its constructor from the mapped slots; this class
 * itself holds the row layout, the two media-kind icons and the indicator. setViewModel, or a
 * change in one of four observable fields, sets a bit and asks for a rebind. executeBindings takes
 * the bits and rewrites only the groups of views they cover. Three ClickAdapter listeners feed
 * onItemClick, which calls the view model current at that moment.
 */
package org.pritetix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import org.pritetix.bookmark.ContinueWatchingViewModel;
import org.pritetix.frd.R;
import org.pritetix.listeners.ClickAdapter;
import org.pritetix.model.entity.MediaProgressWrapper;
import org.pritetix.model.entity.base.Media;
import org.pritetix.utils.BindingAdapters;

/**
 * Binds ContinueWatchingViewModel to item_continue_watching on screens at least 600dp wide: the
 * episode's image, title, show title and media kind, its progress, and the offline mark on the save
 * button. The save button and the row go to the view model, the menu button opens its menu.
 */
public class ItemContinueWatchingTabletBinding extends BookmarkBindingBase implements ClickAdapter.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // These two views carry no bound data but get slots 12 and 13 so they can be passed to the
        // base constructor as the FrameLayout and the RelativeLayout.
        sViewsWithIds.put(R.id.item_bookmark_service_menu_layout, 12);
        sViewsWithIds.put(R.id.item_bookmark_title_layout, 13);
    }

    @NonNull
    private final androidx.percentlayout.widget.PercentRelativeLayout rowLayout;
    @NonNull
    private final ImageView audioIcon;
    @NonNull
    private final ImageView videoIcon;
    @NonNull
    private final View indicatorView;
    @NonNull
    private final View.OnClickListener rowLayoutClick;
    @NonNull
    private final View.OnClickListener playButtonClick;
    @NonNull
    private final View.OnClickListener menuButtonClick;
    // dirty bits: 0x1 mediaProgress, 0x2 expanded, 0x4 offline, 0x8 progressPercent, 0x10 viewModel, 0x20 full rebind
    private long mDirtyFlags = -1L;

    public ItemContinueWatchingTabletBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 14 slots, indices 0 to 13: the tagged views plus the two added by sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }

    private ItemContinueWatchingTabletBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 observable slots, for mediaProgress, expanded, offline and progressPercent, matching
        // the bound in onFieldChange. The base constructor receives views such as thumbnailView,
        // seekBar and playButton, which is why they are used below without being assigned here.
        super(bindingComponent, root, 4
                , (ImageButton) bindings[7]
                , (View) bindings[3]
                , (ImageView) bindings[2]
                , (ImageButton) bindings[8]
                , (FrameLayout) bindings[12]
                , (TextView) bindings[9]
                , (RelativeLayout) bindings[13]
                , (SeekBar) bindings[6]
                , (TextView) bindings[10]);
        this.rowLayout = (androidx.percentlayout.widget.PercentRelativeLayout) bindings[1];
        this.rowLayout.setTag(null);
        this.thumbnailView.setTag(null);
        this.progressOverlay.setTag(null);
        this.audioIcon = (ImageView) bindings[4];
        this.audioIcon.setTag(null);
        this.videoIcon = (ImageView) bindings[5];
        this.videoIcon.setTag(null);
        this.seekBar.setTag(null);
        this.playButton.setTag(null);
        this.menuButton.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.indicatorView = (View) bindings[11];
        this.indicatorView.setTag(null);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        this.rowLayoutClick = new ClickAdapter(this, 1);
        this.playButtonClick = new ClickAdapter(this, 2);
        this.menuButtonClick = new ClickAdapter(this, 3);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x20 is in every mask below, so the first pass fills all views and attaches the
            // three listeners.
            mDirtyFlags = 0x20L;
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
        // Variable id 6 goes to setViewModel, and the cast throws if the value is some other type;
        // every other id is refused with false.
        if (6 == variableId) {
            setViewModel((ContinueWatchingViewModel) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void setViewModel(@Nullable ContinueWatchingViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        // Uses the same id 6 as setVariable, so observers of this binding learn that the view
        // model was replaced.
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot n with field id 0 sets bit 1 << n. For example, an offline change on slot 2 sets
        // 0x4, so the next pass only swaps the save button icon.
        if (fieldId == 0 && localFieldId >= 0 && localFieldId < 4) {
            synchronized (this) {
                mDirtyFlags |= 1L << localFieldId;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void onItemClick(int sourceId, View view) {
        ContinueWatchingViewModel viewModel = this.viewModel;
        switch (sourceId) {
            // A tap on the row and a tap on the save button both toggle the bookmark.
            case 1:
                if (viewModel != null) {
                    viewModel.toggleBookmark();
                }
                break;
            case 2:
                if (viewModel != null) {
                    viewModel.toggleBookmark();
                }
                break;
            case 3:
                if (viewModel != null) {
                    // The tapped menu button is passed on, so the view model receives the view the
                    // menu was opened from.
                    viewModel.showMenu(view);
                }
                break;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Read and cleared under the lock, so a field change during the writes below keeps its
            // bit for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ContinueWatchingViewModel viewModel = this.viewModel;
        ObservableField<MediaProgressWrapper> mediaProgress = viewModel != null ? viewModel.mediaProgress : null;
        // 0x31 is full rebind, view model or mediaProgress; each later mask pairs 0x30 with its
        // own field bit in the same way.
        if ((dirtyFlags & 0x31L) != 0) {
            updateRegistration(0, mediaProgress);
        }
        MediaProgressWrapper mediaProgressValue = mediaProgress != null ? mediaProgress.get() : null;
        ObservableBoolean expanded = viewModel != null ? viewModel.expanded : null;
        if ((dirtyFlags & 0x32L) != 0) {
            updateRegistration(1, expanded);
        }
        boolean expandedValue = expanded != null && expanded.get();
        ObservableBoolean offline = viewModel != null ? viewModel.offline : null;
        if ((dirtyFlags & 0x34L) != 0) {
            updateRegistration(2, offline);
        }
        boolean offlineValue = offline != null && offline.get();
        ObservableField<Integer> progressPercent = viewModel != null ? viewModel.progressPercent : null;
        if ((dirtyFlags & 0x38L) != 0) {
            updateRegistration(3, progressPercent);
        }
        Integer progressPercentValue = progressPercent != null ? progressPercent.get() : null;
        if ((dirtyFlags & 0x31L) != 0) {
            // The image, both texts and both icons all derive from one MediaProgressWrapper. With
            // no wrapper or no media, the texts are cleared, both icons are hidden and the image
            // loader gets null.
            Media media = mediaProgressValue != null ? mediaProgressValue.getMedia() : null;
            BindingAdapters.loadImage(this.thumbnailView, media != null ? media.getImage() : null);
            this.titleText.setText(media != null ? media.getTitle() : null);
            String showTitle = media != null ? media.getShowTitle() : null;
            this.subtitleText.setText(showTitle);
            // The subtitle is removed from the layout when the show title is null or empty; any
            // non-empty title keeps it shown.
            BindingAdapters.setGone(this.subtitleText, showTitle == null || showTitle.isEmpty());
            BindingAdapters.setVisible(this.audioIcon, media != null && media.isAudio());
            BindingAdapters.setVisible(this.videoIcon, media != null && media.isVideo());
        }
        if ((dirtyFlags & 0x32L) != 0) {
            // expanded drives both the overlay state and the indicator's visibility, and it is
            // false when there is no view model.
            BindingAdapters.setState(this.progressOverlay, expandedValue);
            BindingAdapters.setVisible(this.indicatorView, expandedValue);
        }
        if ((dirtyFlags & 0x34L) != 0) {
            this.playButton.setImageResource(offlineValue ? R.drawable.ic_bookmark_black_semitransparent_24dp
                    : R.drawable.ic_bookmark_border_black_semitransparent_24dp);
        }
        if ((dirtyFlags & 0x38L) != 0) {
            // A null percent is shown as 0.
            this.seekBar.setProgress(progressPercentValue != null ? progressPercentValue : 0);
        }
        if ((dirtyFlags & 0x20L) != 0) {
            // The three listeners never change, so they are attached only on a full rebind.
            this.rowLayout.setOnClickListener(rowLayoutClick);
            this.playButton.setOnClickListener(playButtonClick);
            this.menuButton.setOnClickListener(menuButtonClick);
        }
    }
}
