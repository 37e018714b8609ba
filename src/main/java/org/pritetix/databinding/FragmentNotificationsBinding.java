/*
 * Wires the notifications screen's views to a PreferencePresenter. The constructor fills a
 * seven-slot view array, passes it to ErrorScreenBinding, creates one ClickAdapter and calls
 * invalidateAll, which schedules the first executeBindings pass. That pass attaches the listener
 * to retryButton, and a later tap reaches onItemClick, which reads whatever presenter is held at
 * that moment. mDirtyFlags is guarded by synchronizing on this.
 */
package org.pritetix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cz.kinst.jakub.view.SimpleStatefulLayout;

import org.pritetix.frd.R;
import org.pritetix.listeners.ClickAdapter;
import org.pritetix.presenter2.PreferencePresenter;

/**
 * Binds the notifications screen (default layout). The only bound behaviour is the click on the next button, which is
 * forwarded to the presenter's toggleNightMode.
 */
public class FragmentNotificationsBinding extends ErrorScreenBinding implements ClickAdapter.ClickCallback {

	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	@Nullable
	private static final SparseIntArray sViewsWithIds;

	static {
		// Views found by id go to these array slots; slots 0 and 1, read by the constructor as the
		// root frame and the button, are not in this map.
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.fragment_notifications_background, 2);
		sViewsWithIds.put(R.id.stateful_layout, 3);
		sViewsWithIds.put(R.id.fragment_notifications_title, 4);
		sViewsWithIds.put(R.id.fragment_notifications_body, 5);
		sViewsWithIds.put(R.id.fragment_notifications_next_wrapper, 6);
	}

	private long mDirtyFlags = -1L;
	@NonNull
	private final FrameLayout mRootFrame;
	@NonNull
	private final View.OnClickListener mCallback;

	public FragmentNotificationsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
	}

	private FragmentNotificationsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root, @NonNull Object[] objs) {
		// Local field count 0: nothing observable is registered, so onFieldChange never has work.
		// For example, objs[3] is the stateful layout and objs[6] the next-button wrapper.
		super(bindingComponent, root, 0, (View) objs[2], (TextView) objs[5], (Button) objs[1], (RelativeLayout) objs[6], (TextView) objs[4], (SimpleStatefulLayout) objs[3]);
		super.retryButton.setTag(null);
		mRootFrame = (FrameLayout) objs[0];
		mRootFrame.setTag(null);
		setRootTag(root);
		// Source id 1 is passed to onItemClick, which ignores it because only one view is
		// clickable.
		mCallback = new ClickAdapter(this, 1);
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			mDirtyFlags = 2;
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
		if (6 == variableId) {
			setViewModel((PreferencePresenter) variable);
		} else {
			variableSet = false;
		}
		return variableSet;
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		return false;
	}

	public void setViewModel(@Nullable PreferencePresenter ViewModel) {
		super.viewModel = ViewModel;
		synchronized (this) {
			// Bit 0 is set, but executeBindings reads only bit 1; the click looks up the presenter
			// when it happens, so a new presenter needs no view update.
			mDirtyFlags |= 0x1;
		}
		notifyPropertyChanged(6);
		super.requestRebind();
	}

	@Override
	public final void onItemClick(int sourceId, View __) {
		// localize variables for thread safety
		PreferencePresenter viewModel = super.viewModel;
		boolean viewModelJavaLangObjectNull = false;

		viewModelJavaLangObjectNull = (viewModel) != (null);
		// A click before any presenter is set does nothing.
		if (viewModelJavaLangObjectNull) {


			viewModel.toggleNightMode();
		}
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		synchronized (this) {
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0;
		}
		// After invalidateAll the flags are 2, so 2 & 0x2 is non-zero and the listener is
		// attached; after only setViewModel they are 1 and no view changes.
		if ((dirtyFlags & 0x2) != 0) {
			super.retryButton.setOnClickListener(mCallback);
		}
	}
// flag mapping
//   bit 0 => viewModel
//   bit 1 => invalidate all
}
