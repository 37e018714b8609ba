/*
 * Keeps one episode row of a TV list in step with its AudioItemViewHolder. The holder's audio and
 * selected fields are watched in slots 0 and 1. A change in either of them, or a new holder, sets
 * a bit in mDirtyFlags, and executeBindings then redraws only the views tied to the bits it finds.
 * A click on the row goes through ClickAdapter back to the holder's onItemClick.
 */
package org.pritetix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import org.pritetix.listeners.ClickAdapter;
import org.pritetix.model.entity.Audio;
import org.pritetix.ui.audioitem.AudioItemViewHolder;
import org.pritetix.utils.BindingAdapters;

/**
 * Binds an AudioItemViewHolder to tv_item_episode. Dirty bits: 0x1 audio, 0x2 selected, 0x4 the
 * holder itself and 0x8 a full rebind. The layout has no variable id, so the holder is set only
 * through setViewHolder.
 */
public class TvItemEpisodeBinding extends AudioItemBinding implements ClickAdapter.ClickCallback {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds = null;

  // views
  @NonNull
  private final FrameLayout container;
  @NonNull
  private final ImageView imageView;
  @NonNull
  private final TextView titleView;
  @NonNull
  private final TextView durationView;
  @NonNull
  private final View selectedView;
  // listeners
  @NonNull
  private final View.OnClickListener itemClickListener;
  private long mDirtyFlags = -1;

  public TvItemEpisodeBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private TvItemEpisodeBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
    // There are two observable slots, one for audio and one for selected. The row container in
    // bindings[1] is kept by the base class as audioContainer.
    super(bindingComponent, root, 2,
        (LinearLayout) bindings[1]);
    this.audioContainer.setTag(null);
    this.container = (FrameLayout) bindings[0];
    this.container.setTag(null);
    this.imageView = (ImageView) bindings[2];
    this.imageView.setTag(null);
    this.titleView = (TextView) bindings[3];
    this.titleView.setTag(null);
    this.durationView = (TextView) bindings[4];
    this.durationView.setTag(null);
    this.selectedView = (View) bindings[5];
    this.selectedView.setTag(null);
    setRootTag(root);
    // listeners
    this.itemClickListener = new ClickAdapter(this, 1);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Bit 0x8 is in every mask of executeBindings, so it redraws the whole row.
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
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Always false: the holder cannot be set by variable id, only through setViewHolder.
    return false;
  }

  @Override
  public void setViewHolder(@Nullable AudioItemViewHolder ViewHolder) {
    this.mViewHolder = ViewHolder;
    synchronized (this) {
      mDirtyFlags |= 0x4L;
    }
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Slot 0 sets 0x1 and slot 1 sets 0x2. Anything else is not a field of this binding and
    // returns false.
    if (fieldId == 0 && (localFieldId == 0 || localFieldId == 1)) {
      synchronized (this) {
        mDirtyFlags |= 1L << localFieldId;
      }
      return true;
    }
    return false;
  }

  /**
   * A click on the clip starts or pauses it.
   */
  @Override
  public final void onItemClick(int sourceId, View view) {
    // A row clicked before a holder is set does nothing.
    AudioItemViewHolder viewHolder = mViewHolder;
    if (viewHolder != null) {
      viewHolder.onItemClick();
    }
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      // Taking and clearing the bits under the lock keeps a change that arrives mid-pass for the
      // next pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    AudioItemViewHolder viewHolder = mViewHolder;
    // 0xc is the holder bit 0x4 plus 0x8, the only cases in which the watched fields themselves
    // may have been replaced.
    if ((dirtyFlags & 0xcL) != 0L) {
      updateRegistration(0, viewHolder != null ? viewHolder.audio : null);
      updateRegistration(1, viewHolder != null ? viewHolder.selected : null);
    }
    // 0xd adds the audio bit. A null holder or a null audio clears the title, the duration and the
    // image together.
    if ((dirtyFlags & 0xdL) != 0L) {
      Audio audio = viewHolder != null ? viewHolder.audio.get() : null;
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, audio != null ? audio.getTitle() : null);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.durationView, audio != null ? audio.getFormattedDuration() : null);
      BindingAdapters.loadResizedImage(this.imageView, audio != null ? audio.getImage() : null);
    }
    if ((dirtyFlags & 0xeL) != 0L) {
      ObservableField<Boolean> selectedField = viewHolder != null ? viewHolder.selected : null;
      boolean selected = selectedField != null && ViewDataBinding.safeUnbox(selectedField.get());
      this.audioContainer.setSelected(selected);
      // INVISIBLE rather than GONE keeps the marker's space, so the row's layout does not change
      // as the selection moves.
      this.selectedView.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
    }
    if ((dirtyFlags & 0x8L) != 0L) {
      // The listener never changes, so it is attached only on a full rebind.
      this.audioContainer.setOnClickListener(itemClickListener);
    }
  }
}
