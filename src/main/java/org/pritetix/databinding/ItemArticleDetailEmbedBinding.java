/*
 * Holds the views of the article embed row: the root LinearLayout and the inner layout with id
 * item_article_detail_embed_layout, which ArticleEmbedBinding receives. setEmbedItem stores the
 * EmbedHolder without setting a dirty bit or requesting a rebind, and executeBindings only clears
 * the flags, so binding changes no view.
 */
package org.pritetix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import org.pritetix.adapter.NativeArticleAdapter;
import org.pritetix.frd.R;

public class ItemArticleDetailEmbedBinding extends ArticleEmbedBinding {

	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	@Nullable
	private static final SparseIntArray sViewsWithIds;

	static {
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.item_article_detail_embed_layout, 1);
	}

	private long mDirtyFlags = -1L;
	@NonNull
	private final LinearLayout mRootLayout;

	public ItemArticleDetailEmbedBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
		// Two slots: slot 0 is the root, and slot 1 is the inner layout found through
		// sViewsWithIds.
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
	}

	private ItemArticleDetailEmbedBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root, @NonNull Object[] objs) {
		super(bindingComponent, root, 0
				, (LinearLayout) objs[1]
		);
		mRootLayout = (LinearLayout) objs[0];
		mRootLayout.setTag(null);
		setRootTag(root);
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			// The bit keeps hasPendingBindings true until the scheduled pass clears it.
			mDirtyFlags = 0x2L;
		}
		requestRebind();
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			return this.mDirtyFlags != 0;
		}
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable) {
		boolean variableSet = true;
		// Id 6 is the only variable accepted; any other id returns false.
		if (6 == variableId) {
			setEmbedItem((NativeArticleAdapter.EmbedHolder) variable);
		} else {
			variableSet = false;
		}
		return variableSet;
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		// With local field count 0 nothing is registered, so no field change can arrive.
		return false;
	}

	public void setEmbedItem(@Nullable NativeArticleAdapter.EmbedHolder EmbedItem) {
		super.viewModel = EmbedItem;
	}

	@Override
	protected void executeBindings() {
		synchronized (this) {
			mDirtyFlags = 0;
		}
	}
}
