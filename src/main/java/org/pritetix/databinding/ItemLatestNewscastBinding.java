/*
 * Shows the latest newscast card for a LatestNewscastHolder, which is given through setHolder.
 * executeBindings registers four observable fields on the holder (image URL, show title, title and
 * publication time) under local ids 0 to 3. A change in one sets its own dirty bit, so the next
 * pass refreshes only that view, while a new holder or a full rebind refreshes every view. The
 * card's click goes to onClicked on whichever holder is bound at that moment. The static inflate
 * and bind methods build the binding for the item_latest_newscast layout.
 */
package org.pritetix.databinding;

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
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import org.pritetix.adapter.FeedAdapter.LatestNewscastHolder;
import org.pritetix.frd.R;
import org.pritetix.listeners.ClickAdapter;
import org.pritetix.misc.RelativeTimeTextView;
import org.pritetix.utils.BindingAdapters;

/**
 * Views of the latest newscast card (layout item_latest_newscast): the video's image, show title,
 * title and time. Bound to a FeedAdapter.LatestNewscastHolder. A click on the card plays the video.
 */
public class ItemLatestNewscastBinding extends ViewDataBinding implements ClickAdapter.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Maps view ids to the binding slots 1 to 4; slot 0 is the root, which is read as
        // container.
        sViewsWithIds.put(R.id.item_latest_newscast_image, 1);
        sViewsWithIds.put(R.id.item_latest_newscast_show, 2);
        sViewsWithIds.put(R.id.item_latest_newscast_title, 3);
        sViewsWithIds.put(R.id.item_latest_newscast_date, 4);
    }

    /**
     * The 1 it carries matches the only source id that onItemClick handles.
     */
    private final View.OnClickListener mCallback1;
    @NonNull
    public final LinearLayout container;
    @NonNull
    public final ImageView videoImage;
    @NonNull
    public final TextView showTitleText;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final RelativeTimeTextView dateText;
    @Nullable
    private LatestNewscastHolder mHolder;
    // dirty bits: 0x1 imageUrl, 0x2 showTitle, 0x4 title, 0x8 pubDate, 0x10 holder, 0x20 full rebind
    private long mDirtyFlags = -1L;

    public ItemLatestNewscastBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has five slots: the root plus the four mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private ItemLatestNewscastBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 is the count of observed field slots, local ids 0 to 3.
        super(bindingComponent, root, 4);
        this.container = (LinearLayout) bindings[0];
        this.videoImage = (ImageView) bindings[1];
        this.showTitleText = (TextView) bindings[2];
        this.titleText = (TextView) bindings[3];
        this.dateText = (RelativeTimeTextView) bindings[4];
        setRootTag(root);
        mCallback1 = new ClickAdapter(this, 1);
        // Narrows the all-ones starting flags to the full-rebind bit 0x20 and schedules the first
        // pass.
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
        // No variable is accepted here, since every id returns false; the holder can only arrive
        // through setHolder.
        return false;
    }

    /**
     * The 0x10 bit is part of every mask in executeBindings, so a new holder redraws all four
     * views; no property change is announced.
     */
    public void setHolder(@Nullable LatestNewscastHolder holder) {
        this.mHolder = holder;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local ids follow the registration order in executeBindings, and each maps to its own
        // bit: 0 to 0x1, 1 to 0x2, 2 to 0x4 and 3 to 0x8.
        switch (localFieldId) {
            case 0:
                return onChangeImageUrl(fieldId);
            case 1:
                return onChangeShowTitle(fieldId);
            case 2:
                return onChangeTitle(fieldId);
            case 3:
                return onChangePubDate(fieldId);
        }
        return false;
    }

    private boolean onChangeImageUrl(int fieldId) {
        // Field id 0 is how an observable field reports a new value; other ids mark nothing and
        // return false.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeShowTitle(int fieldId) {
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
        // The flags are taken and cleared under the same lock that setHolder and onFieldChange
        // use, so a change arriving mid-pass is kept for the next one.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        LatestNewscastHolder holder = this.mHolder;
        ObservableField<String> imageUrlField = holder != null ? holder.imageUrl : null;
        // The fields are registered on each pass, not only when dirty, so a new holder moves all
        // four listeners; a null holder passes null for each.
        updateRegistration(0, imageUrlField);
        String imageUrl = imageUrlField != null ? imageUrlField.get() : null;
        ObservableField<String> showTitleField = holder != null ? holder.showTitle : null;
        updateRegistration(1, showTitleField);
        String showTitle = showTitleField != null ? showTitleField.get() : null;
        ObservableField<String> titleField = holder != null ? holder.title : null;
        updateRegistration(2, titleField);
        String title = titleField != null ? titleField.get() : null;
        ObservableField<Long> pubDateField = holder != null ? holder.pubDate : null;
        updateRegistration(3, pubDateField);
        Long pubDate = pubDateField != null ? pubDateField.get() : null;
        // Each mask is that field's bit plus 0x10 for the holder and 0x20 for a full rebind.
        // Example: if only the title changes, 0x4 is set; 0x4 & 0x31 is zero, so the image is not
        // reloaded, while 0x4 & 0x34 is nonzero, so titleText is rewritten.
        if ((dirtyFlags & 0x31L) != 0) {
            BindingAdapters.loadImage(this.videoImage, imageUrl);
        }
        if ((dirtyFlags & 0x32L) != 0) {
            TextViewBindingAdapter.setText(this.showTitleText, showTitle);
        }
        if ((dirtyFlags & 0x34L) != 0) {
            TextViewBindingAdapter.setText(this.titleText, title);
        }
        if ((dirtyFlags & 0x38L) != 0) {
            // A missing holder or date is passed on as 0.
            BindingAdapters.setReferenceTime(this.dateText, pubDate != null ? pubDate : 0L);
        }
        if ((dirtyFlags & 0x20L) != 0) {
            // Set only on a full rebind, because the listener object never changes.
            this.container.setOnClickListener(mCallback1);
        }
    }

    @Override
    public final void onItemClick(int sourceId, View callbackArg) {
        switch (sourceId) {
            case 1: {
                LatestNewscastHolder holder = this.mHolder;
                // A tap with no holder bound is ignored.
                if (holder != null) {
                    holder.onClicked();
                }
                break;
            }
        }
    }

    @Nullable
    public LatestNewscastHolder getHolder() {
        return mHolder;
    }

    @NonNull
    public static ItemLatestNewscastBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component set for the whole app.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemLatestNewscastBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates item_latest_newscast and returns the binding created for it.
        return ViewDataBinding.<ItemLatestNewscastBinding>inflateInternal(inflater, R.layout.item_latest_newscast, root, attachToRoot, component);
    }

    public static ItemLatestNewscastBinding bind(@NonNull View view) {
        // Binds a view that is already inflated; the cast holds only if the view came from
        // item_latest_newscast.
        return (ItemLatestNewscastBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_latest_newscast);
    }
}
