/*
 * Binds a continue-watching bookmark row to a ContinueWatchingViewModel. The media progress
 * supplies the thumbnail, title, subtitle and audio or video icons. expanded drives an overlay and
 * an indicator, offline picks the play button's bookmark icon, and progressPercent sets a seek
 * bar. The view model itself is registered in slot 4 and its four observable fields in slots 0 to
 * 3. A change in any of them sets the matching dirty bit, and executeBindings re-reads only the
 * flagged fields and updates the views that depend on them. Three views forward clicks to the view
 * model through onItemClick.
 */
package org.pritetix.databinding;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import org.pritetix.listeners.ClickAdapter;
import org.pritetix.model.entity.MediaProgressWrapper;
import org.pritetix.model.entity.base.Media;
import org.pritetix.bookmark.ContinueWatchingViewModel;
import org.pritetix.utils.BindingAdapters;

public class ItemBookmarkBinding extends BookmarkBindingBase implements ClickAdapter.ClickCallback {

	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	@Nullable
	private static final SparseIntArray sViewsWithIds;

	static {
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(org.pritetix.frd.R.id.item_bookmark_title_layout, 12);
		// These ids take indices 12 and 13, after the bound views at 0 to 11, for 14 slots.
		sViewsWithIds.put(org.pritetix.frd.R.id.item_bookmark_service_menu_layout, 13);
	}

	private long mDirtyFlags = -1L;
	@NonNull
	private final LinearLayout mRootLayout;
	@NonNull
	private final RelativeLayout mServiceMenuLayout;
	@NonNull
	private final View mIndicatorView;
	@NonNull
	private final ImageView mIconFirst;
	@NonNull
	private final ImageView mIconSecond;
	@NonNull
	private final View.OnClickListener mCallbackTwo;
	@NonNull
	private final View.OnClickListener mCallbackThree;
	@NonNull
	private final View.OnClickListener mCallbackOne;

	public ItemBookmarkBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
	}

	private ItemBookmarkBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root, @NonNull Object[] objs) {
		// The 5 is the number of observable slots, matching localFieldId 0 to 4 in onFieldChange.
		super(bindingComponent, root, 5
				, (ImageButton) objs[6]
				, (View) objs[10]
				, (ImageView) objs[2]
				, (ImageButton) objs[9]
				, (FrameLayout) objs[13]
				, (TextView) objs[7]
				, (RelativeLayout) objs[12]
				, (SeekBar) objs[8]
				, (TextView) objs[5]
		);
		super.playButton.setTag(null);
		super.progressOverlay.setTag(null);
		super.thumbnailView.setTag(null);
		super.menuButton.setTag(null);
		super.titleText.setTag(null);
		mRootLayout = (LinearLayout) objs[0];
		mRootLayout.setTag(null);
		mServiceMenuLayout = (RelativeLayout) objs[1];
		mServiceMenuLayout.setTag(null);
		mIndicatorView = (View) objs[11];
		mIndicatorView.setTag(null);
		mIconFirst = (ImageView) objs[3];
		mIconFirst.setTag(null);
		mIconSecond = (ImageView) objs[4];
		mIconSecond.setTag(null);
		super.seekBar.setTag(null);
		super.subtitleText.setTag(null);
		setRootTag(root);
		mCallbackTwo = new ClickAdapter(this, 2);
		mCallbackThree = new ClickAdapter(this, 3);
		// Source ids in onItemClick: 1 on the service menu layout calls openMedia, 2 on play calls
		// toggleBookmark, and 3 on menu calls showMenu.
		mCallbackOne = new ClickAdapter(this, 1);
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			// Bit 5 is in every mask used in executeBindings, so a full invalidation re-reads all
			// four fields and also sets the three click listeners.
			mDirtyFlags = 0x20L;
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
			setViewModel((ContinueWatchingViewModel) variable);
		} else {
			variableSet = false;
		}
		return variableSet;
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		// Slot n maps to dirty bit n: mediaProgress 0x1, expanded 0x2, offline 0x4,
		// progressPercent 0x8, and the view model object 0x10. Returning true lets the base class
		// schedule a rebind.
		switch (localFieldId) {
			case 0:
				return onChangeMediaProgress((ObservableField<MediaProgressWrapper>) object, fieldId);
			case 1:
				return onChangeFlagA((ObservableBoolean) object, fieldId);
			case 2:
				return onChangeFlagB((ObservableBoolean) object, fieldId);
			case 3:
				return onChangeViewModelIndex((ObservableField<Integer>) object, fieldId);
			case 4:
				return onChangeViewModel((ContinueWatchingViewModel) object, fieldId);
		}
		return false;
	}

	private boolean onChangeMediaProgress(ObservableField<MediaProgressWrapper> viewModelMediaProgress, int fieldId) {
		switch (fieldId) {
			case 0: {
				synchronized (this) {
					mDirtyFlags |= 0x1L;
				}
				return true;
			}
		}
		return false;
	}

	private boolean onChangeFlagA(ObservableBoolean viewModelFlagA, int fieldId) {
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

	private boolean onChangeFlagB(ObservableBoolean viewModelFlagB, int fieldId) {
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

	private boolean onChangeViewModelIndex(ObservableField<Integer> viewModelIndex, int fieldId) {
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

	private boolean onChangeViewModel(ContinueWatchingViewModel ViewModel, int fieldId) {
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

	public void setViewModel(@Nullable ContinueWatchingViewModel ViewModel) {
		// Registering the view model in slot 4 means a whole-object change on it (fieldId 0) sets
		// bit 4 just as a new view model does. The call also drops the registration on any
		// previous view model.
		updateRegistration(4, ViewModel);
		super.viewModel = ViewModel;
		synchronized (this) {
			// Bit 4 is in masks 0x31, 0x32, 0x34 and 0x38, so all four fields are re-read and
			// re-registered against the new view model.
			mDirtyFlags |= 0x10L;
		}
		notifyPropertyChanged(6);
		super.requestRebind();
	}

	@Override
	public final void onItemClick(int sourceId, View __) {
		// localize variables for thread safety
		ContinueWatchingViewModel viewModel = super.viewModel;
		boolean viewModelJavaLangObjectNull = false;

		// showMenu receives the clicked view, which is the menu button. With a null view model,
		// every click does nothing.
		switch (sourceId) {
			case 3: {
				viewModelJavaLangObjectNull = (viewModel) != (null);
				if (viewModelJavaLangObjectNull) {

					viewModel.showMenu(__);

				}
				break;
			}
			case 1: {
				viewModelJavaLangObjectNull = (viewModel) != (null);
				if (viewModelJavaLangObjectNull) {

					viewModel.openMedia();

				}
				break;
			}
			case 2: {
				viewModelJavaLangObjectNull = (viewModel) != (null);
				if (viewModelJavaLangObjectNull) {

					viewModel.toggleBookmark();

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
		// The view model is read once, so every block below uses the same instance.
		ContinueWatchingViewModel viewModel = super.viewModel;
		ObservableField<MediaProgressWrapper> viewModelMediaProgress = null;
		MediaProgressWrapper viewModelMediaProgressGet = null;
		Media media = null;
		String mediaImage = null;
		String mediaTitle = null;
		String mediaShowTitle = null;
		boolean mediaAudio = false;
		boolean mediaVideo = false;
		boolean mediaShowTitleIsNull = false;
		ObservableBoolean viewModelOverlayVisible1 = null;
		boolean viewModelOverlayVisible = false;
		ObservableBoolean viewModelOffline1 = null;
		boolean viewModelOfflineGet = false;
		boolean viewModelOffline = false;
		Context playButtonGetContext = null;
		int bookmarkIconRes = 0;
		Drawable playButtonDrawable = null;
		ObservableField<Integer> viewModelIndex1 = null;
		Integer viewModelIndexGet = null;
		int viewModelIndex = 0;

		// 0x3f covers bits 0 to 5. Bits 6 to 9 are set only inside this block, so with none of
		// bits 0 to 5 set, no view changes.
		if ((dirtyFlags & 0x3fL) != 0) {


			if ((dirtyFlags & 0x31L) != 0) {

				if (viewModel != null) {
					// read viewModel.mediaProgress
					viewModelMediaProgress = viewModel.mediaProgress;
				}
				updateRegistration(0, viewModelMediaProgress);


				if (viewModelMediaProgress != null) {
					// read viewModel.mediaProgress.get()
					viewModelMediaProgressGet = viewModelMediaProgress.get();
				}


				// Each step of the chain stays null when the one before is null. A missing view
				// model, progress or media leaves the image and titles null and both media flags
				// false.
				if (viewModelMediaProgressGet != null) {
					// read viewModel.mediaProgress.get().getMedia()
					media = viewModelMediaProgressGet.getMedia();
				}


				if (media != null) {
					mediaImage = media.getImage();
					mediaAudio = media.isAudio();
					mediaShowTitle = media.getShowTitle();
					mediaTitle = media.getTitle();
					mediaVideo = media.isVideo();
				}
				// A null show title sets derived bit 7, and any other value sets bit 6. Bit 6
				// gates the isEmpty call below, so isEmpty never runs on null.
				mediaShowTitleIsNull = mediaShowTitle == null;
				if ((dirtyFlags & 0x31L) != 0) {
					if (mediaShowTitleIsNull) {
						dirtyFlags |= 0x80L;
					} else {
						dirtyFlags |= 0x40L;
					}
				}
			}
			if ((dirtyFlags & 0x32L) != 0) {

				if (viewModel != null) {
					// read viewModel.expanded
					viewModelOverlayVisible1 = viewModel.expanded;
				}
				updateRegistration(1, viewModelOverlayVisible1);


				if (viewModelOverlayVisible1 != null) {
					// read viewModel.expanded.get()
					viewModelOverlayVisible = viewModelOverlayVisible1.get();
				}
			}
			if ((dirtyFlags & 0x34L) != 0) {

				if (viewModel != null) {
					// read viewModel.offline
					viewModelOffline1 = viewModel.offline;
				}
				updateRegistration(2, viewModelOffline1);


				if (viewModelOffline1 != null) {
					// read viewModel.offline.get()
					viewModelOfflineGet = viewModelOffline1.get();
				}
				viewModelOffline = ViewDataBinding.safeUnbox(viewModelOfflineGet);
				if ((dirtyFlags & 0x34L) != 0) {
					if (viewModelOffline) {
						dirtyFlags |= 0x200L;
					} else {
						dirtyFlags |= 0x100L;
					}
				}


				// When offline is true, the play button gets the filled bookmark drawable, and
				// when false, the bordered one. AppCompatResources loads the drawable through the
				// play button's context.
				if (viewModelOffline) {
					playButtonGetContext = super.playButton.getContext();
					bookmarkIconRes = org.pritetix.frd.R.drawable.ic_bookmark_black_semitransparent_24dp;
				} else {
					playButtonGetContext = super.playButton.getContext();
					bookmarkIconRes = org.pritetix.frd.R.drawable.ic_bookmark_border_black_semitransparent_24dp;
				}
				playButtonDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(playButtonGetContext, bookmarkIconRes);
			}
			if ((dirtyFlags & 0x38L) != 0) {

				if (viewModel != null) {
					// read viewModel.progressPercent
					viewModelIndex1 = viewModel.progressPercent;
				}
				updateRegistration(3, viewModelIndex1);


				if (viewModelIndex1 != null) {
					// read viewModel.progressPercent.get()
					viewModelIndexGet = viewModelIndex1.get();
				}
				// safeUnbox turns a null Integer, as when there is no view model, into 0 for the
				// seek bar.
				viewModelIndex = ViewDataBinding.safeUnbox(viewModelIndexGet);
			}
		}
		boolean mediaShowTitleIsEmpty = false;
		if ((dirtyFlags & 0x40L) != 0) {
			if (mediaShowTitle != null) {
				mediaShowTitleIsEmpty = mediaShowTitle.isEmpty();
			}
		}
		// the subtitle is hidden when the show title is missing or empty
		boolean hideShowTitle = false;
		if ((dirtyFlags & 0x31L) != 0) {
			// Traced: null gives true through bit 7, "" gives bit 6 and isEmpty true, so true, and
			// "News" gives false.
			hideShowTitle = mediaShowTitleIsNull ? true : mediaShowTitleIsEmpty;
		}
		// The listeners are set only on a full invalidation. A new view model needs no new
		// listeners, because onItemClick reads it on each click.
		if ((dirtyFlags & 0x20L) != 0) {
			super.playButton.setOnClickListener(mCallbackTwo);
			super.menuButton.setOnClickListener(mCallbackThree);
			mServiceMenuLayout.setOnClickListener(mCallbackOne);
		}
		if ((dirtyFlags & 0x34L) != 0) {
			androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(super.playButton, playButtonDrawable);
		}
		if ((dirtyFlags & 0x32L) != 0) {
			// The expanded value drives both the overlay's state and the indicator's visibility in
			// the same pass.
			BindingAdapters.setState(super.progressOverlay, viewModelOverlayVisible);
			BindingAdapters.setVisible(mIndicatorView, viewModelOverlayVisible);
		}
		if ((dirtyFlags & 0x31L) != 0) {
			BindingAdapters.loadImage(super.thumbnailView, mediaImage);
			androidx.databinding.adapters.TextViewBindingAdapter.setText(super.titleText, mediaTitle);
			BindingAdapters.setVisible(mIconFirst, mediaAudio);
			BindingAdapters.setVisible(mIconSecond, mediaVideo);
			// The subtitle's visibility and its text both come from the same show title read in
			// this pass.
			BindingAdapters.setGone(super.subtitleText, hideShowTitle);
			androidx.databinding.adapters.TextViewBindingAdapter.setText(super.subtitleText, mediaShowTitle);
		}
		if ((dirtyFlags & 0x38L) != 0) {
			// The seek bar takes progressPercent, or 0 when it is missing.
			androidx.databinding.adapters.SeekBarBindingAdapter.setProgress(super.seekBar, viewModelIndex);
		}
	}
// flag mapping
//   bit 0 => viewModel.mediaProgress
//   bit 1 => viewModel.expanded
//   bit 2 => viewModel.offline
//   bit 3 => viewModel.progressPercent
//   bit 4 => viewModel
//   bit 5 => invalidate all
//   bit 6 => show title is not null
//   bit 7 => show title is null
//   bit 8 => viewModel.offline.get() is false
//   bit 9 => viewModel.offline.get() is true
}
