/*
 * Connects one feed row's views to a FeedArticleViewHolder and keeps them in step with its
 * observable fields. setViewModel, or a change in any of the eleven observed fields, sets a bit in
 * mDirtyFlags and asks for a rebind. executeBindings later takes and clears those bits under the
 * object lock, re-registers every field against the current holder, and rewrites only the views
 * whose mask overlaps the taken bits. The three click listeners are ClickAdapter instances that
 * call back into onItemClick with their source id. onItemClick forwards to the holder's actions,
 * or does nothing while no holder is set.
 */
package org.pritetix.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import org.pritetix.adapter.ArticleFeedAdapter.FeedArticleViewHolder;
import org.pritetix.bookmark.BaseItemViewModel;
import org.pritetix.frd.R;
import org.pritetix.listeners.ClickAdapter;
import org.pritetix.misc.RelativeTimeTextView;
import org.pritetix.utils.BindingAdapters;

/**
 * Views of a user story row (layout item_ugc_article): an article row whose second line names the
 * author. Bound to an ArticleFeedAdapter.FeedArticleViewHolder. The row shows the item's image,
 * category, title, time and duration, marks videos and galleries, the bookmark state, the divider
 * and the highlight; a click on the row, the bookmark or the category calls the item's primary,
 * secondary or category action.
 */
public class ItemUgcArticleBinding extends ViewDataBinding implements ClickAdapter.ClickCallback {

    /**
     * There are no included layouts, so mapBindings collects only the root and the views listed in
     * sViewsWithIds.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Maps each view id to its slot in the bindings array; slot 0 is left for the root
        // container, so the constructor reads slots 0 to 9.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.item_article_image, 1);
        sViewsWithIds.put(R.id.item_article_category, 2);
        sViewsWithIds.put(R.id.item_article_title, 3);
        sViewsWithIds.put(R.id.item_article_date, 4);
        sViewsWithIds.put(R.id.item_article_subtitle, 5);
        sViewsWithIds.put(R.id.item_article_video_icon, 6);
        sViewsWithIds.put(R.id.item_article_bookmark, 7);
        sViewsWithIds.put(R.id.item_article_divider, 8);
        sViewsWithIds.put(R.id.item_ugc_article_author, 9);
    }

    /**
     * Built once in the constructor with source ids 1, 2 and 3; onItemClick switches on those ids,
     * so a new click target needs both a new adapter id here and a new case there.
     */
    private final View.OnClickListener mCallback1;
    private final View.OnClickListener mCallback2;
    private final View.OnClickListener mCallback3;
    /**
     * Root of the row: its state follows expanded, and a click on it runs the primary action.
     */
    @NonNull
    public final LinearLayout container;
    @NonNull
    public final ImageView articleImage;
    @NonNull
    public final TextView categoryText;
    @NonNull
    public final TextView titleText;
    /**
     * Given a reference time taken from pubDate, with 0 when the date is missing.
     */
    @NonNull
    public final RelativeTimeTextView dateText;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final ImageView videoIcon;
    @NonNull
    public final ImageView bookmarkButton;
    @NonNull
    public final View divider;
    @NonNull
    public final TextView authorText;
    /**
     * Read both by executeBindings and by onItemClick at click time, so a click after the holder
     * is replaced acts on the new one.
     */
    @Nullable
    private FeedArticleViewHolder mViewModel;
    // dirty bits: 0x1 imageUrl, 0x2 categoryTitle, 0x4 title, 0x8 pubDate, 0x10 subtitle, 0x20 isVideo, 0x40 isPhotoGallery, 0x80 bookmarked, 0x100 selected, 0x200 expanded, 0x400 title2, 0x800 viewModel, 0x1000 full rebind
    private long mDirtyFlags = -1L;

    /**
     * Maps 10 views, slots 0 to 9, from the inflated root before the private constructor reads
     * them.
     */
    public ItemUgcArticleBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private ItemUgcArticleBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 11 is the number of observable fields this binding can watch, matching local field
        // ids 0 to 10 in onFieldChange and updateRegistration.
        super(bindingComponent, root, 11);
        this.container = (LinearLayout) bindings[0];
        this.articleImage = (ImageView) bindings[1];
        this.categoryText = (TextView) bindings[2];
        this.titleText = (TextView) bindings[3];
        this.dateText = (RelativeTimeTextView) bindings[4];
        this.subtitleText = (TextView) bindings[5];
        this.videoIcon = (ImageView) bindings[6];
        this.bookmarkButton = (ImageView) bindings[7];
        this.divider = (View) bindings[8];
        this.authorText = (TextView) bindings[9];
        setRootTag(root);
        mCallback1 = new ClickAdapter(this, 1);
        mCallback2 = new ClickAdapter(this, 2);
        mCallback3 = new ClickAdapter(this, 3);
        // Queues the first full pass, which also attaches the click listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1000L;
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
        boolean variableSet = true;
        if (6 == variableId) {
            setViewModel((FeedArticleViewHolder) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Marks only bit 0x800, which every view mask except the listener one includes, so a new
     * holder refreshes all views without reattaching listeners; notifyPropertyChanged(6) tells
     * observers of this binding that the variable changed.
     */
    public void setViewModel(@Nullable FeedArticleViewHolder viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeImageUrl(fieldId);
            case 1:
                return onChangeCategoryTitle(fieldId);
            case 2:
                return onChangeTitle(fieldId);
            case 3:
                return onChangePubDate(fieldId);
            case 4:
                return onChangeSubtitle(fieldId);
            case 5:
                return onChangeIsVideo(fieldId);
            case 6:
                return onChangeIsPhotoGallery(fieldId);
            case 7:
                return onChangeBookmarked(fieldId);
            case 8:
                return onChangeSelected(fieldId);
            case 9:
                return onChangeExpanded(fieldId);
            case 10:
                return onChangeTitle2(fieldId);
        }
        return false;
    }

    /**
     * Each onChange helper reacts only to fieldId 0, the whole-value change an ObservableField or
     * ObservableBoolean reports, and returns true so a rebind is scheduled; the helpers differ
     * only in the bit they set.
     */
    private boolean onChangeImageUrl(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeCategoryTitle(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeTitle(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangePubDate(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeSubtitle(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeIsVideo(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeIsPhotoGallery(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeBookmarked(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeSelected(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeExpanded(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeTitle2(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        FeedArticleViewHolder viewModel = this.mViewModel;
        // The holder is used as a BaseItemViewModel for the shared fields; only title2 is read
        // from FeedArticleViewHolder itself.
        BaseItemViewModel item = viewModel;
        ObservableField<String> imageUrlField = item != null ? item.imageUrl : null;
        // Registration runs on every pass, so after a holder swap the binding stops watching the
        // old holder's fields and starts watching the new ones; with no holder, each slot is
        // registered with null and the values fall back to null or false.
        updateRegistration(0, imageUrlField);
        String imageUrl = imageUrlField != null ? imageUrlField.get() : null;
        ObservableField<String> categoryTitleField = item != null ? item.categoryTitle : null;
        updateRegistration(1, categoryTitleField);
        String categoryTitle = categoryTitleField != null ? categoryTitleField.get() : null;
        ObservableField<String> titleField = item != null ? item.title : null;
        updateRegistration(2, titleField);
        String title = titleField != null ? titleField.get() : null;
        ObservableField<Long> pubDateField = item != null ? item.pubDate : null;
        updateRegistration(3, pubDateField);
        Long pubDate = pubDateField != null ? pubDateField.get() : null;
        ObservableField<String> subtitleField = item != null ? item.subtitle : null;
        updateRegistration(4, subtitleField);
        String subtitle = subtitleField != null ? subtitleField.get() : null;
        ObservableBoolean isVideoField = item != null ? item.isVideo : null;
        updateRegistration(5, isVideoField);
        boolean isVideo = isVideoField != null ? isVideoField.get() : false;
        ObservableBoolean isPhotoGalleryField = item != null ? item.isPhotoGallery : null;
        updateRegistration(6, isPhotoGalleryField);
        boolean isPhotoGallery = isPhotoGalleryField != null ? isPhotoGalleryField.get() : false;
        ObservableBoolean bookmarkedField = item != null ? item.bookmarked : null;
        updateRegistration(7, bookmarkedField);
        boolean bookmarked = bookmarkedField != null ? bookmarkedField.get() : false;
        ObservableBoolean selectedField = item != null ? item.selected : null;
        updateRegistration(8, selectedField);
        boolean selected = selectedField != null ? selectedField.get() : false;
        ObservableBoolean expandedField = item != null ? item.expanded : null;
        updateRegistration(9, expandedField);
        boolean expanded = expandedField != null ? expandedField.get() : false;
        ObservableField<String> title2Field = viewModel != null ? viewModel.title2 : null;
        updateRegistration(10, title2Field);
        String title2 = title2Field != null ? title2Field.get() : null;
        // Each mask is the field's own bit plus 0x800 (new holder) and 0x1000 (full rebind); e.g.
        // 0x1801 is 0x1 | 0x800 | 0x1000, so the image reloads when imageUrl changes, the holder
        // changes or everything is invalidated, but not when only the title changes.
        if ((dirtyFlags & 0x1801L) != 0) {
            BindingAdapters.loadImage(this.articleImage, imageUrl);
        }
        if ((dirtyFlags & 0x1802L) != 0) {
            TextViewBindingAdapter.setText(this.categoryText, categoryTitle);
        }
        if ((dirtyFlags & 0x1804L) != 0) {
            TextViewBindingAdapter.setText(this.titleText, title);
        }
        if ((dirtyFlags & 0x1808L) != 0) {
            // A null pubDate is passed as 0L, since the adapter takes a primitive long.
            BindingAdapters.setReferenceTime(this.dateText, pubDate != null ? pubDate : 0L);
        }
        if ((dirtyFlags & 0x1810L) != 0) {
            TextViewBindingAdapter.setText(this.subtitleText, subtitle);
            // The subtitle view is hidden when the text is null or empty, e.g. a story with no
            // subtitle takes no space in the row.
            BindingAdapters.setGone(this.subtitleText, TextUtils.isEmpty(subtitle));
        }
        // Mask 0x1860 holds both the isVideo bit 0x20 and the isPhotoGallery bit 0x40, since both
        // calls below depend on the two values together.
        if ((dirtyFlags & 0x1860L) != 0) {
            BindingAdapters.setVisible(this.videoIcon, isVideo || isPhotoGallery);
            // When both flags are true the play icon wins; when neither is, the gallery icon is
            // set but the view is hidden by the line above.
            BindingAdapters.setImageRes(this.videoIcon, isVideo ? R.drawable.ic_play_circle : R.drawable.ic_gallery);
        }
        if ((dirtyFlags & 0x1880L) != 0) {
            BindingAdapters.setSelected(this.bookmarkButton, bookmarked);
        }
        if ((dirtyFlags & 0x1900L) != 0) {
            // The divider is shown only while selected is true.
            BindingAdapters.setVisible(this.divider, selected);
        }
        if ((dirtyFlags & 0x1a00L) != 0) {
            BindingAdapters.setState(this.container, expanded);
        }
        if ((dirtyFlags & 0x1c00L) != 0) {
            TextViewBindingAdapter.setText(this.authorText, title2);
        }
        // The listeners never change, so they are attached only on a full rebind, not on each
        // holder swap.
        if ((dirtyFlags & 0x1000L) != 0) {
            this.container.setOnClickListener(mCallback1);
            this.bookmarkButton.setOnClickListener(mCallback2);
            this.categoryText.setOnClickListener(mCallback3);
        }
    }

    @Override
    public final void onItemClick(int sourceId, View callbackArg) {
        switch (sourceId) {
            case 1: {
                BaseItemViewModel item = this.mViewModel;
                if (item != null) {
                    item.onPrimaryAction();
                }
                break;
            }
            case 2: {
                BaseItemViewModel item = this.mViewModel;
                if (item != null) {
                    item.onSecondaryAction();
                }
                break;
            }
            case 3: {
                BaseItemViewModel item = this.mViewModel;
                if (item != null) {
                    item.onCategoryAction();
                }
                break;
            }
        }
    }

    @Nullable
    public FeedArticleViewHolder getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static ItemUgcArticleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemUgcArticleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ItemUgcArticleBinding>inflateInternal(inflater, R.layout.item_ugc_article, root, attachToRoot, component);
    }

    /**
     * Binds an already inflated item_ugc_article view instead of inflating a new one.
     */
    public static ItemUgcArticleBinding bind(@NonNull View view) {
        return (ItemUgcArticleBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_ugc_article);
    }
}
