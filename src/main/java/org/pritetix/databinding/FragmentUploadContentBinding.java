/*
 * Binds the upload form to an UploadPresenter. Six observable fields of the presenter (progress,
 * fileSelected, fileUri, progressMax, compressed, fileName) drive visibility, the preview image,
 * text length limits and a label. Five views forward clicks to the presenter. When one observable
 * changes, onFieldChange sets that field's dirty bit and a rebind follows. executeBindings then
 * copies and clears the bits, re-reads and re-registers only the flagged observables, and updates
 * only the views that depend on them. setViewModel sets bit 6, which re-reads all six fields. Bit
 * 7, set only by invalidateAll, also attaches the listeners and counter limits.
 */
package org.pritetix.databinding;

import android.net.Uri;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;

import cz.kinst.jakub.view.SimpleStatefulLayout;

import org.pritetix.listeners.ClickAdapter;
import org.pritetix.presenter2.UploadPresenter;
import org.pritetix.utils.BindingAdapters;

public class FragmentUploadContentBinding extends UploadContentBindingBase implements ClickAdapter.ClickCallback {

	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	@Nullable
	private static final SparseIntArray sViewsWithIds;

	static {
		sViewsWithIds = new SparseIntArray();
		// These ids take indices 13 to 17, after the 13 bound views at indices 0 to 12, for 18
		// slots in all.
		sViewsWithIds.put(org.pritetix.frd.R.id.textView2, 13);
		sViewsWithIds.put(org.pritetix.frd.R.id.fragment_upload_content_input_layout_name, 14);
		sViewsWithIds.put(org.pritetix.frd.R.id.fragment_upload_content_input_name, 15);
		sViewsWithIds.put(org.pritetix.frd.R.id.fragment_upload_content_input_layout_email, 16);
		sViewsWithIds.put(org.pritetix.frd.R.id.fragment_upload_content_input_email, 17);
	}

	/**
	 * Every bit is set until the constructor's invalidateAll leaves only bit 7.
	 */
	private long mDirtyFlags = -1L;
	@NonNull
	private final TextView mLabel;
	@NonNull
	private final View.OnClickListener mCallbackFive;
	@NonNull
	private final View.OnClickListener mCallbackFour;
	@NonNull
	private final View.OnClickListener mCallbackOne;
	@NonNull
	private final View.OnClickListener mCallbackThree;
	@NonNull
	private final View.OnClickListener mCallbackTwo;

	public FragmentUploadContentBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
	}

	private FragmentUploadContentBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root, @NonNull Object[] objs) {
		// The 6 is the number of observable slots, matching localFieldId cases 0 to 5 in
		// onFieldChange and the updateRegistration ids in executeBindings.
		super(bindingComponent, root, 6
				, (Button) objs[1]
				, (ImageView) objs[4]
				, (ImageView) objs[3]
				, (EditText) objs[10]
				, (EditText) objs[17]
				, (TextInputLayout) objs[9]
				, (TextInputLayout) objs[16]
				, (TextInputLayout) objs[14]
				, (TextInputLayout) objs[7]
				, (EditText) objs[15]
				, (EditText) objs[8]
				, (RelativeLayout) objs[2]
				, (Button) objs[6]
				, (Button) objs[12]
				, (TextView) objs[11]
				, (SimpleStatefulLayout) objs[0]
				, (TextView) objs[13]
		);
		super.removeButton.setTag(null);
		super.statusIcon.setTag(null);
		super.previewImage.setTag(null);
		super.descriptionEdit.setTag(null);
		super.descriptionLayout.setTag(null);
		super.titleLayout.setTag(null);
		super.titleEdit.setTag(null);
		super.cancelLayout.setTag(null);
		super.resetButton.setTag(null);
		super.sendButton.setTag(null);
		super.eulaButton.setTag(null);
		mLabel = (TextView) objs[5];
		mLabel.setTag(null);
		super.containerLayout.setTag(null);
		setRootTag(root);
		// Each number is the sourceId that onItemClick switches on: 1 is the remove button, 2 the
		// cancel layout, 3 reset, 4 the EULA button and 5 send, as wired in executeBindings.
		mCallbackFive = new ClickAdapter(this, 5);
		mCallbackFour = new ClickAdapter(this, 4);
		mCallbackOne = new ClickAdapter(this, 1);
		mCallbackThree = new ClickAdapter(this, 3);
		mCallbackTwo = new ClickAdapter(this, 2);
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			// Bit 7 alone matches every mask in executeBindings, since each mask includes 0x80. A
			// full invalidation therefore re-reads every observable and also sets the listeners
			// and counter limits.
			mDirtyFlags = 0x80L;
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
			setViewModel((UploadPresenter) variable);
		} else {
			variableSet = false;
		}
		return variableSet;
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		// localFieldId is the slot given to updateRegistration: 0 progress, 1 fileSelected, 2
		// fileUri, 3 progressMax, 4 compressed, 5 fileName. Each handler sets dirty bit n for slot
		// n, and returning true lets the base class schedule a rebind.
		switch (localFieldId) {
			case 0:
				return onChangeViewModelCount((ObservableInt) object, fieldId);
			case 1:
				return onChangeViewModelFlag((ObservableBoolean) object, fieldId);
			case 2:
				return onChangeViewModelUri((ObservableField<Uri>) object, fieldId);
			case 3:
				return onChangeViewModelInt((ObservableInt) object, fieldId);
			case 4:
				return onChangeViewModelVisible((ObservableBoolean) object, fieldId);
			case 5:
				return onChangeViewModelText((ObservableField<String>) object, fieldId);
		}
		return false;
	}

	private boolean onChangeViewModelCount(ObservableInt viewModelCount, int fieldId) {
		switch (fieldId) {
			// fieldId 0 is the whole-value change that ObservableInt and its kin send on set. Any
			// other field id returns false and causes no rebind.
			case 0: {
				synchronized (this) {
					mDirtyFlags |= 0x1L;
				}
				return true;
			}
		}
		return false;
	}

	private boolean onChangeViewModelFlag(ObservableBoolean viewModelFlag, int fieldId) {
		switch (fieldId) {
			case 0: {
				synchronized (this) {
					mDirtyFlags |= 0x2L;
				}
				return true;
			}
		}
		return false;
	}

	private boolean onChangeViewModelUri(ObservableField<Uri> viewModelUri, int fieldId) {
		switch (fieldId) {
			case 0: {
				synchronized (this) {
					mDirtyFlags |= 0x4L;
				}
				return true;
			}
		}
		return false;
	}

	private boolean onChangeViewModelVisible(ObservableBoolean viewModelVisible, int fieldId) {
		switch (fieldId) {
			case 0: {
				synchronized (this) {
					mDirtyFlags |= 0x10L;
				}
				return true;
			}
		}
		return false;
	}

	private boolean onChangeViewModelInt(ObservableInt viewModelInt, int fieldId) {
		switch (fieldId) {
			case 0: {
				synchronized (this) {
					mDirtyFlags |= 0x8L;
				}
				return true;
			}
		}
		return false;
	}

	private boolean onChangeViewModelText(ObservableField<String> viewModelText, int fieldId) {
		switch (fieldId) {
			case 0: {
				synchronized (this) {
					mDirtyFlags |= 0x20L;
				}
				return true;
			}
		}
		return false;
	}

	public void setViewModel(@Nullable UploadPresenter ViewModel) {
		super.viewModel = ViewModel;
		synchronized (this) {
			// Bit 6 is in every observable mask, so a new presenter makes executeBindings re-read
			// all six fields and move each registration to the new presenter's observables.
			mDirtyFlags |= 0x40L;
		}
		// 6 is the same id that setVariable accepts, so listeners on this binding hear of the
		// variable change.
		notifyPropertyChanged(6);
		super.requestRebind();
	}

	@Override
	public final void onItemClick(int sourceId, View __) {
		// localize variables for thread safety
		UploadPresenter viewModel = super.viewModel;
		boolean viewModelJavaLangObjectNull = false;

		// Ids 1 and 2 both cancel the upload, one from the remove button and one from the cancel
		// layout. With a null presenter, every click does nothing.
		switch (sourceId) {
			case 3: {
				viewModelJavaLangObjectNull = (viewModel) != (null);
				if (viewModelJavaLangObjectNull) {

					viewModel.resetForm();

				}
				break;
			}
			case 4: {
				viewModelJavaLangObjectNull = (viewModel) != (null);
				if (viewModelJavaLangObjectNull) {

					viewModel.showEulaDialog();

				}
				break;
			}
			case 1: {
				viewModelJavaLangObjectNull = (viewModel) != (null);
				if (viewModelJavaLangObjectNull) {

					viewModel.onUploadCancelled();

				}
				break;
			}
			case 2: {
				viewModelJavaLangObjectNull = (viewModel) != (null);
				if (viewModelJavaLangObjectNull) {

					viewModel.onUploadCancelled();

				}
				break;
			}
			case 5: {
				viewModelJavaLangObjectNull = (viewModel) != (null);
				if (viewModelJavaLangObjectNull) {

					viewModel.onSubmit();

				}
				break;
			}
		}
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		synchronized (this) {
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0;
		}
		int viewModelCount = 0;
		// The presenter is read once into a local, so every block below works on the same
		// instance.
		UploadPresenter viewModel = super.viewModel;
		boolean viewModelFlagViewModelVisibleBr = false;
		int viewModelInt = 0;
		boolean viewModelFlag = false;
		android.net.Uri viewModelUri = null;
		java.lang.String viewModelText = null;
		androidx.databinding.ObservableInt viewModelCount1 = null;
		boolean viewModelVisible = false;
		androidx.databinding.ObservableBoolean viewModelFlag1 = null;
		androidx.databinding.ObservableField<android.net.Uri> viewModelUri1 = null;
		androidx.databinding.ObservableInt viewModelInt1 = null;
		androidx.databinding.ObservableField<java.lang.String> viewModelText1 = null;
		androidx.databinding.ObservableBoolean viewModelVisible1 = null;

		// 0xff covers bits 0 to 7. With none of them set, no observable is read and no view
		// changes.
		if ((dirtyFlags & 0xffL) != 0) {


			// 0xc1 is bit 0 (progress), bit 6 (presenter) and bit 7 (all). Each block below uses the
			// same pattern with its own low bit.
			if ((dirtyFlags & 0xc1L) != 0) {

				if (viewModel != null) {
					// read viewModel.progress
					viewModelCount1 = viewModel.progress;
				}
				// This runs even when the observable is null, so dropping the presenter also drops
				// the old listener held in this slot.
				updateRegistration(0, viewModelCount1);


				if (viewModelCount1 != null) {
					// read viewModel.progress.get()
					viewModelCount = viewModelCount1.get();
				}
			}
			// For example, after a set on fileSelected alone, dirtyFlags is 0x2. Only this block
			// and the two view updates under the later 0xc2 check run.
			if ((dirtyFlags & 0xc2L) != 0) {

				if (viewModel != null) {
					// read viewModel.fileSelected
					viewModelFlag1 = viewModel.fileSelected;
				}
				updateRegistration(1, viewModelFlag1);


				if (viewModelFlag1 != null) {
					// read viewModel.fileSelected.get()
					viewModelFlag = viewModelFlag1.get();
				}
			}
			if ((dirtyFlags & 0xc4L) != 0) {

				if (viewModel != null) {
					// read viewModel.fileUri
					viewModelUri1 = viewModel.fileUri;
				}
				updateRegistration(2, viewModelUri1);


				if (viewModelUri1 != null) {
					// read viewModel.fileUri.get()
					viewModelUri = viewModelUri1.get();
				}
			}
			if ((dirtyFlags & 0xc8L) != 0) {

				if (viewModel != null) {
					// read viewModel.progressMax
					viewModelInt1 = viewModel.progressMax;
				}
				updateRegistration(3, viewModelInt1);


				if (viewModelInt1 != null) {
					// read viewModel.progressMax.get()
					viewModelInt = viewModelInt1.get();
				}
			}
			// The compressed value feeds both the status icon and the preview image below.
			if ((dirtyFlags & 0xd0L) != 0) {

				if (viewModel != null) {
					// read viewModel.compressed
					viewModelVisible1 = viewModel.compressed;
				}
				updateRegistration(4, viewModelVisible1);


				if (viewModelVisible1 != null) {
					// read viewModel.compressed.get()
					viewModelVisible = viewModelVisible1.get();
				}
				viewModelFlagViewModelVisibleBr = androidx.databinding.ViewDataBinding.safeUnbox(viewModelVisible);
			}
			if ((dirtyFlags & 0xe0L) != 0) {

				if (viewModel != null) {
					// read viewModel.fileName
					viewModelText1 = viewModel.fileName;
				}
				updateRegistration(5, viewModelText1);


				if (viewModelText1 != null) {
					// read viewModel.fileName.get()
					viewModelText = viewModelText1.get();
				}
			}
		}
		// This runs only on a full invalidation. The listeners and the 1000 and 100 character
		// counter limits are set once, not again when only the presenter changes.
		if ((dirtyFlags & 0x80L) != 0) {
			super.removeButton.setOnClickListener(mCallbackOne);
			super.descriptionLayout.setCounterMaxLength(1000);
			super.titleLayout.setCounterMaxLength(100);
			super.cancelLayout.setOnClickListener(mCallbackTwo);
			super.resetButton.setOnClickListener(mCallbackThree);
			super.sendButton.setOnClickListener(mCallbackFive);
			super.eulaButton.setOnClickListener(mCallbackFour);
		}
		if ((dirtyFlags & 0xc2L) != 0) {
			BindingAdapters.setGone(super.removeButton, viewModelFlag);
			BindingAdapters.setVisible(super.cancelLayout, viewModelFlag);
		}
		if ((dirtyFlags & 0xd0L) != 0) {
			BindingAdapters.setVisible(super.statusIcon, viewModelFlagViewModelVisibleBr);
			BindingAdapters.setGone(super.previewImage, viewModelFlagViewModelVisibleBr);
		}
		if ((dirtyFlags & 0xc4L) != 0) {
			// With no presenter or no fileUri value, null is passed to setImageUri.
			BindingAdapters.setImageUri(super.previewImage, viewModelUri);
		}
		if ((dirtyFlags & 0xc8L) != 0) {
			// descriptionEdit's max length follows progressMax and titleEdit's follows progress.
			// With no presenter, both get 0.
			androidx.databinding.adapters.TextViewBindingAdapter.setMaxLength(super.descriptionEdit, viewModelInt);
		}
		if ((dirtyFlags & 0xc1L) != 0) {
			androidx.databinding.adapters.TextViewBindingAdapter.setMaxLength(super.titleEdit, viewModelCount);
		}
		if ((dirtyFlags & 0xe0L) != 0) {
			// The label shows fileName, which is null when there is no presenter or no value.
			androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mLabel, viewModelText);
		}
	}
// flag mapping
//   bit 0 => viewModel.progress
//   bit 1 => viewModel.fileSelected
//   bit 2 => viewModel.fileUri
//   bit 3 => viewModel.progressMax
//   bit 4 => viewModel.compressed
//   bit 5 => viewModel.fileName
//   bit 6 => viewModel
//   bit 7 => invalidate all
}
