/*
 * Abstract base for the fragment_bookmarks binding. swipeRefresh and recyclerView are set once in
 * the constructor, and the BookmarkListPresenter waits in mViewModel for a subclass's
 * setViewModel. inflate builds a new tree from fragment_bookmarks and bind wraps an existing one;
 * the overloads without a component use the one from DataBindingUtil.
 */
package org.pritetix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.pritetix.frd.R;
import org.pritetix.presenter2.BookmarkListPresenter;

/**
 * Views of the bookmarks list (fragment_bookmarks), bound to its BookmarkListPresenter.
 */
public abstract class BookmarksBinding extends ViewDataBinding {
    @NonNull
    public final SwipeRefreshLayout swipeRefresh;
    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Null until setViewModel's implementation stores a presenter.
     */
    @Nullable
    protected BookmarkListPresenter mViewModel;

    protected BookmarksBinding(Object component, View root, int localFieldCount,
            SwipeRefreshLayout swipeRefresh,
            RecyclerView recyclerView) {
        super(component, root, localFieldCount);
        this.swipeRefresh = swipeRefresh;
        this.recyclerView = recyclerView;
    }

    public abstract void setViewModel(@Nullable BookmarkListPresenter viewModel);

    @Nullable
    public BookmarkListPresenter getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static BookmarksBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static BookmarksBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        // With attachToRoot false, root supplies only layout parameters and the caller attaches
        // the returned root.
        return ViewDataBinding.<BookmarksBinding>inflateInternal(inflater, R.layout.fragment_bookmarks, root, attachToRoot, component);
    }

    @NonNull
    public static BookmarksBinding bind(@NonNull View view) {
        // Any binding that is not a BookmarksBinding makes the cast throw ClassCastException.
        return ((BookmarksBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_bookmarks));
    }
}
