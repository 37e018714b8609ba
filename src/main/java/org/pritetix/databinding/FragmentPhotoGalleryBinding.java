/*
 * Connects the photo gallery layout to an ArticleGalleryPresenter. The pull-to-refresh spinner
 * follows the presenter's loading flag, and the title text shows the title of its article. Only
 * loading is observed, as local field id 0, hence the count of 1 passed to the superclass. Setting
 * the presenter or a loading change raises a bit in mDirtyFlags and requests a rebind, and
 * executeBindings takes and clears the bits and updates the views whose masks match.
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
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cz.kinst.jakub.view.SimpleStatefulLayout;

import org.pritetix.frd.R;
import org.pritetix.presenter2.ArticleGalleryPresenter;
import org.pritetix.utils.BindingAdapters;

/**
 * Binds PhotoGalleryBinding (layout fragment_photo_gallery). The pull-to-refresh spinner follows
 * loading; the bottom sheet shows the article title.
 */
public class FragmentPhotoGalleryBinding extends PhotoGalleryBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.stateful_layout, 1);
        sViewsWithIds.put(R.id.swipe_refresh_layout, 2);
        sViewsWithIds.put(R.id.recycler_view, 3);
        sViewsWithIds.put(R.id.bottom_sheet_layout, 4);
        sViewsWithIds.put(R.id.photo_gallery_title, 5);
    }

    // dirty bits: 0x1 loading, 0x2 viewModel, 0x4 full rebind
    private long mDirtyFlags = -1L;

    public FragmentPhotoGalleryBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots are mapped, and the private constructor casts slots 1 to 5, the ids listed in
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private FragmentPhotoGalleryBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
                , (SimpleStatefulLayout) bindings[1]
                , (SwipeRefreshLayout) bindings[2]
                , (RecyclerView) bindings[3]
                , (LinearLayout) bindings[4]
                , (TextView) bindings[5]);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 lies in both masks of executeBindings, so the first pass after construction sets
            // the spinner and the title.
            mDirtyFlags = 0x4L;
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
            setViewModel((ArticleGalleryPresenter) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable ArticleGalleryPresenter viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeLoading(fieldId);
        }
        return false;
    }

    private boolean onChangeLoading(int fieldId) {
        // Field id 0 is how an ObservableBoolean reports its own value change. Other ids return
        // false and ask for no rebind.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Reading and clearing under one lock means a bit raised while this pass runs stays set
        // for the next pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ArticleGalleryPresenter viewModel = this.mViewModel;
        // With no presenter, null is passed to updateRegistration, which drops a listener left on
        // an earlier presenter's loading flag.
        ObservableBoolean loadingField = viewModel != null ? viewModel.loading : null;
        updateRegistration(0, loadingField);
        boolean loading = loadingField != null ? loadingField.get() : false;
        // 0x7 covers every bit, so any change refreshes the spinner.
        if ((dirtyFlags & 0x7L) != 0) {
            BindingAdapters.setRefreshing(this.swipeRefreshLayout, loading);
        }
        // 0x6 leaves out the loading bit, so the title is read only when the presenter is set or
        // on a full rebind. A new article on the same presenter appears only at one of those
        // passes. A null presenter or a null article gives a null title.
        if ((dirtyFlags & 0x6L) != 0) {
            TextViewBindingAdapter.setText(this.titleText, viewModel != null && viewModel.getArticle() != null ? viewModel.getArticle().getTitle() : null);
        }
    }
}
