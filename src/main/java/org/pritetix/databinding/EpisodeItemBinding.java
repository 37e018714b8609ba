/*
 * Keeps an episode row in step with a ContinueWatchingViewModel. setItem stores the model and
 * registers it in observable slot 5. executeBindings then registers the model's mediaProgress,
 * hasProgress, durationText, offline and progressPercent fields in slots 0 to 4, so a change to
 * any of them reaches onFieldChange, sets its dirty bit and asks for a rebind. On the next pass
 * executeBindings takes and clears the dirty bits under the object lock and rewrites only the
 * views whose inputs are marked. A full pass also sets the click listener, the text alignment and
 * the introduction visibility, and a click on the media area comes back through a ClickAdapter to
 * onItemClick, which opens the item's media.
 */
package org.pritetix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import org.pritetix.bookmark.ContinueWatchingViewModel;
import org.pritetix.frd.R;
import org.pritetix.listeners.ClickAdapter;
import org.pritetix.model.entity.MediaProgressWrapper;
import org.pritetix.model.entity.base.Media;
import org.pritetix.utils.AppUtils;
import org.pritetix.utils.BindingAdapters;

/**
 * Binds a ContinueWatchingViewModel to the episode row. Each dirty bit marks one source: 0x1
 * mediaProgress, 0x2 hasProgress, 0x4 durationText, 0x8 offline, 0x10 progressPercent, 0x20
 * the item itself and 0x40 a full rebind.
 */
public class EpisodeItemBinding extends EpisodeItemBindingBase implements ClickAdapter.ClickCallback {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Maps view ids to slots in the bindings array for views that have an id but no binding
   * expression, so mapBindings can still hand them to the constructor.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Slots 11 to 13 sit after the tagged views 0 to 10; the constructor reads them back as the
    // ConstraintLayout (11), the ImageView (12) and the ImageButton (13) passed to the base class.
    sViewsWithIds.put(R.id.item_video_image, 11);
    sViewsWithIds.put(R.id.item_bookmark_offline, 12);
    sViewsWithIds.put(R.id.item_episode_more_button, 13);
  }

  // views
  @NonNull
  private final LinearLayout container;
  @NonNull
  private final RelativeLayout mediaLayout;
  @NonNull
  private final View bookmarkView;
  @NonNull
  private final ImageView imageView;
  @NonNull
  private final LinearLayout progressLayout;
  @NonNull
  private final TextView titleView;
  @NonNull
  private final TextView progressView;
  // variables
  @NonNull
  private final View.OnClickListener moreClickListener;
  /**
   * Starts with every bit set, so hasPendingBindings reports true until the constructor's
   * invalidateAll narrows the flags to the full-rebind bit 0x40.
   */
  private long mDirtyFlags = -1;

  public EpisodeItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings walks the root and fills a 14-slot array, one slot for each view index 0 to 13,
    // which the private constructor then unpacks by index.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
  }

  private EpisodeItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
    // The 6 is the number of observable slots, 0 to 5, that onFieldChange and updateRegistration
    // address.
    super(bindingComponent, root, 6,
        (ImageView) bindings[12],
        (ImageButton) bindings[13],
        (TextView) bindings[5],
        (TextView) bindings[3],
        (TextView) bindings[4],
        (ConstraintLayout) bindings[11],
        (SeekBar) bindings[7]);
    // The tags were only used to find the views during mapBindings, so they are cleared here;
    // setRootTag then links the root view to this binding.
    this.introductionText.setTag(null);
    this.showTitleText.setTag(null);
    this.titleText.setTag(null);
    this.container = (LinearLayout) bindings[0];
    this.container.setTag(null);
    this.mediaLayout = (RelativeLayout) bindings[1];
    this.mediaLayout.setTag(null);
    this.bookmarkView = (View) bindings[10];
    this.bookmarkView.setTag(null);
    this.imageView = (ImageView) bindings[2];
    this.imageView.setTag(null);
    this.progressLayout = (LinearLayout) bindings[6];
    this.progressLayout.setTag(null);
    this.titleView = (TextView) bindings[8];
    this.titleView.setTag(null);
    this.progressView = (TextView) bindings[9];
    this.progressView.setTag(null);
    this.progressBar.setTag(null);
    setRootTag(root);
    // listeners
    this.moreClickListener = new ClickAdapter(this, 1);
    // Queues the first bind with only bit 0x40 set; every mask in executeBindings contains 0x40,
    // so the first pass writes every view.
    invalidateAll();
  }

  /**
   * Called when the registered item reports a property change. Only fieldId 0 is handled; it sets
   * bit 0x20, which reruns every block except the one limited to 0x40. Any other id returns false,
   * and no rebind is requested.
   */
  private boolean onChangeItem(ContinueWatchingViewModel item, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized (this) {
          mDirtyFlags |= 32;
        }
        return true;
      }
    }
    return false;
  }

  /**
   * Handles slot 2, which executeBindings fills with item.durationText; bit 0x4 reruns both the
   * progress label and the duration label.
   */
  private boolean onChangeTitleField(ObservableField<String> titleField, int fieldId) {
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
   * Handles slot 3, which holds item.offline; bit 0x8 only changes the bookmark view's visibility.
   */
  private boolean onChangeBookmarkFlag(ObservableBoolean bookmarkFlag, int fieldId) {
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
   * Handles slot 1, which holds item.hasProgress; bit 0x2 only reruns the visibility of the
   * progress layout and the progress text.
   */
  private boolean onChangeMoreFlag(ObservableBoolean moreFlag, int fieldId) {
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
   * Handles slot 0, which holds item.mediaProgress; bit 0x1 refreshes the image, the titles, the
   * introduction and the progress label, but not the duration label.
   */
  private boolean onChangeProgress(ObservableField<MediaProgressWrapper> progress, int fieldId) {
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
   * Handles slot 4, which holds item.progressPercent; bit 0x10 only moves the seek bar.
   */
  private boolean onChangeProgressPercent(ObservableField<Integer> progressPercent, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized (this) {
          mDirtyFlags |= 1 << 4;
        }
        return true;
      }
    }
    return false;
  }

  /**
   * Assigns instead of OR-ing and drops any pending bits, because 0x40 alone already covers every
   * view update.
   */
  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 1 << 6;
    }
    requestRebind();
  }

  /**
   * Routes by observable slot. The slot numbers must match the updateRegistration calls in setItem
   * and executeBindings, or a change would mark the wrong dirty bit. An unknown slot returns
   * false.
   */
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0:
        return onChangeProgress((ObservableField<MediaProgressWrapper>) object, fieldId);
      case 1:
        return onChangeMoreFlag((ObservableBoolean) object, fieldId);
      case 2:
        return onChangeTitleField((ObservableField<String>) object, fieldId);
      case 3:
        return onChangeBookmarkFlag((ObservableBoolean) object, fieldId);
      case 4:
        return onChangeProgressPercent((ObservableField<Integer>) object, fieldId);
      case 5:
        return onChangeItem((ContinueWatchingViewModel) object, fieldId);
    }
    return false;
  }

  /**
   * Variable id 6 is the only one accepted; any other id returns false, so the caller learns that
   * this layout has no such variable.
   */
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    if (6 == variableId) {
      setItem((ContinueWatchingViewModel) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  /**
   * A click can arrive while no item is set, and in that case nothing happens.
   */
  @Override
  public final void onItemClick(int sourceId, View view) {
    ContinueWatchingViewModel item = this.item;
    boolean viewModelDefined = item != null;
    if (viewModelDefined) {
      item.openMedia();
    }
  }

  /**
   * Registers the new item in slot 5 before storing it, so later property changes on the item set
   * bit 0x20; passing null drops the old registration. It then marks bit 0x20, notifies observers
   * of variable 6 and schedules a rebind instead of binding at once.
   */
  public void setItem(@Nullable ContinueWatchingViewModel Item) {
    updateRegistration(5, Item);
    this.item = Item;
    synchronized (this) {
      mDirtyFlags |= 1 << 5;
    }
    notifyPropertyChanged(6);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    // Copies and clears the flags inside the lock, so a change that lands during binding sets
    // fresh bits and causes another pass instead of being lost.
    long dirtyFlags;
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    ContinueWatchingViewModel item = this.item;
    // Text direction is read only on a full rebind; a locale change on its own does not reach this
    // code unless invalidateAll is called.
    long layoutFlags = dirtyFlags & 0x40L;
    int textAlignment;
    if (layoutFlags != 0L) {
      boolean rtl = AppUtils.isRtlLocale();
      if (layoutFlags != 0L) {
        dirtyFlags |= rtl ? 256L : 128L;
      }
      // 3 aligns to the text end, 2 to the text start
      if (rtl) {
        textAlignment = 3;
      } else {
        textAlignment = 2;
      }
    } else {
      textAlignment = 0;
    }
    String image;
    int progressPercent;
    boolean bookmarked;
    boolean hasProgress;
    String showTitle;
    String title;
    String durationLabel;
    String progressLabel;
    String introduction;
    if ((dirtyFlags & 0x7fL) != 0L) {
      if ((dirtyFlags & 0x65L) != 0L) {
        ObservableField<MediaProgressWrapper> mediaProgressField;
        ObservableField<String> durationTextField;
        if (item != null) {
          mediaProgressField = item.mediaProgress;
          durationTextField = item.durationText;
        } else {
          mediaProgressField = null;
          durationTextField = null;
        }
        // Registering here instead of in setItem means the fields of a replaced item are dropped
        // and the new ones are observed on the next pass; a null item unregisters slots 0 and 2.
        updateRegistration(0, mediaProgressField);
        updateRegistration(2, durationTextField);
        MediaProgressWrapper mediaProgress = mediaProgressField != null ? mediaProgressField.get() : null;
        String durationText = durationTextField != null ? durationTextField.get() : null;
        Media media = mediaProgress != null ? mediaProgress.getMedia() : null;
        // A durationText change on its own leaves these values null. They are not written in that
        // case, because the block that writes them uses the same 0x61 mask.
        if ((dirtyFlags & 0x61L) != 0L && media != null) {
          image = media.getImage();
          introduction = media.getIntroduction();
          showTitle = media.getShowTitle();
          title = media.getTitle();
        } else {
          image = null;
          introduction = null;
          showTitle = null;
          title = null;
        }
        // Builds the label by plain concatenation: formatted progress "12:00" and durationText
        // "45:00" give " (12:00 / 45:00) ". A null media or durationText appears as the text null.
        String progressPrefix = " (" + (media != null ? media.getFormattedProgress() : null);
        String progressSeparator = progressPrefix + " / ";
        String progressWithDuration = progressSeparator + durationText;
        progressLabel = progressWithDuration + ") ";
        // For durationText "45:00" this gives "(45:00)".
        if ((dirtyFlags & 0x64L) != 0L) {
          String durationPrefix = "(" + durationText;
          durationLabel = durationPrefix + ")";
        } else {
          durationLabel = null;
        }
      } else {
        progressLabel = null;
        durationLabel = null;
        image = null;
        introduction = null;
        showTitle = null;
        title = null;
      }
      if ((dirtyFlags & 0x62L) != 0L) {
        // hasProgress is read from item.hasProgress, which is registered in slot 1.
        ObservableBoolean moreFlag = item != null ? item.hasProgress : null;
        updateRegistration(1, moreFlag);
        hasProgress = moreFlag != null ? moreFlag.get() : false;
      } else {
        hasProgress = false;
      }
      if ((dirtyFlags & 0x68L) != 0L) {
        ObservableBoolean bookmarkFlag = item != null ? item.offline : null;
        updateRegistration(3, bookmarkFlag);
        bookmarked = bookmarkFlag != null ? bookmarkFlag.get() : false;
      } else {
        bookmarked = false;
      }
      if ((dirtyFlags & 0x70L) != 0L) {
        ObservableField<Integer> progressPercentField = item != null ? item.progressPercent : null;
        updateRegistration(4, progressPercentField);
        // safeUnbox turns a missing or null percentage into 0, which puts the seek bar at its
        // start.
        progressPercent = ViewDataBinding.safeUnbox(progressPercentField != null ? progressPercentField.get() : null);
      } else {
        progressPercent = 0;
      }
    } else {
      showTitle = null;
      introduction = null;
      title = null;
      progressLabel = null;
      durationLabel = null;
      bookmarked = false;
      image = null;
      hasProgress = false;
      progressPercent = 0;
    }
    // Each write block below uses the same mask as the value it shows, so a view changes only when
    // one of its inputs was marked.
    if ((dirtyFlags & 0x61L) != 0L) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.introductionText, introduction);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.showTitleText, showTitle);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, title);
      BindingAdapters.loadResizedImage(this.imageView, image);
    }
    // Runs only on a full rebind. The introduction visibility comes from AppUtils instead of the
    // item, and the click listener and the alignment only need setting once.
    if ((dirtyFlags & 0x40L) != 0L) {
      BindingAdapters.setVisible(this.introductionText, AppUtils.isIntroductionVisible());
      this.mediaLayout.setOnClickListener(moreClickListener);
      // View.setTextAlignment exists only from API 17 on, so older builds keep the layout's
      // alignment.
      if (ViewDataBinding.getBuildSdkInt() >= 17) {
        this.titleView.setTextAlignment(textAlignment);
        this.progressView.setTextAlignment(textAlignment);
      }
    }
    if ((dirtyFlags & 0x68L) != 0L) {
      BindingAdapters.setVisible(this.bookmarkView, bookmarked);
    }
    // The progress layout and the plain progress text both take the same hasProgress value,
    // through setVisible and setGone.
    if ((dirtyFlags & 0x62L) != 0L) {
      BindingAdapters.setVisible(this.progressLayout, hasProgress);
      BindingAdapters.setGone(this.progressView, hasProgress);
    }
    if ((dirtyFlags & 0x65L) != 0L) {
      // titleView receives the progress label; the episode title and the show title went to
      // titleText and showTitleText above.
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, progressLabel);
    }
    if ((dirtyFlags & 0x64L) != 0L) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.progressView, durationLabel);
    }
    if ((dirtyFlags & 0x70L) != 0L) {
      androidx.databinding.adapters.SeekBarBindingAdapter.setProgress(this.progressBar, progressPercent);
    }
  }

  /**
   * Any set bit, including the initial -1, counts as pending.
   */
  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }
}
