/*
 * Gives the articleGroups adapter of a CategorizedArticlesPresenter to the recycler view and
 * drives the pull-to-refresh spinner from its loading field. articleGroups uses slot 0, which sets
 * bit 0x1, and loading uses slot 1, which sets bit 0x2. A new presenter adds 0x4, and a full
 * rebind sets 0x8. Each executeBindings pass re-registers and reads both fields, then writes a
 * view only when its bit, the presenter bit or the full-rebind bit is present.
 */
package org.pritetix.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cz.kinst.jakub.view.SimpleStatefulLayout;

import org.pritetix.adapter.CategorizedArticleAdapter;
import org.pritetix.frd.R;
import org.pritetix.presenter2.CategorizedArticlesPresenter;
import org.pritetix.utils.BindingAdapters;

/**
 * Binds MyNewsTopicBinding (layout fragment_my_news_topic). The list shows the articleGroups
 * adapter and the pull-to-refresh spinner follows loading.
 */
public class FragmentMyNewsTopicBinding extends MyNewsTopicBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Views found by id fill slots 1 to 3; slot 0 holds the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.stateful_layout, 1);
        sViewsWithIds.put(R.id.swipe_refresh_layout, 2);
        sViewsWithIds.put(R.id.recycler_view, 3);
    }

    // dirty bits: 0x1 articleGroups, 0x2 loading, 0x4 viewModel, 0x8 full rebind
    private long mDirtyFlags = -1L;

    public FragmentMyNewsTopicBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four view slots: the root and the three id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private FragmentMyNewsTopicBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two observable slots, one each for articleGroups and loading.
        super(bindingComponent, root, 2
                , (SimpleStatefulLayout) bindings[1]
                , (SwipeRefreshLayout) bindings[2]
                , (RecyclerView) bindings[3]);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x8 appears in both guard masks, so a full rebind writes both views.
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
        // 6 is the viewModel variable id. Any other id returns false, and a wrong type fails the
        // cast.
        if (6 == variableId) {
            setViewModel((CategorizedArticlesPresenter) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable CategorizedArticlesPresenter viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            // Bit 0x4 makes the next pass re-register both fields against the new presenter and
            // rewrite both views.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is articleGroups and slot 1 is loading, matching the registrations; other slots
        // return false.
        switch (localFieldId) {
            case 0:
                return onChangeArticleGroups(fieldId);
            case 1:
                return onChangeLoading(fieldId);
        }
        return false;
    }

    private boolean onChangeArticleGroups(int fieldId) {
        // Only fieldId 0, sent when the ObservableField is set, marks the adapter dirty.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeLoading(int fieldId) {
        // Only fieldId 0 marks the loading state dirty.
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
            // The bits are captured and cleared together under the lock, so a change arriving
            // mid-pass is kept for the next pass.
            mDirtyFlags = 0;
        }
        // mViewModel comes from MyNewsTopicBinding. With no presenter, the adapter is set to null
        // and refreshing to false.
        CategorizedArticlesPresenter viewModel = this.mViewModel;
        ObservableField<CategorizedArticleAdapter> articleGroupsField = viewModel != null ? viewModel.articleGroups : null;
        // Slot 0 is re-registered on every pass, so it follows the presenter's current
        // articleGroups field.
        updateRegistration(0, articleGroupsField);
        CategorizedArticleAdapter articleGroups = articleGroupsField != null ? articleGroupsField.get() : null;
        ObservableField<Boolean> loadingField = viewModel != null ? viewModel.loading : null;
        updateRegistration(1, loadingField);
        Boolean loading = loadingField != null ? loadingField.get() : null;
        // 0xd is articleGroups, viewModel and full rebind. Example: a new adapter sets 0x1, and
        // 0x1 & 0xd is nonzero, so the recycler gets it.
        if ((dirtyFlags & 0xdL) != 0) {
            BindingAdapters.setRecyclerAdapter(this.recyclerView, articleGroups);
        }
        // 0xe is loading, viewModel and full rebind. A change to articleGroups alone (0x1) leaves
        // the spinner untouched.
        if ((dirtyFlags & 0xeL) != 0) {
            // A missing field or a null Boolean means not refreshing.
            BindingAdapters.setRefreshing(this.swipeRefreshLayout, loading != null && loading);
        }
    }
}
