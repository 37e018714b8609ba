/*
 * Binds a MediaPlayerAdapter.AudioShowInfoViewHolder to a category item. The holder's category
 * field supplies an icon string loaded into the icon view, and a button click is forwarded to the
 * holder's onClick. Setting the holder or changing the field only sets dirty bits and requests a
 * rebind; executeBindings takes and clears the bits under the lock, re-registers the category
 * field and reloads the icon. The click listener is attached once, on the full rebind.
 */
package org.pritetix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import org.pritetix.adapter.MediaPlayerAdapter;
import org.pritetix.frd.R;
import org.pritetix.listeners.ClickAdapter;
import org.pritetix.model.entity.Category;
import org.pritetix.utils.BindingAdapters;

public class ItemCategoryBinding extends MediaPlayerAudioShowInfoBinding implements ClickAdapter.ClickCallback  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // mapBindings places the title view in slot 3 of its 4 slots, and it is passed to the base
        // constructor as a TextView.
        sViewsWithIds.put(R.id.txt_show_detail_title, 3);
    }
    // views
    private final FrameLayout container;
    private final Button button;
    // listeners
    private final View.OnClickListener clickListener;
    // bit 0: category field, bit 1: view model, bit 2: full rebind
    private long mDirtyFlags = -1L;

    public ItemCategoryBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemCategoryBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1: only the category field, slot 0, is observed, and the holder itself
        // is not registered.
        super(bindingComponent, root, 1,
                ((ImageView) bindings[1]),
                ((TextView) bindings[3]));
        this.icon.setTag(null);
        this.container = ((FrameLayout) bindings[0]);
        this.container.setTag(null);
        this.button = ((Button) bindings[2]);
        this.button.setTag(null);
        setRootTag(root);
        // listeners
        this.clickListener = new ClickAdapter(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 alone makes the next pass reload the icon, since mask 7 covers it, and
                // attach the click listener.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only variable id 6 is accepted; a value of another type fails the cast with
        // ClassCastException.
        if (6 == variableId) {
            setHolder((MediaPlayerAdapter.AudioShowInfoViewHolder) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setHolder(MediaPlayerAdapter.AudioShowInfoViewHolder viewModel) {
        this.mViewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeCategory((ObservableField<Category>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCategory(ObservableField<Category> viewModelCategory, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void onItemClick(int position, View view) {
        // localize variables for thread safety
        MediaPlayerAdapter.AudioShowInfoViewHolder viewModel = this.mViewModel;
        boolean viewModelJavaLangObjectNull = false;
        // viewModel != null
        viewModelJavaLangObjectNull = (viewModel) != (null);



        if (viewModelJavaLangObjectNull) {

            viewModel.onClick();
        }
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        MediaPlayerAdapter.AudioShowInfoViewHolder viewModel = mViewModel;
        String viewModelCategoryIcon = null;
        // Mask 7 joins the category bit, the holder bit and the full-rebind bit, so any dirty
        // state reloads the icon. With a null holder, field or category, the icon string stays
        // null and loadResizedImage is still called with null.
        long categoryFlags = 7L & dirtyFlags;
        if (categoryFlags != 0L) {
            ObservableField<Category> viewModelCategory;
            if (viewModel != null) {
                viewModelCategory = viewModel.category;
            } else {
                viewModelCategory = null;
            }
            updateRegistration(0, viewModelCategory);
            Category category;
            if (viewModelCategory != null) {
                category = viewModelCategory.get();
            } else {
                category = null;
            }
            if (category != null) {
                viewModelCategoryIcon = category.getIcon();
            }
        }
        if (categoryFlags != 0L) {
            BindingAdapters.loadResizedImage(this.icon, viewModelCategoryIcon);
        }
        // Listener wiring runs only on the full rebind.
        if ((dirtyFlags & 4L) != 0L) {
            this.button.setOnClickListener(clickListener);
        }
    }
}
