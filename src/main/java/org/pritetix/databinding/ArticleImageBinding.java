/*
 * Shows the image of an ArticleDetail in one ImageView inside a ConstraintLayout root. setArticle
 * stores the detail and sets a dirty bit. executeBindings later reads and clears the bits under
 * the lock. It then passes the image URL, or null when no detail is set, to
 * BindingAdapters.loadResizedImageFixedHeight.
 */
package org.pritetix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import org.pritetix.model.entity.ArticleDetail;
import org.pritetix.utils.BindingAdapters;

public class ArticleImageBinding extends BaseImageBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    private final ConstraintLayout rootLayout;
    private final ImageView imageView;
    // bit set of the bindings that still have to be applied
    private long mDirtyFlags = -1L;

    public ArticleImageBinding(DataBindingComponent bindingComponent, View root) {
        // The layout holds two views: index 0 is the root ConstraintLayout and index 1 the
        // ImageView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ArticleImageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The zero means no observable fields are registered here, which is why onFieldChange
        // returns false.
        super(bindingComponent, root, 0
            );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.imageView = (ImageView) bindings[1];
        this.imageView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 marks a full rebind. It overwrites the flags rather than adding to them,
                // and that loses nothing because executeBindings treats 0x1 and 0x2 alike through
                // the mask 0x3.
                mDirtyFlags = 0x2L;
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Variable id 1 is the article; any other id is rejected with false so the caller knows it
        // was not applied.
        if (1 == variableId) {
            setArticle((ArticleDetail) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setArticle(ArticleDetail Detail) {
        // The detail is stored before the dirty bit is set, so the rebind that follows reads the
        // new value.
        this.detail = Detail;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String detailImage = null;
        ArticleDetail detail = this.detail;

        // Mask 0x3 covers both the article bit and the full-rebind bit, so either a new article or
        // invalidateAll reloads the image.
        if ((dirtyFlags & 0x3L) != 0) {

                if (detail != null) {
                    detailImage = detail.getImage();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            BindingAdapters.loadResizedImageFixedHeight(this.imageView, detailImage);
        }
    }
}
