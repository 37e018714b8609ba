/*
 * A vertical, non-reversed LinearLayoutManager whose smoothScrollToPosition animates with a
 * LinearSmoothScroller that stops with the target item at the top. The scroller gets its direction
 * from the enclosing manager.
 */
package org.pritetix.misc;

import android.content.Context;
import android.graphics.PointF;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Smoothly scrolls a RecyclerView to a given position.
 */

public class LinearLayoutManagerWithSmoothScroller extends LinearLayoutManager {

    public LinearLayoutManagerWithSmoothScroller(Context context) {
        super(context, RecyclerView.VERTICAL, false);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position){
        // Each call builds a new scroller aimed at the position and starts it through the layout
        // manager.
        RecyclerView.SmoothScroller smoothScroller = new TopSnappingScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    /**
     * Controls smooth scrolling; the target item snaps to the start.
     */
    private class TopSnappingScroller extends LinearSmoothScroller {
        TopSnappingScroller(Context context) {
            super(context);
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            // The enclosing manager supplies the direction vector toward the target position.
            return LinearLayoutManagerWithSmoothScroller.this.computeScrollVectorForPosition(targetPosition);
        }    

        @Override
        protected int getVerticalSnapPreference() {  
            // The target item is aligned with the top edge of the list when scrolling stops.
            return SNAP_TO_START;
        }
    }
}
