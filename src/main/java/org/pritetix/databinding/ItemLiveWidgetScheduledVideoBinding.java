/*
 * Reflects a ScheduledVideoHolder's five observables in six views, driven by a bit set of pending
 * changes. The view-model setter, field-change callbacks and invalidateAll mark bits and ask for a
 * rebind. executeBindings consumes the bits under a lock, moves each registration when its own
 * bit, the view-model bit or the full bit is set, and then touches only the matching views.
 * Container and menu taps arrive through ClickAdapters as source ids 1 and 2.
 */
package org.pritetix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import org.pritetix.listeners.ClickAdapter;
import org.pritetix.live.adapter.widget.ScheduledVideoHolder;
import org.pritetix.utils.BindingAdapters;

/**
 * Binds ScheduledVideoHolder to item_live_widget_scheduled_video: title, image and time range, a
 * bell while a reminder is set and a bold title while highlighted. A tap toggles the reminder; the
 * menu button opens the holder's menu.
 */
public class ItemLiveWidgetScheduledVideoBinding extends ScheduledVideoBinding implements ClickAdapter.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    private final FrameLayout container;
    @NonNull
    private final ImageView imageView;
    @NonNull
    private final TextView timeText;
    @NonNull
    private final ImageView reminderIcon;
    @NonNull
    private final ImageButton menuButton;
    @NonNull
    private final TextView titleText;
    @NonNull
    private final View.OnClickListener containerClick;
    @NonNull
    private final View.OnClickListener menuButtonClick;
    // dirty bits: 0x1 title, 0x2 image, 0x4 timeRange, 0x8 highlighted, 0x10 reminderSet, 0x20 viewModel, 0x40 full rebind
    private long mDirtyFlags = -1L;

    public ItemLiveWidgetScheduledVideoBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private ItemLiveWidgetScheduledVideoBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 5 here counts observable slots, while the 6 given to mapBindings counts views, so
        // the two numbers differ.
        super(bindingComponent, root, 5);
        this.container = (FrameLayout) bindings[0];
        this.container.setTag(null);
        this.imageView = (ImageView) bindings[1];
        this.imageView.setTag(null);
        this.timeText = (TextView) bindings[2];
        this.timeText.setTag(null);
        this.reminderIcon = (ImageView) bindings[3];
        this.reminderIcon.setTag(null);
        this.menuButton = (ImageButton) bindings[4];
        this.menuButton.setTag(null);
        this.titleText = (TextView) bindings[5];
        this.titleText.setTag(null);
        setRootTag(root);
        this.containerClick = new ClickAdapter(this, 1);
        // Both listeners are built once; onItemClick uses the ids 1 and 2 to tell the container
        // from the menu button.
        this.menuButtonClick = new ClickAdapter(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Each executeBindings mask contains 0x40, so setting only that bit refreshes
            // everything.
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
        if (6 == variableId) {
            setViewModel((ScheduledVideoHolder) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void setViewModel(@Nullable ScheduledVideoHolder viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            // 0x20 is part of every mask, so swapping the holder re-registers all five fields and
            // rewrites every view.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The slot number doubles as a bit position: timeRange in slot 2 raises 1L << 2 = 0x4.
        // Changes with a field id other than 0 are refused and return false.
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
        // If no holder is bound, a tap does nothing.
        ScheduledVideoHolder viewModel = this.mViewModel;
        switch (sourceId) {
            case 1:
                if (viewModel != null) {
                    viewModel.toggleReminder();
                }
                break;
            case 2:
                if (viewModel != null) {
                    viewModel.showMenu();
                }
                break;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // The bits are cleared in the same locked step that reads them, so a field that fires
        // during this pass keeps its bit for the next pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ScheduledVideoHolder viewModel = this.mViewModel;
        ObservableField<String> title = viewModel != null ? viewModel.title : null;
        if ((dirtyFlags & 0x61L) != 0) {
            updateRegistration(0, title);
        }
        String titleValue = title != null ? title.get() : null;
        ObservableField<String> image = viewModel != null ? viewModel.image : null;
        if ((dirtyFlags & 0x62L) != 0) {
            updateRegistration(1, image);
        }
        String imageValue = image != null ? image.get() : null;
        ObservableField<String> timeRange = viewModel != null ? viewModel.timeRange : null;
        // 0x64 is timeRange plus the view-model and full-rebind bits; a null field here
        // unregisters slot 2.
        if ((dirtyFlags & 0x64L) != 0) {
            updateRegistration(2, timeRange);
        }
        String timeRangeValue = timeRange != null ? timeRange.get() : null;
        ObservableBoolean highlighted = viewModel != null ? viewModel.highlighted : null;
        if ((dirtyFlags & 0x68L) != 0) {
            updateRegistration(3, highlighted);
        }
        boolean highlightedValue = highlighted != null && highlighted.get();
        ObservableBoolean reminderSet = viewModel != null ? viewModel.reminderSet : null;
        if ((dirtyFlags & 0x70L) != 0) {
            updateRegistration(4, reminderSet);
        }
        // A missing holder or field reads as false, so the bell stays hidden.
        boolean reminderSetValue = reminderSet != null && reminderSet.get();
        if ((dirtyFlags & 0x61L) != 0) {
            this.titleText.setText(titleValue);
        }
        if ((dirtyFlags & 0x62L) != 0) {
            BindingAdapters.loadResizedImage(this.imageView, imageValue);
        }
        if ((dirtyFlags & 0x64L) != 0) {
            this.timeText.setText(timeRangeValue);
        }
        if ((dirtyFlags & 0x68L) != 0) {
            // Example: if only reminderSet fired, dirtyFlags is 0x10; this mask 0x68 gives 0, so
            // the typeface is untouched, while the 0x70 check below is nonzero and the bell's
            // visibility is updated.
            this.titleText.setTypeface(null, highlightedValue ? android.graphics.Typeface.BOLD : android.graphics.Typeface.NORMAL);
        }
        if ((dirtyFlags & 0x70L) != 0) {
            BindingAdapters.setVisible(this.reminderIcon, reminderSetValue);
        }
        // Listeners are set on full rebinds only; the first one comes from the constructor's
        // invalidateAll.
        if ((dirtyFlags & 0x40L) != 0) {
            this.container.setOnClickListener(containerClick);
            this.menuButton.setOnClickListener(menuButtonClick);
        }
    }
}
