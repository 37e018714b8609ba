/*
 * Concrete binding for the sticky header layout with no variables or observables. The constructor
 * casts the mapped layout and title views for the superclass and keeps slot 0 as its container,
 * and each rebind pass only clears its single dirty bit.
 */
package org.pritetix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import org.pritetix.frd.R;

public class StickyHeaderBinding2 extends StickyHeaderBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private final LinearLayout container;
    private long mDirtyFlags;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The header layout and title ids fill slots 1 and 2 of the 3-slot array; slot 0 is kept
        // as container.
        sViewsWithIds.put(R.id.sticky_header_layout, 1);
        sViewsWithIds.put(R.id.sticky_header_title, 2);
    }

    public StickyHeaderBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private StickyHeaderBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 local fields, so onFieldChange() has nothing to observe.
        super(bindingComponent, root, 0, (LinearLayout) bindings[1], (TextView) bindings[2]);
        // Replaced by 1 when invalidateAll() runs at the end of this constructor.
        mDirtyFlags = -1;
        container = (LinearLayout) bindings[0];
        container.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 1 is the only bit; it just makes hasPendingBindings() report pending work until executeBindings() runs.
            mDirtyFlags = 1;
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Returns true for every variable id without storing anything; no view in executeBindings
     * reads a variable.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        // Only clears the flags, so hasPendingBindings() returns false afterwards.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
