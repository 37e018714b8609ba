/*
 * Keeps the show page's image, name, description, play button and loading spinner in step with
 * three observables of a MediaClipsViewModel. When the view model is replaced or one of its
 * observables changes, that change sets a dirty bit and requests a rebind. executeBindings then
 * re-registers the affected observables and updates only the views whose mask matches. A click on
 * the play button comes back through onItemClick, which forwards it to the current view model.
 * mDirtyFlags is shared by all of these paths and is guarded by the object lock.
 */
package org.pritetix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import org.pritetix.listeners.ClickAdapter;
import org.pritetix.model.entity.Category;
import org.pritetix.presenter2.MediaClipsViewModel;
import org.pritetix.utils.BindingAdapters;

/**
 * Binds MediaClipsViewModel to fragment_about_show_page: the show's image, name and description, a
 * spinner while loading, and a button to play its newest episode, hidden when it has none.
 */
public class FragmentAboutShowPageBinding extends AboutShowBinding implements ClickAdapter.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    private final ImageView imageView;
    @NonNull
    private final TextView nameText;
    @NonNull
    private final TextView descriptionText;
    @NonNull
    private final Button playButton;
    @NonNull
    private final ProgressBar progressBar;
    /**
     * A ClickAdapter built with source id 1, so a click on the play button arrives at onItemClick
     * with sourceId 1.
     */
    @NonNull
    private final View.OnClickListener playButtonClick;
    // dirty bits: 0x1 category, 0x2 isEmpty, 0x4 isLoading, 0x8 viewModel, 0x10 full rebind
    private long mDirtyFlags = -1L;

    public FragmentAboutShowPageBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots hold the root at 0 and the five views at 1 to 5. No id map is needed because
        // every view is reached through its binding tag.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private FragmentAboutShowPageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three local fields match the observable slots registered in executeBindings: 0 category,
        // 1 isEmpty and 2 isLoading.
        super(bindingComponent, root, 3);
        this.imageView = (ImageView) bindings[1];
        // Clearing each tag after mapBindings has used it returns the views' tags to the app.
        this.imageView.setTag(null);
        this.nameText = (TextView) bindings[2];
        this.nameText.setTag(null);
        this.descriptionText = (TextView) bindings[3];
        this.descriptionText.setTag(null);
        this.playButton = (Button) bindings[4];
        this.playButton.setTag(null);
        this.progressBar = (ProgressBar) bindings[5];
        this.progressBar.setTag(null);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // The listener is created once here but attached only by the full-rebind branch of
        // executeBindings.
        this.playButtonClick = new ClickAdapter(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x10L;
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
        if (6 == variableId) {
            setViewModel((MediaClipsViewModel) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void setViewModel(@Nullable MediaClipsViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // fieldId 0 means the whole observable changed, and the slot number picks the bit. For
        // example, a change to isLoading in slot 2 sets 1L << 2 = 0x4.
        if (fieldId == 0 && localFieldId >= 0 && localFieldId < 3) {
            synchronized (this) {
                mDirtyFlags |= 1L << localFieldId;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void onItemClick(int sourceId, View view) {
        MediaClipsViewModel viewModel = this.mViewModel;
        switch (sourceId) {
            case 1:
                // With no view model set, the click does nothing.
                if (viewModel != null) {
                    viewModel.playFirstClip();
                }
                break;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MediaClipsViewModel viewModel = this.mViewModel;
        ObservableField<Category> category = viewModel != null ? viewModel.category : null;
        // 0x19 combines category (0x1), viewModel (0x8) and full rebind (0x10). Swapping the view
        // model therefore moves the listener to the new category field.
        if ((dirtyFlags & 0x19L) != 0) {
            updateRegistration(0, category);
        }
        Category categoryValue = category != null ? category.get() : null;
        ObservableBoolean isEmpty = viewModel != null ? viewModel.isEmpty : null;
        if ((dirtyFlags & 0x1aL) != 0) {
            updateRegistration(1, isEmpty);
        }
        // A missing view model or field reads as false, so the play button shows and the spinner
        // hides.
        boolean isEmptyValue = isEmpty != null && isEmpty.get();
        ObservableBoolean isLoading = viewModel != null ? viewModel.isLoading : null;
        if ((dirtyFlags & 0x1cL) != 0) {
            updateRegistration(2, isLoading);
        }
        boolean isLoadingValue = isLoading != null && isLoading.get();
        // Example: if only isEmpty changes, the flags are 0x2. Then 0x2 & 0x19 is 0, so the text
        // and image are skipped, and 0x2 & 0x1a is 0x2, so only the button's visibility is
        // updated.
        if ((dirtyFlags & 0x19L) != 0) {
            this.nameText.setText(categoryValue != null ? categoryValue.getName() : null);
            this.descriptionText.setText(categoryValue != null ? categoryValue.getDescription() : null);
            // A null category passes a null name, description and icon, which blanks the texts and
            // leaves the image to the adapter.
            BindingAdapters.loadImageWide(this.imageView, categoryValue != null ? categoryValue.getIcon() : null);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            BindingAdapters.setGone(this.playButton, isEmptyValue);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            BindingAdapters.setVisible(this.progressBar, isLoadingValue);
        }
        if ((dirtyFlags & 0x10L) != 0) {
            // The listener does not depend on data, so it is set only when the full-rebind bit
            // 0x10 is present.
            this.playButton.setOnClickListener(playButtonClick);
        }
    }
}
