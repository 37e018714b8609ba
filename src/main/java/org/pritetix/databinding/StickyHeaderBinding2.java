package org.pritetix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import org.pritetix.frd.R;

/**
 * Binds a sticky header with no expressions: the header layout and title come from the superclass,
 * and nothing is written to them here.
 */
public class StickyHeaderBinding2 extends StickyHeaderBinding {

    private static final ViewDataBinding.j sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private final LinearLayout container;
    private long mDirtyFlags;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.sticky_header_layout, 1);
        sViewsWithIds.put(R.id.sticky_header_title, 2);
    }

    public StickyHeaderBinding2(androidx.databinding.e_2 bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.D(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private StickyHeaderBinding2(androidx.databinding.e_2 bindingComponent, View root, Object[] bindings) {
        // 0 local fields, so E() has nothing to observe.
        super(bindingComponent, root, 0, (LinearLayout) bindings[1], (TextView) bindings[2]);
        mDirtyFlags = -1;
        container = (LinearLayout) bindings[0];
        container.setTag(null);
        O(root);
        A();
    }

    @Override
    public void A() {
        synchronized (this) {
            // 1 is the only bit; it just makes y() report pending work until m() runs.
            mDirtyFlags = 1;
        }
        I();
    }

    @Override
    public boolean y() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected boolean E(final int arg0, Object localFieldId, final int arg2) {
        // No fields are observed, so every change report is declined.
        return false;
    }

    @Override
    public boolean Q(int variableId, Object variable) {
        // Every variable id is reported as set, but nothing is stored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected void m() {
        // Only clears the flags, so y() returns false afterwards.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
