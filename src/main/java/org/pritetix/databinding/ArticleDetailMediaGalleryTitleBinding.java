/*
 * Binds a NativeArticleAdapter.GalleryHolder to a gallery header. The holder's title field drives
 * titleView and its previewUrl field drives imageView. Clicks on mLayout go through mCallback1 to
 * onItemClick, which calls onOpenGallery. Setters and observable callbacks only set bits in
 * mDirtyFlags and request a rebind; executeBindings later takes and clears those bits and updates
 * only the views whose bits are set. The bits are 0x1 title field, 0x2 previewUrl field, 0x4 view
 * model and 0x8 full rebind, so mask 0xd means title, mask 0xe means preview, and every mask
 * includes 0x8.
 */
package org.pritetix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import org.pritetix.adapter.NativeArticleAdapter;
import org.pritetix.listeners.ClickAdapter;
import org.pritetix.frd.R;
import org.pritetix.utils.BindingAdapters;

public class ArticleDetailMediaGalleryTitleBinding extends ItemArticleDetailHeaderGalleryBinding implements ClickAdapter.ClickCallback {

    private final ConstraintLayout mContainer;
    private final RelativeLayout mLayout;
    private final View.OnClickListener mCallback1;

    public ArticleDetailMediaGalleryTitleBinding(DataBindingComponent component, View view) {
        // mapBindings collects the 5 bound views into an array by index; index 4 is the header
        // view listed in sViewsWithIds.
        this(component, view, mapBindings(component, view, 5, sIncludes, sViewsWithIds));
    }

    private ArticleDetailMediaGalleryTitleBinding(DataBindingComponent component, View view, Object[] bindings) {
        // The 2 passed here is the number of local observable slots, matching cases 0 and 1 of
        // onFieldChange.
        super(component, view, 2, (ImageView) bindings[2],
                (TextView) bindings[3], (TextView) bindings[4]);
        // Binding tags are cleared once each view is captured, and setRootTag marks the root so
        // the binding can be found from the view.
        this.imageView.setTag(null);
        this.titleView.setTag(null);
        this.mContainer = (ConstraintLayout) bindings[0];
        this.mContainer.setTag(null);
        this.mLayout = (RelativeLayout) bindings[1];
        this.mLayout.setTag(null);
        setRootTag(view);

        this.mCallback1 = new ClickAdapter(this, 1);

        // Starting with a full rebind makes the first pass set every view, including the click
        // listener.
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local id is the slot given to updateRegistration in executeBindings: 0 for the title
        // field and 1 for the previewUrl field, whatever the handler names say.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelTitle((ObservableField<String>) object, fieldId);
            case 1:
                return onChangeViewModelSubtitle((ObservableField<String>) object, fieldId);
            default:
                return false;
        }
    }

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.article_detail_media_gallery_title_header, 4);
    }

    /**
     * Starts with every bit set; the constructor's invalidateAll then replaces it with 0x8.
     */
    private long mDirtyFlags = -1L;

    private boolean onChangeViewModelTitle(ObservableField<String> ObservableTitle, int fieldId) {
        // fieldId 0 is what an observable field reports when its whole value changes; other ids
        // are ignored, so no rebind is requested for them.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelSubtitle(ObservableField<String> ObservableSubtitle, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This is a plain assignment, not an OR, and 0x8 alone is enough because every mask in
            // executeBindings includes it.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only variable id 6 is handled; any other id returns false so the caller knows it was not
        // taken.
        if (6 == variableId) {
            setViewModel((NativeArticleAdapter.GalleryHolder) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(NativeArticleAdapter.GalleryHolder viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // 0x4 is in both 0xd and 0xe, so the next pass re-reads both fields and moves the
            // listeners onto the new holder's fields.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public final void onItemClick(int position, View view) {
        // A click that arrives before any holder is set does nothing.
        boolean viewModelJavaLangObjectNull = viewModel != null;
        if (viewModelJavaLangObjectNull) {
            viewModel.onOpenGallery();
        }
    }

    /**
     * Executes pending data bindings in order to make sure the UI is up-to-date. In some cases you may want to update the
     * UI at the exact time of the call, but the data binding engine will determine the best time to apply the changes.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Reading and clearing the flags under the lock means a change arriving during binding
            // sets fresh bits and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        String viewModelPreviewUrlObservableField = null;
        ObservableField<String> itemViewModelTitleObservableField = null;
        String viewModelTitleObservableField = null;
        NativeArticleAdapter.GalleryHolder viewModel = this.viewModel;
        ObservableField<String> itemViewModelSubtitle = null;

        if ((dirtyFlags & 0xfL) != 0) {

            // Example: a title change sets only 0x1; 0x1 & 0xd is nonzero, so the title is
            // re-read, while 0x1 & 0xe is zero, so the image is not reloaded.
            if ((dirtyFlags & 0xdL) != 0) {

                if (viewModel != null) {
                    // read viewModel.title
                    itemViewModelTitleObservableField = viewModel.title;
                }
                // Registering null when there is no holder drops the listener from the previous
                // holder's title field.
                updateRegistration(0, itemViewModelTitleObservableField);


                if (itemViewModelTitleObservableField != null) {
                    // read viewModel.title.get()
                    viewModelTitleObservableField = itemViewModelTitleObservableField.get();
                }
            }
            if ((dirtyFlags & 0xeL) != 0) {

                if (viewModel != null) {
                    // read viewModel.previewUrl
                    itemViewModelSubtitle = viewModel.previewUrl;
                }
                updateRegistration(1, itemViewModelSubtitle);


                if (itemViewModelSubtitle != null) {
                    // read viewModel.previewUrl.get()
                    viewModelPreviewUrlObservableField = itemViewModelSubtitle.get();
                }
            }
        }
        if ((dirtyFlags & 0xeL) != 0) {

            BindingAdapters.loadImageWide(this.imageView, viewModelPreviewUrlObservableField);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, viewModelTitleObservableField);
        }
        if ((dirtyFlags & 0x8L) != 0) {

            // The listener is set only on a full rebind, since mCallback1 never changes.
            this.mLayout.setOnClickListener(mCallback1);
        }
    }
}
