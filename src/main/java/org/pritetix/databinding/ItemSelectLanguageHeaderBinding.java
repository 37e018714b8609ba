/*
 * Holds the title and prompt TextViews of the language list header and accepts a
 * ServiceBaseViewModel under variable id 6, but no view takes a value from it. setViewModel stores
 * the model, sets bit 0x1, notifies observers of the binding and requests a rebind, and
 * getViewModel returns what was stored. executeBindings clears the pending flags. The static
 * inflate and bind methods build the binding from the item_select_language_header layout, using
 * the default DataBindingComponent unless a component is passed.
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

import org.pritetix.bookmark.ServiceBaseViewModel;
import org.pritetix.frd.R;

/**
 * Views of the head of the primary language list (layout item_select_language_header): the welcome
 * title and the prompt. The list binds its first item to it (variable viewModel), which the header
 * does not show. Nothing is bound from the item.
 */
public class ItemSelectLanguageHeaderBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.select_language_header_title, 1);
        // Slots 1 and 2 are the positions the private constructor casts to the title and prompt
        // TextViews.
        sViewsWithIds.put(R.id.select_language_header_prompt, 2);
    }

    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView promptText;
    @Nullable
    private ServiceBaseViewModel mViewModel;
    // dirty bits: 0x1 viewModel, 0x2 full rebind
    private long mDirtyFlags = -1L;

    public ItemSelectLanguageHeaderBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Asks for 3 slots: the root plus the two mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ItemSelectLanguageHeaderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable fields are watched, which is why onFieldChange returns false.
        super(bindingComponent, root, 0);
        this.titleText = (TextView) bindings[1];
        this.promptText = (TextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x2 is the full-rebind bit; it only makes hasPendingBindings true until the next
            // pass.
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
        boolean variableSet = true;
        // Only variable id 6 is accepted; other ids return false.
        if (6 == variableId) {
            setViewModel((ServiceBaseViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable ServiceBaseViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of the binding itself that variable 6 changed, then schedules a pass.
        notifyPropertyChanged(6);
        super.requestRebind();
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
            // Clearing the flags makes hasPendingBindings return false after the pass.
            mDirtyFlags = 0;
        }
        ServiceBaseViewModel viewModel = this.mViewModel;
    }

    @Nullable
    public ServiceBaseViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static ItemSelectLanguageHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component set through DataBindingUtil, which may be null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemSelectLanguageHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The layout id tells inflateInternal which layout to inflate and which binding type to
        // expect.
        return ViewDataBinding.<ItemSelectLanguageHeaderBinding>inflateInternal(inflater, R.layout.item_select_language_header, root, attachToRoot, component);
    }

    public static ItemSelectLanguageHeaderBinding bind(@NonNull View view) {
        // Binds a view already inflated from item_select_language_header, using the default
        // component.
        return (ItemSelectLanguageHeaderBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_select_language_header);
    }
}
