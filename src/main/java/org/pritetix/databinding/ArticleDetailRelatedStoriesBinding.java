/*
 * Binds a layout whose root is a LinearLayout holding a related-stories header TextView, and it
 * binds no data. The constructor maps the views and calls invalidateAll, which marks a rebind as
 * pending. executeBindings only clears that mark.
 */
package org.pritetix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import org.pritetix.frd.R;

public class ArticleDetailRelatedStoriesBinding extends RelatedStoriesBindingBase {

	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	@Nullable
	private static final SparseIntArray sViewsWithIds;

	static {
		sViewsWithIds = new SparseIntArray();
		// The header goes to index 1 of the mapped view array and the root to index 0, which is
		// why mapBindings is asked for 2 slots.
		sViewsWithIds.put(R.id.article_detail_related_stories_header, 1);
	}

	private long mDirtyFlags = -1L;
	@NonNull
	private final LinearLayout mRootLayout;

	public ArticleDetailRelatedStoriesBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
	}

	private ArticleDetailRelatedStoriesBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root, @NonNull Object[] objs) {
		// The 0 is the count of observable slots, and no updateRegistration call is made here.
		super(bindingComponent, root, 0
				, (TextView) objs[1]
		);
		mRootLayout = (LinearLayout) objs[0];
		mRootLayout.setTag(null);
		setRootTag(root);
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			// Setting bit 0 keeps hasPendingBindings true until executeBindings runs and resets
			// the flags to 0.
			mDirtyFlags = 0x1L;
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
		// Every variable id is reported as accepted, and nothing is stored.
		boolean variableSet = true;
		return variableSet;
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		return false;
	}


	@Override
	protected void executeBindings() {
		synchronized (this) {
			mDirtyFlags = 0;
		}
	}
}
