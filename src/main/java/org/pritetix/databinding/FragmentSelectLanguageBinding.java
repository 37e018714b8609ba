/*
 * Binds a LanguageSelectViewModel to the language selection screen. The languageList field
 * supplies the RecyclerView adapter, and the isRtl field picks the arrow drawn at the end of
 * nextButton. Clicks on nextButton go through mCallback1 to onItemClick, which calls
 * finishSelection. Observable callbacks and setViewModel only set bits in mDirtyFlags;
 * executeBindings takes and clears them and updates just the matching views. The bits are 0x1
 * languageList, 0x2 isRtl, 0x4 view model and 0x8 full rebind.
 */
package org.pritetix.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import cz.kinst.jakub.view.SimpleStatefulLayout;

import org.pritetix.adapter.LanguageListAdapter;
import org.pritetix.listeners.ClickAdapter;
import org.pritetix.frd.R;
import org.pritetix.presenter2.LanguageSelectViewModel;
import org.pritetix.utils.BindingAdapters;

public class FragmentSelectLanguageBinding extends SelectLanguagesBinding implements ClickAdapter.ClickCallback {

  private final View.OnClickListener mCallback1;

  public FragmentSelectLanguageBinding(DataBindingComponent component, View view) {
    // 5 is the count of bound views; indices 3 and 4 are the shadow and next-button wrapper views
    // listed in sViewsWithIds.
    this(component, view, mapBindings(component, view, 5, sIncludes, sViewsWithIds));
  }

  private FragmentSelectLanguageBinding(DataBindingComponent component, View view, Object[] bindings) {
    // The 2 is the number of observable slots, matching cases 0 and 1 of onFieldChange.
    super(component, view, 2, (Button) bindings[2],
            (RelativeLayout) bindings[4], (RecyclerView) bindings[1], (View) bindings[3],
            (SimpleStatefulLayout) bindings[0]);

    this.nextButton.setTag(null);
    this.recyclerView.setTag(null);
    this.statefulLayout.setTag(null);
    setRootTag(view);

    this.mCallback1 = new ClickAdapter(this, 1);

    // Forcing a full first pass sets the click listener, the arrow and the adapter together.
    invalidateAll();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Slot 0 is registered with languageList and slot 1 with isRtl in executeBindings, so a change
    // in either lands in its own bit regardless of the handler names.
    switch (localFieldId) {
      case 0:
        return onChangeViewModelObservable((ObservableField<LanguageListAdapter>) object, fieldId);
      case 1:
        return onChangeViewModelHasNext((ObservableBoolean) object, fieldId);
      default:
        return false;
    }
  }

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.shadow_bottom, 3);
    sViewsWithIds.put(R.id.fragment_select_language_next_wrapper, 4);
  }

  private long mDirtyFlags = -1L;

  private boolean onChangeViewModelObservable(ObservableField<LanguageListAdapter> ObservableObservable, int fieldId) {
    // Only fieldId 0, which is reported when the whole value changes, marks the bit.
    if (fieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeViewModelHasNext(ObservableBoolean ObservableHasNext, int fieldId) {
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
      // 0x8 is part of every mask checked in executeBindings, so assigning it alone reruns every
      // branch.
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
    // Variable id 6 is the only one handled; any other id returns false.
    if (6 == variableId) {
      setViewModel((LanguageSelectViewModel) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setViewModel(LanguageSelectViewModel viewModel) {
    this.viewModel = viewModel;
    synchronized (this) {
      // 0x4 sits in both 0xd and 0xe, so a new view model re-reads both fields and moves the
      // listeners to them.
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(6);
    super.requestRebind();
  }

  @Override
  public final void onItemClick(int position, View view) {
    // Clicks that arrive before a view model is set are dropped.
    boolean viewModelJavaLangObjectNull = viewModel != null;
    if (viewModelJavaLangObjectNull) {
      viewModel.finishSelection();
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

    // This stays false when there is no view model or isRtl field, which selects the forward
    // arrow.
    Boolean isRtlHasNextObservable = false;
    Drawable javaLangObjectAndroidGraphicsDrawableDrawableFound = null;
    LanguageListAdapter viewModelLanguageListObservableAdapter = null;
    ObservableField<LanguageListAdapter> viewModelLanguageList = null;
    LanguageSelectViewModel viewModel = this.viewModel;
    ObservableBoolean itemViewModelIsRtlObservable = null;

    if ((dirtyFlags & 0xfL) != 0) {

      // 0xd covers languageList, the view model or a full rebind.
      if ((dirtyFlags & 0xdL) != 0) {

        if (viewModel != null) {
          // read viewModel.languageList
          viewModelLanguageList = viewModel.languageList;
        }
        // Passing null here drops the listener from a previous view model's field.
        updateRegistration(0, viewModelLanguageList);


        if (viewModelLanguageList != null) {
          // read viewModel.languageList.get()
          viewModelLanguageListObservableAdapter = viewModelLanguageList.get();
        }
      }
      // 0xe covers isRtl, the view model or a full rebind.
      if ((dirtyFlags & 0xeL) != 0) {

        if (viewModel != null) {
          // read viewModel.isRtl
          itemViewModelIsRtlObservable = viewModel.isRtl;
        }
        updateRegistration(1, itemViewModelIsRtlObservable);


        if (itemViewModelIsRtlObservable != null) {
          // read viewModel.isRtl.get()
          isRtlHasNextObservable = itemViewModelIsRtlObservable.get();
        }
        if ((dirtyFlags & 0xeL) != 0) {
          if (isRtlHasNextObservable) {
            dirtyFlags |= 0x20L;
          } else {
            dirtyFlags |= 0x10L;
          }
        }
        // Example: isRtl true gives ic_arrow_back_white_18dp and false gives
        // ic_arrow_forward_white_18dp; either drawable is loaded with nextButton's own context.
        final Drawable drawableIcArrowBackWhite18dpArrowForwardWhite18dp = isRtlHasNextObservable ? androidx.appcompat.content.res.AppCompatResources.getDrawable(nextButton.getContext(), R.drawable.ic_arrow_back_white_18dp) :
                androidx.appcompat.content.res.AppCompatResources.getDrawable(nextButton.getContext(), R.drawable.ic_arrow_forward_white_18dp);

        javaLangObjectAndroidGraphicsDrawableDrawableFound = drawableIcArrowBackWhite18dpArrowForwardWhite18dp;
      }
    }
    if ((dirtyFlags & 0xeL) != 0) {

      // The arrow is applied only for isRtl, view model or full rebind, so a languageList change
      // alone leaves it untouched.
      androidx.databinding.adapters.TextViewBindingAdapter.setDrawableEnd(nextButton, javaLangObjectAndroidGraphicsDrawableDrawableFound);
    }
    if ((dirtyFlags & 0x8L) != 0) {

      // The listener is set once per full rebind, since mCallback1 is fixed for the binding's
      // life.
      this.nextButton.setOnClickListener(mCallback1);
    }
    if ((dirtyFlags & 0xdL) != 0) {

      // The adapter value passed here stays null while there is no view model or list.
      BindingAdapters.setRecyclerAdapter(this.recyclerView, viewModelLanguageListObservableAdapter);
    }
  }
}
