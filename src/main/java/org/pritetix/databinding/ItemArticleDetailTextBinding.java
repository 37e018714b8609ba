/*
 * Shows one block of article text. setViewModel stores the TextHolder and schedules a rebind.
 * executeBindings registers a listener on the holder's Spanned text field and writes its current
 * value into the text view. After that, every set() on the field marks the text bit through
 * onFieldChange and triggers another pass. The dirty bits are read and cleared under the object's
 * lock, so a change that arrives during a pass is kept for the next one.
 */
package org.pritetix.databinding;

import android.text.Spanned;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import org.pritetix.adapter.NativeArticleAdapter.TextHolder;
import org.pritetix.frd.R;

/**
 * Binds ArticleTextBinding (layout item_article_detail_text). The text view shows the holder's
 * parsed HTML.
 */
public class ItemArticleDetailTextBinding extends ArticleTextBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // The text view is the only mapped view and sits in slot 1, so mapBindings is given a size
        // of 2.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.article_detail_text, 1);
    }

    // dirty bits: 0x1 text, 0x2 viewModel, 0x4 full rebind
    private long mDirtyFlags = -1L;

    public ItemArticleDetailTextBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private ItemArticleDetailTextBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed field, the holder's text, which is registered in slot 0.
        super(bindingComponent, root, 1
                , (TextView) bindings[1]);
        setRootTag(root);
        // The full-rebind bit makes the first pass write the text, or null if no holder has been
        // set by then.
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
        boolean variableSet = true;
        // Id 6 is the only variable handled here. Other ids return false, and a wrong type fails
        // the cast.
        if (6 == variableId) {
            setViewModel((TextHolder) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable TextHolder viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            // The holder bit 0x2 falls inside the 0x7 mask, so a new holder always rewrites the
            // text.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only registered slot. A change reported for any other slot is ignored.
        switch (localFieldId) {
            case 0:
                return onChangeText(fieldId);
        }
        return false;
    }

    private boolean onChangeText(int fieldId) {
        // Only a whole-value change, with fieldId 0, sets the text bit and returns true to request
        // a pass.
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        TextHolder viewModel = this.mViewModel;
        // Without a holder, the text field is null, so the registration is dropped and the view is
        // given null.
        ObservableField<Spanned> textField = viewModel != null ? viewModel.text : null;
        updateRegistration(0, textField);
        Spanned text = textField != null ? textField.get() : null;
        // 0x7 covers every bit, so a text change, a new holder or a full rebind all reset the
        // text. For example, a new holder sets 0x2, and 0x2 & 0x7 is non-zero, so the text view
        // receives the new holder's text.
        if ((dirtyFlags & 0x7L) != 0) {
            TextViewBindingAdapter.setText(this.textView, text);
        }
    }
}
