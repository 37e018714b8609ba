/*
 * Connects the photo detail layout to a PhotoGalleryPresenter. The caption text shows the title of
 * the presenter's current photo, and the bottom sheet is passed the zoomed state. Setting the
 * presenter, or a change in either observable, raises a bit in mDirtyFlags and asks for a rebind.
 * executeBindings then takes and clears the bits, re-registers listeners on the presenter's
 * current observables, and updates only the views whose mask has a raised bit.
 */
package org.pritetix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.viewpager.widget.ViewPager;

import org.pritetix.frd.R;
import org.pritetix.model.entity.Photo;
import org.pritetix.presenter2.PhotoGalleryPresenter;
import org.pritetix.utils.BindingAdapters;

/**
 * Binds PhotoDetailBinding (layout fragment_photo_detail). The bottom sheet shows the current
 * photo's title and hides while the photo is zoomed.
 */
public class FragmentPhotoDetailBinding extends PhotoDetailBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.view_pager, 1);
        sViewsWithIds.put(R.id.bottom_sheet_layout, 2);
        sViewsWithIds.put(R.id.photo_detail_caption, 3);
    }

    // dirty bits: 0x1 currentPhoto, 0x2 zoomed, 0x4 viewModel, 0x8 full rebind
    private long mDirtyFlags = -1L;

    public FragmentPhotoDetailBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots are mapped, but the private constructor reads only slots 1 to 3, the ids
        // listed in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private FragmentPhotoDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observables this binding listens to: local field id 0 is
        // currentPhoto and 1 is zoomed, the ids onFieldChange switches on.
        super(bindingComponent, root, 2
                , (ViewPager) bindings[1]
                , (LinearLayout) bindings[2]
                , (TextView) bindings[3]);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning 0x8 replaces the -1 start value. Because 0x8 is in both masks of
            // executeBindings, the first pass updates both the caption and the bottom sheet.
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
        if (6 == variableId) {
            setViewModel((PhotoGalleryPresenter) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable PhotoGalleryPresenter viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeCurrentPhoto(fieldId);
            case 1:
                return onChangeZoomed(fieldId);
        }
        return false;
    }

    private boolean onChangeCurrentPhoto(int fieldId) {
        // An observable field reports a change of its own value with field id 0. Any other id
        // returns false, which asks for no rebind.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeZoomed(int fieldId) {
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
        PhotoGalleryPresenter viewModel = this.mViewModel;
        // With no presenter the fields are null, and updateRegistration with null drops any
        // listener left on an earlier presenter's fields, so a replaced presenter stops raising
        // bits here.
        ObservableField<Photo> currentPhotoField = viewModel != null ? viewModel.currentPhoto : null;
        updateRegistration(0, currentPhotoField);
        Photo currentPhoto = currentPhotoField != null ? currentPhotoField.get() : null;
        ObservableBoolean zoomedField = viewModel != null ? viewModel.zoomed : null;
        updateRegistration(1, zoomedField);
        // Without a presenter, zoomed falls back to false and the caption to null.
        boolean zoomed = zoomedField != null ? zoomedField.get() : false;
        // 0xd is currentPhoto 0x1, viewModel 0x4 and full rebind 0x8. A zoom change alone sets
        // 0x2, which misses this mask, so the caption is left as it is.
        if ((dirtyFlags & 0xdL) != 0) {
            TextViewBindingAdapter.setText(this.captionText, currentPhoto != null ? currentPhoto.getTitle() : null);
        }
        // 0xe is zoomed 0x2, viewModel 0x4 and full rebind 0x8. For example, a new presenter sets
        // 0x4, so both blocks run in the same pass.
        if ((dirtyFlags & 0xeL) != 0) {
            BindingAdapters.setInvisible(this.bottomSheet, zoomed);
        }
    }
}
