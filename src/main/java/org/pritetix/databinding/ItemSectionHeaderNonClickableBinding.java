/*
 * Shows a NonClickableHeaderHolder's title observable in a single TextView. setHolder marks bit
 * 0x2 and a title change marks 0x1 through onFieldChange; both request a rebind. executeBindings
 * then clears the flags and writes the text. Instances come from the static inflate and bind
 * methods, which use the default binding component and layout item_section_header_non_clickable.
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
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import org.pritetix.adapter.FeedAdapter.NonClickableHeaderHolder;
import org.pritetix.frd.R;

/**
 * Views of a section title that does not open anything (layout item_section_header_non_clickable).
 * Bound to a FeedAdapter.NonClickableHeaderHolder. The title shows the holder's title.
 */
public class ItemSectionHeaderNonClickableBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // The title is slot 1 because slot 0 is the root, which is why mapBindings is asked for 2
        // views.
        sViewsWithIds.put(R.id.header_title, 1);
    }

    @NonNull
    public final TextView headerTitle;
    @Nullable
    private NonClickableHeaderHolder mHolder;
    // dirty bits: 0x1 title, 0x2 holder, 0x4 full rebind
    private long mDirtyFlags = -1L;

    public ItemSectionHeaderNonClickableBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private ItemSectionHeaderNonClickableBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable slot, index 0, used for the holder's title.
        super(bindingComponent, root, 1);
        this.headerTitle = (TextView) bindings[1];
        setRootTag(root);
        // Leaves only bit 0x4 set. It is covered by mask 0x7, so the first pass writes the title.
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
        // Returns false for every id, so the holder can only be supplied through setHolder.
        return false;
    }

    public void setHolder(@Nullable NonClickableHeaderHolder holder) {
        // Only the bit and a rebind request follow. No property change is announced, and getHolder
        // returns the stored holder.
        this.mHolder = holder;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0, the title, exists. Any other slot reports no change.
        switch (localFieldId) {
            case 0:
                return onChangeTitle(fieldId);
        }
        return false;
    }

    private boolean onChangeTitle(int fieldId) {
        // fieldId 0 means the title observable changed as a whole. Other ids return false.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Taking and clearing the flags under the lock keeps a change made during binding for
            // the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        NonClickableHeaderHolder holder = this.mHolder;
        ObservableField<String> titleField = holder != null ? holder.title : null;
        // Registering on every pass keeps the listener on the current holder's title. With no
        // holder, null is registered.
        updateRegistration(0, titleField);
        String title = titleField != null ? titleField.get() : null;
        // Mask 0x7 includes every bit, so any pending change rewrites the title. With no holder,
        // the text is set to null.
        if ((dirtyFlags & 0x7L) != 0) {
            TextViewBindingAdapter.setText(this.headerTitle, title);
        }
    }

    @Nullable
    public NonClickableHeaderHolder getHolder() {
        return mHolder;
    }

    @NonNull
    public static ItemSectionHeaderNonClickableBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component from DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemSectionHeaderNonClickableBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ItemSectionHeaderNonClickableBinding>inflateInternal(inflater, R.layout.item_section_header_non_clickable, root, attachToRoot, component);
    }

    /**
     * Attaches to a view already inflated from item_section_header_non_clickable, using the
     * default component.
     */
    public static ItemSectionHeaderNonClickableBinding bind(@NonNull View view) {
        return (ItemSectionHeaderNonClickableBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_section_header_non_clickable);
    }
}
