/*
 * Shows one related story row: image, category, title and publish time, with the root LinearLayout
 * acting as the clickable container. setViewModel stores the holder and requests a pass, in which
 * executeBindings registers listeners on four of the holder's observable fields. From then on,
 * each field change sets one bit through onFieldChange. Each view is refreshed only when its own
 * field bit, the holder bit or the full-rebind bit is set. A click on the container calls
 * onPrimaryAction on whichever holder is current.
 */
package org.pritetix.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import org.pritetix.adapter.NativeArticleAdapter.RelatedStoryHolder;
import org.pritetix.frd.R;
import org.pritetix.listeners.ClickAdapter;
import org.pritetix.misc.RelativeTimeTextView;
import org.pritetix.utils.BindingAdapters;

/**
 * Binds RelatedStoryBinding (layout item_article_detail_related_story). The row shows the story's
 * image, title and time, and the divider after all but the last; a click opens the story.
 */
public class ItemArticleDetailRelatedStoryBinding extends RelatedStoryBinding implements ClickAdapter.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // The root is not listed here; bindings[0] is cast to the container below. The image,
        // category, title and date fill slots 1 to 4, hence a size of 5.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.related_story_image, 1);
        sViewsWithIds.put(R.id.related_story_category, 2);
        sViewsWithIds.put(R.id.related_story_title, 3);
        sViewsWithIds.put(R.id.related_story_date, 4);
    }

    /**
     * Attached to the container on full rebinds, this listener reports source id 1 to onItemClick.
     */
    private final View.OnClickListener mCallback1;
    // dirty bits: 0x1 imageUrl, 0x2 categoryTitle, 0x4 title, 0x8 pubDate, 0x10 viewModel, 0x20 full rebind
    private long mDirtyFlags = -1L;

    public ItemArticleDetailRelatedStoryBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private ItemArticleDetailRelatedStoryBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Four observed fields: slots 0 to 3 hold the image URL, category title, title and publish
        // date, in the order executeBindings registers them.
        super(bindingComponent, root, 4
                , (LinearLayout) bindings[0]
                , (ImageView) bindings[1]
                , (TextView) bindings[2]
                , (TextView) bindings[3]
                , (RelativeTimeTextView) bindings[4]);
        setRootTag(root);
        mCallback1 = new ClickAdapter(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x20L;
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
        // Id 6 is the only variable accepted. Any other id returns false and changes nothing.
        if (6 == variableId) {
            setViewModel((RelatedStoryHolder) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable RelatedStoryHolder viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            // 0x10 is part of every view's mask, so a new holder refreshes all four views.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The slot number picks the handler. Each handler sets a single bit from 0x1 to 0x8, in
        // the same order as the registrations.
        switch (localFieldId) {
            case 0:
                return onChangeImageUrl(fieldId);
            case 1:
                return onChangeCategoryTitle(fieldId);
            case 2:
                return onChangeTitle(fieldId);
            case 3:
                return onChangePubDate(fieldId);
        }
        return false;
    }

    private boolean onChangeImageUrl(int fieldId) {
        // Each of these four handlers reacts only to fieldId 0, a whole-value change, and returns
        // false for any other id so that no rebind is requested.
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

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Every field is read through a holder that may be null. Without a holder, all four
        // registrations are cleared and each view receives null.
        RelatedStoryHolder viewModel = this.mViewModel;
        ObservableField<String> imageUrlField = viewModel != null ? viewModel.imageUrl : null;
        updateRegistration(0, imageUrlField);
        String imageUrl = imageUrlField != null ? imageUrlField.get() : null;
        ObservableField<String> categoryTitleField = viewModel != null ? viewModel.categoryTitle : null;
        updateRegistration(1, categoryTitleField);
        String categoryTitle = categoryTitleField != null ? categoryTitleField.get() : null;
        ObservableField<String> titleField = viewModel != null ? viewModel.title : null;
        updateRegistration(2, titleField);
        String title = titleField != null ? titleField.get() : null;
        ObservableField<Long> pubDateField = viewModel != null ? viewModel.pubDate : null;
        updateRegistration(3, pubDateField);
        Long pubDate = pubDateField != null ? pubDateField.get() : null;
        // Each mask joins one field bit with the holder bit 0x10 and the full-rebind bit 0x20:
        // 0x31 for the image, 0x32 for the category, 0x34 for the title and 0x38 for the date.
        if ((dirtyFlags & 0x31L) != 0) {
            BindingAdapters.loadImage(this.imageView, imageUrl);
        }
        if ((dirtyFlags & 0x32L) != 0) {
            TextViewBindingAdapter.setText(this.categoryView, categoryTitle);
            // setGone receives true when the category is null or empty. For example, "" gives
            // isEmpty true, while "Sport" gives false.
            BindingAdapters.setGone(this.categoryView, TextUtils.isEmpty(categoryTitle));
        }
        if ((dirtyFlags & 0x34L) != 0) {
            TextViewBindingAdapter.setText(this.titleView, title);
        }
        if ((dirtyFlags & 0x38L) != 0) {
            // A null date is passed as 0L. For example, with no holder, pubDateField is null, so
            // pubDate is null and 0L is sent.
            BindingAdapters.setReferenceTime(this.dateView, pubDate != null ? pubDate : 0L);
        }
        if ((dirtyFlags & 0x20L) != 0) {
            // The container gets the listener only on a full rebind, which is first requested in
            // the constructor.
            this.container.setOnClickListener(mCallback1);
        }
    }

    @Override
    public final void onItemClick(int sourceId, View callbackArg) {
        switch (sourceId) {
            case 1: {
                RelatedStoryHolder viewModel = this.mViewModel;
                // The holder is read when the click happens, so a click with no holder bound is
                // dropped.
                if (viewModel != null) {
                    viewModel.onPrimaryAction();
                }
                break;
            }
        }
    }
}
