/*
 * Mirrors a MediaItemViewModel onto one schedule row: six observables feed five views, and a
 * dirty-bit word decides which of them a pass rewrites. Changes from setViewModel or from a
 * watched observable OR bits into mDirtyFlags under the lock and queue a rebind. executeBindings
 * then drains the bits, re-points each watch at the current view model's observable, and updates
 * text, the live label, the bell's selection, alpha and visibility. Taps on the bell reach
 * onItemClick through a listener attached on full binds, and onItemClick forwards them to
 * toggleReminder.
 */
package org.pritetix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import org.pritetix.bookmark.MediaItemViewModel;
import org.pritetix.listeners.ClickAdapter;
import org.pritetix.utils.BindingAdapters;

/**
 * Binds MediaItemViewModel to item_media_schedule: start time, title and subtitle, the live label
 * while on air, and the reminder bell, offered only for upcoming programmes. A tap on the bell
 * toggles the reminder.
 */
public class ItemMediaScheduleBinding extends MediaScheduleBinding implements ClickAdapter.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    private final TextView timeView;
    @NonNull
    private final TextView liveLabel;
    @NonNull
    private final TextView titleText;
    @NonNull
    private final TextView subtitleText;
    @NonNull
    private final ImageButton reminderButton;
    /**
     * Created once and set on the bell during full binds; source id 1 ties it to case 1 of
     * onItemClick.
     */
    @NonNull
    private final View.OnClickListener reminderButtonClick;
    // dirty bits: 0x1 title, 0x2 subtitle, 0x4 timeText, 0x8 isLiveFlag, 0x10 reminderSet, 0x20 reminderAllowed, 0x40 viewModel, 0x80 full rebind
    private long mDirtyFlags = -1L;

    public ItemMediaScheduleBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Views 0 to 5 are located. Only 1 to 5 are stored, and view 0 just has its tag cleared.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private ItemMediaScheduleBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 6 here counts watchable observables, local ids 0 to 5, and not the variable id 6
        // used by setVariable.
        super(bindingComponent, root, 6);
        this.timeView = (TextView) bindings[1];
        this.timeView.setTag(null);
        this.liveLabel = (TextView) bindings[2];
        this.liveLabel.setTag(null);
        this.titleText = (TextView) bindings[3];
        this.titleText.setTag(null);
        this.subtitleText = (TextView) bindings[4];
        this.subtitleText.setTag(null);
        this.reminderButton = (ImageButton) bindings[5];
        this.reminderButton.setTag(null);
        ((View) bindings[0]).setTag(null);
        // Tags the root with this binding after the child views have had their tags cleared.
        setRootTag(root);
        this.reminderButtonClick = new ClickAdapter(this, 1);
        // The first bind is requested here with only the full-rebind bit set, overwriting the
        // initial all-ones value.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Every mask in executeBindings contains 0x80, so a full rebind redoes all
            // registrations, all views and the listener.
            mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Stays true from any setter or observable change until executeBindings clears the
            // flags.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only variable id 6 is accepted. Other ids return false, and a value that is not a
        // MediaItemViewModel fails the cast.
        if (6 == variableId) {
            setViewModel((MediaItemViewModel) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void setViewModel(@Nullable MediaItemViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            // 0x40 sits in every mask except the listener's, so swapping view models redraws all
            // views. Null gives null texts and false booleans.
            mDirtyFlags |= 0x40L;
        }
        // Observers of this binding hear about variable 6 before the rebind is queued.
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Accepts only field id 0 with local ids 0 to 5. For example, a title change on local id 0
        // sets 1 << 0 = 0x1, matched only by the 0xc1 mask, so only titleText is rewritten.
        if (fieldId == 0 && localFieldId >= 0 && localFieldId < 6) {
            synchronized (this) {
                mDirtyFlags |= 1L << localFieldId;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void onItemClick(int sourceId, View view) {
        // Reading the view model when the tap happens means a replaced one is never used, and with
        // none set the tap is ignored.
        MediaItemViewModel viewModel = this.mViewModel;
        switch (sourceId) {
            case 1:
                if (viewModel != null) {
                    viewModel.toggleReminder();
                }
                break;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Snapshotting and zeroing under the lock keeps bits set by changes during this pass
            // for the next one.
            mDirtyFlags = 0;
        }
        MediaItemViewModel viewModel = this.mViewModel;
        ObservableField<String> title = viewModel != null ? viewModel.title : null;
        // 0xc1 is 0x80 | 0x40 | 0x01, so the title watch is moved only on a full rebind, a view
        // model change or a title change. The later masks follow the same pattern with 0x02 up to
        // 0x20.
        if ((dirtyFlags & 0xc1L) != 0) {
            updateRegistration(0, title);
        }
        String titleValue = title != null ? title.get() : null;
        ObservableField<String> subtitle = viewModel != null ? viewModel.subtitle : null;
        if ((dirtyFlags & 0xc2L) != 0) {
            updateRegistration(1, subtitle);
        }
        String subtitleValue = subtitle != null ? subtitle.get() : null;
        ObservableField<String> timeText = viewModel != null ? viewModel.timeText : null;
        if ((dirtyFlags & 0xc4L) != 0) {
            updateRegistration(2, timeText);
        }
        String timeTextValue = timeText != null ? timeText.get() : null;
        ObservableBoolean isLiveFlag = viewModel != null ? viewModel.isLiveFlag : null;
        if ((dirtyFlags & 0xc8L) != 0) {
            updateRegistration(3, isLiveFlag);
        }
        // A null view model or null flag yields false rather than failing.
        boolean isLiveFlagValue = isLiveFlag != null && isLiveFlag.get();
        ObservableBoolean reminderSet = viewModel != null ? viewModel.reminderSet : null;
        if ((dirtyFlags & 0xd0L) != 0) {
            updateRegistration(4, reminderSet);
        }
        boolean reminderSetValue = reminderSet != null && reminderSet.get();
        ObservableBoolean reminderAllowed = viewModel != null ? viewModel.reminderAllowed : null;
        if ((dirtyFlags & 0xe0L) != 0) {
            updateRegistration(5, reminderAllowed);
        }
        boolean reminderAllowedValue = reminderAllowed != null && reminderAllowed.get();
        if ((dirtyFlags & 0xc1L) != 0) {
            this.titleText.setText(titleValue);
        }
        if ((dirtyFlags & 0xc2L) != 0) {
            this.subtitleText.setText(subtitleValue);
        }
        if ((dirtyFlags & 0xc4L) != 0) {
            this.timeView.setText(timeTextValue);
        }
        if ((dirtyFlags & 0xc8L) != 0) {
            BindingAdapters.setVisible(this.liveLabel, isLiveFlagValue);
        }
        if ((dirtyFlags & 0xd0L) != 0) {
            BindingAdapters.setSelected(this.reminderButton, reminderSetValue);
            // Without a reminder the bell is drawn at 0.4 alpha; with one, at full alpha.
            this.reminderButton.setAlpha(reminderSetValue ? 1f : 0.4f);
        }
        if ((dirtyFlags & 0xe0L) != 0) {
            // The negation is passed on: a missing view model or reminderAllowed false passes
            // true.
            BindingAdapters.setInvisible(this.reminderButton, !reminderAllowedValue);
        }
        if ((dirtyFlags & 0x80L) != 0) {
            // The listener is attached only when 0x80 is set, that is, on a full rebind.
            this.reminderButton.setOnClickListener(reminderButtonClick);
        }
    }
}
