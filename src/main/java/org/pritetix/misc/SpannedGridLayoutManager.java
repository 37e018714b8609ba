/*
 * Lays out RecyclerView items on a column grid in two stages. calculateCells gives each position a
 * rectangle in cell units by first-fit scanning an occupancy table. fill turns those rectangles
 * into pixel bounds shifted by scrollOffset and lays out only the ones that meet the visible band.
 * onLayoutChildren must run calculateCells before fill, since fill and the scroll methods read
 * cells, cellWidth, cellHeight and contentHeight from it. Scrolling moves scrollOffset within 0 to
 * the content height minus the visible height and refills, while scrollToPosition sets the offset
 * and requests a new layout.
 */
package org.pritetix.misc;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertically scrolling grid whose items may span several columns and rows. Each item takes the
 * next free place after the previous item, left to right and row by row, where its span fits. Cells are as wide as the
 * space allows for the given column count; their height is the width divided by
 * cellAspectRatio.
 */
public class SpannedGridLayoutManager extends RecyclerView.LayoutManager {

    /**
     * Queried once per position on every layout pass.
     */
    private final SpanSizeLookup spanSizeLookup;
    private final int columns;
    private final float cellAspectRatio;

    /**
     * Pixel cell size, recomputed from the current width on every layout pass.
     */
    private int cellWidth;
    private int cellHeight;
    /**
     * Pixels scrolled from the top of the content, kept within 0..getMaxScrollOffset.
     */
    private int scrollOffset = 0;
    /**
     * Rows used times cellHeight, in pixels.
     */
    private int contentHeight = 0;

    /**
     * Cell rectangles of the items, in cells (left and top are column and row).
     */
    private final List<Rect> cells = new ArrayList<>();

    public SpannedGridLayoutManager(SpanSizeLookup spanSizeLookup, int columns, float cellAspectRatio) {
        this.spanSizeLookup = spanSizeLookup;
        // At least one column, so the division in calculateCells never divides by zero.
        this.columns = Math.max(1, columns);
        // A zero, negative or NaN ratio falls back to square cells.
        this.cellAspectRatio = cellAspectRatio > 0 ? cellAspectRatio : 1f;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // With no items, every view is recycled and the state is reset so the scroll metrics
        // report zero.
        if (getItemCount() == 0) {
            detachAndScrapAttachedViews(recycler);
            cells.clear();
            contentHeight = 0;
            scrollOffset = 0;
            return;
        }
        // Cells are rebuilt on every layout, so width and data changes take effect here.
        calculateCells(state.getItemCount());
        // Clamped again because the content may have shrunk since the last scroll.
        scrollOffset = Math.max(0, Math.min(scrollOffset, getMaxScrollOffset()));
        fill(recycler);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Returning 0 tells RecyclerView nothing moved.
        if (getChildCount() == 0 || dy == 0) {
            return 0;
        }
        int newOffset = Math.max(0, Math.min(scrollOffset + dy, getMaxScrollOffset()));
        // The amount actually moved is returned: at offset 100, dy -150 clamps to 0 and returns
        // -100, which RecyclerView uses to detect the edge.
        int scrolled = newOffset - scrollOffset;
        scrollOffset = newOffset;
        fill(recycler);
        return scrolled;
    }

    @Override
    public void scrollToPosition(int position) {
        if (position >= 0 && position < cells.size()) {
            // The item's top row in pixels, limited so the last rows don't leave blank space
            // below.
            scrollOffset = Math.min(cells.get(position).top * cellHeight, getMaxScrollOffset());
            // onLayoutChildren then refills at the new offset.
            requestLayout();
        }
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        return scrollOffset;
    }

    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        return getVisibleHeight();
    }

    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        return contentHeight;
    }

    private int getVisibleHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private int getMaxScrollOffset() {
        // 0 when the content is shorter than the viewport.
        return Math.max(0, contentHeight - getVisibleHeight());
    }

    /**
     * Places every item in the grid. Spans wider than the grid are cut to the column count.
     */
    private void calculateCells(int itemCount) {
        // Integer division drops leftover pixels: 1000 px over 3 columns gives 333 px cells and 1
        // unused px.
        cellWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / columns;
        // E.g. 333 / 1.5 rounds to 222.
        cellHeight = Math.round(cellWidth / cellAspectRatio);

        cells.clear();
        // One boolean row per grid row, added as items reach it.
        List<boolean[]> taken = new ArrayList<>();
        // The cursor carries over from the previous item, so earlier gaps are never backfilled.
        // With 3 columns, a width-2 item sits at (0,0). The next width-2 item skips columns 1 and
        // 2 and lands at row 1, column 0. A following width-1 item takes row 1, column 2, leaving
        // row 0, column 2 empty.
        int row = 0;
        int column = 0;
        int rows = 0;
        for (int position = 0; position < itemCount; position++) {
            SpanSize spanSize = spanSizeLookup.getSpanSize(position);
            // Without the cap, a span wider than the grid would never fit and the search loop
            // would not end.
            int width = Math.max(1, Math.min(spanSize.width, columns));
            int height = Math.max(1, spanSize.height);

            // Move on from the last placed cell until the span fits.
            while (!fits(taken, row, column, width, height)) {
                // Step right, and wrap to the next row when the span would overhang the last
                // column; this ends because rows beyond the table count as free.
                column++;
                if (column + width > columns) {
                    column = 0;
                    row++;
                }
            }
            for (int r = row; r < row + height; r++) {
                // Rows are added to the table on demand.
                while (taken.size() <= r) {
                    taken.add(new boolean[columns]);
                }
                for (int c = column; c < column + width; c++) {
                    taken.get(r)[c] = true;
                }
            }
            // Right and bottom are exclusive, so width() and height() give the span in cells.
            cells.add(new Rect(column, row, column + width, row + height));
            // The maximum is kept because a tall earlier item may reach below later ones.
            rows = Math.max(rows, row + height);
        }
        contentHeight = rows * cellHeight;
    }

    private boolean fits(List<boolean[]> taken, int row, int column, int width, int height) {
        // Spans that would overhang the right edge are rejected.
        if (column + width > columns) {
            return false;
        }
        // Rows not yet in the table are free.
        for (int r = row; r < row + height && r < taken.size(); r++) {
            for (int c = column; c < column + width; c++) {
                if (taken.get(r)[c]) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Lays out the items that show at the current scroll offset and recycles the others.
     */
    private void fill(RecyclerView.Recycler recycler) {
        // Every attached view goes to scrap, and getViewForPosition below takes back those still
        // visible.
        detachAndScrapAttachedViews(recycler);

        int visibleTop = scrollOffset;
        int visibleBottom = scrollOffset + getVisibleHeight();
        // Every cell is checked on each fill, so its cost grows with the item count.
        for (int position = 0; position < cells.size(); position++) {
            Rect cell = cells.get(position);
            int top = cell.top * cellHeight;
            int bottom = cell.bottom * cellHeight;
            // Half-open test: a cell whose edge only touches the visible band is skipped.
            if (bottom <= visibleTop || top >= visibleBottom) {
                continue;
            }

            View view = recycler.getViewForPosition(position);
            addView(view);

            int width = cell.width() * cellWidth;
            int height = cell.height() * cellHeight;
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            Rect decorations = new Rect();
            calculateItemDecorationsForChild(view, decorations);
            // The child must fill exactly its span minus decoration insets and margins, with
            // negative results floored at 0.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(Math.max(0, width - decorations.left
                    - decorations.right - params.leftMargin - params.rightMargin), View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(Math.max(0, height - decorations.top
                    - decorations.bottom - params.topMargin - params.bottomMargin), View.MeasureSpec.EXACTLY);
            view.measure(widthSpec, heightSpec);

            int left = getPaddingLeft() + cell.left * cellWidth + params.leftMargin;
            // The cell's pixel top is moved up by the scroll offset into view coordinates.
            int viewTop = getPaddingTop() + top - scrollOffset + params.topMargin;
            // Bounds are the span minus margins; layoutDecorated insets them by the decorations,
            // which matches the measured size.
            layoutDecorated(view, left, viewTop,
                    left + width - params.leftMargin - params.rightMargin,
                    viewTop + height - params.topMargin - params.bottomMargin);
        }

        // The scrap list is copied because recycling removes from it; anything still in scrap is
        // off-screen.
        List<RecyclerView.ViewHolder> unused = new ArrayList<>(recycler.getScrapList());
        for (RecyclerView.ViewHolder holder : unused) {
            recycler.recycleView(holder.itemView);
        }
    }

    /**
     * Number of columns (width) and rows (height) an item takes.
     */
    public static class SpanSize {
        /**
         * Values outside 1..columns (width) or below 1 (height) are clamped in calculateCells.
         */
        public final int width;
        public final int height;

        public SpanSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Called for each position on every layout pass, so it should be cheap.
     */
    public interface SpanSizeLookup {
        SpanSize getSpanSize(int position);
    }
}
