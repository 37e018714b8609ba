/*
 * Binds the article video player layout. The superclass holds the PlayerView from slot 1 of a
 * two-slot bindings array, and this class keeps the ConstraintLayout root. setViewModel only
 * stores the VideoHolder: it sets no dirty bit and requests no rebind. executeBindings only clears
 * the flags, so no view here takes values from the holder.
 */
package org.pritetix.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.exoplayer2.ui.PlayerView;

import org.pritetix.adapter.NativeArticleAdapter.VideoHolder;
import org.pritetix.frd.R;

public class ArticleMediaPlayerBinding extends ArticleDetailMediaVideoBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.article_detail_media_player, 1);
    }

    private final ConstraintLayout root;
    private long mDirtyFlags = -1L;

    public ArticleMediaPlayerBinding(DataBindingComponent component, View root) {
        this(component, root, mapBindings(component, root, 2, sIncludes, sViewsWithIds));
    }

    private ArticleMediaPlayerBinding(DataBindingComponent component, View root, Object[] bindings) {
        // The 0 is the count of observable slots; with none registered, onFieldChange always
        // returns false.
        super(component, root, 0, (PlayerView) bindings[1]);
        this.root = (ConstraintLayout) bindings[0];
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 2L acts as the full-rebind bit, so hasPendingBindings reports true from construction
            // until the first executeBindings clears it.
            mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int index, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {

        boolean variableSet = true;
        // Only variable id 6 is accepted; any other id returns false.
        if (6 == variableId) {
            setViewModel((VideoHolder) value);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(VideoHolder viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

}
