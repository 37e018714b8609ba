/*
 * Hands the layout's root ViewPager to MyNewsBinding. There are no variables or observed fields,
 * so a bind pass only clears the dirty flag.
 */
package org.pritetix.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import org.pritetix.frd.R;

/**
 * Binds MyNewsBinding (layout fragment_my_news). Nothing is bound.
 */
public class FragmentMyNewsBinding extends MyNewsBinding {

    /**
     * No included layouts are bound.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Null, so the one view used, the root, is found by its binding tag.
        sViewsWithIds = null;
    }

    // dirty bits: 0x1 full rebind
    private long mDirtyFlags = -1L;

    public FragmentMyNewsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // One view slot: the root at index 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    private FragmentMyNewsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observable slots, and the root is passed up as the ViewPager.
        super(bindingComponent, root, 0
                , (ViewPager) bindings[0]);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is the only bit, the full rebind.
            mDirtyFlags = 0x1L;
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
        // No variable is accepted for any id.
        return false;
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
            // Clearing the flags is the whole pass, since nothing is bound to any view.
            mDirtyFlags = 0;
        }
    }
}
