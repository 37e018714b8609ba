/*
 * Drives the TV up-next screen from a PlaybackViewModel. It shows the current and next media with
 * their titles and images, the publication date, a countdown, two button labels, a buffering
 * spinner and a cover image that hides once video shows. Each of eight observable fields of the
 * model owns a listener slot, and a change sets that slot's bit in mDirtyFlags through
 * onFieldChange. The rebind pass in executeBindings then clears the flags and refreshes only the
 * affected views. Replacing the model or invalidating everything re-registers all slots, and the
 * four click listeners hand their ids to onItemClick, which calls the current model.
 */
package org.pritetix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import org.pritetix.frd.R;
import org.pritetix.leanback.utils.VideoTextureView;
import org.pritetix.listeners.ClickAdapter;
import org.pritetix.model.entity.base.Media;
import org.pritetix.utils.BindingAdapters;
import org.pritetix.viewmodel.PlaybackViewModel;

/**
 * Binds a PlaybackViewModel to tv_fragment_next. Dirty bits: 0x1 currentMedia, 0x2 nextMedia, 0x4
 * pubDate, 0x8 countdown, 0x10 primaryButtonText, 0x20 secondaryButtonText, 0x40
 * firstFrameRendered, 0x80 buffering, 0x100 the view model itself and 0x200 a full rebind.
 */
public class TvFragmentNextBinding2 extends TvFragmentNextBinding implements ClickAdapter.ClickCallback {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // video_view has an id but no bound expression, so it lands after the twelve bound views at
    // index 12.
    sViewsWithIds.put(R.id.video_view, 12);
  }

  // views
  @NonNull
  private final FrameLayout container;
  @NonNull
  private final ImageView currentImageView;
  @NonNull
  private final ProgressBar bufferingView;
  @NonNull
  private final TextView currentTitleView;
  @NonNull
  private final TextView countdownView;
  @NonNull
  private final LinearLayout nextLayout;
  @NonNull
  private final ImageView nextImageView;
  @NonNull
  private final TextView nextTitleView;
  @NonNull
  private final TextView pubDateView;
  @NonNull
  private final Button primaryButton;
  @NonNull
  private final Button secondaryButton;
  @NonNull
  private final Button infoButton;
  // listeners
  @NonNull
  private final View.OnClickListener nextClickListener;
  @NonNull
  private final View.OnClickListener primaryClickListener;
  @NonNull
  private final View.OnClickListener secondaryClickListener;
  @NonNull
  private final View.OnClickListener infoClickListener;
  /**
   * The constructor's invalidateAll replaces this initial all-ones value with 0x200.
   */
  private long mDirtyFlags = -1;

  public TvFragmentNextBinding2(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // 13 array entries: 0 to 11 for bound views and 12 for the video view.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
  }

  private TvFragmentNextBinding2(@NonNull DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
    // 8 observable slots, one per field registered in executeBindings; the video view goes to the
    // parent's field.
    super(bindingComponent, root, 8,
        (VideoTextureView) bindings[12]);
    this.container = (FrameLayout) bindings[0];
    this.container.setTag(null);
    this.currentImageView = (ImageView) bindings[1];
    this.currentImageView.setTag(null);
    this.bufferingView = (ProgressBar) bindings[2];
    this.bufferingView.setTag(null);
    this.currentTitleView = (TextView) bindings[3];
    this.currentTitleView.setTag(null);
    this.countdownView = (TextView) bindings[4];
    this.countdownView.setTag(null);
    this.nextLayout = (LinearLayout) bindings[5];
    this.nextLayout.setTag(null);
    this.nextImageView = (ImageView) bindings[6];
    this.nextImageView.setTag(null);
    this.nextTitleView = (TextView) bindings[7];
    this.nextTitleView.setTag(null);
    this.pubDateView = (TextView) bindings[8];
    this.pubDateView.setTag(null);
    this.primaryButton = (Button) bindings[9];
    this.primaryButton.setTag(null);
    this.secondaryButton = (Button) bindings[10];
    this.secondaryButton.setTag(null);
    this.infoButton = (Button) bindings[11];
    this.infoButton.setTag(null);
    // Stores this binding on root, so binding lookups on that view return this instance.
    setRootTag(root);
    // listeners
    this.nextClickListener = new ClickAdapter(this, 1);
    this.primaryClickListener = new ClickAdapter(this, 2);
    this.secondaryClickListener = new ClickAdapter(this, 3);
    this.infoClickListener = new ClickAdapter(this, 4);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // 0x200 alone triggers every block below, since each mask includes it. For example, 0x200 &
      // 0x308 is non-zero, so the countdown is rebound.
      mDirtyFlags = 0x200L;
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
    boolean variableSet = true;
    // Accepts only variable id 6, the id also passed to notifyPropertyChanged below; anything else
    // returns false.
    if (6 == variableId) {
      setViewModel((PlaybackViewModel) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable PlaybackViewModel ViewModel) {
    this.mViewModel = ViewModel;
    synchronized (this) {
      // Bit 0x100 moves all eight registrations to the new model and refreshes each view, without
      // touching the listeners.
      mDirtyFlags |= 0x100L;
    }
    notifyPropertyChanged(6);
    super.requestRebind();
  }

  /**
   * Every observable field of the view model has its own slot, and slot N sets bit N.
   */
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Counts only fieldId 0 reports on slots 0 to 7. For example, buffering is slot 7 and sets 1
    // << 7 = 0x80; any other report returns false.
    if (fieldId == 0 && localFieldId >= 0 && localFieldId < 8) {
      synchronized (this) {
        mDirtyFlags |= 1L << localFieldId;
      }
      return true;
    }
    return false;
  }

  @Override
  public final void onItemClick(int sourceId, View view) {
    PlaybackViewModel viewModel = mViewModel;
    // Clicks with no model bound do nothing, as do ids outside 1 to 4.
    if (viewModel == null) {
      return;
    }
    switch (sourceId) {
      case 1:
        viewModel.playNext();
        break;
      case 2:
        viewModel.openCurrentCategory();
        break;
      case 3:
        viewModel.openVideoDetail();
        break;
      case 4:
        viewModel.showIntroduction();
        break;
    }
  }

  private static boolean isTrue(ObservableField<Boolean> field) {
    // safeUnbox makes a null Boolean false, so an unset field reads as false too.
    return field != null && ViewDataBinding.safeUnbox(field.get());
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    // Copying and zeroing under the lock means a change that arrives mid-pass sets its bit again
    // and schedules one more pass.
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    PlaybackViewModel viewModel = mViewModel;
    // Runs on a new model or a full rebind; a null model gives each slot null, which removes its
    // old listener.
    if ((dirtyFlags & 0x300L) != 0L) {
      updateRegistration(0, viewModel != null ? viewModel.currentMedia : null);
      updateRegistration(1, viewModel != null ? viewModel.nextMedia : null);
      updateRegistration(2, viewModel != null ? viewModel.pubDate : null);
      updateRegistration(3, viewModel != null ? viewModel.countdown : null);
      updateRegistration(4, viewModel != null ? viewModel.primaryButtonText : null);
      updateRegistration(5, viewModel != null ? viewModel.secondaryButtonText : null);
      updateRegistration(6, viewModel != null ? viewModel.firstFrameRendered : null);
      updateRegistration(7, viewModel != null ? viewModel.buffering : null);
    }
    // Every later mask is its field's bit plus 0x300. A countdown tick sets only 0x8, so of these
    // blocks only the one testing 0x308 runs.
    if ((dirtyFlags & 0x301L) != 0L) {
      Media current = viewModel != null ? viewModel.currentMedia.get() : null;
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.currentTitleView, current != null ? current.getTitle() : null);
      // A null current media clears its title and passes a null image.
      BindingAdapters.loadResizedImage(this.currentImageView, current != null ? current.getImage() : null);
    }
    if ((dirtyFlags & 0x302L) != 0L) {
      Media next = viewModel != null ? viewModel.nextMedia.get() : null;
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nextTitleView, next != null ? next.getTitle() : null);
      BindingAdapters.loadResizedImage(this.nextImageView, next != null ? next.getImage() : null);
    }
    if ((dirtyFlags & 0x304L) != 0L) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.pubDateView, viewModel != null ? viewModel.pubDate.get() : null);
    }
    if ((dirtyFlags & 0x308L) != 0L) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.countdownView, viewModel != null ? viewModel.countdown.get() : null);
    }
    if ((dirtyFlags & 0x310L) != 0L) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.primaryButton, viewModel != null ? viewModel.primaryButtonText.get() : null);
    }
    if ((dirtyFlags & 0x320L) != 0L) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.secondaryButton, viewModel != null ? viewModel.secondaryButtonText.get() : null);
    }
    // A missing model counts as no frame yet, so the image stays visible.
    if ((dirtyFlags & 0x340L) != 0L) {
      // The still image covers the video until its first frame is drawn.
      this.currentImageView.setVisibility(viewModel != null && isTrue(viewModel.firstFrameRendered) ? View.GONE : View.VISIBLE);
    }
    if ((dirtyFlags & 0x380L) != 0L) {
      // The spinner shows only while buffering is true; with no model it stays hidden.
      this.bufferingView.setVisibility(viewModel != null && isTrue(viewModel.buffering) ? View.VISIBLE : View.GONE);
    }
    // Listeners are attached only on a full rebind; a new model needs no re-attachment, because
    // onItemClick reads mViewModel when clicked.
    if ((dirtyFlags & 0x200L) != 0L) {
      this.nextLayout.setOnClickListener(nextClickListener);
      this.primaryButton.setOnClickListener(primaryClickListener);
      this.secondaryButton.setOnClickListener(secondaryClickListener);
      this.infoButton.setOnClickListener(infoClickListener);
    }
  }
}
