/*
 * Binds a UserContentHolder to the user-stories strip. The holder supplies an ObservableField
 * holding an ArticlePagerAdapter, which executeBindings hands to the RecyclerView, and a click on
 * retryButton is forwarded to holder.onClicked. setHolder sets a dirty bit and requests a rebind;
 * replacing the adapter inside the field sets another bit through onFieldChange. executeBindings
 * takes and clears the bits, re-registers the adapter field against the current holder, and sets
 * the adapter whenever any bit is set.
 */
package org.pritetix.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import org.pritetix.adapter.ArticlePagerAdapter;
import org.pritetix.adapter.FeedAdapter.UserContentHolder;
import org.pritetix.frd.R;
import org.pritetix.listeners.ClickAdapter;
import org.pritetix.utils.BindingAdapters;

/**
 * Views of the user stories strip of the home feed (layout item_user_generated_content): the
 * horizontal list of stories, the empty view shown when there are none, and the button below them
 * (retryButton) that passes the click to the holder's listener, whose onUgcUploadClicked opens the
 * upload form. Bound to a FeedAdapter.UserContentHolder. The list shows the holder's pager adapter.
 */
public class ItemUserGeneratedContentBinding extends ViewDataBinding implements ClickAdapter.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to binding slots 1 to 4; slot 0 is the root.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.item_ugc_title, 1);
        sViewsWithIds.put(R.id.item_ugc_recycler, 2);
        sViewsWithIds.put(R.id.item_ugc_empty, 3);
        sViewsWithIds.put(R.id.item_ugc_retry, 4);
    }

    /**
     * Built once with source id 1, which onItemClick checks.
     */
    private final View.OnClickListener mCallback1;
    /**
     * Not written by executeBindings; held so callers can reach it.
     */
    @NonNull
    public final TextView titleText;
    @NonNull
    public final RecyclerView articlesRecycler;
    @NonNull
    public final LinearLayout emptyView;
    @NonNull
    public final Button retryButton;
    /**
     * Read at click time in onItemClick as well as in executeBindings.
     */
    @Nullable
    private UserContentHolder mHolder;
    // dirty bits: 0x1 adapter, 0x2 holder, 0x4 full rebind
    private long mDirtyFlags = -1L;

    public ItemUserGeneratedContentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private ItemUserGeneratedContentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable slot, 0, for the holder's adapter field.
        super(bindingComponent, root, 1);
        this.titleText = (TextView) bindings[1];
        this.articlesRecycler = (RecyclerView) bindings[2];
        this.emptyView = (LinearLayout) bindings[3];
        this.retryButton = (Button) bindings[4];
        setRootTag(root);
        mCallback1 = new ClickAdapter(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets only the full-rebind bit 0x4; both masks in executeBindings include it, so the
            // next pass sets the adapter and attaches the listener.
            mDirtyFlags = 0x4L;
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
        return false;
    }

    /**
     * Sets bit 0x2 so the next pass re-registers the adapter field of the new holder and sets its
     * adapter; no property-change notice is sent.
     */
    public void setHolder(@Nullable UserContentHolder holder) {
        this.mHolder = holder;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeAdapter(fieldId);
        }
        return false;
    }

    /**
     * Reacts only to fieldId 0, the whole-value change of the ObservableField, e.g. the holder
     * storing a new adapter; bit 0x1 then makes the next pass hand that adapter to the list.
     */
    private boolean onChangeAdapter(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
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
        UserContentHolder holder = this.mHolder;
        ObservableField<ArticlePagerAdapter> adapterField = holder != null ? holder.adapter : null;
        // Registers on every pass, so a holder swap moves the watch to the new holder's field;
        // with no holder, the slot is registered with null and the list gets a null adapter.
        updateRegistration(0, adapterField);
        ArticlePagerAdapter adapter = adapterField != null ? adapterField.get() : null;
        // 0x7 is every bit: adapter 0x1, holder 0x2 and full rebind 0x4.
        if ((dirtyFlags & 0x7L) != 0) {
            BindingAdapters.setRecyclerAdapter(this.articlesRecycler, adapter);
        }
        // The listener never changes, so it is attached only on a full rebind.
        if ((dirtyFlags & 0x4L) != 0) {
            this.retryButton.setOnClickListener(mCallback1);
        }
    }

    @Override
    public final void onItemClick(int sourceId, View callbackArg) {
        switch (sourceId) {
            case 1: {
                UserContentHolder holder = this.mHolder;
                if (holder != null) {
                    holder.onClicked();
                }
                break;
            }
        }
    }

    @Nullable
    public UserContentHolder getHolder() {
        return mHolder;
    }

    @NonNull
    public static ItemUserGeneratedContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemUserGeneratedContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ItemUserGeneratedContentBinding>inflateInternal(inflater, R.layout.item_user_generated_content, root, attachToRoot, component);
    }

    /**
     * Binds an already inflated item_user_generated_content view instead of inflating a new one.
     */
    public static ItemUserGeneratedContentBinding bind(@NonNull View view) {
        return (ItemUserGeneratedContentBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_user_generated_content);
    }
}
