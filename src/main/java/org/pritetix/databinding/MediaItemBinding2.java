/*
 * Binds a live video widget row to a VideoLiveHolder. executeBindings reads the holder's image,
 * media, title and highlighted fields and registers them in observable slots 0 to 3. It rewrites
 * only the views whose inputs carry a dirty bit: the thumbnail, the text in timeText, the
 * visibility of titleText, and the seek bar's timestamp, duration and visibility. setViewModel
 * stores the holder and marks bit 0x10 but does not observe the holder itself. A tap on the
 * clickable layout goes through a ClickAdapter to onItemClick, which forwards it to the holder.
 */
package org.pritetix.databinding;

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
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import org.pritetix.live.adapter.BaseItemHolder;
import org.pritetix.live.adapter.widget.VideoLiveHolder;
import org.pritetix.frd.R;
import org.pritetix.listeners.ClickAdapter;
import org.pritetix.misc.AutoUpdateSeekBar;
import org.pritetix.model.entity.base.Media;
import org.pritetix.utils.BindingAdapters;

public class MediaItemBinding2 extends LiveVideoWidgetBinding implements ClickAdapter.ClickCallback {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Index 6 is a view with an id but no binding expression; it is passed to the base class as
    // its ConstraintLayout.
    sViewsWithIds.put(R.id.item_media_image, 6);
  }

  // views
  @NonNull private final FrameLayout container;
  @NonNull
  private final RelativeLayout clickableLayout;
  @NonNull private final ImageView imageView;
  // listeners
  @NonNull private final View.OnClickListener clickListener;
  /**
   * The bits are image 0x1, media 0x2, title 0x4, highlighted 0x8, the holder 0x10 and a full
   * rebind 0x20. All bits stay set until invalidateAll runs.
   */
  private long mDirtyFlags = -1;

  public MediaItemBinding2(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  private MediaItemBinding2(@NonNull DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
    // Four observable slots, 0 to 3, matching the cases in onFieldChange.
    super(bindingComponent, root, 4,
        (TextView) bindings[2],
        (ConstraintLayout) bindings[6],
        (TextView) bindings[5],
        (AutoUpdateSeekBar) bindings[4]);
    this.titleText.setTag(null);
    this.timeText.setTag(null);
    this.container = (FrameLayout) bindings[0];
    this.container.setTag(null);
    this.clickableLayout = (RelativeLayout) bindings[1];
    this.clickableLayout.setTag(null);
    this.imageView = (ImageView) bindings[3];
    this.imageView.setTag(null);
    this.progressBar.setTag(null);
    setRootTag(root);
    // listeners
    this.clickListener = new ClickAdapter(this, 1);
    invalidateAll();
  }

  /**
   * Handles slot 0, which executeBindings fills with holder.image; bit 0x1 only reloads the
   * thumbnail.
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
   * Handles slot 3, which holds holder.highlighted; bit 0x8 only changes the visibility of
   * titleText.
   */
  private boolean onChangeDownloadFlag(ObservableBoolean downloadFlag, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized (this) {
          mDirtyFlags |= 1 << 3;
        }
        return true;
      }
    }
    return false;
  }

  /**
   * Handles slot 1, which holds holder.media; bit 0x2 refreshes the seek bar's timestamp, duration
   * and visibility.
   */
  private boolean onChangeMedia(ObservableField<Media> media, int fieldId) {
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
   * Handles slot 2, which holds holder.title; bit 0x4 rewrites timeText.
   */
  private boolean onChangeProgress(ObservableField<String> progress, int fieldId) {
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
   * 0x20 is part of every mask in executeBindings, so on its own it reruns every view update.
   */
  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 1 << 5;
    }
    requestRebind();
  }

  /**
   * The slot numbers must match the updateRegistration calls in executeBindings; an unknown slot
   * returns false.
   */
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0:
        return onChangeTitle((ObservableField<String>) object, fieldId);
      case 1:
        return onChangeMedia((ObservableField<Media>) object, fieldId);
      case 2:
        return onChangeProgress((ObservableField<String>) object, fieldId);
      case 3:
        return onChangeDownloadFlag((ObservableBoolean) object, fieldId);
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    if (6 == variableId) {
      setViewModel((VideoLiveHolder) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable VideoLiveHolder ViewModel) {
    this.viewModel = ViewModel;
    synchronized (this) {
      mDirtyFlags |= 1 << 4;
    }
    notifyPropertyChanged(6);
    super.requestRebind();
  }

  /**
   * sourceId is not checked because only source 1 exists; without a holder the tap is dropped.
   */
  @Override
  public final void onItemClick(int sourceId, View view) {
    BaseItemHolder holder = this.viewModel;
    boolean viewModelDefined = holder != null;
    if (viewModelDefined) {
      holder.onItemClick();
    }
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    // Takes and clears the flags under the lock, so changes made during binding trigger another
    // pass.
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    BaseItemHolder holder = this.viewModel;
    String image;
    long timestamp;
    int progress;
    String title;
    int right;
    boolean progressGone;
    if ((dirtyFlags & 0x3fL) != 0L) {
      if ((dirtyFlags & 0x31L) != 0L) {
        ObservableField<String> image1 = holder != null ? holder.image : null;
        updateRegistration(0, image1);
        image = image1 != null ? image1.get() : null;
      } else {
        image = null;
      }
      if ((dirtyFlags & 0x32L) != 0L) {
        // A null holder or null media gives duration 0 and timestamp 0, so the seek bar is hidden.
        // A duration of 90 clears progressGone, while 0 or less keeps it set.
        ObservableField<Media> media1 = holder != null ? holder.media : null;
        progressGone = true;
        updateRegistration(1, media1);
        Media media = media1 != null ? media1.get() : null;
        if (media != null) {
          progress = media.getDuration();
          timestamp = media.getPubDateTimestamp();
        } else {
          timestamp = 0L;
          progress = 0;
        }
        // the seek bar is hidden for media without a duration
        if (progress >= 1) {
          progressGone = false;
        }
      } else {
        timestamp = 0L;
        progress = 0;
        progressGone = false;
      }
      if ((dirtyFlags & 0x34L) != 0L) {
        ObservableField<String> title1 = holder != null ? holder.title : null;
        updateRegistration(2, title1);
        title = title1 != null ? title1.get() : null;
      } else {
        title = null;
      }
      long highlightedFlags = dirtyFlags & 0x38L;
      if (highlightedFlags != 0L) {
        ObservableBoolean highlighted = holder != null ? holder.highlighted : null;
        updateRegistration(3, highlighted);
        boolean highlighted1 = highlighted != null ? highlighted.get() : false;
        if (highlightedFlags != 0L) {
          dirtyFlags |= highlighted1 ? (1 << 7) : (1 << 6);
        }
        // INVISIBLE keeps the space of titleText in the layout when the holder is not highlighted,
        // so the row does not shift.
        right = highlighted1 ? View.VISIBLE : View.INVISIBLE;
      } else {
        right = 0;
      }
    } else {
      timestamp = 0L;
      progressGone = false;
      image = null;
      progress = 0;
      right = 0;
      title = null;
    }
    if ((dirtyFlags & 0x38L) != 0L) {
      this.titleText.setVisibility(right);
    }
    if ((dirtyFlags & 0x34L) != 0L) {
      // timeText receives holder.title; titleText only has its visibility set in this method.
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.timeText, title);
    }
    if ((dirtyFlags & 0x20L) != 0L) {
      // Attached once on a full rebind; the ClickAdapter reads the current holder at tap time.
      this.clickableLayout.setOnClickListener(clickListener);
    }
    if ((dirtyFlags & 0x31L) != 0L) {
      BindingAdapters.loadResizedImage(this.imageView, image);
    }
    if ((dirtyFlags & 0x32L) != 0L) {
      // The timestamp, the duration and the visibility all come from the same single read of the
      // media.
      BindingAdapters.setPublishedTimestamp(this.progressBar, timestamp);
      BindingAdapters.setSeekBarDuration(this.progressBar, progress);
      BindingAdapters.setGone(this.progressBar, progressGone);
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
