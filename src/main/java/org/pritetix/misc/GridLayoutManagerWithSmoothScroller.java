/*
 * A GridLayoutManager whose smoothScrollToPosition uses a LinearSmoothScroller that ends with the
 * target item aligned to the top of the list. The scroller asks the enclosing manager for the
 * scroll direction toward the target.
 */
package org.pritetix.misc;

import android.content.Context;
import android.graphics.PointF;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Smoothly scrolls a RecyclerView to a given position.
 */

public class GridLayoutManagerWithSmoothScroller extends GridLayoutManager {

    public GridLayoutManagerWithSmoothScroller(Context context, int spanCount) {
        super(context, spanCount);
    }


    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position){
        // A new scroller is made for each request and passed to startSmoothScroll, which runs it.
        RecyclerView.SmoothScroller smoothScroller = new GridSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    /**
     * Controls smooth scrolling; the target item snaps to the start.
     */
    private class GridSmoothScroller extends LinearSmoothScroller {
        GridSmoothScroller(Context context) {
            super(context);    
        }        

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {        
            // Direction comes from the enclosing grid manager, so the scroller knows which way the
            // target lies.
            return GridLayoutManagerWithSmoothScroller.this.computeScrollVectorForPosition(targetPosition);
        }    

        @Override
        protected int getVerticalSnapPreference() {        
            // SNAP_TO_START puts the target's top at the top edge, not just anywhere in view.
            return SNAP_TO_START;
        }
    }
}
