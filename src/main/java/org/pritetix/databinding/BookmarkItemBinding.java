/*
 * Binds one bookmark list row to a BookmarkViewModel. It covers the bookmark's title, subtitle,
 * image, logo and three media icons, the saved-offline icon and end padding, the expanded
 * indicator and divider, and two click handlers. The view model and its bookmark, savedOffline and
 * expanded observables are registered as local fields 3, 0, 1 and 2. A change to any of them
 * reaches onFieldChange, sets one dirty bit and schedules a rebind. executeBindings then copies
 * and clears the bits under the lock and refreshes only the view groups whose mask matches,
 * re-registering each observable it reads so the listeners follow the current view model.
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

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import org.pritetix.frd.R;
import org.pritetix.listeners.ClickAdapter;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.bookmark.BookmarkViewModel;
import org.pritetix.utils.BindingAdapters;

public class BookmarkItemBinding extends ItemBookmarkBindingBase implements ClickAdapter.ClickCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views listed here are found by id rather than by binding tag and go into the bindings array
     * at the given indices; they are the only two whose tags are not cleared in the constructor.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.item_bookmark_title_layout, 13);
        sViewsWithIds.put(R.id.item_bookmark_service_menu_layout, 14);
    }
    private final LinearLayout rootLayout;
    private final RelativeLayout menuLayout;
    private final View dividerView;
    private final ImageView serviceIcon1;
    private final ImageView serviceIcon2;
    private final ImageView serviceIcon3;
    private final View.OnClickListener mCallback2;
    private final View.OnClickListener mCallback1;
    // bit set of the bindings that still have to be applied
    private long mDirtyFlags = -1L;

    public BookmarkItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private BookmarkItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 is the number of observable local fields, ids 0 to 3, that onFieldChange
        // dispatches on.
        super(bindingComponent, root, 4
            , (View) bindings[11]
            , (TextView) bindings[6]
            , (ImageView) bindings[2]
            , (ImageButton) bindings[9]
            , (ImageView) bindings[7]
            , (FrameLayout) bindings[14]
            , (TextView) bindings[8]
            , (RelativeLayout) bindings[13]
            , (ImageView) bindings[10]
            );
        this.expandIndicator.setTag(null);
        this.titleText.setTag(null);
        this.imageView.setTag(null);
        this.menuButton.setTag(null);
        this.savedOfflineIcon.setTag(null);
        this.subtitleText.setTag(null);
        this.logoView.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.menuLayout = (RelativeLayout) bindings[1];
        this.menuLayout.setTag(null);
        this.dividerView = (View) bindings[12];
        this.dividerView.setTag(null);
        this.serviceIcon1 = (ImageView) bindings[3];
        this.serviceIcon1.setTag(null);
        this.serviceIcon2 = (ImageView) bindings[4];
        this.serviceIcon2.setTag(null);
        this.serviceIcon3 = (ImageView) bindings[5];
        this.serviceIcon3.setTag(null);
        setRootTag(root);
        // The adapter's number is passed back to onItemClick, so mCallback2 (set on menuLayout)
        // arrives as type 1 and mCallback1 (set on menuButton) as type 2.
        mCallback2 = new ClickAdapter(this, 1);
        mCallback1 = new ClickAdapter(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x10 marks a full rebind and is part of every mask in executeBindings; it is
                // also the only bit that attaches the click listeners.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field ids match the updateRegistration calls: 0 is bookmark, 1 is savedOffline
        // (handled by onChangeCompact), 2 is expanded and 3 is the view model itself.
        switch (localFieldId) {
            case 0 :
                return onChangeBookmark((ObservableField<Bookmark>) object, fieldId);
            case 1 :
                return onChangeCompact((ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeExpanded((ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeItemViewModel((BookmarkViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeBookmark(ObservableField<Bookmark> Bookmark, int fieldId) {
        // Field id 0 is the whole-object change that ObservableField reports when its value is
        // set; other ids return false, so no rebind is scheduled.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCompact(ObservableBoolean Compact, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeExpanded(ObservableBoolean Expanded, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemViewModel(BookmarkViewModel ItemViewModel, int fieldId) {
        // For the view model only the whole-object change is handled, so a notification for a
        // single property id marks nothing dirty.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (6 == variableId) {
            setItemViewModel((BookmarkViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItemViewModel(BookmarkViewModel ItemViewModel) {
        // Registering first moves the listener from any previous view model to this one, and null
        // just drops it. The bit 0x8 then forces all three view groups to rebind from the new
        // model.
        updateRegistration(3, ItemViewModel);
        this.mViewModel = ItemViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        BookmarkViewModel itemViewModel = this.mViewModel;
        float titleViewSpacing = 0f;
        boolean bookmarkPhotoGallery = false;
        boolean bookmarkVideo = false;
        boolean bookmarkTitleNull = false;
        boolean viewModelExpandedGet = false;
        float subtitleViewSpacing = 0f;
        boolean viewModelSavedOfflineGet = false;
        String bookmarkSubtitle = null;
        String bookmarkImage = null;
        int bookmarkLogoResInverted = 0;
        boolean bookmarkAudio = false;
        String bookmarkTitle = null;
        ObservableField<Bookmark> viewModelBookmark = null;
        Bookmark viewModelBookmarkGet = null;
        ObservableBoolean viewModelSavedOffline = null;
        ObservableBoolean viewModelExpanded = null;

        // Mask 0x1f is any of the five input bits; nothing is read when the flags are zero.
        if ((dirtyFlags & 0x1fL) != 0) {

            // Mask 0x19 is bookmark, view model or full rebind. The bookmark field is registered
            // again each time because a new view model brings its own ObservableField.
            if ((dirtyFlags & 0x19L) != 0) {

                if (itemViewModel != null) {
                    viewModelBookmark = itemViewModel.bookmark;
                }
                updateRegistration(0, viewModelBookmark);

                if (viewModelBookmark != null) {
                    viewModelBookmarkGet = viewModelBookmark.get();
                }

                // With no bookmark every value keeps its default: null texts and image, logo
                // resource 0 and the three media flags false.
                if (viewModelBookmarkGet != null) {
                    bookmarkPhotoGallery = viewModelBookmarkGet.isPhotoGallery();
                    bookmarkSubtitle = viewModelBookmarkGet.getSubtitle();
                    bookmarkImage = viewModelBookmarkGet.getImage();
                    bookmarkLogoResInverted = viewModelBookmarkGet.getLogoResInverted();
                    bookmarkAudio = viewModelBookmarkGet.isAudio();
                    bookmarkTitle = viewModelBookmarkGet.getTitle();
                    bookmarkVideo = viewModelBookmarkGet.isVideo();
                }
                bookmarkTitleNull = bookmarkTitle == null;
                if ((dirtyFlags & 0x19L) != 0) {
                    // Bits 0x400 and 0x200 exist only in this local copy and record whether the
                    // title was null, so the emptiness check below runs only on a non-null title.
                    if (bookmarkTitleNull) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }
            }

            // Mask 0x1a is savedOffline, view model or full rebind.
            if ((dirtyFlags & 0x1aL) != 0) {

                if (itemViewModel != null) {
                    viewModelSavedOffline = itemViewModel.savedOffline;
                }
                updateRegistration(1, viewModelSavedOffline);

                if (viewModelSavedOffline != null) {
                    viewModelSavedOfflineGet = viewModelSavedOffline.get();
                }
                if ((dirtyFlags & 0x1aL) != 0) {
                    if (viewModelSavedOfflineGet) {
                            dirtyFlags |= 0x40L | 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x20L | 0x80L;
                    }
                }

                Resources titleViewResources = this.titleText.getResources();
                // Saved offline gives both text views an end padding of global_spacing_m;
                // otherwise both get global_spacing_none.
                titleViewSpacing = viewModelSavedOfflineGet ? titleViewResources.getDimension(R.dimen.global_spacing_m)
                        : titleViewResources.getDimension(R.dimen.global_spacing_none);
                if (viewModelSavedOfflineGet) {
                    subtitleViewSpacing = this.subtitleText.getResources().getDimension(R.dimen.global_spacing_m);
                }
                else {
                    subtitleViewSpacing = this.subtitleText.getResources().getDimension(R.dimen.global_spacing_none);
                }
            }

            // Mask 0x1c is expanded, view model or full rebind; a null view model or expanded
            // field reads as false.
            if ((dirtyFlags & 0x1cL) != 0) {

                if (itemViewModel != null) {
                    viewModelExpanded = itemViewModel.expanded;
                }
                updateRegistration(2, viewModelExpanded);

                if (viewModelExpanded != null) {
                    viewModelExpandedGet = viewModelExpanded.get();
                }
            }
        }

        // the title is hidden when it is missing or empty
        boolean bookmarkTitleEmpty = ((dirtyFlags & 0x200L) != 0 && bookmarkTitle != null) ? bookmarkTitle.isEmpty() : false;
        // Example: title "" sets 0x200, isEmpty is true and the title is gone. Title null sets
        // 0x400 and is gone through bookmarkTitleNull. Title "News" stays shown. Outside mask 0x19
        // the value is false and is not applied.
        boolean titleViewGone = (dirtyFlags & 0x19L) != 0 ? (bookmarkTitleNull || bookmarkTitleEmpty) : false;

        if ((dirtyFlags & 0x1cL) != 0) {

            // The indicator and the divider take the same expanded value, so they always change in
            // the same pass.
            BindingAdapters.setInvisible(this.expandIndicator, viewModelExpandedGet);
            BindingAdapters.setVisible(this.dividerView, viewModelExpandedGet);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            BindingAdapters.setGone(this.titleText, titleViewGone);
            // All bookmark-derived views are set in one pass, so a null bookmark resets each of
            // them to its default value.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, bookmarkTitle);
            BindingAdapters.loadResizedImage(this.imageView, bookmarkImage);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, bookmarkSubtitle);
            BindingAdapters.setImageRes(this.logoView, bookmarkLogoResInverted);
            BindingAdapters.setVisible(this.serviceIcon1, bookmarkAudio);
            BindingAdapters.setVisible(this.serviceIcon2, bookmarkVideo);
            BindingAdapters.setVisible(this.serviceIcon3, bookmarkPhotoGallery);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            androidx.databinding.adapters.ViewBindingAdapter.setPaddingEnd(this.titleText, titleViewSpacing);
            BindingAdapters.setVisible(this.savedOfflineIcon, viewModelSavedOfflineGet);
            androidx.databinding.adapters.ViewBindingAdapter.setPaddingEnd(this.subtitleText, subtitleViewSpacing);
        }
        // The listeners are attached only on a full rebind, which happens at construction. They
        // read mViewModel when clicked, so a later setItemViewModel needs no new listeners.
        if ((dirtyFlags & 0x10L) != 0) {

            this.menuButton.setOnClickListener(mCallback1);
            this.menuLayout.setOnClickListener(mCallback2);
        }
    }
    // type 1 opens the bookmark, type 2 shows its menu
    @Override
    public final void onItemClick(int type, View callbackArg_0) {
        // The view model is read at click time, so with none set the click does nothing; type 2
        // also passes the clicked view on to showMenu.
        switch(type) {
            case 1: {
                BookmarkViewModel itemViewModel = this.mViewModel;
                if (itemViewModel != null) {
                    itemViewModel.onClick();
                }
                break;
            }
            case 2: {
                BookmarkViewModel itemViewModel = this.mViewModel;
                if (itemViewModel != null) {
                    itemViewModel.showMenu(callbackArg_0);
                }
                break;
            }
        }
    }
}
