/*
 * Binds one bookmark list row to a BookmarkViewModel. setViewModel and the observable callbacks
 * only set bits in mDirtyFlags and request a rebind, and executeBindings later reads those bits to
 * decide which views to refresh. During a pass the model's bookmark field, savedOffline and
 * expanded flags are each re-registered, so their later changes reach onFieldChange. Two
 * ClickAdapter listeners are attached only on a full invalidation and route taps back through
 * onItemClick to the model's onClick or showMenu. After construction, every read and write of
 * mDirtyFlags happens under the instance lock.
 */
package org.pritetix.databinding;

import android.content.res.Resources;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.percentlayout.widget.PercentRelativeLayout;

import org.pritetix.listeners.ClickAdapter;
import org.pritetix.frd.R;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.utils.BindingAdapters;
import org.pritetix.bookmark.BookmarkViewModel;

public class BookmarkItemBinding2 extends ItemBookmarkBindingBase implements ClickAdapter.ClickCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps the title layout and service-menu layout ids to slots 13 and 14 of the array built by
     * mapBindings; both slots feed the superclass constructor.
     */
    private static final SparseIntArray sViewsWithIds;
    private final View.OnClickListener firstClickListener;
    private final View.OnClickListener secondClickListener;
    private final ImageView audioIcon;
    private final LinearLayout itemLayout;
    private final View expandedDivider;
    private final PercentRelativeLayout serviceMenuLayout;
    private final ImageView videoIcon;
    private final ImageView galleryIcon;
    /**
     * Pending-change bits: 0x1 bookmark field, 0x2 savedOffline, 0x4 expanded, 0x8 view model,
     * 0x10 full invalidation; executeBindings adds 0x20 to 0x400 to its local copy only.
     */
    private long mDirtyFlags;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.item_bookmark_title_layout, 13);
        sViewsWithIds.put(R.id.item_bookmark_service_menu_layout, 14);
    }

    public BookmarkItemBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Builds a 15-slot view array (indices 0 to 14) from the root and hands it to the private
        // constructor.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }

    private BookmarkItemBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 4, (View) bindings[11], (TextView) bindings[6], (ImageView) bindings[2], (ImageButton) bindings[9], (ImageView) bindings[7], (FrameLayout) bindings[14], (TextView) bindings[8], (RelativeLayout) bindings[13], (ImageView) bindings[10]);
        // Overwritten with 0x10 by invalidateAll() at the end of this constructor, before any pass
        // runs.
        mDirtyFlags = -1;
        expandedDivider = (View) bindings[12];
        expandedDivider.setTag(null);
        audioIcon = (ImageView) bindings[3];
        audioIcon.setTag(null);
        expandIndicator.setTag(null);
        titleText.setTag(null);
        imageView.setTag(null);
        menuButton.setTag(null);
        savedOfflineIcon.setTag(null);
        subtitleText.setTag(null);
        itemLayout = (LinearLayout) bindings[0];
        itemLayout.setTag(null);
        videoIcon = (ImageView) bindings[4];
        videoIcon.setTag(null);
        galleryIcon = (ImageView) bindings[5];
        galleryIcon.setTag(null);
        serviceMenuLayout = (PercentRelativeLayout) bindings[1];
        serviceMenuLayout.setTag(null);
        logoView.setTag(null);
        setRootTag(root);
        // Ids 1 and 2 match the cases in onItemClick; executeBindings attaches 1 to
        // serviceMenuLayout and 2 to menuButton.
        firstClickListener = new ClickAdapter(this, 1);
        secondClickListener = new ClickAdapter(this, 2);
        invalidateAll();
    }

    /**
     * Replaces every pending bit with 0x10, which lies inside each mask in executeBindings (0x19,
     * 0x1a, 0x1c, 0x10), so the next pass refreshes every view and attaches both click listeners.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 16;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    /**
     * localFieldId is the index given to updateRegistration: 0 is the bookmark field, 1
     * savedOffline, 2 expanded and 3 the view model itself; unknown ids return false and mark
     * nothing.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        case (0):
            return onChangeBookmarkField((ObservableField<Bookmark>) object, fieldId);
        case (1):
            return onChangeSavedOffline((ObservableBoolean) object, fieldId);
        case (2):
            return onChangeExpanded((ObservableBoolean) object, fieldId);
        case (3):
            return onChangeViewModel((BookmarkViewModel) object, fieldId);
        default:
            return false;
        }
    }

    /**
     * Only fieldId 0 sets the bit and returns true; any other field id leaves mDirtyFlags
     * untouched and returns false. The three handlers below follow the same rule with bits 0x2,
     * 0x4 and 0x8.
     */
    private boolean onChangeBookmarkField(final ObservableField<Bookmark> BookmarkField, final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeSavedOffline(final ObservableBoolean SavedOffline, final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeExpanded(final ObservableBoolean Expanded, final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModel(final BookmarkViewModel ViewModel, final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8;
            }
            return true;
        }
        return false;
    }

    /**
     * Accepts only variable id 6, the same id setViewModel passes to notifyPropertyChanged; the
     * cast throws ClassCastException if another type arrives under that id.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (6 == variableId) {
            setViewModel((BookmarkViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Bit 0x8 falls inside masks 0x19, 0x1a and 0x1c, so the next pass re-reads bookmark,
     * savedOffline and expanded from the new model and moves their registrations to it; a null
     * model yields the default values.
     */
    public void setViewModel(BookmarkViewModel viewModel) {
        // Index 3 matches case 3 in onFieldChange(), so changes reported by the view model itself set 0x8.
        updateRegistration(3, viewModel);
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x8;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshotting and clearing under the lock means a change that arrives mid-pass sets fresh
        // bits and triggers another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once so the whole pass works from one model even if setViewModel runs meanwhile.
        BookmarkViewModel viewModel = this.mViewModel;
        float titleSpacing = 0;
        boolean isPhotoGallery;
        boolean isVideo;
        boolean titleNull;
        boolean expanded;
        float subtitleSpacing;
        boolean savedOffline;
        String bookmarkSubtitle;
        String bookmarkImage;
        int bookmarkLogoResInverted;
        boolean isAudio;
        String bookmarkTitle;
        // 0x1f holds bits 0x1 to 0x10, and every output block below tests a subset of it, so when
        // none is set no view is touched.
        if ((dirtyFlags & 0x1fL) != 0) {
            if ((dirtyFlags & 0x19L) != 0) {
                ObservableField<Bookmark> viewModelBookmark;
                if (viewModel != null) {
                    viewModelBookmark = viewModel.bookmark;
                } else {
                    viewModelBookmark = null;
                }
                // Passing the current field (or null) moves observation to it, so a later set() on
                // the bookmark field reaches onFieldChange case 0.
                updateRegistration(0, viewModelBookmark);
                Bookmark bookmark;
                if (viewModelBookmark != null) {
                    bookmark = viewModelBookmark.get();
                } else {
                    bookmark = null;
                }
                // With no model or no bookmark, every value falls back to null, false or 0, and
                // those defaults are still written to the views below.
                if (bookmark != null) {
                    isPhotoGallery = bookmark.isPhotoGallery();
                    bookmarkSubtitle = bookmark.getSubtitle();
                    bookmarkImage = bookmark.getImage();
                    bookmarkLogoResInverted = bookmark.getLogoResInverted();
                    isAudio = bookmark.isAudio();
                    bookmarkTitle = bookmark.getTitle();
                    isVideo = bookmark.isVideo();
                } else {
                    isVideo = false;
                    isPhotoGallery = false;
                    bookmarkSubtitle = null;
                    bookmarkImage = null;
                    bookmarkLogoResInverted = 0;
                    isAudio = false;
                    bookmarkTitle = null;
                }
                titleNull = bookmarkTitle == null;
                if ((dirtyFlags & 0x19L) != 0) {
                    // 0x400 marks a null title and 0x200 a non-null one; they live only in this
                    // local copy and gate the isEmpty() check below.
                    if (titleNull) {
                        dirtyFlags |= 0x400;
                    } else {
                        dirtyFlags |= 0x200;
                    }
                }
            } else {
                isVideo = false;
                isPhotoGallery = false;
                bookmarkSubtitle = null;
                bookmarkImage = null;
                bookmarkLogoResInverted = 0;
                isAudio = false;
                bookmarkTitle = null;
                titleNull = false;
            }
            if ((dirtyFlags & 0x1aL) != 0) {
                ObservableBoolean viewModelSavedOffline;
                if (viewModel != null) {
                    viewModelSavedOffline = viewModel.savedOffline;
                } else {
                    viewModelSavedOffline = null;
                }
                updateRegistration(1, viewModelSavedOffline);
                if (viewModelSavedOffline != null) {
                    savedOffline = viewModelSavedOffline.get();
                } else {
                    savedOffline = false;
                }
                if ((dirtyFlags & 0x1aL) != 0) {
                    if (savedOffline) {
                        dirtyFlags |= 0x40;
                        dirtyFlags |= 0x100;
                    } else {
                        dirtyFlags |= 0x20;
                        dirtyFlags |= 0x80;
                    }
                }
                // Both spacings follow savedOffline: global_spacing_m when true and
                // global_spacing_none when false. They are applied below as end padding, together
                // with savedOfflineIcon's visibility.
                Resources resources = titleText.getResources();
                titleSpacing = savedOffline ? resources.getDimension(R.dimen.global_spacing_m)
                        : resources.getDimension(R.dimen.global_spacing_none);
                if (savedOffline) {
                    subtitleSpacing = subtitleText.getResources().getDimension(R.dimen.global_spacing_m);
                } else {
                    subtitleSpacing = subtitleText.getResources().getDimension(R.dimen.global_spacing_none);
                }
            } else {
                subtitleSpacing = 0;
                savedOffline = false;
            }
            if ((dirtyFlags & 0x1cL) != 0) {
                ObservableBoolean viewModelExpanded;
                if (viewModel != null) {
                    viewModelExpanded = viewModel.expanded;
                } else {
                    viewModelExpanded = null;
                }
                // Registers the expanded flag as local field 2; with no model, expanded stays
                // false.
                updateRegistration(2, viewModelExpanded);
                if (viewModelExpanded != null) {
                    expanded = viewModelExpanded.get();
                } else {
                    expanded = false;
                }
            } else {
                expanded = false;
            }
        } else {
            expanded = false;
            isVideo = false;
            isPhotoGallery = false;
            bookmarkSubtitle = null;
            bookmarkTitle = null;
            bookmarkImage = null;
            savedOffline = false;
            titleNull = false;
            titleSpacing = 0;
            subtitleSpacing = 0;
            bookmarkLogoResInverted = 0;
            isAudio = false;
        }
        // 0x200 is set only when bookmarkTitle is non-null, so isEmpty() runs only on a real
        // string; otherwise titleEmpty is false.
        boolean titleEmpty = (dirtyFlags & 0x200L) != 0 && bookmarkTitle != null ? bookmarkTitle.isEmpty() : false;
        // Examples: a null title or "" hides the title; "News" shows it. Outside 0x19 this is
        // false, but titleText is not touched then.
        boolean hideTitle = (dirtyFlags & 0x19L) != 0 ? titleNull ? true : titleEmpty : false;
        // Indicator and divider take the same expanded value, so they switch together; a change to
        // savedOffline alone (0x2) skips this block.
        if ((dirtyFlags & 0x1cL) != 0) {
            BindingAdapters.setInvisible(expandIndicator, expanded);
            BindingAdapters.setVisible(expandedDivider, expanded);
        }
        // Any bookmark change rewrites all eight bookmark-derived views, even if only one value
        // differs; a null bookmark writes null text, a null image and resource 0.
        if ((dirtyFlags & 0x19L) != 0) {
            BindingAdapters.setGone(titleText, hideTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(titleText, bookmarkTitle);
            BindingAdapters.loadResizedImage(imageView, bookmarkImage);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(subtitleText, bookmarkSubtitle);
            BindingAdapters.setImageRes(logoView, bookmarkLogoResInverted);
            BindingAdapters.setVisible(audioIcon, isAudio);
            BindingAdapters.setVisible(videoIcon, isVideo);
            BindingAdapters.setVisible(galleryIcon, isPhotoGallery);
        }
        // Example: a savedOffline change alone sets only 0x2, so this block runs but the bookmark
        // and expanded blocks are skipped.
        if ((dirtyFlags & 0x1aL) != 0) {
            androidx.databinding.adapters.ViewBindingAdapter.setPaddingEnd(titleText, titleSpacing);
            BindingAdapters.setVisible(savedOfflineIcon, savedOffline);
            androidx.databinding.adapters.ViewBindingAdapter.setPaddingEnd(subtitleText, subtitleSpacing);
        }
        // Only invalidateAll sets 0x10, so listeners are attached after construction and after
        // each full invalidation, not on ordinary data changes.
        if ((dirtyFlags & 0x10L) != 0) {
            menuButton.setOnClickListener(secondClickListener);
            serviceMenuLayout.setOnClickListener(firstClickListener);
        }
    }

    /**
     * Position 1 comes from serviceMenuLayout and calls onClick; 2 comes from menuButton and calls
     * showMenu with the tapped view. With no model a tap does nothing.
     */
    @Override
    public final void onItemClick(int position, View view) {
        BookmarkViewModel viewModel = this.mViewModel;
        switch (position) {
        case (1):
            boolean isNull1 = (viewModel == null);
            if (!isNull1) {
                viewModel.onClick();
            }
            break;
        case (2):
            boolean isNull2 = (viewModel == null);
            if (!isNull2) {
                viewModel.showMenu(view);
            }
            break;
        default:
            break;
        }
    }
}
