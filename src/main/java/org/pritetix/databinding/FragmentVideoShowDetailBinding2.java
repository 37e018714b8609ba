/*
 * Binds a VideoDetailViewModel to a show detail screen that includes an item_show_detail_header
 * layout held as headerBinding. The adapter field fills the RecyclerView, the date field feeds
 * mDateText, the dateFilter field goes to setVisible on mFrame, and the view model itself is
 * handed to the header. mCallback2 sits on sortButton and mCallback1 on mBackButton; in
 * onItemClick, id 2 calls onSortChanged and id 1 calls onFilterChanged. Invalidation,
 * pending-binding checks and the lifecycle owner are forwarded to headerBinding, and each
 * executeBindings pass ends by running the header's own bindings.
 */
package org.pritetix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import cz.kinst.jakub.view.SimpleStatefulLayout;

import java.util.Date;

import org.pritetix.adapter.ShowDetailAdapter;
import org.pritetix.listeners.ClickAdapter;
import org.pritetix.frd.R;
import org.pritetix.model.entity.Video;
import org.pritetix.presenter2.VideoDetailViewModel;
import org.pritetix.utils.BindingAdapters;

/**
 * Binds VideoDetailViewModel to the show detail screen and hands it on to the included header
 * binding. Dirty bits: 0x1 adapter, 0x2 date, 0x4 header, 0x8 dateFilter, 0x10 viewModel, 0x20 full
 * rebind.
 */
public class FragmentVideoShowDetailBinding2 extends ViewDataBindingBase implements ClickAdapter.ClickCallback {

  // Views
  private final ImageButton mBackButton;
  private final FrameLayout mFrame;
  private final LinearLayout mContainer;
  private final TextView mDateText;
  private final View.OnClickListener mCallback1;
  private final View.OnClickListener mCallback2;

  public FragmentVideoShowDetailBinding2(DataBindingComponent component, View view) {
    // 11 is the count of bound views; index 7 is the included header and indices 8 to 10 are the
    // views listed in sViewsWithIds.
    this(component, view, mapBindings(component, view, 11, sIncludes, sViewsWithIds));
  }

  private FragmentVideoShowDetailBinding2(DataBindingComponent component, View view, Object[] bindings) {
    // The 4 is the number of observable slots, matching cases 0 to 3 of onFieldChange.
    super(component, view, 4, (EpisodeList) bindings[7],
            (LinearLayout) bindings[10], (RecyclerView) bindings[2], (ImageButton) bindings[6],
            (RelativeLayout) bindings[9], (ScrollView) bindings[8],
            (SimpleStatefulLayout) bindings[0]);
    // Registers the header as a child binding of this one.
    setContainedBinding(this.headerBinding);
    this.recyclerView.setTag(null);
    this.sortButton.setTag(null);
    this.mContainer = (LinearLayout) bindings[1];
    this.mContainer.setTag(null);
    this.mBackButton = (ImageButton) bindings[3];
    this.mBackButton.setTag(null);
    this.mFrame = (FrameLayout) bindings[4];
    this.mFrame.setTag(null);
    this.mDateText = (TextView) bindings[5];
    this.mDateText.setTag(null);
    this.statefulLayout.setTag(null);
    setRootTag(view);

    // Id 2 is wired to the sort button and id 1 to the back button in executeBindings.
    this.mCallback2 = new ClickAdapter(this, 2);
    this.mCallback1 = new ClickAdapter(this, 1);

    invalidateAll();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Slots 0, 1 and 3 are registered in executeBindings with the adapter, date and dateFilter
    // fields; slot 2 maps to the header handler.
    switch (localFieldId) {
      case 0:
        return onChangeViewModelVideo((ObservableField<ShowDetailAdapter<Video>>) object, fieldId);
      case 1:
        return onChangeViewModelDate((ObservableField<Date>) object, fieldId);
      case 2:
        return onChangeHeaderViewModel((EpisodeList) object, fieldId);
      case 3:
        return onChangeViewModelIsLoading((ObservableBoolean) object, fieldId);
      default:
        return false;
    }
  }

  private static final ViewDataBinding.IncludedLayouts sIncludes =
          new ViewDataBinding.IncludedLayouts(11);

  static {
    // The header layout is included inside bound view 1, mContainer, and its binding lands at
    // index 7.
    sIncludes.setIncludes(1, new String[]{"item_show_detail_header"},
            new int[]{7}, new int[]{R.layout.item_show_detail_header});
  }

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.scroll_view, 8);
    sViewsWithIds.put(R.id.relative_layout, 9);
    sViewsWithIds.put(R.id.fragment_video_show_detail_episodes, 10);
  }

  /**
   * Every bit stays set until the constructor's invalidateAll replaces the value with 0x20.
   */
  private long mDirtyFlags = -1L;

  private boolean onChangeViewModelVideo(ObservableField<ShowDetailAdapter<Video>> ObservableVideo, int fieldId) {
    // Only fieldId 0, a change of the field's whole value, marks a bit.
    if (fieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeViewModelDate(ObservableField<Date> ObservableDate, int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeHeaderViewModel(EpisodeList HeaderViewModel, int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeViewModelIsLoading(ObservableBoolean ObservableIsLoading, int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x8L;
      }
      return true;
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // 0x20 is in every mask below, so it alone reruns all branches; the header is invalidated
      // separately because its bits live in its own binding.
      mDirtyFlags = 0x20L;
    }
    this.headerBinding.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    // Pending work in the header counts as pending here, because this binding runs it from
    // executeBindings.
    if (this.headerBinding.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    if (6 == variableId) {
      setViewModel((VideoDetailViewModel) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setViewModel(VideoDetailViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized (this) {
      // 0x10 is in masks 0x31, 0x32, 0x38 and 0x30, so a new view model re-reads every field,
      // moves the listeners to them and is handed to the header.
      mDirtyFlags |= 0x10L;
    }
    notifyPropertyChanged(6);
    super.requestRebind();
  }

  @Override
  public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // Keeps the header on the same lifecycle owner as this binding.
    this.headerBinding.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  public final void onItemClick(int position, View view) {
    VideoDetailViewModel viewModel = this.mViewModel;
    boolean viewModelJavaLangObjectNull = false;
    // The cases match the ids the two ClickAdapters were built with; a click with no view model
    // does nothing.
    switch (position) {
      case 1: {

        // viewModel
        viewModelJavaLangObjectNull = viewModel != null;
        boolean viewModelOnFilterChangedJavaLangObjectNull = viewModelJavaLangObjectNull;
        if (viewModelOnFilterChangedJavaLangObjectNull) {
          viewModel.onFilterChanged();
        }
          break;
      }
      case 2: {

        // viewModel
        viewModelJavaLangObjectNull = viewModel != null;
        boolean viewModelOnSortChangedJavaLangObjectNull = viewModelJavaLangObjectNull;
        if (viewModelOnSortChangedJavaLangObjectNull) {
          viewModel.onSortChanged();
        }
          break;
      }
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
      // Taking and clearing the flags under the lock keeps any change that arrives mid-pass for
      // the next pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }

    Date viewModelDateObservableField = null;
    ShowDetailAdapter<Video> viewModelVideoObservableAdapter = null;
    ObservableField<Date> viewModelDate = null;
    VideoDetailViewModel viewModel = this.mViewModel;
    ObservableField<ShowDetailAdapter<Video>> viewModelVideo = null;
    Boolean viewModelIsLoadingIsLoadingIsLoading = false;
    ObservableBoolean viewModelIsLoading = null;

    // 0x3b covers every bit except 0x4, so a header change alone skips all field reads.
    if ((dirtyFlags & 0x3bL) != 0) {

      if ((dirtyFlags & 0x31L) != 0) {

        if (viewModel != null) {
          // read viewModel.adapter
          viewModelVideo = viewModel.adapter;
        }
        // Passing null drops the listener from a previous view model's adapter field.
        updateRegistration(0, viewModelVideo);


        if (viewModelVideo != null) {
          // read viewModel.adapter.get()
          viewModelVideoObservableAdapter = viewModelVideo.get();
        }
      }
      // Example: a date change sets 0x2; only this read and the setRelativeDate call below match
      // it, and the adapter, frame and header branches are skipped.
      if ((dirtyFlags & 0x32L) != 0) {

        if (viewModel != null) {
          // read viewModel.date
          viewModelDate = viewModel.date;
        }
        updateRegistration(1, viewModelDate);


        if (viewModelDate != null) {
          // read viewModel.date.get()
          viewModelDateObservableField = viewModelDate.get();
        }
      }
      // 0x38 = dateFilter (0x8) | viewModel | full rebind.
      if ((dirtyFlags & 0x38L) != 0) {

        if (viewModel != null) {
          // read viewModel.dateFilter
          viewModelIsLoading = viewModel.dateFilter;
        }
        // dateFilter is registered in slot 3, so its changes arrive through
        // onChangeViewModelIsLoading as bit 0x8.
        updateRegistration(3, viewModelIsLoading);


        if (viewModelIsLoading != null) {
          // read viewModel.dateFilter.get()
          viewModelIsLoadingIsLoadingIsLoading = viewModelIsLoading.get();
        }
      }
    }
    if ((dirtyFlags & 0x30L) != 0) {

      // This runs on a new view model or a full rebind, so the header holds the same view model as
      // this binding.
      this.headerBinding.setViewModel(viewModel);
    }
    if ((dirtyFlags & 0x31L) != 0) {

      BindingAdapters.setRecyclerAdapter(this.recyclerView, viewModelVideoObservableAdapter);
    }
    if ((dirtyFlags & 0x20L) != 0) {

      // Both listeners only need setting on a full rebind, since both callbacks are fixed.
      this.sortButton.setOnClickListener(mCallback2);
      this.mBackButton.setOnClickListener(mCallback1);
    }
    if ((dirtyFlags & 0x38L) != 0) {

      // With no view model or field, dateFilter reads false.
      BindingAdapters.setVisible(this.mFrame, viewModelIsLoadingIsLoadingIsLoading);
    }
    if ((dirtyFlags & 0x32L) != 0) {

      BindingAdapters.setRelativeDate(this.mDateText, viewModelDateObservableField);
    }
    // This runs last so the header's pending bindings, including a view model just set above,
    // apply in this same pass.
    executeBindingsOn(this.headerBinding);
  }
}
