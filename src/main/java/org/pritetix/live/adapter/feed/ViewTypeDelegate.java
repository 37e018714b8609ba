/*
 * Abstract unit that owns one RecyclerView view type, fixed at construction and returned by
 * getViewType. Subclasses report their item count, create holders for a parent and type, and bind
 * a holder.
 */
package org.pritetix.live.adapter.feed;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ViewTypeDelegate {
    private int viewType;

    public ViewTypeDelegate(int viewType) {
        this.viewType = viewType;
    }

    public int getViewType() {
        return viewType;
    }

    public abstract int getItemCount();

    public abstract RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int type);

    public abstract void bindViewHolder(RecyclerView.ViewHolder holder);
}
