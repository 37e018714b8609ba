/*
 * Draws the section header of the topmost visible item over the top of a RecyclerView and turns
 * taps on it into header clicks. Each onDrawOver inflates and binds a fresh header for the first
 * child's position through StickyHeaderAdapter. It then measures and lays that header out,
 * recording headerHeight and headerOffset, and draws it either fixed at the top or pushed up by
 * the next header row. The touch listener registered in the constructor reads those two recorded
 * fields, so tap detection uses the values from the most recent draw.
 */
package org.pritetix.bookmark;

import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.pritetix.utils.AppUtils;

/**
 * Sticky Header Item Decoration for Recycler View.
 */

public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {
    final StickyHeaderAdapter headerAdapter;
    /**
     * Height of the last measured header; it is 0 until the first draw, so before then only
     * touches at y <= 0 pass the height test.
     */
    private int headerHeight;
    /**
     * X boundary of the tappable part of the header, taken from the view found by getHeaderResId;
     * it is -1 when that view is not an ImageView.
     */
    private int headerOffset;

    public StickyHeaderDecoration(RecyclerView recyclerView, StickyHeaderAdapter adapter) {
        headerAdapter = adapter;
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
                /* empty */
            }

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // getHeaderPosition can return -1, and isSticky receives that value before the -1
                // check below.
                int headerPosition = getHeaderPosition(rv);
                if (headerAdapter.isSticky(headerPosition)) {
                    if (e.getY() <= headerHeight && isTouchOnHeader(e)) {
                        // Returning true on ACTION_DOWN intercepts the gesture, so the row drawn
                        // underneath the header does not receive the tap.
                        if (e.getAction() == MotionEvent.ACTION_DOWN && -1 != headerPosition) {
                            headerAdapter.onHeaderClick(headerPosition);
                            return true;
                        }
                    }
                }
                return false;
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
                /* empty */
            }
        });
    }

    private void drawHeader(int xOffset, Canvas c, View header) {
        c.save();
        c.translate(xOffset, 0);
        header.draw(c);
        c.restore();
    }

    private void measureHeader(ViewGroup parent, View header) {
        // The header gets the parent's exact width minus horizontal padding and an unbounded
        // height, so it can take its natural height.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);

        int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, parent.getPaddingLeft() + parent.getPaddingRight(), header.getLayoutParams().width);

        header.measure(childWidthSpec, ViewGroup.getChildMeasureSpec(heightSpec, parent.getPaddingTop() + parent.getPaddingBottom(), header.getLayoutParams().height));

        header.layout(0, 0, header.getMeasuredWidth(), headerHeight = header.getMeasuredHeight());

        try {
            ImageView shadowView = header.findViewById(headerAdapter.getHeaderResId());
            if (null != shadowView) {
                if (AppUtils.isRtlLocale()) {
                    headerOffset = shadowView.getWidth();
                } else {
                    // When both specs are EXACTLY, their mode bits cancel in the subtraction,
                    // leaving the header's width minus the shadow view's width; with 1080 and 96
                    // the offset is 984, so LTR taps at x >= 984 hit.
                    headerOffset = childWidthSpec - View.MeasureSpec.makeMeasureSpec(shadowView.getWidth(), android.view.View.MeasureSpec.EXACTLY);
                }
            }
        } catch (ClassCastException e) {
            // findViewById casts to ImageView, so a view of another type lands here. With -1,
            // every LTR tap passes the x test and RTL taps at x >= 0 fail it.
            headerOffset = -1;
        }
    }

    /**
     * Returns the first child whose vertical span contains y (top inclusive, bottom exclusive), or
     * null if none does.
     */
    private View findChildAt(RecyclerView rv, int y) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            View child = rv.getChildAt(i);
            if (child.getBottom() > y) {
                if (child.getTop() <= y) return child;
            }
        }

        return null;
    }

    private int getHeaderPosition(RecyclerView rv) {
        // find the first child under the recycler view
        View topChild = rv.getChildAt(0);
        if (null == topChild) return -1;

        // get the child position
        int position = rv.getChildAdapterPosition(topChild);
        if (position == -1) return -1;

        // get section position of the header
        return headerAdapter.getHeaderPositionFor(position);
    }

    private View createHeaderView(int pos, RecyclerView rv) {
        // determine the header position
        int headerPos = headerAdapter.getHeaderPositionFor(pos);

        // get the header layout resource id
        int layoutResId = headerAdapter.getHeaderLayout(headerPos);

        // inflate
        View header = LayoutInflater.from(rv.getContext()).inflate(layoutResId, rv, false);

        // initialize
        headerAdapter.bindHeader(header, headerPos);

        return header;
    }

    private boolean isTouchOnHeader(MotionEvent e) {
        // An x of exactly -1 counts as on the header without checking the offset.
        if (e.getX() == -1) {
            return true;
        }
        // In RTL the tappable area lies left of headerOffset; in LTR it lies right of it.
        if (AppUtils.isRtlLocale()) {
            return e.getX() <= headerOffset;
        } else {
            return e.getX() >= headerOffset;
        }
    }

    private void drawPushedHeader(int xOffset, Canvas c, View header, View nextHeader) {
        c.save();
        // Shifts the header up so its bottom meets the next header's top; a next-header top of 30
        // and a header height of 50 draws the header at y = -20.
        c.translate(xOffset, nextHeader.getTop() - header.getHeight());
        header.draw(c);
        c.restore();
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView rv, RecyclerView.State state) {
        super.onDrawOver(c, rv, state);

        // find the top child
        View topChild = rv.getChildAt(0);
        if (null == topChild) return;

        // find the top child position
        int topChildPos = rv.getChildAdapterPosition(topChild);
        if (topChildPos == -1) return;

        // create a new header
        View header = createHeaderView(topChildPos, rv);

        // measure
        measureHeader(rv, header);

        // find the next header view
        View nextHeader = findChildAt(rv, header.getBottom());
        // With no child under the header's bottom edge, nothing is drawn this frame.
        if (null == nextHeader) return;

        // get next header postion
        int nextHeaderPos = rv.getChildAdapterPosition(nextHeader);

        // check if the next view is a header that pushes the current one
        if (headerAdapter.isHeader(nextHeaderPos)) {
            drawPushedHeader(rv.getPaddingLeft(), c, header, nextHeader);
        } else {
            drawHeader(rv.getPaddingLeft(), c, header);
        }
    }

    /**
     * Supplies header positions, layouts and binding; getHeaderPositionFor maps any adapter
     * position to the position of its section header.
     */
    public interface StickyHeaderAdapter {


        boolean isHeader(int position);

        boolean isSticky(int position);

        int getHeaderPositionFor(int position);

        int getHeaderResId();

        int getHeaderLayout(int headerPosition);

        void bindHeader(View header, int headerPos);

        void onHeaderClick(int pos);
    }
}
