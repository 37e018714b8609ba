/*
 * Binds one list row to a ServiceBaseViewModel item: title and subtitle text, thumbnail and
 * divider visibility, and a click that confirms the item. setItem registers the item and marks bit
 * 16, and executeBindings registers four of the item's observable fields as local fields 0 to 3.
 * onFieldChange turns a later change to any of them into its own dirty bit. Each pass then
 * re-reads only the values whose masks those bits hit, while bit 32 from invalidateAll forces all
 * values plus the click listener.
 */
package org.pritetix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import org.pritetix.frd.R;
import org.pritetix.listeners.ClickAdapter;
import org.pritetix.bookmark.ServiceBaseViewModel;
import org.pritetix.utils.BindingAdapters;

public class ItemCategoryBinding2 extends ListItemBinding implements ClickAdapter.ClickCallback {
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // The top divider has no binding expression, so it is located by view id and placed in slot 6
    // of the mapped views.
    sViewsWithIds.put(R.id.item_select_language_top_divider, 6);
  }

  /**
   * Bits 1, 2, 4 and 8 stand for local fields 0 to 3, bit 16 for the item and bit 32 for a full
   * invalidate; the initial -1 marks everything pending.
   */
  private long dirtyFlags = -1L;

  private final RelativeLayout rootLayout;

  private final View divider2;
  private final View.OnClickListener clickListener;

  public ItemCategoryBinding2(DataBindingComponent bindingComponent, View view) {
    this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 7, sIncludes, sViewsWithIds));
  }

  private ItemCategoryBinding2(DataBindingComponent bindingComponent, View view, Object[] objects) {
    // Slot order from mapBindings: 0 root, 1 second divider, 2 container, 3 title, 4 subtitle, 5
    // thumbnail, 6 top divider; 5 is the number of local observable fields.
    super(bindingComponent, view, 5, (TextView) objects[3], (TextView) objects[4], (View) objects[6], (ImageView) objects[5], (RelativeLayout) objects[2]);
    titleText.setTag(null);
    subtitleText.setTag(null);
    thumbnail.setTag(null);
    container.setTag(null);
    rootLayout = (RelativeLayout) objects[0];
    rootLayout.setTag(null);
    divider2 = (View) objects[1];
    divider2.setTag(null);
    setRootTag(view);
    clickListener = new ClickAdapter(this, 1);
    invalidateAll();
  }

  private boolean onItemChanged(ServiceBaseViewModel servicebaseviewmodel, int i) {
    // Only field id 0 counts as a change; any other property id is ignored and marks nothing.
    if (i != 0) {
      return false;
    }
    synchronized (this) {
      dirtyFlags = dirtyFlags | 16L;
    }
    return true;
  }

  private boolean onNameChanged(ObservableField<String> observablefield, int i) {
    if (i != 0) {
      return false;
    }
    synchronized (this) {
      dirtyFlags = dirtyFlags | 8L;
    }
    return true;
  }

  /**
   * Local field 2 is registered to item.loading, so bit 4 makes executeBindings update the
   * container and divider visibility.
   */
  private boolean onSelectedChanged(ObservableBoolean observableboolean, int i) {
    if (i != 0) {
      return false;
    }
    synchronized (this) {
      dirtyFlags = dirtyFlags | 4L;
    }
    return true;
  }

  /**
   * Local field 1 is registered to item.selected, so bit 2 makes executeBindings refresh the
   * thumbnail.
   */
  private boolean onVisibleChanged(ObservableBoolean observableboolean, int i) {
    if (i != 0) {
      return false;
    }
    synchronized (this) {
      dirtyFlags = dirtyFlags | 2L;
    }
    return true;
  }

  private boolean onLabelChanged(ObservableField<String> observablefield, int i) {
    if (i != 0) {
      return false;
    }
    synchronized (this) {
      dirtyFlags = dirtyFlags | 1L;
    }
    return true;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      dirtyFlags = 32L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0:
        return onLabelChanged((ObservableField<String>) object, fieldId);
      case 1:
        return onVisibleChanged((ObservableBoolean) object, fieldId);
      case 2:
        return onSelectedChanged((ObservableBoolean) object, fieldId);
      case 3:
        return onNameChanged((ObservableField<String>) object, fieldId);
      case 4:
        return onItemChanged((ServiceBaseViewModel) object, fieldId);
    }
    return false;
  }

  @Override
  public boolean setVariable(int i, Object obj) {
    boolean flag = true;
    if (6 == i) {
      setItem((ServiceBaseViewModel) obj);
    } else {
      flag = false;
    }
    return flag;
  }

  @Override
  public final void onItemClick(int i, View view) {
    final ServiceBaseViewModel item2 = item;
    boolean flag = item2 != null;
    if (flag) {
      item2.onConfirm();
    }
  }

  public void setItem(ServiceBaseViewModel servicebaseviewmodel) {
    updateRegistration(4, servicebaseviewmodel);
    item = servicebaseviewmodel;
    synchronized (this) {
      dirtyFlags = dirtyFlags | 16L;
    }
    notifyPropertyChanged(6);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags2;
    String label = null;
    String name = null;
    boolean visible = false;
    boolean selected = false;
    synchronized (this) {
      // Taking and clearing the bits under the lock means changes that arrive while views are
      // updating set fresh bits for another pass instead of being lost.
      dirtyFlags2 = dirtyFlags;
      dirtyFlags = 0L;
    }
    final ServiceBaseViewModel item2 = item;
    if ((dirtyFlags2 & 63L) != 0L) {
      // Mask 49 is 32|16|1: a full invalidate, a new item or a subtitle change. A title change
      // sets only bit 8, which misses 49 but hits 56, so only the title text is rewritten.
      if ((dirtyFlags2 & 49L) != 0L) {
        // Each field is re-registered here so that a replaced item moves the listener to the new
        // item's field; with a null item the views get null text or false.
        ObservableField<String> observablefield = item2 != null ? item2.subtitle : null;
        updateRegistration(0, observablefield);
        if (observablefield != null) {
          label = observablefield.get();
        }
      }
      if ((dirtyFlags2 & 50L) != 0L) {
        ObservableBoolean observableboolean = item2 != null ? item2.selected : null;
        updateRegistration(1, observableboolean);
        if (observableboolean != null) {
          selected = observableboolean.get();
        }
      }
      if ((dirtyFlags2 & 52L) != 0L) {
        ObservableBoolean observableboolean = item2 != null ? item2.loading : null;
        updateRegistration(2, observableboolean);
        if (observableboolean != null) {
          visible = observableboolean.get();
        }
      }
      if ((dirtyFlags2 & 56L) != 0L) {
        ObservableField<String> observablefield = item2 != null ? item2.title : null;
        updateRegistration(3, observablefield);
        if (observablefield != null) {
          name = observablefield.get();
        }
      }
    }
    if ((dirtyFlags2 & 56L) != 0L) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(titleText, name);
    }
    if ((dirtyFlags2 & 49L) != 0L) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(subtitleText, label);
    }
    if ((dirtyFlags2 & 50L) != 0L) {
      BindingAdapters.setVisible(thumbnail, selected);
    }
    // The listener never changes, so it is attached only on a full invalidate.
    if ((dirtyFlags2 & 32L) != 0L) {
      container.setOnClickListener(clickListener);
    }
    if ((dirtyFlags2 & 52L) != 0L) {
      // Both calls take the same loading value, so the container and the second divider change
      // together.
      BindingAdapters.setGone(container, visible);
      BindingAdapters.setVisible(divider2, visible);
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return dirtyFlags != 0L;
    }
  }
}
