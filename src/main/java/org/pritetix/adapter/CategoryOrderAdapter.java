/*
 * Shows a reorderable list of category order wrappers between a fixed header row at position 0 and
 * a trailing empty row, so adapter position p maps to wrappers index p - 1. A drag starts when the
 * handle view receives a touch down, which calls the listener's onStartDrag.
 * ItemTouchHelperCallback then drives moveItem and onItemDismissed, which edit the shared wrappers
 * list in place and notify the view. After each move the listener receives both positions and the
 * wrapper now at the target.
 */
package org.pritetix.adapter;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableField;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

import org.pritetix.databinding.ItemOrderCategoryBinding;
import org.pritetix.frd.R;
import org.pritetix.misc.SimpleViewHolder;
import org.pritetix.model.entity.CategoryOrder;

public class CategoryOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperCallback.ItemTouchHelperAdapter {
    /**
     * Caller-owned list: moves and dismissals change it directly, and getWrappers returns this
     * same instance.
     */
    private List<CategoryOrder.CategoryOrderWrapper> wrappers;
    private OrderListener listener;

    public CategoryOrderAdapter(List<CategoryOrder.CategoryOrderWrapper> wrappers, OrderListener listener) {
        this.wrappers = wrappers;
        this.listener = listener;
    }

    /**
     * Returns false so the touch is not consumed and the view still handles it; only ACTION_DOWN
     * starts a drag.
     */
    private boolean onHandleTouch(RecyclerView.ViewHolder viewHolder, View view, MotionEvent event) {
        if (androidx.core.view.MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
            listener.onStartDrag(viewHolder);
        }
        return false;
    }

    @Override
    public int getItemCount() {
        // One extra row for the header at position 0 and one for the trailing empty row.
        return wrappers.size() + 1 + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return R.layout.item_categories_order_header;
        }
        // Example with 3 wrappers: position 0 is the header, positions 1 to 3 are categories and
        // position 4 is the empty row.
        return position <= wrappers.size() ? R.layout.item_order_category : R.layout.item_empty;
    }

    @Override
    public void onItemDismissed(int position) {
        // Subtracts the header row to turn the adapter position into a list index.
        wrappers.remove(position - 1);
        notifyItemRemoved(position);
    }

    @Override
    public void moveItem(int fromPosition, int toPosition) {
        // adapter position 0 is the header row
        int offset = 1;
        // Refuses a target at or beyond the empty row. Example with 3 wrappers: toPosition 4 gives
        // 3 >= 3, so nothing changes and no event is sent.
        if (toPosition - offset >= wrappers.size()) {
            return;
        }

        // Moves by repeated adjacent swaps. Example: a move from 1 to 3 swaps indexes 0 and 1,
        // then 1 and 2, so the first wrapper ends at index 2. A single notifyItemMoved then
        // describes the whole shift.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(this.wrappers, i - offset, i);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(this.wrappers, i - offset, i - offset - 1);
            }
        }

        notifyItemMoved(fromPosition, toPosition);
        // The wrapper is read after the swaps, so it is the one that was dragged.
        listener.onItemMoved(fromPosition, toPosition, getWrapperAt(toPosition));
    }

    public List<CategoryOrder.CategoryOrderWrapper> getWrappers() {
        return wrappers;
    }

    public CategoryOrder.CategoryOrderWrapper getWrapperAt(int position) {
        // Converts the adapter position to a list index.
        position = position - 1;
        if (position > wrappers.size()) {
            return null;
        }
        return wrappers.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The header row and the empty row have nothing to bind.
        if (position > 0 && position <= wrappers.size()) {
            OrderViewHolder cvh = (OrderViewHolder) holder;
            if (cvh != null) {
                cvh.bind(wrappers.get(position - 1));
                // Set on every bind, replacing the listener left by an earlier binding of a
                // recycled holder.
                cvh.handleView.setOnTouchListener((view, motionEvent) -> onHandleTouch(holder, view, motionEvent));
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case R.layout.item_order_category:
                viewHolder = OrderViewHolder.create(LayoutInflater.from(parent.getContext()), parent, listener);
                break;
            case R.layout.item_categories_order_header:
                viewHolder = new SimpleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_categories_order_header, parent, false));
                break;
            case R.layout.item_empty:
                viewHolder = new SimpleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_empty, parent, false));
                break;
        }
        return viewHolder;
    }

    /**
     * Acts as the data binding view model: the binding receives this holder and reads its
     * observable name and regionName fields.
     */
    public static class OrderViewHolder extends RecyclerView.ViewHolder {
        private final ObservableField<CategoryOrder.CategoryOrderWrapper> wrapper = new ObservableField<>();
        public final ImageView handleView;
        public ObservableField<String> name = new ObservableField<>();
        public ObservableField<String> regionName = new ObservableField<>();
        public OrderListener listener;

        OrderViewHolder(ItemOrderCategoryBinding binding, OrderListener listener) {
            super(binding.getRoot());
            binding.setViewModel(this);
            this.handleView = binding.handleView;
            this.listener = listener;
        }

        private void bind(CategoryOrder.CategoryOrderWrapper wrapper) {
            this.wrapper.set(wrapper);

            if (wrapper.getCategory() != null) {
                this.name.set(wrapper.getCategory().getName());
                // Requires the bound category's getService() to be non-null.
                this.regionName.set(wrapper.getCategory().getService().getRegionName());
            } else {
                this.name.set(null);
                this.regionName.set(null);
            }
        }

        static OrderViewHolder create(LayoutInflater inflater, ViewGroup parent, OrderListener listener) {
            ItemOrderCategoryBinding binding = ItemOrderCategoryBinding.inflate(inflater, parent, false);
            return new OrderViewHolder(binding, listener);
        }

        public void onHandleClick() {
            // Passes the wrapper from the last bind, or null if the holder was never bound.
            listener.onCategoryClick(wrapper.get());
        }
    }

    public interface OrderListener {
        void onCategoryClick(CategoryOrder.CategoryOrderWrapper wrapper);

        void onItemMoved(int fromPosition, int toPosition, CategoryOrder.CategoryOrderWrapper wrapper);

        void onStartDrag(RecyclerView.ViewHolder viewHolder);
    }
}
