/*
 * Shows two counts from a SettingsPresenter as formatted descriptions under two clickable rows.
 * bookmarkCount fills the categories description and subscriptionCount the languages description.
 * Each is re-formatted only when its own bit, the presenter bit or the full-rebind bit is set. Two
 * ClickAdapter listeners are created once in the constructor, with this binding as callback, and
 * attached on the full rebind; onItemClick looks up the presenter at click time.
 */
package org.pritetix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import org.pritetix.frd.R;
import org.pritetix.listeners.ClickAdapter;
import org.pritetix.presenter2.SettingsPresenter;

/**
 * Binds EditMyNewsBinding (layout fragment_edit_my_news). The rows show how many categories and
 * languages are chosen; a click on the categories row calls openLanguage, one on the languages row
 * openBookmarks (the presenter's names for opening the category and the language lists).
 */
public class FragmentEditMyNewsBinding extends EditMyNewsBinding implements ClickAdapter.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // The four row and description views are found by id into slots 1 to 4.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.edit_my_news_categories, 1);
        sViewsWithIds.put(R.id.edit_my_news_categories_description, 2);
        sViewsWithIds.put(R.id.edit_my_news_languages, 3);
        sViewsWithIds.put(R.id.edit_my_news_languages_description, 4);
    }

    private final View.OnClickListener mCallback1;
    private final View.OnClickListener mCallback2;
    // dirty bits: 0x1 bookmarkCount, 0x2 subscriptionCount, 0x4 viewModel, 0x8 full rebind
    private long mDirtyFlags = -1L;

    public FragmentEditMyNewsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private FragmentEditMyNewsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two observed local fields: 0 is bookmarkCount and 1 is subscriptionCount.
        super(bindingComponent, root, 2
                , (LinearLayout) bindings[1]
                , (TextView) bindings[2]
                , (LinearLayout) bindings[3]
                , (TextView) bindings[4]);
        setRootTag(root);
        // Source ids 1 and 2 are what onItemClick switches on to tell the two rows apart.
        mCallback1 = new ClickAdapter(this, 1);
        mCallback2 = new ClickAdapter(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x8 alone is the full rebind, and it is the only bit that attaches the click
            // listeners.
            mDirtyFlags = 0x8L;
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
            setViewModel((SettingsPresenter) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable SettingsPresenter viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local 0 sets bit 0x1 and local 1 sets 0x2 through the helpers below; unknown ids return
        // false.
        switch (localFieldId) {
            case 0:
                return onChangeBookmarkCount(fieldId);
            case 1:
                return onChangeSubscriptionCount(fieldId);
        }
        return false;
    }

    private boolean onChangeBookmarkCount(int fieldId) {
        // Only a change of the whole value (field id 0) counts.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeSubscriptionCount(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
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
        SettingsPresenter viewModel = this.mViewModel;
        ObservableInt bookmarkCountField = viewModel != null ? viewModel.bookmarkCount : null;
        updateRegistration(0, bookmarkCountField);
        // A missing presenter reads as a count of 0, so the description still shows, formatted
        // with 0.
        int bookmarkCount = bookmarkCountField != null ? bookmarkCountField.get() : 0;
        ObservableInt subscriptionCountField = viewModel != null ? viewModel.subscriptionCount : null;
        updateRegistration(1, subscriptionCountField);
        int subscriptionCount = subscriptionCountField != null ? subscriptionCountField.get() : 0;
        // 0xd is bookmarkCount, presenter and full rebind. For example, if bookmarkCount goes to
        // 3, bit 0x1 is set and getString formats 3 into the categories description, while the
        // languages text is left as it is.
        if ((dirtyFlags & 0xdL) != 0) {
            TextViewBindingAdapter.setText(this.categoriesDescription, this.categoriesDescription.getResources().getString(R.string.settings_general_categories_description, bookmarkCount));
        }
        // 0xe is subscriptionCount (0x2), presenter (0x4) and full rebind (0x8).
        if ((dirtyFlags & 0xeL) != 0) {
            TextViewBindingAdapter.setText(this.languagesDescription, this.languagesDescription.getResources().getString(R.string.settings_general_languages_description, subscriptionCount));
        }
        // The listeners never change, so they are set only on a full rebind, not on every
        // presenter change.
        if ((dirtyFlags & 0x8L) != 0) {
            this.categoriesRow.setOnClickListener(mCallback1);
            this.languagesRow.setOnClickListener(mCallback2);
        }
    }

    @Override
    public final void onItemClick(int sourceId, View callbackArg) {
        switch (sourceId) {
            case 1: {
                // Read at click time, so clicks before a presenter is set are ignored.
                SettingsPresenter viewModel = this.mViewModel;
                if (viewModel != null) {
                    viewModel.openLanguage();
                }
                break;
            }
            case 2: {
                SettingsPresenter viewModel = this.mViewModel;
                if (viewModel != null) {
                    viewModel.openBookmarks();
                }
                break;
            }
        }
    }
}
