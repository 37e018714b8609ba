/*
 * Binds a My News section header to a CategoryViewHolder's observable category and selected flag.
 * The title gets the category's name, and the chevron gets the selected flag through setVisible.
 * setViewModel, or a change in either observable, sets a bit in mDirtyFlags and requests a rebind,
 * and executeBindings refreshes only the views whose bits are set. The container's one click
 * listener forwards to the holder's onClick, which is read at click time.
 */
package org.pritetix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import org.pritetix.bookmark.CategoryViewHolder;
import org.pritetix.frd.R;
import org.pritetix.listeners.ClickAdapter;
import org.pritetix.model.entity.Category;
import org.pritetix.utils.BindingAdapters;

/**
 * Binds CategoryBinding (layout item_my_news_section_header). The title shows the category's name;
 * a click opens the category.
 */
public class ItemMyNewsSectionHeaderBinding extends CategoryBinding implements ClickAdapter.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slots 1 and 2 hold the title and the chevron; slot 0 is the container, which is passed
        // first to the base constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.header_title, 1);
        sViewsWithIds.put(R.id.section_header_chevron, 2);
    }

    private final View.OnClickListener mCallback1;
    // dirty bits: 0x1 category, 0x2 selected, 0x4 viewModel, 0x8 full rebind
    private long mDirtyFlags = -1L;

    public ItemMyNewsSectionHeaderBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three view slots. The 2 given to the base constructor counts the observable slots for
        // category and selected.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ItemMyNewsSectionHeaderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2
                , (LinearLayout) bindings[0]
                , (TextView) bindings[1]
                , (ImageView) bindings[2]);
        setRootTag(root);
        mCallback1 = new ClickAdapter(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only the full-rebind bit 0x8, which both view masks include, so the first pass sets
            // the title and chevron and attaches the listener.
            mDirtyFlags = 0x8L;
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
        // Variable id 6 is the only one accepted; any other id returns false and changes nothing.
        if (6 == variableId) {
            setViewModel((CategoryViewHolder) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable CategoryViewHolder viewModel) {
        // Bit 0x4 is in both view masks but not in the listener mask, so a new model refreshes the
        // title and chevron and keeps the listener.
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeCategory(fieldId);
            case 1:
                return onChangeSelected(fieldId);
        }
        return false;
    }

    private boolean onChangeCategory(int fieldId) {
        // Only fieldId 0, sent when the observable's value is set, marks the bit and asks for a
        // rebind.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeSelected(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        CategoryViewHolder viewModel = this.mViewModel;
        ObservableField<Category> categoryField = viewModel != null ? viewModel.category : null;
        // Registration on every pass moves the listeners to the current model's fields; with no
        // model the null fields drop them.
        updateRegistration(0, categoryField);
        Category category = categoryField != null ? categoryField.get() : null;
        ObservableBoolean selectedField = viewModel != null ? viewModel.selected : null;
        updateRegistration(1, selectedField);
        boolean selected = selectedField != null ? selectedField.get() : false;
        // 0xd is 0x1 | 0x4 | 0x8: the title updates on a category change, a new model or a full
        // rebind, but not when only selected changes (0x2). A null category gives null text.
        if ((dirtyFlags & 0xdL) != 0) {
            TextViewBindingAdapter.setText(this.titleText, category != null ? category.getName() : null);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            // 0xe is 0x2 | 0x4 | 0x8, so a new category alone leaves the chevron untouched.
            BindingAdapters.setVisible(this.chevron, selected);
        }
        if ((dirtyFlags & 0x8L) != 0) {
            this.container.setOnClickListener(mCallback1);
        }
    }

    @Override
    public final void onItemClick(int sourceId, View callbackArg) {
        // With no model set, the click does nothing.
        switch (sourceId) {
            case 1: {
                CategoryViewHolder viewModel = this.mViewModel;
                if (viewModel != null) {
                    viewModel.onClick();
                }
                break;
            }
        }
    }
}
