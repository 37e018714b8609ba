/*
 * Binds an ArticlePresenter to the web view variant of the article screen. A stateful layout, a
 * refresh layout and a web view are found by id, and the list slot of the shared base is left
 * null. Only the presenter's progressVisible observable is tracked. Its changes and view model
 * swaps set dirty bits, and executeBindings applies them to the refresh spinner. The dirty flags
 * are guarded by the object lock.
 */
package org.pritetix.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cz.kinst.jakub.view.SimpleStatefulLayout;

import org.pritetix.frd.R;
import org.pritetix.misc.ArticleOkHttpWebView;
import org.pritetix.presenter2.ArticlePresenter;
import org.pritetix.utils.BindingAdapters;

/**
 * Binds ArticleDetailBinding (layout fragment_article_detail_web_view). The pull-to-refresh spinner
 * follows progressVisible; the fragment loads the page into the web view.
 */
public class FragmentArticleDetailWebViewBinding extends ArticleDetailBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slot 3 here is the web view, where the list variant puts its recycler view. Slot 0 is
        // the root, which makes 4 slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.stateful_layout, 1);
        sViewsWithIds.put(R.id.swipe_refresh_layout, 2);
        sViewsWithIds.put(R.id.web_view, 3);
    }

    @Nullable
    private ArticlePresenter mViewModel;
    // dirty bits: 0x1 progressVisible, 0x2 viewModel, 0x4 full rebind
    private long mDirtyFlags = -1L;

    public FragmentArticleDetailWebViewBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private FragmentArticleDetailWebViewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field is used, for progressVisible. null fills the base's recycler view
        // parameter because this layout has none.
        super(bindingComponent, root, 1
                , (SimpleStatefulLayout) bindings[1]
                , (SwipeRefreshLayout) bindings[2]
                , null
                , (ArticleOkHttpWebView) bindings[3]);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Setting the flags to 0x4 replaces any pending bits; the full-rebind bit alone
            // already makes every mask in executeBindings match.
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
            setViewModel((ArticlePresenter) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable ArticlePresenter viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 is registered, so changes reported for any other slot return false.
        switch (localFieldId) {
            case 0:
                return onChangeProgressVisible(fieldId);
        }
        return false;
    }

    private boolean onChangeProgressVisible(int fieldId) {
        // fieldId 0 means the observable's whole value changed, so the progress bit 0x1 is set.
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
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ArticlePresenter viewModel = this.mViewModel;
        ObservableBoolean progressVisibleField = viewModel != null ? viewModel.progressVisible : null;
        // This is registered on every pass, so a new presenter's field replaces the old one in
        // slot 0.
        updateRegistration(0, progressVisibleField);
        // A missing presenter or field reads as false, which stops the refresh spinner.
        boolean progressVisible = progressVisibleField != null ? progressVisibleField.get() : false;
        // 0x7 covers all three bits, so a progress change (0x1), a presenter swap (0x2) or a full
        // rebind (0x4) each reapply the refreshing state.
        if ((dirtyFlags & 0x7L) != 0) {
            BindingAdapters.setRefreshing(this.swipeRefreshLayout, progressVisible);
        }
    }
}
