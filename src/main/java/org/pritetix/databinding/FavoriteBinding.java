/*
 * Binds a favorites tile to a ContentViewModel. executeBindings reads the model's iconUrl, name
 * and checked fields and registers them in observable slots 0 to 2, so later changes set dirty
 * bits through onFieldChange. It then rewrites only the marked views: the image, the label, and a
 * filled or outlined heart icon. setViewModel stores the model and sets bit 0x8 but does not
 * observe the model itself. Two ClickAdapters send taps on the tile and on the heart back to
 * onItemClick, which calls loadItems or toggleShow on the model.
 */
package org.pritetix.databinding;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import org.pritetix.bookmark.ContentViewModel;
import org.pritetix.frd.R;
import org.pritetix.listeners.ClickAdapter;
import org.pritetix.utils.BindingAdapters;

public class FavoriteBinding extends SectionBinding implements ClickAdapter.ClickCallback {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Slot 5 is a view with an id but no binding expression; the constructor passes it to the base
    // class as its ConstraintLayout.
    sViewsWithIds.put(R.id.item_media_image, 5);
  }

  // views
  @NonNull private final FrameLayout container;
  @NonNull
  private final RelativeLayout relativeLayout;
  @NonNull
  private final ImageView imageView;
  @NonNull
  private final ImageView favoriteImage;
  // listeners
  @NonNull
  private final View.OnClickListener favoriteClickListener;
  @NonNull
  private final View.OnClickListener itemClickListener;
  /**
   * The bits are iconUrl 0x1, name 0x2, checked 0x4, the model 0x8 and a full rebind 0x10. All
   * bits stay set until the constructor's invalidateAll replaces them with 0x10.
   */
  private long mDirtyFlags = -1;

  public FavoriteBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private FavoriteBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
    // Three observable slots, 0 to 2; bindings[4] becomes the label that the name is written to.
    super(bindingComponent, root, 3,
        (ConstraintLayout) bindings[5],
        (TextView) bindings[4]);
    this.label.setTag(null);
    this.container = (FrameLayout) bindings[0];
    this.container.setTag(null);
    this.relativeLayout = (RelativeLayout) bindings[1];
    this.relativeLayout.setTag(null);
    this.imageView = (ImageView) bindings[2];
    this.imageView.setTag(null);
    this.favoriteImage = (ImageView) bindings[3];
    this.favoriteImage.setTag(null);
    setRootTag(root);
    // listeners
    this.favoriteClickListener = new ClickAdapter(this, 2);
    this.itemClickListener = new ClickAdapter(this, 1);
    // Queues a full first pass, since 0x10 is part of every mask in executeBindings.
    invalidateAll();
  }

  /**
   * Handles slot 0, which executeBindings fills with viewModel.iconUrl. fieldId 0 sets bit 0x1 and
   * reloads the image; other ids are ignored.
   */
  private boolean onChangeTitle(ObservableField<String> title, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized (this) {
          mDirtyFlags |= 1;
        }
        return true;
      }
    }
    return false;
  }

  /**
   * Handles slot 2, which holds viewModel.checked; bit 0x4 swaps the heart icon.
   */
  private boolean onChangeFavorite(ObservableField<Boolean> favorite, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized (this) {
          mDirtyFlags |= 1 << 2;
        }
        return true;
      }
    }
    return false;
  }

  /**
   * Handles slot 1, which holds viewModel.name; bit 0x2 rewrites the label.
   */
  private boolean onChangeSubtitle(ObservableField<String> subtitle, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized (this) {
          mDirtyFlags |= 1 << 1;
        }
        return true;
      }
    }
    return false;
  }

  /**
   * Replaces any pending bits with 0x10, which on its own reruns every view update.
   */
  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 1 << 4;
    }
    requestRebind();
  }

  /**
   * The slot numbers must match the updateRegistration calls in executeBindings.
   */
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0:
        return onChangeTitle((ObservableField<String>) object, fieldId);
      case 1:
        return onChangeSubtitle((ObservableField<String>) object, fieldId);
      case 2:
        return onChangeFavorite((ObservableField<Boolean>) object, fieldId);
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    if (6 == variableId) {
      setViewModel((ContentViewModel) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  /**
   * The model itself is not registered, so its own property notifications do not reach this
   * binding. Only a new call, or a change to iconUrl, name or checked, rebinds the tile.
   */
  public void setViewModel(@Nullable ContentViewModel ViewModel) {
    this.viewModel = ViewModel;
    synchronized (this) {
      mDirtyFlags |= 1 << 3;
    }
    notifyPropertyChanged(6);
    super.requestRebind();
  }

  @Override
  public final void onItemClick(int sourceId, View view) {
    // Source 1 comes from the tile and loads the model's items; source 2 comes from the heart and
    // toggles it. Without a model, neither does anything.
    switch (sourceId) {
      case 1:
        ContentViewModel viewModel = this.viewModel;
        boolean viewModelDefined_1 = viewModel != null;
        if (viewModelDefined_1) {
          viewModel.loadItems();
        }
        break;
      case 2:
        ContentViewModel viewModel1 = this.viewModel;
        boolean viewModelDefined = viewModel1 != null;
        if (viewModelDefined) {
          viewModel1.toggleShow();
        }
        break;
    }
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    // Takes and clears the flags under the lock, so changes that arrive during binding start a new
    // pass.
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    ContentViewModel viewModel = this.viewModel;
    Drawable favoriteDrawable = null;
    String name = null;
    String iconUrl;
    if ((dirtyFlags & 0x1fL) != 0L) {
      if ((dirtyFlags & 0x19L) != 0L) {
        // A null model registers null, which drops the earlier field and leaves the image URL
        // null.
        ObservableField<String> iconUrl1 = viewModel != null ? viewModel.iconUrl : null;
        updateRegistration(0, iconUrl1);
        iconUrl = iconUrl1 != null ? iconUrl1.get() : null;
      } else {
        iconUrl = null;
      }
      if ((dirtyFlags & 0x1aL) != 0L) {
        ObservableField<String> name1 = viewModel != null ? viewModel.name : null;
        updateRegistration(1, name1);
        name = name1 != null ? name1.get() : null;
      } else {
        name = null;
      }
      long favoriteFlags = dirtyFlags & 0x1cL;
      if (favoriteFlags != 0L) {
        ObservableField<Boolean> favorite = viewModel != null ? viewModel.checked : null;
        updateRegistration(2, favorite);
        // A missing or null checked value unboxes to false, so the outlined heart is shown.
        boolean favorite1 = ViewDataBinding.safeUnbox(favorite != null ? favorite.get() : null);
        if (favoriteFlags != 0L) {
          dirtyFlags |= favorite1 ? (1 << 6) : (1 << 5);
        }
        Context context;
        int drawableId;
        // true picks the filled heart and false the outlined one; AppCompatResources can load
        // vector drawables on platform versions without built-in vector support.
        if (favorite1) {
          context = this.favoriteImage.getContext();
          drawableId = R.drawable.ic_favorite_white_24px;
        } else {
          context = this.favoriteImage.getContext();
          drawableId = R.drawable.ic_favorite_border_white_24px;
        }
        favoriteDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(context, drawableId);
      }
    } else {
      favoriteDrawable = null;
      iconUrl = null;
    }
    if ((dirtyFlags & 0x1aL) != 0L) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.label, name);
    }
    // Listeners are attached only on a full rebind. The ClickAdapters read the current model at
    // click time, so a later setViewModel needs no new listener.
    if ((dirtyFlags & 0x10L) != 0L) {
      this.relativeLayout.setOnClickListener(itemClickListener);
      this.favoriteImage.setOnClickListener(favoriteClickListener);
    }
    if ((dirtyFlags & 0x19L) != 0L) {
      BindingAdapters.loadResizedImage(this.imageView, iconUrl);
    }
    if ((dirtyFlags & 0x1cL) != 0L) {
      androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.favoriteImage, favoriteDrawable);
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      // Any set bit, including the initial -1, counts as pending.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }
}
