/*
 * Holds the single TextView of the item_select_languages_header layout and binds nothing to it. No
 * variables are accepted and no fields are watched, so executeBindings only clears the pending
 * flag set by invalidateAll. The static inflate and bind methods build the binding from that
 * layout, using the default DataBindingComponent unless a component is passed.
 */
package org.pritetix.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.pritetix.frd.R;

/**
 * Views of the head of a list (layout item_select_languages_header). It has no variables. Nothing
 * is bound.
 */
public class ItemSelectLanguagesHeaderBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slot 1 is the position the private constructor casts to the header TextView; slot 0 is
        // the root.
        sViewsWithIds.put(R.id.list_header_text, 1);
    }

    @NonNull
    public final TextView headerText;
    // dirty bits: 0x1 full rebind
    private long mDirtyFlags = -1L;

    public ItemSelectLanguagesHeaderBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Asks for 2 slots: the root plus the header id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private ItemSelectLanguagesHeaderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable fields are watched.
        super(bindingComponent, root, 0);
        this.headerText = (TextView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The only flag bit; it keeps hasPendingBindings true until the next pass.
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
        // Every variable id is rejected, so setVariable callers see false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No field slots exist, so no change is handled here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Clearing the flag is the whole pass, after which hasPendingBindings returns false.
            mDirtyFlags = 0;
        }
    }

    @NonNull
    public static ItemSelectLanguagesHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component set through DataBindingUtil, which may be null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemSelectLanguagesHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The layout id tells inflateInternal which layout to inflate and which binding type to
        // expect.
        return ViewDataBinding.<ItemSelectLanguagesHeaderBinding>inflateInternal(inflater, R.layout.item_select_languages_header, root, attachToRoot, component);
    }

    public static ItemSelectLanguagesHeaderBinding bind(@NonNull View view) {
        // Binds a view already inflated from item_select_languages_header, using the default
        // component.
        return (ItemSelectLanguagesHeaderBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_select_languages_header);
    }
}
