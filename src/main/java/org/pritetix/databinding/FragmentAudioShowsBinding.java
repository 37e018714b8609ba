/*
 * Keeps a pull-to-refresh list of audio categories in step with a CategoriesPresenter. Setting the
 * presenter, or a change to one of its two observed fields, sets a dirty bit and requests a
 * rebind. executeBindings then takes and clears the bits under the lock, re-registers listeners
 * where needed and pushes only the affected values to the views. The list gets an adapter built
 * from the categories and the presenter's item binding, and the refresh spinner follows the
 * loading flag.
 */
package org.pritetix.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableList;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapters;
import me.tatarka.bindingcollectionadapter2.ItemBinding;
import me.tatarka.bindingcollectionadapter2.OnItemBind;

import org.pritetix.bookmark.AudioCategoryViewModel;
import org.pritetix.presenter2.CategoriesPresenter;
import org.pritetix.utils.BindingAdapters;

/**
 * Binds CategoriesPresenter to fragment_audio_shows: the programmes come from the categories
 * through the item binding and the spinner follows loading.
 */
public class FragmentAudioShowsBinding extends AudioShowsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    // dirty bits: 0x1 categories, 0x2 loading, 0x4 viewModel, 0x8 full rebind
    private long mDirtyFlags = -1L;

    public FragmentAudioShowsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private FragmentAudioShowsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the count of observed local fields: slot 0 holds the categories list and slot 1
        // the loading flag. bindings[1] and bindings[2] are the views mapBindings found.
        super(bindingComponent, root, 2
                , (SwipeRefreshLayout) bindings[1]
                , (RecyclerView) bindings[2]);
        this.swipeRefresh.setTag(null);
        this.recyclerView.setTag(null);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // The full-rebind bit makes the first pass run every branch, even before any presenter is
        // set.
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
        // Only variable id 6 is taken; any other id returns false and changes nothing.
        if (6 == variableId) {
            setViewModel((CategoriesPresenter) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void setViewModel(@Nullable CategoriesPresenter viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only whole-object changes (field id 0) on local fields 0 and 1 count; the shift turns
        // local field 1 into dirty bit 0x2.
        if (fieldId == 0 && localFieldId >= 0 && localFieldId < 2) {
            synchronized (this) {
                mDirtyFlags |= 1L << localFieldId;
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
        CategoriesPresenter viewModel = this.mViewModel;
        ObservableList<AudioCategoryViewModel> categories = viewModel != null ? viewModel.categories : null;
        // 0xd covers categories (0x1), presenter (0x4) and full rebind (0x8), so a change to
        // loading alone (0x2) skips this block.
        if ((dirtyFlags & 0xdL) != 0) {
            updateRegistration(0, categories);
        }
        ObservableField<Boolean> loading = viewModel != null ? viewModel.loading : null;
        if ((dirtyFlags & 0xeL) != 0) {
            updateRegistration(1, loading);
        }
        Boolean loadingValue = loading != null ? loading.get() : null;
        if ((dirtyFlags & 0xdL) != 0) {
            OnItemBind<AudioCategoryViewModel> itemBinding = viewModel != null ? viewModel.itemBinding : null;
            // A null presenter yields no item binding, so the adapter set earlier stays on the
            // list.
            if (itemBinding != null) {
                BindingRecyclerViewAdapters.setAdapter(this.recyclerView, ItemBinding.of(itemBinding), categories, null, null, null, null);
            }
        }
        if ((dirtyFlags & 0xeL) != 0) {
            // safeUnbox turns a missing presenter or an unset loading value into false, which
            // stops the spinner.
            BindingAdapters.setRefreshing(this.swipeRefresh, ViewDataBinding.safeUnbox(loadingValue));
        }
    }
}
