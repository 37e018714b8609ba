/*
 * Shows a gallery item. The image loads the holder's preview URL, the caption shows its title, and
 * a click on the image asks the holder to open the gallery. setMediaItem stores the holder and
 * schedules a rebind. executeBindings then registers listeners on the holder's title and
 * previewUrl fields, so later changes to either field come back through onFieldChange as their own
 * dirty bit. Each view update runs only when one of the bits it depends on is set, and the click
 * listener is attached only on a full rebind. The credit view is resolved but not bound.
 */
package org.pritetix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import org.pritetix.adapter.NativeArticleAdapter.GalleryHolder;
import org.pritetix.frd.R;
import org.pritetix.listeners.ClickAdapter;
import org.pritetix.utils.BindingAdapters;

/**
 * Binds ArticleDetailMediaGalleryBinding (layout item_article_detail_media_gallery). The image
 * shows the gallery's preview and the caption its title; a click opens the gallery.
 */
public class ItemArticleDetailMediaGalleryBinding extends ArticleDetailMediaGalleryBinding implements ClickAdapter.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slots 1 to 3 of the mapBindings array receive the image, caption and credit views, hence
        // the size of 4.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.article_detail_media_gallery_image, 1);
        sViewsWithIds.put(R.id.article_detail_media_gallery_caption, 2);
        sViewsWithIds.put(R.id.article_detail_media_gallery_credit, 3);
    }

    /**
     * Created once for each binding, this listener routes clicks on the image back to onItemClick
     * with source id 1.
     */
    private final View.OnClickListener mCallback1;
    // dirty bits: 0x1 title, 0x2 previewUrl, 0x4 mediaItem, 0x8 full rebind
    private long mDirtyFlags = -1L;

    public ItemArticleDetailMediaGalleryBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ItemArticleDetailMediaGalleryBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observed fields. Slot 0 tracks the title field and slot 1 the
        // preview URL field, matching the ids used in executeBindings and onFieldChange.
        super(bindingComponent, root, 2
                , (ImageView) bindings[1]
                , (TextView) bindings[2]
                , (TextView) bindings[3]);
        setRootTag(root);
        // The field is final, so it is assigned here. The first full rebind then attaches it to
        // the image.
        mCallback1 = new ClickAdapter(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x8L;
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
        boolean variableSet = true;
        // Only id 6 sets the gallery holder, and every other id returns false.
        if (6 == variableId) {
            setMediaItem((GalleryHolder) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setMediaItem(@Nullable GalleryHolder mediaItem) {
        this.mediaItem = mediaItem;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot that was given to updateRegistration: 0 for the title and 1 for
        // the preview URL. Any other slot reports no change.
        switch (localFieldId) {
            case 0:
                return onChangeTitle(fieldId);
            case 1:
                return onChangePreviewUrl(fieldId);
        }
        return false;
    }

    private boolean onChangeTitle(int fieldId) {
        // fieldId 0 is what an ObservableField reports when set() replaces its value. Only then is
        // the title bit set, and true is returned so that a rebind follows.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangePreviewUrl(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        GalleryHolder mediaItem = this.mediaItem;
        // Each field is read through a holder that may be null. With no holder, that slot's
        // registration is removed and the view receives null.
        ObservableField<String> titleField = mediaItem != null ? mediaItem.title : null;
        updateRegistration(0, titleField);
        String title = titleField != null ? titleField.get() : null;
        ObservableField<String> previewUrlField = mediaItem != null ? mediaItem.previewUrl : null;
        updateRegistration(1, previewUrlField);
        String previewUrl = previewUrlField != null ? previewUrlField.get() : null;
        // 0xe covers the preview URL, the holder and a full rebind. For example, a new title alone
        // sets 0x1. Since 0x1 & 0xe is 0, the image is not reloaded, but 0x1 & 0xd is non-zero, so
        // only the caption is updated.
        if ((dirtyFlags & 0xeL) != 0) {
            BindingAdapters.loadImageWide(this.imageView, previewUrl);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            TextViewBindingAdapter.setText(this.captionView, title);
        }
        // Only the full-rebind bit attaches the listener. The click reads the holder when it
        // happens, so swapping holders needs no new listener.
        if ((dirtyFlags & 0x8L) != 0) {
            this.imageView.setOnClickListener(mCallback1);
        }
    }

    @Override
    public final void onItemClick(int sourceId, View callbackArg) {
        switch (sourceId) {
            case 1: {
                GalleryHolder mediaItem = this.mediaItem;
                // A click that arrives while no holder is set does nothing.
                if (mediaItem != null) {
                    mediaItem.onOpenGallery();
                }
                break;
            }
        }
    }
}
