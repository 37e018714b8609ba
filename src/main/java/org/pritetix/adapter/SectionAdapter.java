/*
 * Base RecyclerView adapter for sections whose ViewTypeDelegate items supply their own view type,
 * binding, stable id and holder creation. It keeps its own copy of the list and turns on stable
 * ids. The listener is stored in a static field shared by all instances.
 */
package org.pritetix.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.pritetix.live.adapter.feed.ViewTypeDelegate;
import org.pritetix.live.adapter.widget.LiveWidgetAdapter;

public abstract class SectionAdapter<T extends ViewTypeDelegate> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Static, so each new section adapter replaces the listener that holders of every section
     * receive when they are created later.
     */
    protected static LiveWidgetAdapter.LiveItemListener listener;
    protected List<T> items;

    public SectionAdapter(final List<T> items, final LiveWidgetAdapter.LiveItemListener listener) {
        this.items = new ArrayList<>(items);
        SectionAdapter.listener = listener;
        // With stable ids on, getItemId must give each item its own value; here the values come
        // from each item's getItemCount.
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).getItemCount();
    }

    @Override
    public int getItemViewType(final int position) {
        return items.get(position).getViewType();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        items.get(position).bindViewHolder(holder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Every view holder, of any type, is created by the first item, so that item must handle
        // each view type the list uses.
        return items.get(0).createViewHolder(parent, viewType);
    }

    public abstract void setItems(final List<T> items);
}
