/*
 * Binds a BookmarkViewModel to one bookmark row. The bookmark field supplies the title, subtitle,
 * image, logo and media-type icons. The savedOffline flag shows the offline icon and adds end
 * padding to both texts, and the expanded flag selects the expand indicator and shows the divider.
 * Setters and change callbacks only set bits in mDirtyFlags; executeBindings takes and clears them
 * under the lock and updates just the affected views. Unlike the fields, the view model itself is
 * registered as observable slot 3 in setViewModel, so a whole-object change it reports rebinds
 * everything.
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
import androidx.databinding.adapters.TextViewBindingAdapter;

import org.pritetix.frd.R;
import org.pritetix.listeners.ClickAdapter;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.utils.BindingAdapters;
import org.pritetix.bookmark.BookmarkViewModel;

public class ItemBookmarkBinding2 extends ItemBookmarkBindingBase implements ClickAdapter.ClickCallback  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * mapBindings places the title layout in slot 13 and the service menu layout in slot 14 of its
     * 15 slots; both are passed to the base constructor.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.item_bookmark_title_layout, 13);
        sViewsWithIds.put(R.id.item_bookmark_service_menu_layout, 14);
    }
    // views
    private final LinearLayout itemLayout;
    private final RelativeLayout serviceMenuLayout;
    private final View divider;
    private final ImageView photoIcon;
    private final ImageView videoIcon;
    private final ImageView galleryIcon;
    // listeners
    private final View.OnClickListener firstClickListener;
    private final View.OnClickListener secondClickListener;
    // bits 0-3: observed fields and view model, bit 4: full rebind
    private long mDirtyFlags = -1L;

    public ItemBookmarkBinding2(DataBindingComponent bindingComponent, View root) {
        // The array is indexed by binding slot; the private constructor casts each slot to its
        // view type and fails with ClassCastException on a mismatch.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private ItemBookmarkBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 4 covers slots 0 to 3 in onFieldChange, the last one being the view
        // model itself.
        super(bindingComponent, root, 4,
                ((View) bindings[11]),
                ((TextView) bindings[6]),
                ((ImageView) bindings[2]),
                ((ImageButton) bindings[9]),
                ((ImageView) bindings[7]),
                ((FrameLayout) bindings[14]),
                ((TextView) bindings[8]),
                ((RelativeLayout) bindings[13]),
                ((ImageView) bindings[10]));
        this.expandIndicator.setTag(null);
        this.titleText.setTag(null);
        this.imageView.setTag(null);
        this.menuButton.setTag(null);
        this.savedOfflineIcon.setTag(null);
        this.subtitleText.setTag(null);
        this.logoView.setTag(null);
        this.itemLayout = ((LinearLayout) bindings[0]);
        this.itemLayout.setTag(null);
        this.serviceMenuLayout = ((RelativeLayout) bindings[1]);
        this.serviceMenuLayout.setTag(null);
        this.divider = ((View) bindings[12]);
        this.divider.setTag(null);
        this.photoIcon = ((ImageView) bindings[3]);
        this.photoIcon.setTag(null);
        this.videoIcon = ((ImageView) bindings[4]);
        this.videoIcon.setTag(null);
        this.galleryIcon = ((ImageView) bindings[5]);
        this.galleryIcon.setTag(null);
        setRootTag(root);
        // listeners
        this.firstClickListener = new ClickAdapter(this, 1);
        // Id 1 goes to serviceMenuLayout and calls onClick. Id 2 goes to menuButton and calls
        // showMenu with the clicked view.
        this.secondClickListener = new ClickAdapter(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The full-rebind bit 0x10 is in every mask of executeBindings, so it alone
                // refreshes all views and attaches both click listeners.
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (6 == variableId) {
            setViewModel((BookmarkViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(BookmarkViewModel viewModel) {
        // Moves the slot 3 observer from the old view model to the new one, so a later
        // whole-object change reported by the view model reaches onChangeBookmark.
        updateRegistration(3, viewModel);
        this.mViewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot ids follow the updateRegistration calls: 0 bookmark field, 1 savedOffline, 2
        // expanded, 3 the view model. A true result makes the library request a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeBookmarkField((ObservableField<Bookmark>) object, fieldId);
            case 1 :
                return onChangeFavorite((ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeSelected((ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeBookmark((BookmarkViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeBookmarkField(ObservableField<Bookmark> viewModelBookmarkField, int fieldId) {
        // Only fieldId 0, the change an ObservableField reports when set, marks the bookmark bit;
        // other property ids are ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFavorite(ObservableBoolean viewModelSavedOffline, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSelected(ObservableBoolean viewModelExpanded, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBookmark(BookmarkViewModel viewModel, int fieldId) {
        // For the view model, fieldId 0 means all of its properties may have changed; a change to
        // one named property returns false and triggers no rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void onItemClick(int position, View view) {
        // Both cases drop the click when no view model is set.
        switch(position) {
            case 2: {
                // localize variables for thread safety
                BookmarkViewModel viewModel = this.mViewModel;
                boolean viewModelJavaLangObjectNull = false;
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);



                if (viewModelJavaLangObjectNull) {

                    viewModel.showMenu(view);
                }
                break;
            }
            case 1: {
                // localize variables for thread safety
                BookmarkViewModel viewModel = this.mViewModel;
                boolean viewModelJavaLangObjectNull = false;
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);



                if (viewModelJavaLangObjectNull) {

                    viewModel.onClick();
                }
                break;
            }
        }
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // Zeroing under the lock lets a change that arrives mid-pass set new bits and trigger
            // another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        BookmarkViewModel viewModel = mViewModel;
        float titleSpacing = 0.0F;
        boolean photoGallery;
        boolean video;
        int titleIsNull;
        boolean expanded;
        float subtitleSpacing;
        boolean savedOffline;
        String subtitle;
        String image;
        int logoResGray;
        boolean audio;
        String title;
        // Each read mask joins one field bit with the view model bit 0x8 and the full-rebind bit
        // 0x10: 0x19 bookmark, 0x1a savedOffline, 0x1c expanded. Example: only expanded changed,
        // so dirtyFlags is 0x4. The bookmark and offline blocks are skipped, expanded is read, and
        // only the indicator and divider are updated.
        if ((0x1fL & dirtyFlags) != 0L) {
            long bookmarkFlags = dirtyFlags & 0x19L;
            if (bookmarkFlags != 0L) {
                ObservableField<Bookmark> viewModelBookmark;
                if (viewModel != null) {
                    viewModelBookmark = viewModel.bookmark;
                } else {
                    viewModelBookmark = null;
                }
                updateRegistration(0, viewModelBookmark);
                Bookmark bookmark;
                if (viewModelBookmark != null) {
                    bookmark = viewModelBookmark.get();
                } else {
                    bookmark = null;
                }
                // A missing bookmark yields null texts, a 0 logo resource and all media flags
                // false, and these still get bound.
                if (bookmark != null) {
                    photoGallery = bookmark.isPhotoGallery();
                    subtitle = bookmark.getSubtitle();
                    image = bookmark.getImage();
                    logoResGray = bookmark.getLogoResGray();
                    audio = bookmark.isAudio();
                    title = bookmark.getTitle();
                    video = bookmark.isVideo();
                } else {
                    video = false;
                    photoGallery = false;
                    subtitle = null;
                    image = null;
                    logoResGray = 0;
                    audio = false;
                    title = null;
                }
                if (title == null) {
                    titleIsNull = 1;
                } else {
                    titleIsNull = 0;
                }
                // The derived bits are added only to the local copy, never to mDirtyFlags, so they
                // last for this pass alone.
                if (bookmarkFlags != 0L) {
                    // 0x400: title is null, 0x200: title has to be checked for emptiness
                    if (titleIsNull != 0) {
                        dirtyFlags |= 0x400L;
                    } else {
                        dirtyFlags |= 0x200L;
                    }
                }
            } else {
                video = false;
                photoGallery = false;
                subtitle = null;
                image = null;
                logoResGray = 0;
                audio = false;
                title = null;
                titleIsNull = 0;
            }
            long savedOfflineFlags = dirtyFlags & 0x1aL;
            if (savedOfflineFlags != 0L) {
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
                if (savedOfflineFlags != 0L) {
                    long spacingFlags;
                    long subtitleSpacingFlag;
                    if (savedOffline) {
                        spacingFlags = dirtyFlags | 0x40L;
                        subtitleSpacingFlag = 256L;
                    } else {
                        spacingFlags = dirtyFlags | 0x20L;
                        subtitleSpacingFlag = 128L;
                    }
                    dirtyFlags = spacingFlags | subtitleSpacingFlag;
                }
                // Padding comes from dimension resources, read in pixels by getDimension:
                // global_spacing_m when saved offline, global_spacing_none otherwise.
                Resources resources = titleText.getResources();
                titleSpacing = savedOffline ? resources.getDimension(R.dimen.global_spacing_m)
                        : resources.getDimension(R.dimen.global_spacing_none);
                if (savedOffline) {
                    subtitleSpacing = subtitleText.getResources().getDimension(R.dimen.global_spacing_m);
                } else {
                    subtitleSpacing = subtitleText.getResources().getDimension(R.dimen.global_spacing_none);
                }
            } else {
                subtitleSpacing = 0.0F;
                savedOffline = false;
            }
            if ((dirtyFlags & 0x1cL) != 0L) {
                ObservableBoolean viewModelExpanded;
                if (viewModel != null) {
                    viewModelExpanded = viewModel.expanded;
                } else {
                    viewModelExpanded = null;
                }
                // With no view model, the slot 2 observer is cleared and expanded falls back to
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
            video = false;
            photoGallery = false;
            subtitle = null;
            title = null;
            image = null;
            savedOffline = false;
            titleIsNull = 0;
            titleSpacing = 0.0F;
            subtitleSpacing = 0.0F;
            logoResGray = 0;
            audio = false;
        }
        // isEmpty is checked only when bit 0x200 was set this pass, which means the title is
        // non-null. Examples: a null title gives titleNullOrEmpty true through titleIsNull, ""
        // gives true through titleEmpty, and "News" gives false, so the title view stays shown.
        // Outside the bookmark mask the value is false and nothing reads it.
        boolean titleEmpty = (0x200L & dirtyFlags) != 0L && title != null ? title.isEmpty() : false;
        long bindBookmarkFlags = 0x19L & dirtyFlags;
        boolean titleNullOrEmpty = bindBookmarkFlags != 0L ? titleIsNull != 0 ? true : titleEmpty : false;
        if ((0x1cL & dirtyFlags) != 0L) {
            BindingAdapters.setSelected(this.expandIndicator, expanded);
            BindingAdapters.setVisible(this.divider, expanded);
        }
        // Every bookmark-derived view is rebound together, so a bookmark change also reloads the
        // image and logo even if only the title differs.
        if (bindBookmarkFlags != 0L) {
            BindingAdapters.setGone(this.titleText, titleNullOrEmpty);
            TextViewBindingAdapter.setText(this.titleText, title);
            BindingAdapters.loadResizedImage(this.imageView, image);
            TextViewBindingAdapter.setText(this.subtitleText, subtitle);
            BindingAdapters.setImageRes(this.logoView, logoResGray);
            BindingAdapters.setVisible(this.photoIcon, audio);
            BindingAdapters.setVisible(this.videoIcon, video);
            BindingAdapters.setVisible(this.galleryIcon, photoGallery);
        }
        // Both padding values were computed in the same branch that read savedOffline, so the icon
        // and the end paddings match.
        if ((0x1aL & dirtyFlags) != 0L) {
            androidx.databinding.adapters.ViewBindingAdapter.setPaddingEnd(this.titleText, titleSpacing);
            BindingAdapters.setVisible(this.savedOfflineIcon, savedOffline);
            androidx.databinding.adapters.ViewBindingAdapter.setPaddingEnd(this.subtitleText, subtitleSpacing);
        }
        // Listeners are wired only on the full rebind; onItemClick reads mViewModel at click time,
        // so a new view model needs no new listener.
        if ((dirtyFlags & 0x10L) != 0L) {
            this.menuButton.setOnClickListener(secondClickListener);
            this.serviceMenuLayout.setOnClickListener(firstClickListener);
        }
    }
}
