/*
 * Holds the one spacer view of the category list's footer layout and binds no data. The
 * full-rebind bit set in the constructor is cleared by the first executeBindings. After that,
 * hasPendingBindings stays false until invalidateAll is called again, since no variable or field
 * can set a bit.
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
import androidx.databinding.ViewDataBinding;

import org.pritetix.frd.R;

/**
 * Views of the space at the end of the categories list (layout item_empty_categories_select). It
 * has no variables. Nothing is bound.
 */
public class ItemEmptyCategoriesSelectBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // The spacer's id goes to slot 1; slot 0 is left for the root, which needs no field of its
        // own.
        sViewsWithIds.put(R.id.list_footer_space, 1);
    }

    @NonNull
    public final View spaceView;
    // dirty bits: 0x1 full rebind
    private long mDirtyFlags = -1L;

    public ItemEmptyCategoriesSelectBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots: the root and the spacer.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private ItemEmptyCategoriesSelectBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No observable fields are watched, so the count passed up is 0.
        super(bindingComponent, root, 0);
        this.spaceView = (View) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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
        // There are no variables, so every id is refused with false.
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
            mDirtyFlags = 0;
        }
    }

    @NonNull
    public static ItemEmptyCategoriesSelectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemEmptyCategoriesSelectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates item_empty_categories_select and creates this binding for it.
        return ViewDataBinding.<ItemEmptyCategoriesSelectBinding>inflateInternal(inflater, R.layout.item_empty_categories_select, root, attachToRoot, component);
    }

    public static ItemEmptyCategoriesSelectBinding bind(@NonNull View view) {
        // Binds a view already inflated from item_empty_categories_select.
        return (ItemEmptyCategoriesSelectBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_empty_categories_select);
    }
}
