/*
 * Keeps the TV audio detail screen in step with an AudioPlayerViewModel and sends its four clicks
 * back to that model. Each of five observable fields of the model gets a listener slot. A change
 * arrives in onFieldChange, which sets that slot's bit in mDirtyFlags, and a requested rebind
 * later runs executeBindings, which clears the flags and updates only the views whose bits were
 * set. setViewModel marks the whole model dirty so every slot is re-registered against the new
 * model, and clicks reach onItemClick through ClickAdapter with ids 1 to 4.
 */
package org.pritetix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import cz.kinst.jakub.view.SimpleStatefulLayout;

import org.pritetix.frd.R;
import org.pritetix.leanback.widget.FocusAwareVerticalGridView;
import org.pritetix.listeners.ClickAdapter;
import org.pritetix.model.entity.Category;
import org.pritetix.utils.BindingAdapters;
import org.pritetix.viewmodel.AudioPlayerViewModel;

/**
 * Binds the TV AudioPlayerViewModel to tv_fragment_audio_detail. The mapper creates this class for
 * the layout and the screen uses it by the same name. Dirty bits: 0x1 title, 0x2 bookmarked, 0x4
 * hasSelection, 0x8 category, 0x10 hasClips, 0x20 the view model itself and 0x40 a full rebind.
 */
public class TvFragmentAudioDetailBinding extends ViewDataBinding implements ClickAdapter.ClickCallback {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Views that have ids but no bound expressions sit after the ten bound views, at indexes 10
    // and 11 of the array mapBindings fills.
    sViewsWithIds.put(R.id.audio_grid, 10);
    sViewsWithIds.put(R.id.stateful_layout, 11);
  }

  @NonNull
  public final FocusAwareVerticalGridView audioGrid;
  @NonNull
  public final Button focusTarget;
  @NonNull
  public final SimpleStatefulLayout statefulLayout;

  // views
  @NonNull
  private final FrameLayout container;
  @NonNull
  private final ImageView categoryImageView;
  @NonNull
  private final TextView categoryNameView;
  @NonNull
  private final TextView titleView;
  @NonNull
  private final LinearLayout selectionLayout;
  @NonNull
  private final Button fullscreenButton;
  @NonNull
  private final ImageButton bookmarkButton;
  @NonNull
  private final ImageButton infoButton;
  @NonNull
  private final TextView noClipsView;
  // variables
  @Nullable
  private AudioPlayerViewModel mViewModel;
  // listeners
  @NonNull
  private final View.OnClickListener aboutClickListener;
  @NonNull
  private final View.OnClickListener fullscreenClickListener;
  @NonNull
  private final View.OnClickListener bookmarkClickListener;
  @NonNull
  private final View.OnClickListener infoClickListener;
  /**
   * Starts with every bit set, but the constructor's invalidateAll overwrites it with 0x40 before
   * any pass runs.
   */
  private long mDirtyFlags = -1;

  public TvFragmentAudioDetailBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // 12 is the size of the view array: indexes 0 to 9 for bound views, and 10 and 11 for the two
    // id-only views.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
  }

  private TvFragmentAudioDetailBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
    // 5 is the number of observable slots, one per field registered in executeBindings.
    super(bindingComponent, root, 5);
    this.audioGrid = (FocusAwareVerticalGridView) bindings[10];
    this.statefulLayout = (SimpleStatefulLayout) bindings[11];
    this.focusTarget = (Button) bindings[3];
    // Clears the layout tag by which mapBindings found the view; each bound view below gets the
    // same treatment.
    this.focusTarget.setTag(null);
    this.container = (FrameLayout) bindings[0];
    this.container.setTag(null);
    this.categoryImageView = (ImageView) bindings[1];
    this.categoryImageView.setTag(null);
    this.categoryNameView = (TextView) bindings[2];
    this.categoryNameView.setTag(null);
    this.titleView = (TextView) bindings[4];
    this.titleView.setTag(null);
    this.selectionLayout = (LinearLayout) bindings[5];
    this.selectionLayout.setTag(null);
    this.fullscreenButton = (Button) bindings[6];
    this.fullscreenButton.setTag(null);
    this.bookmarkButton = (ImageButton) bindings[7];
    this.bookmarkButton.setTag(null);
    this.infoButton = (ImageButton) bindings[8];
    this.infoButton.setTag(null);
    this.noClipsView = (TextView) bindings[9];
    this.noClipsView.setTag(null);
    // Stores this binding on the root view, so later bind or getBinding calls on that view return
    // this instance.
    setRootTag(root);
    // listeners
    this.aboutClickListener = new ClickAdapter(this, 1);
    this.fullscreenClickListener = new ClickAdapter(this, 2);
    this.bookmarkClickListener = new ClickAdapter(this, 3);
    this.infoClickListener = new ClickAdapter(this, 4);
    // Sets the full-rebind bit, so the first pass registers every field and attaches the
    // listeners.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Assigns rather than ORs, because 0x40 alone is enough: every block in executeBindings
      // tests it. For example, 0x40 & 0x61 is non-zero, so the title is rebound.
      mDirtyFlags = 0x40L;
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
    // Only variable id 6 is accepted, the same id setViewModel announces; any other id returns
    // false, so the caller knows nothing was set.
    if (6 == variableId) {
      setViewModel((AudioPlayerViewModel) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setViewModel(@Nullable AudioPlayerViewModel ViewModel) {
    this.mViewModel = ViewModel;
    synchronized (this) {
      // Bit 0x20 makes the next pass move all five registrations to the new model's fields and
      // refresh every bound view.
      mDirtyFlags |= 0x20L;
    }
    notifyPropertyChanged(6);
    super.requestRebind();
  }

  @Nullable
  public AudioPlayerViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Every observable field of the view model has its own slot, and slot N sets bit N.
   */
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Only changes reported with fieldId 0 on slots 0 to 4 count. For example, a new category on
    // slot 3 sets bit 1 << 3 = 0x8; other reports return false.
    if (fieldId == 0 && localFieldId >= 0 && localFieldId < 5) {
      synchronized (this) {
        mDirtyFlags |= 1L << localFieldId;
      }
      return true;
    }
    return false;
  }

  @Override
  public final void onItemClick(int sourceId, View view) {
    AudioPlayerViewModel viewModel = mViewModel;
    // A click with no model bound is ignored; unknown ids fall through the switch and do nothing.
    if (viewModel == null) {
      return;
    }
    switch (sourceId) {
      case 1:
        viewModel.showCategoryDescription();
        break;
      case 2:
        viewModel.launchFullscreenWhenReady();
        break;
      case 3:
        viewModel.toggleBookmark();
        break;
      case 4:
        viewModel.showIntroduction();
        break;
    }
  }

  private static boolean isTrue(ObservableField<Boolean> field) {
    // Treats a missing field and a null value both as false.
    return field != null && ViewDataBinding.safeUnbox(field.get());
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    // Flags are copied and zeroed under the lock, so a change that lands during this pass sets its
    // bit again and brings another pass.
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    AudioPlayerViewModel viewModel = mViewModel;
    // Runs when the model was replaced or everything is invalid; with a null model each slot is
    // given null, which drops its old listener.
    if ((dirtyFlags & 0x60L) != 0L) {
      updateRegistration(0, viewModel != null ? viewModel.title : null);
      updateRegistration(1, viewModel != null ? viewModel.bookmarked : null);
      updateRegistration(2, viewModel != null ? viewModel.hasSelection : null);
      updateRegistration(3, viewModel != null ? viewModel.category : null);
      updateRegistration(4, viewModel != null ? viewModel.hasClips : null);
    }
    // Each later block tests its own field bit together with 0x60. If only bookmarked changed, the
    // flags are 0x2, which passes 0x62 but not 0x61, so the title is left alone.
    if ((dirtyFlags & 0x61L) != 0L) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, viewModel != null ? viewModel.title.get() : null);
    }
    if ((dirtyFlags & 0x62L) != 0L) {
      // A missing model or an unset flag shows the outline icon and the unbookmarked description.
      boolean bookmarked = viewModel != null && isTrue(viewModel.bookmarked);
      androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.bookmarkButton,
          getDrawableFromResource(this.bookmarkButton, bookmarked ? R.drawable.ic_bookmark_white_24dp : R.drawable.ic_bookmark_border_white_24dp));
      this.bookmarkButton.setContentDescription(this.bookmarkButton.getResources().getString(
          bookmarked ? R.string.tv_bookmarked : R.string.tv_unbookmarked));
    }
    if ((dirtyFlags & 0x64L) != 0L) {
      // The clip's date and its buttons show only while a clip is selected.
      int selectionVisibility = viewModel != null && isTrue(viewModel.hasSelection) ? View.VISIBLE : View.GONE;
      this.titleView.setVisibility(selectionVisibility);
      this.selectionLayout.setVisibility(selectionVisibility);
    }
    if ((dirtyFlags & 0x68L) != 0L) {
      // A null category clears both the name and the icon.
      Category category = viewModel != null ? viewModel.category.get() : null;
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.categoryNameView, category != null ? category.getName() : null);
      BindingAdapters.loadResizedImage(this.categoryImageView, category != null ? category.getIcon() : null);
    }
    if ((dirtyFlags & 0x70L) != 0L) {
      ObservableBoolean hasClips = viewModel != null ? viewModel.hasClips : null;
      // The message shows only when hasClips exists and is false; with no model it stays hidden.
      this.noClipsView.setVisibility(hasClips != null && !hasClips.get() ? View.VISIBLE : View.GONE);
    }
    // Only a full rebind attaches the listeners; setViewModel does not need to, because
    // onItemClick reads mViewModel at click time.
    if ((dirtyFlags & 0x40L) != 0L) {
      this.focusTarget.setOnClickListener(aboutClickListener);
      this.fullscreenButton.setOnClickListener(fullscreenClickListener);
      this.bookmarkButton.setOnClickListener(bookmarkClickListener);
      this.infoButton.setOnClickListener(infoClickListener);
    }
  }
}
