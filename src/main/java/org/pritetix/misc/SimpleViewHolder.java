/*
 * Bare view holder that only keeps the item view for a RecyclerView adapter.
 */
package org.pritetix.misc;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SimpleViewHolder extends RecyclerView.ViewHolder {
    public SimpleViewHolder(View itemView) {
        super(itemView);
    }
}
