/*
 * Binds a ScheduleAudioPresenter to a schedule screen made of a header text, a refresh layout and
 * a list. The header follows the presenter's title observable and the spinner follows its loading
 * observable. Each observable has a dirty bit set through onFieldChange, and executeBindings
 * re-registers and applies only the parts that the set bits cover. The flags are guarded by the
 * object lock.
 */
package org.pritetix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.pritetix.frd.R;
import org.pritetix.presenter2.ScheduleAudioPresenter;
import org.pritetix.utils.BindingAdapters;

/**
 * Binds ScheduleAudioPresenter to fragment_audio_schedule: the header shows the day's title and the
 * spinner follows loading.
 */
public class FragmentAudioScheduleBinding extends AudioScheduleBindingBase {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Only the list is found by id, in slot 3. The refresh layout (slot 1) and the header
        // (slot 2) are found through their binding tags, and the root is slot 0, which makes 4
        // slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.recycler_view, 3);
    }

    // dirty bits: 0x1 title, 0x2 loading, 0x4 viewModel, 0x8 full rebind
    private long mDirtyFlags = -1L;

    public FragmentAudioScheduleBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private FragmentAudioScheduleBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order (refresh layout, list, header) differs from the slot order, so
        // bindings[3] is the list and bindings[2] is the header.
        super(bindingComponent, root, 2
                , (SwipeRefreshLayout) bindings[1]
                , (RecyclerView) bindings[3]
                , (TextView) bindings[2]);
        // Only the tagged views have their tags cleared; the list, found by id, carries no binding
        // tag.
        this.swipeRefresh.setTag(null);
        this.header.setTag(null);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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
        if (6 == variableId) {
            setViewModel((ScheduleAudioPresenter) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void setViewModel(@Nullable ScheduleAudioPresenter viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Example: a change to loading in slot 1 sets 1L << 1 = 0x2, which matches the 0xe mask
        // but not 0xd.
        if (fieldId == 0 && localFieldId >= 0 && localFieldId < 2) {
            synchronized (this) {
                mDirtyFlags |= 1L << localFieldId;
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
        ScheduleAudioPresenter viewModel = this.mViewModel;
        ObservableField<String> title = viewModel != null ? viewModel.title : null;
        // 0xd combines title (0x1), viewModel (0x4) and full rebind (0x8).
        if ((dirtyFlags & 0xdL) != 0) {
            updateRegistration(0, title);
        }
        String titleValue = title != null ? title.get() : null;
        ObservableBoolean loading = viewModel != null ? viewModel.loading : null;
        if ((dirtyFlags & 0xeL) != 0) {
            updateRegistration(1, loading);
        }
        // A missing presenter or field reads as false, which stops the refresh spinner.
        boolean loadingValue = loading != null && loading.get();
        if ((dirtyFlags & 0xdL) != 0) {
            // A null title, for example when no presenter is set, is passed to setText as null.
            this.header.setText(titleValue);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            BindingAdapters.setRefreshing(this.swipeRefresh, loadingValue);
        }
    }
}
