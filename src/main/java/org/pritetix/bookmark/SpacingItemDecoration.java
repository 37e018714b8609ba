package org.pritetix.bookmark;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Sticky-header decoration that adds spacing to headers and to the outer edge columns of a
 * staggered grid.
 */
public class SpacingItemDecoration extends StickyHeaderDecoration {

    private int spacing;

    public SpacingItemDecoration(RecyclerView recyclerView, StickyHeaderDecoration.StickyHeaderAdapter headerAdapter, float itemSpacing) {
        super(recyclerView, headerAdapter);
        // The cast truncates toward zero, e.g. 12.7 becomes 12 pixels.
        this.spacing = (int) itemSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // This can be RecyclerView.NO_POSITION (-1) for a view that has left the adapter. isHeader
        // receives it unchanged.
        int itemPosition = parent.getChildAdapterPosition(view);
        ViewGroup.LayoutParams lp = view.getLayoutParams();

        // Headers get their gap as padding inside the view, not through outRect. Other items get
        // no vertical offset.
        if (headerAdapter.isHeader(itemPosition)) {
            //Headers get vertical padding, the first one only below itself
            if (itemPosition == 0) {
                view.setPadding(0, 0, 0, spacing);
            } else {
                view.setPadding(0, spacing, 0, spacing);
            }
        } else {
            //Add spacing at the outer edges of the spans
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams sglp = (StaggeredGridLayoutManager.LayoutParams) lp;
                int spanIndex = sglp.getSpanIndex();
                int spanCount = getSpanCount(parent);
                // With an unknown count no edge inset is added. With 2 spans, index 0 gets left
                // spacing and index 1 gets right spacing. With 1 span, one item gets both.
                if (spanCount > -1) {
                    //For each start span, add padding at left edge
                    if (spanIndex == 0)
                        outRect.left = spacing;
                    //For each end span, add padding at right edge
                    if (spanIndex == spanCount - 1)
                        outRect.right = spacing;
                }
            }
        }
    }

    /**
     * Returns The number of columns in the grid or -1 if span count is unknown
     */
    protected int getSpanCount(RecyclerView parent) {
        // Find span count based on LayoutManager type.
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // The grid check must come before the linear check, because GridLayoutManager extends
        // LinearLayoutManager.
        if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            return ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof LinearLayoutManager) {
            // A linear list counts as a single column.
            return 1;
        }
        return -1;
    }
}
