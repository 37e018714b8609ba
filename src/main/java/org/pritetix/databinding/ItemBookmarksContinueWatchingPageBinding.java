/*
 * Shows one ContinueWatchingViewModel across eight views and routes two clicks back to it. Five
 * observables on the view model each get a registration slot, 0 to 4, and a change in slot n sets
 * bit 1 << n. setViewModel sets 0x20 and invalidateAll sets 0x40. executeBindings snapshots the
 * bits and redoes only the view updates whose mask meets them: image and both titles come from the
 * Media inside mediaProgress, and the progress bar, duration and offline icon come from the other
 * four fields. Two ClickAdapter objects carry source ids 1 and 2 into onItemClick, which calls the
 * view model current at click time.
 */
package org.pritetix.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import org.pritetix.bookmark.ContinueWatchingViewModel;
import org.pritetix.frd.R;
import org.pritetix.listeners.ClickAdapter;
import org.pritetix.model.entity.MediaProgressWrapper;
import org.pritetix.model.entity.base.Media;
import org.pritetix.utils.BindingAdapters;

/**
 * Binds ContinueWatchingViewModel to item_bookmarks_continue_watching_page, one unfinished episode
 * in the bookmarks' continue watching row: image with progress, show and episode titles, duration
 * and offline mark. A tap plays it; the menu button opens its menu.
 */
public class ItemBookmarksContinueWatchingPageBinding extends ViewDataBinding implements ClickAdapter.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * Index 0 of the mapped views. Its click arrives as source id 1 and calls toggleBookmark on
     * the view model.
     */
    @NonNull
    private final LinearLayout container;
    @NonNull
    private final ImageView imageView;
    /**
     * Its value comes from progressPercent (bit 0x2), and its visibility from hasProgress (bit
     * 0x4). Each is updated on its own.
     */
    @NonNull
    private final ProgressBar progressBar;
    @NonNull
    private final TextView showTitleText;
    @NonNull
    private final TextView titleText;
    @NonNull
    private final TextView durationView;
    @NonNull
    private final ImageView offlineIcon;
    /**
     * Index 7. Its click arrives as source id 2, and the clicked view is handed to showMenu.
     */
    @NonNull
    private final ImageButton menuButton;
    @Nullable
    private ContinueWatchingViewModel mViewModel;
    /**
     * Created once in the constructor and attached only on a full rebind. The view model they act
     * on is looked up again in onItemClick.
     */
    @NonNull
    private final View.OnClickListener containerClick;
    @NonNull
    private final View.OnClickListener menuButtonClick;
    // dirty bits: 0x1 mediaProgress, 0x2 progressPercent, 0x4 hasProgress, 0x8 durationText, 0x10 offline, 0x20 viewModel, 0x40 full rebind
    private long mDirtyFlags = -1L;

    public ItemBookmarksContinueWatchingPageBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 8 covers the array indexes 0 to 7 that the private constructor casts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private ItemBookmarksContinueWatchingPageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 5 reserves one registration slot per observable field, matching the localFieldId
        // range 0 to 4 in onFieldChange.
        super(bindingComponent, root, 5);
        this.container = (LinearLayout) bindings[0];
        this.container.setTag(null);
        this.imageView = (ImageView) bindings[1];
        this.imageView.setTag(null);
        this.progressBar = (ProgressBar) bindings[2];
        this.progressBar.setTag(null);
        this.showTitleText = (TextView) bindings[3];
        this.showTitleText.setTag(null);
        this.titleText = (TextView) bindings[4];
        this.titleText.setTag(null);
        this.durationView = (TextView) bindings[5];
        this.durationView.setTag(null);
        this.offlineIcon = (ImageView) bindings[6];
        this.offlineIcon.setTag(null);
        this.menuButton = (ImageButton) bindings[7];
        this.menuButton.setTag(null);
        setRootTag(root);
        // The ids 1 and 2 come back as sourceId in onItemClick and tell the container and menu
        // button apart.
        this.containerClick = new ClickAdapter(this, 1);
        this.menuButtonClick = new ClickAdapter(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x40 alone is enough for a full first pass, since every mask in executeBindings
            // includes it.
            mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only id 6, the same id setViewModel notifies, is accepted. Any other id returns false.
        if (6 == variableId) {
            setViewModel((ContinueWatchingViewModel) variable);
        } else {
            return false;
        }
        return true;
    }

    public void setViewModel(@Nullable ContinueWatchingViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Nullable
    public ContinueWatchingViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slots 0 to 4 map to bits 0x1 to 0x10. For example, durationText in slot 3 changing sets
        // 1L << 3 = 0x8, so the next pass rewrites only durationView, under mask 0x68.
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
        // Read at click time. A click after setViewModel(null) does nothing, and one after a swap
        // reaches the new model.
        ContinueWatchingViewModel viewModel = this.mViewModel;
        switch (sourceId) {
            case 1:
                if (viewModel != null) {
                    viewModel.toggleBookmark();
                }
                break;
            case 2:
                if (viewModel != null) {
                    viewModel.showMenu(view);
                }
                break;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ContinueWatchingViewModel viewModel = this.mViewModel;
        // Each slot is re-registered when its own bit, the view model bit or the full bit is set.
        // For example, 0x61 is 0x40 | 0x20 | 0x1.
        ObservableField<MediaProgressWrapper> mediaProgress = viewModel != null ? viewModel.mediaProgress : null;
        if ((dirtyFlags & 0x61L) != 0) {
            updateRegistration(0, mediaProgress);
        }
        // Every value is read on each pass, even if its view block is skipped. A null view model
        // gives null here, so the text clears and the progress becomes 0.
        MediaProgressWrapper mediaProgressValue = mediaProgress != null ? mediaProgress.get() : null;
        ObservableField<Integer> progressPercent = viewModel != null ? viewModel.progressPercent : null;
        if ((dirtyFlags & 0x62L) != 0) {
            updateRegistration(1, progressPercent);
        }
        Integer progressPercentValue = progressPercent != null ? progressPercent.get() : null;
        ObservableBoolean hasProgress = viewModel != null ? viewModel.hasProgress : null;
        if ((dirtyFlags & 0x64L) != 0) {
            updateRegistration(2, hasProgress);
        }
        // A missing ObservableBoolean counts as false, so a null view model passes false to
        // setVisible for both the bar and the icon.
        boolean hasProgressValue = hasProgress != null && hasProgress.get();
        ObservableField<String> durationText = viewModel != null ? viewModel.durationText : null;
        if ((dirtyFlags & 0x68L) != 0) {
            updateRegistration(3, durationText);
        }
        String durationTextValue = durationText != null ? durationText.get() : null;
        ObservableBoolean offline = viewModel != null ? viewModel.offline : null;
        if ((dirtyFlags & 0x70L) != 0) {
            updateRegistration(4, offline);
        }
        boolean offlineValue = offline != null && offline.get();
        if ((dirtyFlags & 0x61L) != 0) {
            // Image and both titles come from one Media, so a new MediaProgressWrapper updates all
            // three together. A wrapper without Media sets them to null.
            Media media = mediaProgressValue != null ? mediaProgressValue.getMedia() : null;
            BindingAdapters.loadResizedImage(this.imageView, media != null ? media.getImage() : null);
            this.titleText.setText(media != null ? media.getTitle() : null);
            this.showTitleText.setText(media != null ? media.getShowTitle() : null);
        }
        if ((dirtyFlags & 0x62L) != 0) {
            // A null percentage becomes 0. For example, 42 with hasProgress false still sets the
            // bar to 42, while setVisible receives false.
            this.progressBar.setProgress(progressPercentValue != null ? progressPercentValue : 0);
        }
        if ((dirtyFlags & 0x64L) != 0) {
            BindingAdapters.setVisible(this.progressBar, hasProgressValue);
        }
        if ((dirtyFlags & 0x68L) != 0) {
            this.durationView.setText(durationTextValue);
        }
        if ((dirtyFlags & 0x70L) != 0) {
            BindingAdapters.setVisible(this.offlineIcon, offlineValue);
        }
        // Only the full-rebind bit attaches the listeners. A new view model, bit 0x20, leaves them
        // as they are.
        if ((dirtyFlags & 0x40L) != 0) {
            this.container.setOnClickListener(containerClick);
            this.menuButton.setOnClickListener(menuButtonClick);
        }
    }

    @NonNull
    public static ItemBookmarksContinueWatchingPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemBookmarksContinueWatchingPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        return ViewDataBinding.<ItemBookmarksContinueWatchingPageBinding>inflateInternal(inflater, R.layout.item_bookmarks_continue_watching_page, root, attachToRoot, component);
    }

    @NonNull
    public static ItemBookmarksContinueWatchingPageBinding bind(@NonNull View view) {
        // The cast assumes the view is the root of item_bookmarks_continue_watching_page.
        return ((ItemBookmarksContinueWatchingPageBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_bookmarks_continue_watching_page));
    }
}
