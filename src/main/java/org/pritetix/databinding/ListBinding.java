/*
 * Binds a CategoryListViewModel to a RecyclerView inside a SwipeRefreshLayout and a
 * SimpleStatefulLayout. The items list and its item binding build the recycler adapter, and the
 * loading field drives the refresh indicator. setViewModel stores the model and sets a dirty bit.
 * executeBindings reads items and loading from the model and registers them as local fields 0 and
 * 1, so their changes call onFieldChange. It then refreshes only the parts whose bits are set.
 */
package org.pritetix.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cz.kinst.jakub.view.SimpleStatefulLayout;

import org.pritetix.presenter2.CategoryListViewModel;
import org.pritetix.bookmark.VideoCategoryViewModel;
import org.pritetix.utils.BindingAdapters;

public class ListBinding extends BaseListBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // bit set of the bindings that still have to be applied
    private long mDirtyFlags = -1L;

    public ListBinding(DataBindingComponent bindingComponent, View root) {
        // Three views: index 0 is the stateful layout at the root, 1 the refresh layout and 2 the
        // recycler view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2
            , (RecyclerView) bindings[2]
            , (SwipeRefreshLayout) bindings[1]
            , (SimpleStatefulLayout) bindings[0]
            );
        this.recyclerView.setTag(null);
        this.refreshLayout.setTag(null);
        this.statefulLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x8 marks a full rebind and falls inside both masks of executeBindings.
                mDirtyFlags = 0x8L;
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
        switch (localFieldId) {
            case 0 :
                return onChangeItems((androidx.databinding.ObservableList<VideoCategoryViewModel>) object, fieldId);
            case 1 :
                return onChangeLoading((ObservableField<Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItems(androidx.databinding.ObservableList<VideoCategoryViewModel> Items, int fieldId) {
        // Only field id 0 marks the items dirty; any other id returns false and schedules nothing.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLoading(ObservableField<Boolean> Loading, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (6 == variableId) {
            setViewModel((CategoryListViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(CategoryListViewModel ViewModel) {
        // The view model itself is not registered as an observable, so reassigning one of its
        // fields is seen only after another setViewModel or invalidateAll; changes inside items or
        // loading are observed.
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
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
        boolean viewModelLoadingGet = false;
        androidx.databinding.ObservableList<VideoCategoryViewModel> viewModelItems = null;
        CategoryListViewModel viewModel = this.viewModel;
        me.tatarka.bindingcollectionadapter2.OnItemBind<VideoCategoryViewModel> viewModelItemBinding = null;
        ObservableField<Boolean> viewModelLoading = null;

        if ((dirtyFlags & 0xfL) != 0) {

            // Mask 0xd is items, view model or full rebind, and mask 0xe is loading, view model or
            // full rebind, so a change to loading alone leaves the adapter untouched.
            if ((dirtyFlags & 0xdL) != 0) {

                if (viewModel != null) {
                    viewModelItemBinding = viewModel.itemBinding;
                    viewModelItems = viewModel.items;
                }
                // Registration runs on each pass so the listener follows the list of the current
                // view model, and a null model unregisters it.
                updateRegistration(0, viewModelItems);
            }

            if ((dirtyFlags & 0xeL) != 0) {

                    if (viewModel != null) {
                        viewModelLoading = viewModel.loading;
                    }
                    updateRegistration(1, viewModelLoading);

                    // safeUnbox turns a missing field or a null value into false, so the refresh
                    // indicator stays off until loading is true.
                    viewModelLoadingGet = ViewDataBinding.safeUnbox(viewModelLoading != null ? viewModelLoading.get() : null);
            }
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // ItemBinding.of wraps the view model's OnItemBind; with a null view model both the
            // binding and the list are null.
            me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapters.setAdapter(this.recyclerView, me.tatarka.bindingcollectionadapter2.ItemBinding.of(viewModelItemBinding), viewModelItems, null, null, null, null);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            BindingAdapters.setRefreshing(this.refreshLayout, viewModelLoadingGet);
        }
    }
}
