/*
 * Shows an article image with its title. The image is loaded from the holder's imageUrl at a
 * resized size, the title view shows the holder's title, and a click on the image calls the
 * holder's onOpenPhoto. Setting the holder schedules a rebind, and executeBindings registers
 * listeners on both observable fields. A later change to either field therefore marks only its own
 * bit, and only the views that depend on that bit are refreshed. All flag changes happen under the
 * object's lock.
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

import org.pritetix.adapter.NativeArticleAdapter.ImageHolder;
import org.pritetix.frd.R;
import org.pritetix.listeners.ClickAdapter;
import org.pritetix.utils.BindingAdapters;

/**
 * Binds ArticleDetailMediaImageBinding (layout item_article_detail_media_image). The image and
 * caption follow the holder; a click on the image opens it full screen.
 */
public class ItemArticleDetailMediaImageBinding extends ArticleDetailMediaImageBinding implements ClickAdapter.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // The image goes to slot 1 and the title to slot 2 of the mapBindings array, which has 3
        // slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.article_detail_media_image, 1);
        sViewsWithIds.put(R.id.article_detail_media_image_title, 2);
    }

    /**
     * One listener is kept for the binding's whole life. Its source id 1 is the only case that
     * onItemClick handles.
     */
    private final View.OnClickListener mCallback1;
    // dirty bits: 0x1 imageUrl, 0x2 title, 0x4 viewModel, 0x8 full rebind
    private long mDirtyFlags = -1L;

    public ItemArticleDetailMediaImageBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ItemArticleDetailMediaImageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two observed fields: slot 0 is the image URL and slot 1 is the title.
        super(bindingComponent, root, 2
                , (ImageView) bindings[1]
                , (TextView) bindings[2]);
        setRootTag(root);
        mCallback1 = new ClickAdapter(this, 1);
        // mCallback1 is set before the first pass, because that full rebind attaches it.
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
        // Only variable 6 is bound. A value that is not an ImageHolder throws ClassCastException,
        // while null unbinds both fields on the next pass.
        if (6 == variableId) {
            setViewModel((ImageHolder) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable ImageHolder viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            // Setting the holder bit makes both views refresh on the next pass, because each of
            // their masks includes 0x4.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Routes a change from slot 0 to the URL handler and from slot 1 to the title handler. An
        // unknown slot returns false and schedules nothing.
        switch (localFieldId) {
            case 0:
                return onChangeImageUrl(fieldId);
            case 1:
                return onChangeTitle(fieldId);
        }
        return false;
    }

    private boolean onChangeImageUrl(int fieldId) {
        // Only a whole-value change, with fieldId 0, marks the URL dirty and asks for a rebind.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeTitle(int fieldId) {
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
        ImageHolder viewModel = this.mViewModel;
        // When there is no holder, both fields are null, so their registrations are dropped and
        // both views receive null.
        ObservableField<String> imageUrlField = viewModel != null ? viewModel.imageUrl : null;
        updateRegistration(0, imageUrlField);
        String imageUrl = imageUrlField != null ? imageUrlField.get() : null;
        ObservableField<String> titleField = viewModel != null ? viewModel.title : null;
        updateRegistration(1, titleField);
        String title = titleField != null ? titleField.get() : null;
        // 0xd covers the image URL, the holder and a full rebind, while 0xe covers the title, the
        // holder and a full rebind. For example, a change to imageUrl sets 0x1. 0x1 & 0xd reloads
        // the resized image, and 0x1 & 0xe leaves the title alone.
        if ((dirtyFlags & 0xdL) != 0) {
            BindingAdapters.loadResizedImage(this.imageView, imageUrl);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            TextViewBindingAdapter.setText(this.titleView, title);
        }
        // The listener is attached only on a full rebind, because it never needs replacing and
        // reads the holder each time it fires.
        if ((dirtyFlags & 0x8L) != 0) {
            this.imageView.setOnClickListener(mCallback1);
        }
    }

    @Override
    public final void onItemClick(int sourceId, View callbackArg) {
        switch (sourceId) {
            case 1: {
                ImageHolder viewModel = this.mViewModel;
                // A click made before any holder is set is ignored.
                if (viewModel != null) {
                    viewModel.onOpenPhoto();
                }
                break;
            }
        }
    }
}
