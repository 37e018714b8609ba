/*
 * Binds a BookmarkViewModel to one bookmark row. The bookmark field fills the title, subtitle,
 * wide image, gray logo and the audio, video and photo-gallery icons. The savedOffline field
 * drives savedOfflineIcon and the end padding of both texts, and the expanded field drives
 * expandIndicator and mSeparator. The view model itself is also observed, so a whole-object change
 * re-reads all three fields. mCallback1 sits on mLayout and mCallback2 on menuButton; in
 * onItemClick, id 1 calls onClick and id 2 calls showMenu. Setters and callbacks set bits in
 * mDirtyFlags, and executeBindings takes and clears them and updates only the matching views.
 */
package org.pritetix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.percentlayout.widget.PercentRelativeLayout;

import org.pritetix.listeners.ClickAdapter;
import org.pritetix.frd.R;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.bookmark.BookmarkViewModel;
import org.pritetix.utils.BindingAdapters;

public class ItemBookmarkBinding3 extends ItemBookmarkBindingBase implements ClickAdapter.ClickCallback {
    // Views
    private final LinearLayout mContainer;
    private final PercentRelativeLayout mLayout;
    private final View mSeparator;
    private final ImageView mAudioIcon;
    private final ImageView mVideoIcon;
    private final ImageView mPhotoGalleryIcon;
    private final View.OnClickListener mCallback2;
    private final View.OnClickListener mCallback1;

    public ItemBookmarkBinding3(DataBindingComponent component, View view) {
        // 15 is the count of bound views; indices 13 and 14 are the title and service-menu layouts
        // listed in sViewsWithIds.
        this(component, view, mapBindings(component, view, 15, sIncludes, sViewsWithIds));
    }

    private ItemBookmarkBinding3(DataBindingComponent component, View view, Object[] bindings) {
        // The 4 is the number of observable slots, matching cases 0 to 3 of onFieldChange.
        super(component, view, 4, (View) bindings[11],
                (TextView) bindings[6], (ImageView) bindings[2], (ImageButton) bindings[9],
                (ImageView) bindings[7], (FrameLayout) bindings[14], (TextView) bindings[8],
                (RelativeLayout) bindings[13], (ImageView) bindings[10]);
        // Binding tags are cleared once each view is captured, and setRootTag marks the root so
        // the binding can be found from the view.
        this.expandIndicator.setTag(null);
        this.titleText.setTag(null);
        this.imageView.setTag(null);
        this.menuButton.setTag(null);
        this.savedOfflineIcon.setTag(null);
        this.subtitleText.setTag(null);
        this.logoView.setTag(null);
        this.mContainer = (LinearLayout) bindings[0];
        this.mContainer.setTag(null);
        this.mLayout = (PercentRelativeLayout) bindings[1];
        this.mLayout.setTag(null);
        this.mSeparator = (View) bindings[12];
        this.mSeparator.setTag(null);
        this.mAudioIcon = (ImageView) bindings[3];
        this.mAudioIcon.setTag(null);
        this.mVideoIcon = (ImageView) bindings[4];
        this.mVideoIcon.setTag(null);
        this.mPhotoGalleryIcon = (ImageView) bindings[5];
        this.mPhotoGalleryIcon.setTag(null);
        setRootTag(view);

        // Id 1 is wired to the row layout and id 2 to the menu button in executeBindings.
        this.mCallback2 = new ClickAdapter(this, 2);
        this.mCallback1 = new ClickAdapter(this, 1);

        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slots 0 to 2 are registered in executeBindings with the bookmark, savedOffline and
        // expanded fields, whatever the handler names say; slot 3 is the view model itself,
        // registered in setViewModel.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelBookmark((ObservableField<Bookmark>) object, fieldId);
            case 1:
                return onChangeViewModelIsExpanded((ObservableBoolean) object, fieldId);
            case 2:
                return onChangeViewModelShowMenu((ObservableBoolean) object, fieldId);
            case 3:
                return onChangeViewModel((BookmarkViewModel) object, fieldId);
            default:
                return false;
        }
    }

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.item_bookmark_title_layout, 13);
        sViewsWithIds.put(R.id.item_bookmark_service_menu_layout, 14);
    }

    /**
     * The bits are 0x1 bookmark, 0x2 savedOffline, 0x4 expanded, 0x8 view model and 0x10 full
     * rebind; higher bits are only added to the local copy in executeBindings.
     */
    private long mDirtyFlags = -1L;

    private boolean onChangeViewModelBookmark(ObservableField<Bookmark> ObservableBookmark, int fieldId) {
        // fieldId 0 means the field's whole value changed; other ids are ignored.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelIsExpanded(ObservableBoolean ObservableIsExpanded, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelShowMenu(ObservableBoolean ObservableShowMenu, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModel(BookmarkViewModel ViewModel, int fieldId) {
        // Any change the view model reports with fieldId 0 sets 0x8, which is in every field mask,
        // so all three fields are read again.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x10 is in every mask below, so it alone reruns all branches and sets the click
            // listeners.
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Variable id 6 is the only one handled; any other id returns false.
        if (6 == variableId) {
            setViewModel((BookmarkViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(BookmarkViewModel viewModel) {
        // Registering before storing makes the binding observe the new view model in slot 3 in
        // place of the previous one.
        updateRegistration(3, viewModel);
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public final void onItemClick(int position, View view) {
        // The cases match the ids the two ClickAdapters were built with; a click with no view
        // model does nothing.
        BookmarkViewModel viewModel = this.mViewModel;
        boolean viewModelJavaLangObjectNull = false;
        switch (position) {
            case 1: {

                // viewModel
                viewModelJavaLangObjectNull = viewModel != null;
                boolean viewModelOnClickJavaLangObjectNull = viewModelJavaLangObjectNull;
                if (viewModelOnClickJavaLangObjectNull) {
                    viewModel.onClick();
                }
                break;
            }
            case 2: {

                // viewModel
                viewModelJavaLangObjectNull = viewModel != null;
                boolean viewModelShowMenuJavaLangObjectNull = viewModelJavaLangObjectNull;
                if (viewModelShowMenuJavaLangObjectNull) {
                    // The view handed to onItemClick is passed on to showMenu.
                    viewModel.showMenu(view);
                }
                break;
            }
        }
    }

    /**
     * Executes pending data bindings in order to make sure the UI is up-to-date. In some cases you may want to update the
     * UI at the exact time of the call, but the data binding engine will determine the best time to apply the changes.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Taking and clearing the flags under the lock keeps any change that arrives mid-pass
            // for the next pass.
            mDirtyFlags = 0;
        }

        // These defaults are what the views get when there is no view model, field or bookmark:
        // texts and image null, logo resource 0, and every icon flag false.
        boolean isExpandedIsExpanded = false;
        float titleTextIsSavedOfflineBooleanViewDimensionGlobalSpacingMGlobalSpacingNone = 0.0f;
        Boolean bookmarkIsPhotoGallery = false;
        Boolean bookmarkIsAudio = false;
        Bookmark bookmark = null;
        float subtitleViewIsSavedOfflineBooleanViewDimensionGlobalSpacingMGlobalSpacingNone = 0.0f;
        String bookmarkTitle = null;
        boolean bookmarkTitleBoolean = false;
        boolean bookmarkTitleIsEmpty = false;
        Boolean savedOfflineSavedOffline = false;
        ObservableBoolean savedOfflineObservableField = null;
        ObservableBoolean isExpanded = null;
        int bookmarkLogoResGray = 0;
        BookmarkViewModel viewModel = this.mViewModel;
        ObservableField<Bookmark> bookmark1 = null;
        Boolean bookmarkIsVideo = false;
        String bookmarkSubtitle = null;
        String bookmarkWideImage = null;

        if ((dirtyFlags & 0x1fL) != 0) {

            // 0x19 covers bookmark, view model or full rebind.
            if ((dirtyFlags & 0x19L) != 0) {

                if (viewModel != null) {
                    // read viewModel.bookmark
                    bookmark1 = viewModel.bookmark;
                }
                // Passing null drops the listener from a previous view model's bookmark field.
                updateRegistration(0, bookmark1);


                if (bookmark1 != null) {
                    // read viewModel.bookmark.get()
                    bookmark = bookmark1.get();
                }


                // With a null bookmark every read below is skipped, so the title stays null and
                // setGone on the title view receives true.
                if (bookmark != null) {
                    // read viewModel.bookmark.get().isPhotoGallery
                    bookmarkIsPhotoGallery = bookmark.isPhotoGallery();
                    // read viewModel.bookmark.get().subtitle
                    bookmarkSubtitle = bookmark.getSubtitle();
                    // read viewModel.bookmark.get().logoResGray
                    bookmarkLogoResGray = bookmark.getLogoResGray();
                    // read viewModel.bookmark.get().wideImage
                    bookmarkWideImage = bookmark.getWideImage();
                    // read viewModel.bookmark.get().isAudio
                    bookmarkIsAudio = bookmark.isAudio();
                    // read viewModel.bookmark.get().title
                    bookmarkTitle = bookmark.getTitle();
                    // read viewModel.bookmark.get().isVideo
                    bookmarkIsVideo = bookmark.isVideo();
                }


                // read viewModel.bookmark.get().title == null
                bookmarkTitleBoolean = bookmarkTitle == null;
                if ((dirtyFlags & 0x19L) != 0) {
                    if (bookmarkTitleBoolean) {
                        // This records in the local copy whether the title is null (0x400) or
                        // present (0x200); only 0x200 is read later, to decide whether isEmpty may
                        // be called.
                        dirtyFlags |= 0x400L;
                    } else {
                        dirtyFlags |= 0x200L;
                    }
                }
            }
            // 0x1a covers savedOffline, view model or full rebind.
            if ((dirtyFlags & 0x1aL) != 0) {

                if (viewModel != null) {
                    // read viewModel.savedOffline
                    savedOfflineObservableField = viewModel.savedOffline;
                }
                updateRegistration(1, savedOfflineObservableField);


                if (savedOfflineObservableField != null) {
                    // read viewModel.savedOffline.get()
                    savedOfflineSavedOffline = savedOfflineObservableField.get();
                }
                // The bits set here go only into the local copy; the padding just below comes from
                // the same value, where true gives global_spacing_m and false gives
                // global_spacing_none, each read from that text view's own resources.
                if ((dirtyFlags & 0x1aL) != 0) {
                    if (savedOfflineSavedOffline) {
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x100L;
                    } else {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80L;
                    }
                }
                // read viewModel.savedOffline.get() ? @dimen/global_spacing_m : @dimen/global_spacing_none
                titleTextIsSavedOfflineBooleanViewDimensionGlobalSpacingMGlobalSpacingNone = savedOfflineSavedOffline ? this.titleText.getResources().getDimension(R.dimen.global_spacing_m) : this.titleText.getResources().getDimension(R.dimen.global_spacing_none);
                // read viewModel.savedOffline.get() ? @dimen/global_spacing_m : @dimen/global_spacing_none
                subtitleViewIsSavedOfflineBooleanViewDimensionGlobalSpacingMGlobalSpacingNone = savedOfflineSavedOffline ? this.subtitleText.getResources().getDimension(R.dimen.global_spacing_m) : this.subtitleText.getResources().getDimension(R.dimen.global_spacing_none);
            }
            // 0x1c covers expanded, view model or full rebind.
            if ((dirtyFlags & 0x1cL) != 0) {

                if (viewModel != null) {
                    // read viewModel.expanded
                    isExpanded = viewModel.expanded;
                }
                updateRegistration(2, isExpanded);


                if (isExpanded != null) {
                    // read viewModel.expanded.get()
                    isExpandedIsExpanded = isExpanded.get();
                }
            }
        }
        // 0x200 is only set when the bookmark branch ran with a non-null title, so isEmpty is
        // never called on null.
        if ((dirtyFlags & 0x200L) != 0 && bookmarkTitle != null) {

            // read viewModel.bookmark.get().title.isEmpty()
            bookmarkTitleIsEmpty = bookmarkTitle.isEmpty();
        }
        if ((dirtyFlags & 0x19L) != 0) {

            // Example: a null title passes true to setGone directly, "" passes true through
            // isEmpty, and "News" passes false.
            BindingAdapters.setGone(this.titleText, bookmarkTitleBoolean ? true : bookmarkTitleIsEmpty);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, bookmarkTitle);
            BindingAdapters.loadResizedImage(this.imageView, bookmarkWideImage);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, bookmarkSubtitle);
            BindingAdapters.setImageRes(this.logoView, bookmarkLogoResGray);
            BindingAdapters.setVisible(this.mAudioIcon, bookmarkIsAudio);
            BindingAdapters.setVisible(this.mPhotoGalleryIcon, bookmarkIsPhotoGallery);
            BindingAdapters.setVisible(this.mVideoIcon, bookmarkIsVideo);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            // The expand indicator and the separator both follow the same expanded value.
            BindingAdapters.setInvisible(this.expandIndicator, isExpandedIsExpanded);
            BindingAdapters.setVisible(this.mSeparator, isExpandedIsExpanded);
        }
        if ((dirtyFlags & 0x10L) != 0) {

            // Listeners are set only on a full rebind, since both callbacks are fixed.
            this.menuButton.setOnClickListener(mCallback2);
            this.mLayout.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            // The padding of both texts and the offline icon all change together from the one
            // savedOffline value.
            androidx.databinding.adapters.ViewBindingAdapter.setPaddingEnd(this.titleText, titleTextIsSavedOfflineBooleanViewDimensionGlobalSpacingMGlobalSpacingNone);
            BindingAdapters.setVisible(this.savedOfflineIcon, savedOfflineSavedOffline);
            androidx.databinding.adapters.ViewBindingAdapter.setPaddingEnd(this.subtitleText, subtitleViewIsSavedOfflineBooleanViewDimensionGlobalSpacingMGlobalSpacingNone);
        }
    }
}
