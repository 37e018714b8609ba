/*
 * Binds a row to a CategoryItemViewHolder: its text field fills the title, its checked flag drives
 * the image visibility, and a container click calls onTextClick. setViewModel marks bit 4 and
 * requests a rebind. executeBindings registers the two observable fields as local fields 0 and 1,
 * and onFieldChange turns later changes to them into bit 1 or 2, so the next pass updates only the
 * affected view.
 */
package org.pritetix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import org.pritetix.listeners.ClickAdapter;
import org.pritetix.bookmark.CategoryItemViewHolder;
import org.pritetix.utils.BindingAdapters;

public class ItemMediaBinding extends SectionHeaderDarkBinding implements ClickAdapter.ClickCallback {
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = null;
  }

  /**
   * Bit 1 is the text field, 2 the checked flag, 4 the view model and 8 a full invalidate; -1
   * marks everything pending before the first invalidateAll.
   */
  private long dirtyFlags = -1L;

  private final LinearLayout rootLayout;

  private final RelativeLayout container;
  private final TextView titleText;
  private final View.OnClickListener clickListener;

  public ItemMediaBinding(DataBindingComponent bindingComponent, View view) {
    this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 4, sIncludes, sViewsWithIds));
  }

  private ItemMediaBinding(DataBindingComponent bindingComponent, View view, Object[] objects) {
    // Slots from mapBindings: 0 root, 1 container, 2 title, 3 image; 2 is the number of local
    // observable fields.
    super(bindingComponent, view, 2, (ImageView) objects[3]);
    image.setTag(null);
    rootLayout = (LinearLayout) objects[0];
    rootLayout.setTag(null);
    container = (RelativeLayout) objects[1];
    container.setTag(null);
    titleText = (TextView) objects[2];
    titleText.setTag(null);
    setRootTag(view);
    clickListener = new ClickAdapter(this, 1);
    invalidateAll();
  }

  private boolean onTitleChanged(ObservableField<String> observablefield, int i) {
    if (i != 0) {
      return false;
    }
    synchronized (this) {
      dirtyFlags = dirtyFlags | 1L;
    }
    return true;
  }

  private boolean onEnabledChanged(ObservableBoolean observableboolean, int i) {
    if (i != 0) {
      return false;
    }
    synchronized (this) {
      dirtyFlags = dirtyFlags | 2L;
    }
    return true;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      dirtyFlags = 8L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0:
        return onTitleChanged((ObservableField<String>) object, fieldId);
      case 1:
        return onEnabledChanged((ObservableBoolean) object, fieldId);
    }
    return false;
  }

  @Override
  public boolean setVariable(int i, Object obj) {
    boolean flag = true;
    if (6 == i) {
      setViewModel((CategoryItemViewHolder) obj);
    } else {
      flag = false;
    }
    return flag;
  }

  @Override
  public void setViewModel(CategoryItemViewHolder categoryitemviewholder) {
    // Only the two fields are observed; the holder itself is never registered, so replacing it is
    // noticed only through this setter.
    viewModel = categoryitemviewholder;
    synchronized (this) {
      dirtyFlags = dirtyFlags | 4L;
    }
    notifyPropertyChanged(6);
    super.requestRebind();
  }

  @Override
  public final void onItemClick(int i, View view) {
    final CategoryItemViewHolder viewModel2 = viewModel;
    boolean flag = viewModel2 != null;
    if (flag) {
      viewModel2.onTextClick();
    }
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags2;
    String text = null;
    boolean checked = false;
    synchronized (this) {
      // Snapshot and clear under the lock so that changes arriving during the pass mark new bits
      // for a later rebind.
      dirtyFlags2 = dirtyFlags;
      dirtyFlags = 0L;
    }
    final CategoryItemViewHolder viewModel2 = viewModel;
    if ((dirtyFlags2 & 15L) != 0L) {
      // Mask 13 is 8|4|1. Toggling checked sets bit 2: 2 & 14 is nonzero, so the image visibility
      // updates, while 2 & 13 is zero, so the title is left alone.
      if ((dirtyFlags2 & 13L) != 0L) {
        // A null view model leaves text null and checked false, and those defaults are still
        // applied to the views.
        ObservableField<String> observablefield = viewModel2 != null ? viewModel2.text : null;
        updateRegistration(0, observablefield);
        if (observablefield != null) {
          text = observablefield.get();
        }
      }
      if ((dirtyFlags2 & 14L) != 0L) {
        ObservableBoolean observableboolean = viewModel2 != null ? viewModel2.checked : null;
        updateRegistration(1, observableboolean);
        if (observableboolean != null) {
          checked = observableboolean.get();
        }
      }
    }
    if ((dirtyFlags2 & 14L) != 0L) {
      BindingAdapters.setVisible(image, checked);
    }
    // The click listener is fixed, so it is attached only on a full invalidate.
    if ((dirtyFlags2 & 8L) != 0L) {
      container.setOnClickListener(clickListener);
    }
    if ((dirtyFlags2 & 13L) != 0L) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(titleText, text);
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return dirtyFlags != 0L;
    }
  }
}
