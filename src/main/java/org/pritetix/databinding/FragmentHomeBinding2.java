/*
 * Keeps the home feed list and refresh spinner in step with a CategoriesViewModel, and drives the
 * two included bar bindings. setViewModel and the two watched observables (adapter at local field
 * 0, loading at 1) set bits in mDirtyFlags. executeBindings reads and clears those bits, registers
 * listeners on the current model's fields, and pushes only the values whose bits are set.
 * invalidateAll, hasPendingBindings, setLifecycleOwner and executeBindings are each forwarded to
 * both included bindings, so the bars refresh with this one.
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
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cz.kinst.jakub.view.SimpleStatefulLayout;

import org.pritetix.adapter.HomeFeedBuilder;
import org.pritetix.frd.R;
import org.pritetix.presenter2.CategoriesViewModel;
import org.pritetix.utils.BindingAdapters;

/**
 * Binds FragmentHomeBinding (layout fragment_home). The feed list shows the view model's adapter
 * and the pull-to-refresh spinner follows loading. The two bars are included layouts with bindings
 * of their own, found under the root (index 0) and executed with this one.
 */
public class FragmentHomeBinding2 extends FragmentHomeBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Six binding slots in all. setIncludes on slot 0 says the root holds the two bar layouts,
        // whose bindings go to slots 4 and 5 in the order of the names and layout ids.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(0,
                new String[] {"layout_new_articles_available_bar", "layout_new_categories_available_bar"},
                new int[] {4, 5},
                new int[] {R.layout.layout_new_articles_available_bar, R.layout.layout_new_categories_available_bar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.stateful_layout, 1);
        sViewsWithIds.put(R.id.swipe_refresh_layout, 2);
        sViewsWithIds.put(R.id.recycler_view, 3);
    }

    // dirty bits: 0x1 adapter, 0x2 loading, 0x4 viewModel, 0x8 full rebind
    private long mDirtyFlags = -1L;

    public FragmentHomeBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Slot layout: 0 is the root, 1 the stateful layout, 2 the swipe layout, 3 the list, and 4
        // and 5 the included bar bindings.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private FragmentHomeBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local observable fields, matching registration ids 0 and 1 in executeBindings.
        super(bindingComponent, root, 2
                , (SimpleStatefulLayout) bindings[1]
                , (SwipeRefreshLayout) bindings[2]
                , (RecyclerView) bindings[3]
                , (FrameLayoutBinding) bindings[4]
                , (FrameLayoutBinding) bindings[5]);
        // Attaches both included bindings to this one as children. Their views are then refreshed
        // by the executeBindingsOn calls at the end of executeBindings.
        setContainedBinding(this.upcomingIndicator);
        setContainedBinding(this.liveWidgetHint);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x8L;
        }
        // The included bindings keep their own dirty flags, so a full rebind must reset them as
        // well.
        upcomingIndicator.invalidateAll();
        liveWidgetHint.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in either bar counts as pending here, because this binding's
        // executeBindings is what runs them.
        return upcomingIndicator.hasPendingBindings() || liveWidgetHint.hasPendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Variable id 6 is the one this binding treats as its view model. It is the same id that
        // setViewModel reports through notifyPropertyChanged.
        if (6 == variableId) {
            setViewModel((CategoriesViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable CategoriesViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            // Bit 0x4 is in both masks used by executeBindings, so a new model refreshes both the
            // adapter and the spinner.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        upcomingIndicator.setLifecycleOwner(lifecycleOwner);
        liveWidgetHint.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the adapter registration and 1 is the loading registration. Any other
        // id returns false and marks nothing.
        switch (localFieldId) {
            case 0:
                return onChangeAdapter(fieldId);
            case 1:
                return onChangeLoading(fieldId);
        }
        return false;
    }

    private boolean onChangeAdapter(int fieldId) {
        // Only fieldId 0 marks the adapter dirty. A change reported under any other id is ignored.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeLoading(int fieldId) {
        // Sets bit 0x2, which only the spinner's mask 0xe tests.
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
        CategoriesViewModel viewModel = this.mViewModel;
        ObservableField<HomeFeedBuilder> adapterField = viewModel != null ? viewModel.adapter : null;
        // Registration runs on every pass, so after a model swap the listener moves to the new
        // model's field. Passing a null field drops the old registration.
        updateRegistration(0, adapterField);
        HomeFeedBuilder adapter = adapterField != null ? adapterField.get() : null;
        ObservableBoolean loadingField = viewModel != null ? viewModel.loading : null;
        updateRegistration(1, loadingField);
        // A missing model or field leaves loading false, so the spinner stops.
        boolean loading = loadingField != null && loadingField.get();
        // Mask 0xd is adapter, model and full rebind (0x1|0x4|0x8). A loading-only change gives
        // 0x2 & 0xd = 0, so the adapter is not set again.
        if ((dirtyFlags & 0xdL) != 0) {
            BindingAdapters.setRecyclerAdapter(this.recyclerView, adapter);
        }
        // Mask 0xe is loading, model and full rebind (0x2|0x4|0x8). An adapter-only change gives
        // 0x1 & 0xe = 0, so the spinner is left untouched.
        if ((dirtyFlags & 0xeL) != 0) {
            BindingAdapters.setRefreshing(this.swipeRefreshLayout, loading);
        }
        // The bars' pending bindings run after this binding's own, so both are refreshed in the
        // same pass.
        executeBindingsOn(upcomingIndicator);
        executeBindingsOn(liveWidgetHint);
    }
}
