/*
 * Holds the two views of the proxy bar layout and runs the data binding cycle for them with no
 * variables and no observed fields. The public constructor collects the views with mapBindings
 * into a two-slot array. The private constructor casts them into fields, tags the root and marks
 * everything dirty. The requested rebind later reaches executeBindings, which only clears the
 * dirty flags, because no view value depends on data.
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

import org.pritetix.frd.R;

/**
 * Views of the bar that tells the app is connected through a proxy (layout
 * layout_proxy_connection_bar): its text. It has no variables. Nothing is bound.
 */
public class LayoutProxyConnectionBarBinding extends ViewDataBinding {

    /**
     * Null because the layout includes no other binding layouts, so mapBindings has nothing nested
     * to resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Maps the text view's id to slot 1 of the bindings array; slot 0 holds the root, which is
        // why the size passed to mapBindings is 2.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layout_proxy_connection_bar_text, 1);
    }

    @NonNull
    public final LinearLayout container;
    @NonNull
    public final TextView barText;
    // dirty bits: 0x1 full rebind
    private long mDirtyFlags = -1L;

    public LayoutProxyConnectionBarBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns an Object[2] whose slot 0 is cast to LinearLayout and slot 1 to
        // TextView in the chained constructor, so a root or text view of another type fails with
        // ClassCastException.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private LayoutProxyConnectionBarBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 is the count of observed local fields, which is why onFieldChange never has anything
        // to handle.
        super(bindingComponent, root, 0);
        this.container = (LinearLayout) bindings[0];
        this.barText = (TextView) bindings[1];
        // Stores this binding as the root's tag so a later lookup on the same view finds it
        // instead of binding again.
        setRootTag(root);
        // Starts with a pending full rebind: hasPendingBindings stays true until executeBindings
        // runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the initial -1 (all bits set) with the single full-rebind bit.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction or invalidateAll until executeBindings zeroes the flags.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // With no variables declared, every id is rejected by returning false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Reading and clearing under one lock means an invalidateAll racing with this call either
        // lands before the read or leaves its bit set for the next pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @NonNull
    public static LayoutProxyConnectionBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Same as the four-argument form, using the default DataBindingComponent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayoutProxyConnectionBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Following LayoutInflater, attachToRoot true adds the inflated bar to root; false only
        // borrows root's layout parameters.
        return ViewDataBinding.<LayoutProxyConnectionBarBinding>inflateInternal(inflater, R.layout.layout_proxy_connection_bar, root, attachToRoot, component);
    }

    public static LayoutProxyConnectionBarBinding bind(@NonNull View view) {
        // The view must be the root of layout_proxy_connection_bar; the cast fails if it maps to
        // another binding class.
        return (LayoutProxyConnectionBarBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.layout_proxy_connection_bar);
    }
}
