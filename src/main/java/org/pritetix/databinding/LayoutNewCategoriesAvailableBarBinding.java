/*
 * Binds a layout whose only mapped view is its root FrameLayout and which has no variables, so a
 * rebind only clears the pending flag. The constructor maps the view, tags the root and requests a
 * first rebind; executeBindings then resets dirtyFlags, which hasPendingBindings reads.
 */
package org.pritetix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class LayoutNewCategoriesAvailableBarBinding extends FrameLayoutBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = null;
  }

  /**
   * Starts nonzero, so the binding reports pending work until the first executeBindings.
   */
  private long dirtyFlags = -1L;

  public LayoutNewCategoriesAvailableBarBinding(DataBindingComponent bindingComponent, View view) {
    this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 1, sIncludes, sViewsWithIds));
  }

  private LayoutNewCategoriesAvailableBarBinding(DataBindingComponent bindingComponent, View view, Object[] objects) {
    // With a view count of 1, objects[0] is the root, passed to the base as its container.
    super(bindingComponent, view, 0, (FrameLayout) objects[0]);
    container.setTag(null);
    setRootTag(view);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Any nonzero value marks a rebind as pending; 1 is the only flag.
      dirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public boolean setVariable(int i, Object obj) {
    return true;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      dirtyFlags = 0L;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return dirtyFlags != 0L;
    }
  }
}
