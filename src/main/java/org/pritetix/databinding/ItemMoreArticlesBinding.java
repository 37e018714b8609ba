/*
 * Holds the two views of a "more articles" row and forwards row clicks to a
 * FeedAdapter.MoreArticlesHolder. The holder is given only through setHolder and read back when
 * the row is clicked. No observables are watched, and executeBindings does nothing but attach the
 * click listener on a full bind.
 */
package org.pritetix.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.pritetix.adapter.FeedAdapter.MoreArticlesHolder;
import org.pritetix.frd.R;
import org.pritetix.listeners.ClickAdapter;

/**
 * Views of the row that shows more articles of a category (layout item_more_articles): its label.
 * Bound to a FeedAdapter.MoreArticlesHolder. A click on the row shows the next articles.
 */
public class ItemMoreArticlesBinding extends ViewDataBinding implements ClickAdapter.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the label's view id to binding index 1, so mapBindings finds it by id rather than by
     * tag.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.item_more_articles_label, 1);
    }

    /**
     * Source id 1, handled in onItemClick, is reused on every full bind.
     */
    private final View.OnClickListener mCallback1;
    @NonNull
    public final LinearLayout container;
    @NonNull
    public final TextView moreLabel;
    @Nullable
    private MoreArticlesHolder mHolder;
    // dirty bits: 0x1 holder, 0x2 full rebind
    private long mDirtyFlags = -1L;

    public ItemMoreArticlesBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Two views are mapped: index 0, the container, and index 1, the label.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private ItemMoreArticlesBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observables: this binding watches nothing, so onFieldChange never has work to do.
        super(bindingComponent, root, 0);
        this.container = (LinearLayout) bindings[0];
        this.moreLabel = (TextView) bindings[1];
        setRootTag(root);
        mCallback1 = new ClickAdapter(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 is the only bit executeBindings acts on, and it attaches the row listener.
            mDirtyFlags = 0x2L;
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
        // Returns false for every id, so the holder can only be given through setHolder.
        return false;
    }

    public void setHolder(@Nullable MoreArticlesHolder holder) {
        this.mHolder = holder;
        synchronized (this) {
            // Sets 0x1 and queues a rebind. executeBindings writes nothing from the holder, which
            // is read only when the row is clicked.
            mDirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // The flags are read and zeroed under the lock.
            mDirtyFlags = 0;
        }
        MoreArticlesHolder holder = this.mHolder;
        if ((dirtyFlags & 0x2L) != 0) {
            this.container.setOnClickListener(mCallback1);
        }
    }

    @Override
    public final void onItemClick(int sourceId, View callbackArg) {
        switch (sourceId) {
            case 1: {
                MoreArticlesHolder holder = this.mHolder;
                if (holder != null) {
                    // The holder is read at click time, so the latest one set is used, and with
                    // none set the click is ignored.
                    holder.onMoreClicked();
                }
                break;
            }
        }
    }

    @Nullable
    public MoreArticlesHolder getHolder() {
        return mHolder;
    }

    @NonNull
    public static ItemMoreArticlesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemMoreArticlesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates item_more_articles, attaching to root only when attachToRoot is true.
        return ViewDataBinding.<ItemMoreArticlesBinding>inflateInternal(inflater, R.layout.item_more_articles, root, attachToRoot, component);
    }

    public static ItemMoreArticlesBinding bind(@NonNull View view) {
        // Binds an existing view against item_more_articles; the cast assumes that layout.
        return (ItemMoreArticlesBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_more_articles);
    }
}
