/*
 * Keeps the views of a TV video detail screen in step with an EpisodesViewModel. Setting the view
 * model, or a change in any of its ten observable fields, sets a bit in mDirtyFlags and asks for a
 * rebind. executeBindings then takes and clears those bits under the lock, and rewrites only the
 * views whose bits are set. A change of view model first moves the ten field registrations onto
 * the new model's fields. Clicks on the four buttons come back through ClickAdapter as onItemClick
 * with a source id from 1 to 4, and each id calls the matching view model action.
 */
package org.pritetix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.leanback.widget.VerticalGridView;

import org.pritetix.frd.R;
import org.pritetix.leanback.utils.VideoTextureView;
import org.pritetix.listeners.ClickAdapter;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.base.Media;
import org.pritetix.utils.BindingAdapters;
import org.pritetix.viewmodel.EpisodesViewModel;

/**
 * Binds an EpisodesViewModel to tv_fragment_video_detail. Dirty bits: 0x1 media, 0x2 pubDate, 0x4
 * bookmarked, 0x8 isLoaded, 0x10 hasEpisodes, 0x20 isLive, 0x40 playerReady, 0x80 buffering, 0x100
 * countdownText, 0x200 category, 0x400 the view model itself and 0x800 a full rebind.
 */
public class TvFragmentVideoDetailBinding extends VideoDetailBinding implements ClickAdapter.ClickCallback {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.video_view, 12);
    sViewsWithIds.put(R.id.rows_grid, 13);
  }

  // views
  @NonNull
  private final FrameLayout container;
  @NonNull
  private final ImageView imageView;
  @NonNull
  private final ProgressBar bufferingView;
  @NonNull
  private final TextView liveView;
  @NonNull
  private final TextView countdownView;
  @NonNull
  private final TextView titleView;
  @NonNull
  private final TextView pubDateView;
  @NonNull
  private final ImageButton bookmarkButton;
  @NonNull
  private final ImageButton infoButton;
  @NonNull
  private final TextView noEpisodesView;
  // listeners
  @NonNull
  private final View.OnClickListener resumeClickListener;
  @NonNull
  private final View.OnClickListener watchClickListener;
  @NonNull
  private final View.OnClickListener bookmarkClickListener;
  @NonNull
  private final View.OnClickListener infoClickListener;
  /**
   * Starts with every bit set, but the constructor's invalidateAll then replaces it with the
   * full-rebind bit alone.
   */
  private long mDirtyFlags = -1;

  public TvFragmentVideoDetailBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // Collects the layout's 14 views into one array, with video_view and rows_grid placed at 12
    // and 13 as sViewsWithIds lists.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
  }

  private TvFragmentVideoDetailBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
    // The 10 tells the base class how many observable slots to keep, one for each view model field
    // registered in executeBindings.
    super(bindingComponent, root, 10,
        (Button) bindings[8],
        (FrameLayout) bindings[1],
        (VerticalGridView) bindings[13],
        (VideoTextureView) bindings[12]);
    // The tags that marked the bound views in the layout are cleared once each view has been found
    // in the array.
    this.initialFocusView.setTag(null);
    this.resumeFocusView.setTag(null);
    this.container = (FrameLayout) bindings[0];
    this.container.setTag(null);
    this.imageView = (ImageView) bindings[2];
    this.imageView.setTag(null);
    this.bufferingView = (ProgressBar) bindings[3];
    this.bufferingView.setTag(null);
    this.liveView = (TextView) bindings[4];
    this.liveView.setTag(null);
    this.countdownView = (TextView) bindings[5];
    this.countdownView.setTag(null);
    this.titleView = (TextView) bindings[6];
    this.titleView.setTag(null);
    this.pubDateView = (TextView) bindings[7];
    this.pubDateView.setTag(null);
    this.bookmarkButton = (ImageButton) bindings[9];
    this.bookmarkButton.setTag(null);
    this.infoButton = (ImageButton) bindings[10];
    this.infoButton.setTag(null);
    this.noEpisodesView = (TextView) bindings[11];
    this.noEpisodesView.setTag(null);
    setRootTag(root);
    // listeners
    this.resumeClickListener = new ClickAdapter(this, 1);
    this.watchClickListener = new ClickAdapter(this, 2);
    this.bookmarkClickListener = new ClickAdapter(this, 3);
    this.infoClickListener = new ClickAdapter(this, 4);
    // Schedules the first binding pass, so every view gets its initial state and its click
    // listener.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Replaces the flags rather than ORing them in. The full-rebind bit alone runs every block
      // of executeBindings, because each mask there includes 0x800.
      mDirtyFlags = 0x800L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      // True while any change is still waiting for executeBindings to clear the flags.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    // This layout knows only variable id 6. Any other id is refused with false, so the caller can
    // tell the value was not applied.
    if (6 == variableId) {
      setViewModel((EpisodesViewModel) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable EpisodesViewModel ViewModel) {
    // The model is stored before its bit is set, so a pass that sees 0x400 reads this model. The
    // same id 6 is then reported to property observers before the rebind is requested.
    this.mViewModel = ViewModel;
    synchronized (this) {
      mDirtyFlags |= 0x400L;
    }
    notifyPropertyChanged(6);
    super.requestRebind();
  }

  /**
   * Every observable field of the view model has its own slot, and slot N sets bit N.
   */
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // ObservableField reports a value change with field id 0. The slots are numbered as in
    // executeBindings, so a change of isLive in slot 5 sets bit 0x20. Slots outside 0 to 9, or any
    // other field id, return false.
    if (fieldId == 0 && localFieldId >= 0 && localFieldId < 10) {
      synchronized (this) {
        mDirtyFlags |= 1L << localFieldId;
      }
      return true;
    }
    return false;
  }

  @Override
  public final void onItemClick(int sourceId, View view) {
    // The model is read once, so a null model turns every click into no action.
    EpisodesViewModel viewModel = mViewModel;
    if (viewModel == null) {
      return;
    }
    switch (sourceId) {
      case 1:
        viewModel.openPlayer();
        break;
      case 2:
        // Without a media yet (a show was opened), the first episode starts.
        if (viewModel.media.get() != null) {
          viewModel.openPlayer();
        } else {
          viewModel.selectFirstEpisode();
        }
        break;
      case 3:
        viewModel.toggleBookmark();
        break;
      case 4:
        viewModel.showInfo();
        break;
    }
  }

  /**
   * False when the field is missing or holds null, because safeUnbox turns a null Boolean into
   * false.
   */
  private static boolean isTrue(ObservableField<Boolean> field) {
    return field != null && ViewDataBinding.safeUnbox(field.get());
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      // Copying and clearing the flags under the lock means a change that arrives during this pass
      // sets a fresh bit and gets its own pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    EpisodesViewModel viewModel = mViewModel;
    // 0xc00 is the new-model bit 0x400 plus the full-rebind bit 0x800. Either one moves all ten
    // registrations.
    boolean viewModelChanged = (dirtyFlags & 0xc00L) != 0L;
    if (viewModelChanged) {
      // Registering null when there is no model drops the old model's listener, so its later
      // changes no longer reach onFieldChange.
      updateRegistration(0, viewModel != null ? viewModel.media : null);
      updateRegistration(1, viewModel != null ? viewModel.pubDate : null);
      updateRegistration(2, viewModel != null ? viewModel.bookmarked : null);
      updateRegistration(3, viewModel != null ? viewModel.isLoaded : null);
      updateRegistration(4, viewModel != null ? viewModel.hasEpisodes : null);
      updateRegistration(5, viewModel != null ? viewModel.isLive : null);
      updateRegistration(6, viewModel != null ? viewModel.playerReady : null);
      updateRegistration(7, viewModel != null ? viewModel.buffering : null);
      updateRegistration(8, viewModel != null ? viewModel.countdownText : null);
      updateRegistration(9, viewModel != null ? viewModel.category : null);
    }
    // Mask 0xe01 adds media 0x1 and category 0x200 to the model bits, because both feed the title
    // and the image. For example, a change of category alone redraws the title while media is
    // still null.
    if ((dirtyFlags & 0xe01L) != 0L) {
      // The playing media names the screen; before one is chosen, the opened show does.
      Media media = viewModel != null ? viewModel.media.get() : null;
      Category category = viewModel != null ? viewModel.category.get() : null;
      String title = media != null ? media.getTitle() : category != null ? category.getName() : null;
      String image = media != null ? media.getImage() : category != null ? category.getIcon() : null;
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, title);
      BindingAdapters.loadResizedImage(this.imageView, image);
      // Only a chosen media can be bookmarked, so the button is gone while the title comes from
      // the category.
      this.bookmarkButton.setVisibility(media != null ? View.VISIBLE : View.GONE);
    }
    if ((dirtyFlags & 0xc02L) != 0L) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.pubDateView,
          viewModel != null ? viewModel.pubDate.get() : null);
    }
    if ((dirtyFlags & 0xc04L) != 0L) {
      boolean bookmarked = viewModel != null && isTrue(viewModel.bookmarked);
      // The icon and the spoken description switch together on the bookmarked flag.
      androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.bookmarkButton,
          getDrawableFromResource(this.bookmarkButton, bookmarked ? R.drawable.ic_bookmark_white_24dp : R.drawable.ic_bookmark_border_white_24dp));
      this.bookmarkButton.setContentDescription(this.bookmarkButton.getResources().getString(
          bookmarked ? R.string.tv_bookmarked : R.string.tv_unbookmarked));
    }
    // 0xc18 covers isLoaded 0x8 and hasEpisodes 0x10. The message shows only once loading has
    // finished and found no episodes, so it stays hidden while loading is still going on.
    if ((dirtyFlags & 0xc18L) != 0L) {
      boolean noEpisodes = viewModel != null && isTrue(viewModel.isLoaded) && !isTrue(viewModel.hasEpisodes);
      this.noEpisodesView.setVisibility(noEpisodes ? View.VISIBLE : View.GONE);
    }
    if ((dirtyFlags & 0xc20L) != 0L) {
      this.liveView.setVisibility(viewModel != null && isTrue(viewModel.isLive) ? View.VISIBLE : View.GONE);
    }
    if ((dirtyFlags & 0xc40L) != 0L) {
      // The still image covers the video until its first frame is drawn.
      this.imageView.setVisibility(viewModel != null && isTrue(viewModel.playerReady) ? View.GONE : View.VISIBLE);
    }
    if ((dirtyFlags & 0xc80L) != 0L) {
      this.bufferingView.setVisibility(viewModel != null && isTrue(viewModel.buffering) ? View.VISIBLE : View.GONE);
    }
    // 0xd00 adds countdownText 0x100. A null or empty text hides the view rather than showing it
    // with no text.
    if ((dirtyFlags & 0xd00L) != 0L) {
      String countdown = viewModel != null ? viewModel.countdownText.get() : null;
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.countdownView, countdown);
      this.countdownView.setVisibility(countdown == null || countdown.isEmpty() ? View.GONE : View.VISIBLE);
    }
    // The listeners never change, so they are attached only on a full rebind and not on each model
    // change.
    if ((dirtyFlags & 0x800L) != 0L) {
      this.resumeFocusView.setOnClickListener(resumeClickListener);
      this.initialFocusView.setOnClickListener(watchClickListener);
      this.bookmarkButton.setOnClickListener(bookmarkClickListener);
      this.infoButton.setOnClickListener(infoClickListener);
    }
  }
}
