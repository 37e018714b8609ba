/*
 * Is itself the concrete binding: it maps the layout's root and button, tracks pending work in
 * mDirtyFlags and wires the button's click. The constructor calls invalidateAll, and the next
 * executeBindings then installs emptyButtonClick on the button. That listener is a ClickAdapter
 * that calls back into onItemClick with source id 1, which calls openContinueWatching on whatever
 * view model is current at click time. setViewModel only stores the model and marks it dirty, so
 * swapping models never re-registers the listener.
 */
package org.pritetix.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.pritetix.bookmark.BookmarkViewModel;
import org.pritetix.frd.R;
import org.pritetix.listeners.ClickAdapter;

/**
 * Binds BookmarkViewModel to empty_layout_bookmarks_continue_watching, the note shown in place of
 * bookmarks when there are none but there is something to continue watching. Its button goes to the
 * row's openContinueWatching.
 */
public class EmptyLayoutBookmarksContinueWatchingBinding extends ViewDataBinding implements ClickAdapter.ClickCallback {

    /**
     * Both null: the layout has no included layouts and no views found by plain id, so mapBindings
     * locates views only through their binding tags.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * Entry 1 of the mapped bindings, taken from the two views mapBindings collects.
     */
    @NonNull
    private final Button emptyButton;
    @Nullable
    private BookmarkViewModel mViewModel;
    /**
     * Created once per binding and reused, so clicks always reach this binding's onItemClick.
     */
    @NonNull
    private final View.OnClickListener emptyButtonClick;
    // dirty bits: 0x1 viewModel, 0x2 full rebind
    private long mDirtyFlags = -1L;

    public EmptyLayoutBookmarksContinueWatchingBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Passes 2 as the count of tagged views; entry 0 is the root and entry 1 the button.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private EmptyLayoutBookmarksContinueWatchingBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields are passed, so no observable is watched, which matches onFieldChange
        // returning false.
        super(bindingComponent, root, 0);
        this.emptyButton = (Button) bindings[1];
        // Clears the binding tags left by the layout so that these views are not mapped again.
        this.emptyButton.setTag(null);
        ((View) bindings[0]).setTag(null);
        // Links the root view to this binding, which the static bind later finds.
        setRootTag(root);
        // Source id 1 is the value onItemClick switches on to reach openContinueWatching.
        this.emptyButtonClick = new ClickAdapter(this, 1);
        // Sets the full-rebind bit so that the first executeBindings attaches the click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs the flags, which drops the initial -1 and leaves only the
            // full-rebind bit.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True while any bit, from setViewModel or invalidateAll, has not yet been consumed by
            // executeBindings.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The library uses id 6 for the viewModel variable; other ids return false.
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
            // The view model bit is set under the same lock that executeBindings uses to read and
            // clear the flags.
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of property 6, the same id used in setVariable.
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Nullable
    public BookmarkViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public final void onItemClick(int sourceId, View view) {
        BookmarkViewModel viewModel = this.mViewModel;
        switch (sourceId) {
            case 1:
                if (viewModel != null) {
                    viewModel.openContinueWatching();
                }
                break;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Takes and clears the flags under the lock, so a setViewModel call that arrives
            // meanwhile schedules a later pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        BookmarkViewModel viewModel = this.mViewModel;
        // Only a full rebind attaches the listener; a pass with just the view model bit leaves the
        // button unchanged.
        if ((dirtyFlags & 0x2L) != 0) {
            this.emptyButton.setOnClickListener(emptyButtonClick);
        }
    }

    @NonNull
    public static EmptyLayoutBookmarksContinueWatchingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static EmptyLayoutBookmarksContinueWatchingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        // Inflates empty_layout_bookmarks_continue_watching and returns this binding, since the
        // library builds it through the public constructor.
        return ViewDataBinding.<EmptyLayoutBookmarksContinueWatchingBinding>inflateInternal(inflater, R.layout.empty_layout_bookmarks_continue_watching, root, attachToRoot, component);
    }

    @NonNull
    public static EmptyLayoutBookmarksContinueWatchingBinding bind(@NonNull View view) {
        // The view must come from empty_layout_bookmarks_continue_watching, which makes the cast
        // succeed.
        return ((EmptyLayoutBookmarksContinueWatchingBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.empty_layout_bookmarks_continue_watching));
    }
}
