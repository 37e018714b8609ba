/*
 * Binds a VideoDetailViewModel to the show-detail fragment layout. The view model's adapter field
 * feeds the RecyclerView, its date field becomes a relative date in the title view, and its
 * date-filter flag sets the container's visibility. Two click listeners forward to the view
 * model's filter and sort handlers. Setters and field callbacks only set bits in mDirtyFlags and
 * request a rebind; executeBindings later takes and clears those bits under the same lock and
 * updates only the views whose bits are set. Field observers are registered inside
 * executeBindings, so a newly set view model is watched only after the next binding pass.
 */
package org.pritetix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import cz.kinst.jakub.view.SimpleStatefulLayout;

import java.util.Date;

import org.pritetix.adapter.ShowDetailAdapter;
import org.pritetix.frd.R;
import org.pritetix.listeners.ClickAdapter;
import org.pritetix.model.entity.Video;
import org.pritetix.utils.BindingAdapters;
import org.pritetix.presenter2.VideoDetailViewModel;

public class FragmentVideoShowDetailBinding extends ViewDataBindingBase implements ClickAdapter.ClickCallback  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps a layout id to its slot in the bindings array: mapBindings puts the episodes view into
     * slot 6 of the 7 slots it fills.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.fragment_video_show_detail_episodes, 6);
    }
    // views
    private final ImageButton closeButton;
    private final FrameLayout container;
    private final TextView titleView;
    // listeners
    private final View.OnClickListener firstClickListener;
    private final View.OnClickListener secondClickListener;
    // bits 0-3: observed fields, bit 4: view model, bit 5: full rebind
    private long mDirtyFlags = -1L;

    public FragmentVideoShowDetailBinding(DataBindingComponent bindingComponent, View root) {
        // Collects the layout's views into an array indexed by binding slot, then hands it to the
        // private constructor, which casts each slot to its view type; a mismatched view fails
        // there with ClassCastException.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentVideoShowDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 4 as the local field count, one for each observed-field slot 0 to 3 that
        // onFieldChange handles.
        super(bindingComponent, root, 4,
            null,
                ((LinearLayout) bindings[6]),
                ((RecyclerView) bindings[1]),
                ((ImageButton) bindings[5]),
                null,
                null,
            ((SimpleStatefulLayout) bindings[0]) );
        this.recyclerView.setTag(null);
        this.sortButton.setTag(null);
        this.closeButton = ((ImageButton) bindings[2]);
        this.closeButton.setTag(null);
        this.container = ((FrameLayout) bindings[3]);
        this.container.setTag(null);
        this.titleView = ((TextView) bindings[4]);
        this.titleView.setTag(null);
        this.statefulLayout.setTag(null);
        setRootTag(root);
        // listeners
        this.firstClickListener = new ClickAdapter(this, 1);
        this.secondClickListener = new ClickAdapter(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Assigns rather than ORs, which also replaces the initial -1 of mDirtyFlags. The
        // full-rebind bit 0x20 is part of every mask in executeBindings, so this bit alone updates
        // every view and wires the click listeners.
        synchronized(this) {
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Id 6 is the only variable this layout accepts; any other id returns false and changes
        // nothing, and a value of another type throws ClassCastException at the cast.
        if (6 == variableId) {
            setViewModel((VideoDetailViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x10 is in every read mask, so a new view model rereads all three fields and
     * re-registers their observers on the next pass; the view model object itself is not observed,
     * only its fields.
     */
    public void setViewModel(VideoDetailViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration. Returning true makes the library
        // request a rebind, and unknown ids return false.
        switch (localFieldId) {
            case 0 :
                return onChangeItems((ObservableField<ShowDetailAdapter<Video>>) object, fieldId);
            case 1 :
                return onChangeDate((ObservableField<Date>) object, fieldId);
            case 2 :
                return onChangeEpisodes((EpisodeList) object, fieldId);
            case 3 :
                return onChangeFlag((ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItems(ObservableField<ShowDetailAdapter<Video>> viewModelItems, int fieldId) {
        // fieldId 0 is the whole-object change an ObservableField reports when set; any other
        // property id is ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDate(ObservableField<Date> viewModelDate, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeEpisodes(EpisodeList viewModelEpisodes, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFlag(ObservableBoolean viewModelDateFilter, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void onItemClick(int position, View view) {
        switch(position) {
            case 1: {
                // localize variables for thread safety
                VideoDetailViewModel viewModel = this.mViewModel;
                // Reading mViewModel once keeps the null check and the call on the same object
                // even if setViewModel runs meanwhile; with no view model the click is dropped.
                boolean viewModelJavaLangObjectNull = false;
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);



                if (viewModelJavaLangObjectNull) {

                    viewModel.onFilterChanged();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                VideoDetailViewModel viewModel = this.mViewModel;
                boolean viewModelJavaLangObjectNull = false;
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);



                if (viewModelJavaLangObjectNull) {

                    viewModel.onSortChanged();
                }
                break;
            }
        }
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // Copying and zeroing under the lock means a change that arrives during this pass sets
            // fresh bits and schedules another pass instead of being cleared unseen.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        VideoDetailViewModel viewModel = mViewModel;
        ObservableBoolean viewModelDateFilter = null;
        ShowDetailAdapter viewModelItemsValue = null;
        Date viewModelDateValue;
        boolean viewModelDateFilterValue;
        // Example: only the date changed, so dirtyFlags is 0x2. 0x2 & 0x31 is 0, so the adapter
        // read is skipped. 0x2 & 0x32 is nonzero, so the date is read, and later only
        // setRelativeDate runs.
        if ((0x3bL & dirtyFlags) != 0L) {
            if ((dirtyFlags & 0x31L) != 0L) {
                ObservableField<ShowDetailAdapter<Video>> viewModelItems;
                if (viewModel != null) {
                    viewModelItems = viewModel.adapter;
                } else {
                    viewModelItems = null;
                }
                // Points slot 0 at the current view model's adapter field and drops any observer
                // on a previous one; with a null field the slot is simply cleared.
                updateRegistration(0, viewModelItems);
                if (viewModelItems != null) {
                    viewModelItemsValue = viewModelItems.get();
                } else {
                    viewModelItemsValue = null;
                }
            } else {
                viewModelItemsValue = null;
            }
            if ((dirtyFlags & 0x32L) != 0L) {
                ObservableField<Date> viewModelDate;
                if (viewModel != null) {
                    viewModelDate = viewModel.date;
                } else {
                    viewModelDate = null;
                }
                updateRegistration(1, viewModelDate);
                if (viewModelDate != null) {
                    viewModelDateValue = viewModelDate.get();
                } else {
                    viewModelDateValue = null;
                }
            } else {
                viewModelDateValue = null;
            }
            if ((dirtyFlags & 0x38L) != 0L) {
                if (viewModel != null) {
                    viewModelDateFilter = viewModel.dateFilter;
                }
                updateRegistration(3, viewModelDateFilter);
                if (viewModelDateFilter != null) {
                    viewModelDateFilterValue = viewModelDateFilter.get();
                } else {
                    viewModelDateFilterValue = false;
                }
            } else {
                viewModelDateFilterValue = false;
            }
        } else {
            viewModelDateValue = null;
            viewModelDateFilterValue = false;
        }
        if ((0x31L & dirtyFlags) != 0L) {
            BindingAdapters.setRecyclerAdapter(this.recyclerView, viewModelItemsValue);
        }
        // Listeners are attached only on a full rebind; a later view model needs no new listener
        // because onItemClick reads mViewModel at click time.
        if ((0x20L & dirtyFlags) != 0L) {
            this.sortButton.setOnClickListener(secondClickListener);
            this.closeButton.setOnClickListener(firstClickListener);
        }
        if ((0x38L & dirtyFlags) != 0L) {
            BindingAdapters.setVisible(this.container, viewModelDateFilterValue);
        }
        // A null date, from a missing view model or an unset field, is still passed to
        // setRelativeDate.
        if ((dirtyFlags & 0x32L) != 0L) {
            BindingAdapters.setRelativeDate(this.titleView, viewModelDateValue);
        }
    }
}
