/*
 * Binds an ArticleViewModel to an article screen made of a stateful layout, a pull-to-refresh
 * layout and a recycler view, all found by id. Two observables are tracked: the adapter holding
 * the article's sections and the progress flag. A change to either one goes through onFieldChange
 * to its own handler, which sets that handler's dirty bit. executeBindings then applies the new
 * adapter or refreshing state according to the bit masks. The dirty flags are shared by these
 * methods and are guarded by the object lock.
 */
package org.pritetix.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cz.kinst.jakub.view.SimpleStatefulLayout;

import org.pritetix.adapter.NativeArticleAdapter;
import org.pritetix.frd.R;
import org.pritetix.misc.ArticleOkHttpWebView;
import org.pritetix.presenter2.ArticleViewModel;
import org.pritetix.utils.BindingAdapters;

/**
 * Binds ArticleDetailBinding (layout fragment_article_detail). The list shows the article's
 * sections and the pull-to-refresh spinner follows isProgressVisible.
 */
public class FragmentArticleDetailBinding extends ArticleDetailBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slots 1 to 3 hold the stateful layout, the refresh layout and the list, and slot 0 holds
        // the root, which gives the 4 passed to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.stateful_layout, 1);
        sViewsWithIds.put(R.id.swipe_refresh_layout, 2);
        sViewsWithIds.put(R.id.recycler_view, 3);
    }

    @Nullable
    private ArticleViewModel mViewModel;
    // dirty bits: 0x1 articleSection, 0x2 isProgressVisible, 0x4 viewModel, 0x8 full rebind
    private long mDirtyFlags = -1L;

    public FragmentArticleDetailBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private FragmentArticleDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The last argument is null because this layout has no web view; the same base class also
        // serves the web view layout.
        super(bindingComponent, root, 2
                , (SimpleStatefulLayout) bindings[1]
                , (SwipeRefreshLayout) bindings[2]
                , (RecyclerView) bindings[3]
                , null);
        setRootTag(root);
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
        if (6 == variableId) {
            setViewModel((ArticleViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable ArticleViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is articleSection and slot 1 is isProgressVisible, as registered in
        // executeBindings. Any other slot is ignored.
        switch (localFieldId) {
            case 0:
                return onChangeArticleSection(fieldId);
            case 1:
                return onChangeIsProgressVisible(fieldId);
        }
        return false;
    }

    private boolean onChangeArticleSection(int fieldId) {
        // fieldId 0 signals that the observable's whole value changed; other field ids are not
        // tracked.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeIsProgressVisible(int fieldId) {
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
        ArticleViewModel viewModel = this.mViewModel;
        ObservableField<NativeArticleAdapter> articleSectionField = viewModel != null ? viewModel.articleSection : null;
        // Registration runs on every pass, not under a dirty mask, so the listener always follows
        // the field of the current view model.
        updateRegistration(0, articleSectionField);
        NativeArticleAdapter articleSection = articleSectionField != null ? articleSectionField.get() : null;
        ObservableBoolean isProgressVisibleField = viewModel != null ? viewModel.isProgressVisible : null;
        updateRegistration(1, isProgressVisibleField);
        // With no view model, the refresh spinner is turned off.
        boolean isProgressVisible = isProgressVisibleField != null ? isProgressVisibleField.get() : false;
        // 0xd combines articleSection (0x1), viewModel (0x4) and full rebind (0x8). If only the
        // progress flag changes (0x2), 0x2 & 0xd is 0 and the adapter is left alone, while 0x2 &
        // 0xe is 0x2 and the spinner is updated.
        if ((dirtyFlags & 0xdL) != 0) {
            BindingAdapters.setRecyclerAdapter(this.recyclerView, articleSection);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            BindingAdapters.setRefreshing(this.swipeRefreshLayout, isProgressVisible);
        }
    }
}
