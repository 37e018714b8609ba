/*
 * Binds a MainArticleHolder's five observable fields to the seven views of a feed's lead card.
 * setHolder and onFieldChange raise bits in mDirtyFlags and request a rebind. executeBindings then
 * takes the bits under a lock, re-registers all five fields on every pass, and updates each group
 * of views whose mask meets a raised bit. The static inflate and bind methods create the binding
 * for the layout, and two ClickAdapters send taps on the card and on the bookmark to onItemClick.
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

import org.pritetix.adapter.FeedAdapter.MainArticleHolder;
import org.pritetix.frd.R;
import org.pritetix.listeners.ClickAdapter;
import org.pritetix.misc.RelativeTimeTextView;
import org.pritetix.model.entity.Article;
import org.pritetix.utils.BindingAdapters;

/**
 * Views of the lead article of a feed (layout item_main_article): a large image with the category,
 * title, time and video duration, and the bookmark toggle. Bound to a
 * FeedAdapter.MainArticleHolder. A click on the card opens the article; one on the bookmark toggles
 * it.
 */
public class ItemMainArticleBinding extends ViewDataBinding implements ClickAdapter.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Maps each child's resource id to its slot in the bindings array, so mapBindings finds
        // these views by id; slot 0 is left for the container.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.item_main_article_image, 1);
        sViewsWithIds.put(R.id.item_main_article_category, 2);
        sViewsWithIds.put(R.id.item_main_article_title, 3);
        sViewsWithIds.put(R.id.item_main_article_date, 4);
        sViewsWithIds.put(R.id.item_main_article_duration, 5);
        sViewsWithIds.put(R.id.item_main_article_bookmark, 6);
    }

    /**
     * Built once in the constructor; id 1 is the card and id 2 the bookmark in onItemClick.
     */
    private final View.OnClickListener mCallback1;
    private final View.OnClickListener mCallback2;
    @NonNull
    public final LinearLayout container;
    @NonNull
    public final ImageView articleImage;
    @NonNull
    public final TextView categoryText;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final RelativeTimeTextView dateText;
    @NonNull
    public final TextView durationText;
    @NonNull
    public final ImageView bookmarkButton;
    @Nullable
    private MainArticleHolder mHolder;
    // dirty bits: 0x1 article, 0x2 bookmarked, 0x4 highlighted, 0x8 duration, 0x10 expanded, 0x20 holder, 0x40 full rebind
    private long mDirtyFlags = -1L;

    public ItemMainArticleBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private ItemMainArticleBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Seven views are mapped, but only five observable slots are reserved, one for each holder
        // field watched in executeBindings.
        super(bindingComponent, root, 5);
        this.container = (LinearLayout) bindings[0];
        this.articleImage = (ImageView) bindings[1];
        this.categoryText = (TextView) bindings[2];
        this.titleText = (TextView) bindings[3];
        this.dateText = (RelativeTimeTextView) bindings[4];
        this.durationText = (TextView) bindings[5];
        this.bookmarkButton = (ImageView) bindings[6];
        setRootTag(root);
        mCallback1 = new ClickAdapter(this, 1);
        mCallback2 = new ClickAdapter(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Every mask in executeBindings contains 0x40, so this bit alone rebinds all views and
            // sets the listeners.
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
        // Returns false for every id, so the holder can be set only through setHolder.
        return false;
    }

    public void setHolder(@Nullable MainArticleHolder holder) {
        // 0x20 is in every mask, so a new holder rewrites all views; unlike setVariable callers,
        // no property change is sent.
        this.mHolder = holder;
        synchronized (this) {
            mDirtyFlags |= 0x20L;
        }
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slots 0 to 4 match the updateRegistration calls in executeBindings, and each handler
        // raises that slot's bit, from 0x1 for article to 0x10 for expanded; any other slot
        // returns false.
        switch (localFieldId) {
            case 0:
                return onChangeArticle(fieldId);
            case 1:
                return onChangeBookmarked(fieldId);
            case 2:
                return onChangeHighlighted(fieldId);
            case 3:
                return onChangeDuration(fieldId);
            case 4:
                return onChangeExpanded(fieldId);
        }
        return false;
    }

    private boolean onChangeArticle(int fieldId) {
        // Field id 0 is what an observable reports when its whole value is set; any other id is
        // refused.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeBookmarked(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeHighlighted(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeDuration(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeExpanded(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The bits are read and reset in one locked step, so a change made during the pass
            // raises its bit again for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MainArticleHolder holder = this.mHolder;
        ObservableField<Article> articleField = holder != null ? holder.article : null;
        // Called on every pass, not only when a bit is raised, so the listeners always follow the
        // current holder's fields; a null holder passes null and drops the earlier listener.
        updateRegistration(0, articleField);
        Article article = articleField != null ? articleField.get() : null;
        ObservableField<Boolean> bookmarkedField = holder != null ? holder.bookmarked : null;
        updateRegistration(1, bookmarkedField);
        Boolean bookmarked = bookmarkedField != null ? bookmarkedField.get() : null;
        ObservableField<Boolean> highlightedField = holder != null ? holder.highlighted : null;
        updateRegistration(2, highlightedField);
        Boolean highlighted = highlightedField != null ? highlightedField.get() : null;
        ObservableField<String> durationField = holder != null ? holder.duration : null;
        updateRegistration(3, durationField);
        String duration = durationField != null ? durationField.get() : null;
        ObservableBoolean expandedField = holder != null ? holder.expanded : null;
        updateRegistration(4, expandedField);
        // A missing holder or field reads as not expanded.
        boolean expanded = expandedField != null ? expandedField.get() : false;
        // 0x61 is the article bit with the holder and full-rebind bits. With no article, the image
        // and texts are cleared to null, and a missing article or pub date sets the time to 0.
        if ((dirtyFlags & 0x61L) != 0) {
            BindingAdapters.loadImageWide(this.articleImage, article != null ? article.getImage() : null);
            TextViewBindingAdapter.setText(this.categoryText, article != null ? article.getCategoryTitle() : null);
            TextViewBindingAdapter.setText(this.titleText, article != null ? article.getTitle() : null);
            BindingAdapters.setReferenceTime(this.dateText, article != null && article.getPubDate() != null ? article.getPubDate().getTime() : 0L);
        }
        if ((dirtyFlags & 0x62L) != 0) {
            // A null Boolean counts as not bookmarked.
            BindingAdapters.setSelected(this.bookmarkButton, bookmarked != null && bookmarked);
        }
        if ((dirtyFlags & 0x74L) != 0) {
            // Mask 0x74 covers highlighted (0x4) and expanded (0x10) plus the holder and full
            // bits; the container takes the state when either is true, so highlighted null with
            // expanded true gives true.
            BindingAdapters.setState(this.container, (highlighted != null && highlighted) || expanded);
        }
        if ((dirtyFlags & 0x68L) != 0) {
            TextViewBindingAdapter.setText(this.durationText, duration);
            // A null or empty duration removes the text from the layout, so a card without one
            // keeps no space for it.
            BindingAdapters.setGone(this.durationText, TextUtils.isEmpty(duration));
        }
        if ((dirtyFlags & 0x40L) != 0) {
            // Runs only on a full rebind, which is first reached through the constructor's
            // invalidateAll.
            this.container.setOnClickListener(mCallback1);
            this.bookmarkButton.setOnClickListener(mCallback2);
        }
    }

    @Override
    public final void onItemClick(int sourceId, View callbackArg) {
        // sourceId is the id given to each ClickAdapter; the holder is read in each branch, and a
        // tap with no holder bound is ignored.
        switch (sourceId) {
            case 1: {
                MainArticleHolder holder = this.mHolder;
                if (holder != null) {
                    holder.onClicked();
                }
                break;
            }
            case 2: {
                MainArticleHolder holder = this.mHolder;
                if (holder != null) {
                    holder.onToggleClicked();
                }
                break;
            }
        }
    }

    @Nullable
    public MainArticleHolder getHolder() {
        return mHolder;
    }

    @NonNull
    public static ItemMainArticleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default DataBindingComponent; the four-argument form lets a caller pass its
        // own.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemMainArticleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates item_main_article and returns the binding that data binding
        // creates for that layout.
        return ViewDataBinding.<ItemMainArticleBinding>inflateInternal(inflater, R.layout.item_main_article, root, attachToRoot, component);
    }

    public static ItemMainArticleBinding bind(@NonNull View view) {
        // Binds a view that is already inflated; the cast expects the view to come from
        // item_main_article.
        return (ItemMainArticleBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_main_article);
    }
}
