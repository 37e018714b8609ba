/*
 * Keeps a horizontal RecyclerView in step with a BookmarkViewModel. setViewModel, or a change to
 * the view model's continueWatchingItems list, sets a dirty bit and requests a rebind.
 * executeBindings then reads and clears the bits under the lock, re-registers a listener on the
 * current list, and passes the list and the view model's item binding to
 * BindingRecyclerViewAdapters.setAdapter. Both steps test the mask 0x7, which covers all three
 * bits, so any pending change repeats the whole pass.
 */
package org.pritetix.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableList;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapters;
import me.tatarka.bindingcollectionadapter2.ItemBinding;
import me.tatarka.bindingcollectionadapter2.OnItemBind;

import org.pritetix.bookmark.BookmarkViewModel;
import org.pritetix.bookmark.ContinueWatchingViewModel;
import org.pritetix.frd.R;

/**
 * Binds BookmarkViewModel to item_bookmarks_continue_watching: a heading and a horizontal list with
 * one page per unfinished episode, built from the row's continue watching items through its item
 * binding.
 */
public class ItemBookmarksContinueWatchingBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * Cast from index 1 of the array that mapBindings fills. Index 0 only has its tag cleared in
     * the constructor and is kept in no field.
     */
    @NonNull
    private final RecyclerView recyclerView;
    @Nullable
    private BookmarkViewModel mViewModel;
    // dirty bits: 0x1 items, 0x2 viewModel, 0x4 full rebind
    private long mDirtyFlags = -1L;

    /**
     * The 2 sizes the bindings array for the indexes 0 and 1 that the private constructor reads.
     */
    public ItemBookmarksContinueWatchingBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private ItemBookmarksContinueWatchingBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves a single observable registration slot. executeBindings uses it for the
        // items list, and onFieldChange accepts only localFieldId 0.
        super(bindingComponent, root, 1);
        this.recyclerView = (RecyclerView) bindings[1];
        this.recyclerView.setTag(null);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // Replaces the initial -1 with just the full-rebind bit 0x4. That is enough for the first
        // pass to run both blocks, because each tests 0x7.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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
        // Only variable id 6 is taken, through setViewModel. Any other id returns false so the
        // caller knows this layout has no such variable.
        if (6 == variableId) {
            setViewModel((BookmarkViewModel) variable);
        } else {
            return false;
        }
        return true;
    }

    public void setViewModel(@Nullable BookmarkViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        // Notifies callbacks on this binding under the same id 6 that setVariable accepts.
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Nullable
    public BookmarkViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only field id 0 from slot 0 counts. For example, adding an item to the registered list
        // turns mDirtyFlags 0 into 0x1, and returning true lets a rebind be scheduled.
        if (fieldId == 0 && localFieldId >= 0 && localFieldId < 1) {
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
        // The bits are copied and zeroed under the same lock the setters use. A change that lands
        // during the pass sets fresh bits for the next pass instead of being wiped.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        BookmarkViewModel viewModel = this.mViewModel;
        // A null view model gives a null list. Registering null in slot 0 drops the listener on
        // whatever list was watched before.
        ObservableList<ContinueWatchingViewModel> items = viewModel != null ? viewModel.continueWatchingItems : null;
        if ((dirtyFlags & 0x7L) != 0) {
            updateRegistration(0, items);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            OnItemBind<ContinueWatchingViewModel> itemBinding = viewModel != null ? viewModel.itemBinding : null;
            // Without an item binding, setAdapter is skipped. A null view model therefore leaves
            // the RecyclerView's earlier adapter and items in place.
            if (itemBinding != null) {
                BindingRecyclerViewAdapters.setAdapter(this.recyclerView, ItemBinding.of(itemBinding), items, null, null, null, null);
            }
        }
    }

    @NonNull
    public static ItemBookmarksContinueWatchingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemBookmarksContinueWatchingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        return ViewDataBinding.<ItemBookmarksContinueWatchingBinding>inflateInternal(inflater, R.layout.item_bookmarks_continue_watching, root, attachToRoot, component);
    }

    @NonNull
    public static ItemBookmarksContinueWatchingBinding bind(@NonNull View view) {
        // The cast assumes the view is the root of item_bookmarks_continue_watching.
        return ((ItemBookmarksContinueWatchingBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_bookmarks_continue_watching));
    }
}
