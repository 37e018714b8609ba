/*
 * Keeps one row of the latest-videos list in step with an ArticleSummaryViewModel and sends three
 * clicks back to it. The view model's article, bookmarked and durationText observables occupy
 * slots 0 to 2, and a change in one, or a call to setViewModel, sets a bit in mDirtyFlags and
 * requests a rebind. executeBindings takes and clears the bits under the lock, then re-registers
 * and rewrites only the groups that are dirty. On full rebind it attaches listeners that
 * onItemClick maps to open, bookmark toggle and share.
 */
package org.pritetix.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import org.pritetix.bookmark.ArticleSummaryViewModel;
import org.pritetix.frd.R;
import org.pritetix.listeners.ClickAdapter;
import org.pritetix.misc.RelativeTimeTextView;
import org.pritetix.model.entity.Article;
import org.pritetix.utils.BindingAdapters;

/**
 * Binds ArticleSummaryViewModel to item_video_latest, one video of the latest videos list: image,
 * duration, title, category and time, with bookmark and share buttons. A tap opens the video.
 */
public class ItemVideoLatestBinding extends ViewDataBinding implements ClickAdapter.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * With no id map, mapBindings fills the eight slots only from views the layout marks for
     * binding, and the constructor reads them as slots 0 to 7.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    private final LinearLayout container;
    @NonNull
    private final ImageView imageView;
    @NonNull
    private final TextView durationView;
    @NonNull
    private final TextView categoryText;
    @NonNull
    private final TextView titleText;
    @NonNull
    private final RelativeTimeTextView timeText;
    @NonNull
    private final ImageButton bookmarkButton;
    @NonNull
    private final ImageButton shareButton;
    @Nullable
    private ArticleSummaryViewModel mViewModel;
    @NonNull
    private final View.OnClickListener containerClick;
    @NonNull
    private final View.OnClickListener bookmarkButtonClick;
    @NonNull
    private final View.OnClickListener shareButtonClick;
    // dirty bits: 0x1 article, 0x2 bookmarked, 0x4 durationText, 0x8 viewModel, 0x10 full rebind
    private long mDirtyFlags = -1L;

    public ItemVideoLatestBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the bindings array length: the root and seven child views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private ItemVideoLatestBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three observable slots: article, bookmarked and durationText, registered as 0, 1 and 2.
        super(bindingComponent, root, 3);
        this.container = (LinearLayout) bindings[0];
        // Each setTag(null) clears the tag mapBindings used to find the view, once the view is
        // held in a field.
        this.container.setTag(null);
        this.imageView = (ImageView) bindings[1];
        this.imageView.setTag(null);
        this.durationView = (TextView) bindings[2];
        this.durationView.setTag(null);
        this.categoryText = (TextView) bindings[3];
        this.categoryText.setTag(null);
        this.titleText = (TextView) bindings[4];
        this.titleText.setTag(null);
        this.timeText = (RelativeTimeTextView) bindings[5];
        this.timeText.setTag(null);
        this.bookmarkButton = (ImageButton) bindings[6];
        this.bookmarkButton.setTag(null);
        this.shareButton = (ImageButton) bindings[7];
        this.shareButton.setTag(null);
        setRootTag(root);
        // Source ids 1, 2 and 3 match the cases in onItemClick.
        this.containerClick = new ClickAdapter(this, 1);
        this.bookmarkButtonClick = new ClickAdapter(this, 2);
        this.shareButtonClick = new ClickAdapter(this, 3);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x10 is in every mask in executeBindings, so it alone rewrites all views and
            // attaches the listeners.
            mDirtyFlags = 0x10L;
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
        // Only variable id 6 is taken; any other id returns false.
        if (6 == variableId) {
            setViewModel((ArticleSummaryViewModel) variable);
        } else {
            return false;
        }
        return true;
    }

    public void setViewModel(@Nullable ArticleSummaryViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            // 0x8 is in every group's mask, so a new view model re-registers and rewrites
            // everything.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Nullable
    public ArticleSummaryViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot n maps to bit 1 << n, so a change in bookmarked, slot 1, sets 0x2. Other property
        // ids, and slots outside 0 to 2, are ignored.
        if (fieldId == 0 && localFieldId >= 0 && localFieldId < 3) {
            synchronized (this) {
                mDirtyFlags |= 1L << localFieldId;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void onItemClick(int sourceId, View view) {
        // Read once at click time; with no view model a click does nothing.
        ArticleSummaryViewModel viewModel = this.mViewModel;
        switch (sourceId) {
            case 1:
                if (viewModel != null) {
                    viewModel.onOpen();
                }
                break;
            case 2:
                if (viewModel != null) {
                    viewModel.onBookmarkToggle();
                }
                break;
            case 3:
                if (viewModel != null) {
                    viewModel.onShare();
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
        ArticleSummaryViewModel viewModel = this.mViewModel;
        ObservableField<Article> article = viewModel != null ? viewModel.article : null;
        // Registration is updated only when its group is dirty; 0x19 is full rebind 0x10, view
        // model 0x8 and article 0x1.
        if ((dirtyFlags & 0x19L) != 0) {
            updateRegistration(0, article);
        }
        // The value is still read on every pass, even when it is not written.
        Article articleValue = article != null ? article.get() : null;
        ObservableField<Boolean> bookmarked = viewModel != null ? viewModel.bookmarked : null;
        if ((dirtyFlags & 0x1aL) != 0) {
            updateRegistration(1, bookmarked);
        }
        Boolean bookmarkedValue = bookmarked != null ? bookmarked.get() : null;
        ObservableField<String> durationText = viewModel != null ? viewModel.durationText : null;
        if ((dirtyFlags & 0x1cL) != 0) {
            updateRegistration(2, durationText);
        }
        String durationTextValue = durationText != null ? durationText.get() : null;
        if ((dirtyFlags & 0x19L) != 0) {
            // Title, category, image and time share one block because they all come from the
            // single article observable. A null article clears the texts and image and sets the
            // time to 0L.
            this.titleText.setText(articleValue != null ? articleValue.getTitle() : null);
            this.categoryText.setText(articleValue != null ? articleValue.getCategoryTitle() : null);
            BindingAdapters.loadResizedImage(this.imageView, articleValue != null ? articleValue.getImage() : null);
            BindingAdapters.setReferenceTime(this.timeText,
                    articleValue != null && articleValue.getPubDate() != null ? articleValue.getPubDate().getTime() : 0L);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            // safeUnbox turns a null bookmarked value into false, so the add icon shows until the
            // value is true.
            this.bookmarkButton.setImageResource(ViewDataBinding.safeUnbox(bookmarkedValue)
                    ? R.drawable.ic_bookmark_remove : R.drawable.ic_bookmark_add);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            this.durationView.setText(durationTextValue);
            // The duration view is hidden when its text is null or empty.
            BindingAdapters.setGone(this.durationView, durationTextValue == null || durationTextValue.isEmpty());
        }
        if ((dirtyFlags & 0x10L) != 0) {
            // Listeners go on only during a full rebind, since they never change.
            this.container.setOnClickListener(containerClick);
            this.bookmarkButton.setOnClickListener(bookmarkButtonClick);
            this.shareButton.setOnClickListener(shareButtonClick);
        }
    }

    @NonNull
    public static ItemVideoLatestBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemVideoLatestBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        // inflateInternal inflates item_video_latest and returns its binding, cast to this type.
        return ViewDataBinding.<ItemVideoLatestBinding>inflateInternal(inflater, R.layout.item_video_latest, root, attachToRoot, component);
    }

    @NonNull
    public static ItemVideoLatestBinding bind(@NonNull View view) {
        // The view must be the root of an item_video_latest layout.
        return ((ItemVideoLatestBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_video_latest));
    }
}
