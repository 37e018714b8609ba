/*
 * Bare holder around a supplied view, with no fields and no binding.
 */
package org.pritetix.live.adapter.widget;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class EmptyHolder extends RecyclerView.ViewHolder {

    public EmptyHolder(View view) {
        super(view);
    }
}
