/*
 * Picks the child view a RecyclerView should snap to and the scroll distance that lines it up with
 * one edge, chosen by gravity, for GravitySnapHelper. findSnapView chooses the view from how much
 * of the first or last visible item shows, and calculateDistance turns that view into an x/y
 * offset. Between snaps, the pendingSnap flag links findSnapView to the scroll listener, which
 * reports the snapped position once scrolling goes idle. attachToRecyclerView must run before
 * snapping so that isRtl and the listener are set up.
 */
package org.pritetix.misc;

import android.os.Build;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.OrientationHelper;

class GravitySnapper {

    /**
     * Validated in the constructor to be one of START, END, BOTTOM or TOP. It picks both the axis
     * and the edge used below.
     */
    private int gravity;
    private OrientationHelper horizontalHelper;
    private OrientationHelper verticalHelper;
    /**
     * Only set for START or END gravity on API 17 and up; otherwise it stays false.
     */
    private boolean isRtl;

    private boolean snapToEnd;
    private GravitySnapHelper.OnSnapListener listener;
    /**
     * Set by findSnapView when it returns a view and cleared on settling or after reporting. The
     * listener therefore fires only when a snap target was found and no settling state followed
     * it.
     */
    private boolean pendingSnap;

    /**
     * Only registered when a snap listener was given. It reports the first or last completely
     * visible position after the scroll stops.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                pendingSnap = false;
            }
            if (newState == RecyclerView.SCROLL_STATE_IDLE && pendingSnap && listener != null) {
                int position = findTargetSnapPosition(recyclerView);
                if (position != RecyclerView.NO_POSITION) {
                    listener.onSnapped(position);
                }
                pendingSnap = false;
            }
        }
    };

    public GravitySnapper(int gravity, boolean snapToEnd, GravitySnapHelper.OnSnapListener listener) {
        if (gravity != Gravity.START && gravity != Gravity.END && gravity != Gravity.BOTTOM && gravity != Gravity.TOP) {
            throw new IllegalArgumentException("Invalid gravity value. Use START | END | BOTTOM | TOP constants");
        }
        this.snapToEnd = snapToEnd;
        this.gravity = gravity;
        this.listener = listener;
    }

    /**
     * In RTL, when fromStart is false, this measures from the start edge instead, passing true so
     * the call back into this method does not recurse again. Otherwise it returns the signed gap
     * between the view's decorated end and the padded end.
     */
    private int distanceToEnd(View targetView, OrientationHelper helper, boolean fromStart) {
        if (isRtl && !fromStart) {
            return distanceToStart(targetView, helper, true);
        } else {
            return helper.getDecoratedEnd(targetView) - helper.getEndAfterPadding();
        }
    }

    /**
     * Mirrors distanceToEnd. For example, in LTR a view whose decorated start is 40 in a list with
     * 16 start padding gives 24, meaning scroll 24 forward to align it.
     */
    private int distanceToStart(View targetView, OrientationHelper helper, boolean fromEnd) {
        if (isRtl && !fromEnd) {
            return distanceToEnd(targetView, helper, true);
        } else {
            return helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
        }
    }

    /**
     * Returns the last visible item if more than half of it shows. Otherwise it steps back one row
     * and returns that view, or returns null in the isLastItem case unless snapToEnd is set.
     */
    private View findEndSnapView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        if (layoutManager instanceof LinearLayoutManager) {
            int lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();

            // Adjust position for GridLayoutManager
            int itemCount = 1;
            if (layoutManager instanceof GridLayoutManager) {
                itemCount += ((GridLayoutManager) layoutManager).getSpanCount() - 1;
            }
            if (lastVisiblePosition == RecyclerView.NO_POSITION) {
                return null;
            }

            View lastVisibleItemView = layoutManager.findViewByPosition(lastVisiblePosition);
            // In LTR, with total space 1000, a view starting at 900 and measuring 200 gives 100 /
            // 200 = 0.5. That is not above 0.5, so this view is not chosen.
            float visiblePercent = isRtl
                    ? ((float) (helper.getDecoratedEnd(lastVisibleItemView)) / helper.getDecoratedMeasurement(lastVisibleItemView))
                    : ((float) (helper.getTotalSpace() - helper.getDecoratedStart(lastVisibleItemView)) / helper.getDecoratedMeasurement(lastVisibleItemView));
            // True when position 0 is completely visible, in which case the fallback row is not
            // used.
            boolean isLastItem = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition() == 0;

            if (visiblePercent > 0.5f && !isLastItem) {
                return lastVisibleItemView;
            } else if (snapToEnd && isLastItem) {
                return lastVisibleItemView;
            } else if (isLastItem) {
                return null;
            }

            // findViewByPosition returns null when that position is not laid out, and null then
            // means no snap.
            return layoutManager.findViewByPosition(lastVisiblePosition - itemCount);
        }
        return null;
    }

    /**
     * Same scheme as findEndSnapView, but at the leading edge. It steps forward one row when the
     * first item is half or less visible.
     */
    private View findStartSnapView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        if (layoutManager instanceof LinearLayoutManager) {
            int firstVisiblePosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();

            // Adjust position for GridLayoutManager
            int itemCount = 1;
            if (layoutManager instanceof GridLayoutManager) {
                itemCount += ((GridLayoutManager) layoutManager).getSpanCount() - 1;
            }
            if (firstVisiblePosition == RecyclerView.NO_POSITION) {
                return null;
            }

            View firstVisibleItemView = layoutManager.findViewByPosition(firstVisiblePosition);
            // In LTR a view whose decorated end is 150 and which measures 200 gives 0.75, so it is
            // kept as the snap target.
            float visiblePercent = isRtl
                    ? ((float) (helper.getTotalSpace() - helper.getDecoratedStart(firstVisibleItemView)) / helper.getDecoratedMeasurement(firstVisibleItemView))
                    : ((float) (helper.getDecoratedEnd(firstVisibleItemView)) / helper.getDecoratedMeasurement(firstVisibleItemView));
            // True when the adapter's final item is completely visible.
            boolean isLastItem = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition()
                    == layoutManager.getItemCount() - 1;

            if (visiblePercent > 0.5f && !isLastItem) {
                return firstVisibleItemView;
            } else if (snapToEnd && isLastItem) {
                return firstVisibleItemView;
            } else if (isLastItem) {
                return null;
            }

            return layoutManager.findViewByPosition(firstVisiblePosition + itemCount);
        }
        return null;
    }

    /**
     * Created on first use and then kept in the field for later calls.
     */
    private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        if (horizontalHelper == null) {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return horizontalHelper;
    }

    private OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        if (verticalHelper == null) {
            verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return verticalHelper;
    }

    /**
     * A null view is ignored.
     */
    public void attachToRecyclerView(RecyclerView recyclerView) {
        if (recyclerView != null) {
            // Clears any fling listener already set on the view. GravitySnapHelper calls this
            // before super.attachToRecyclerView.
            recyclerView.setOnFlingListener(null);
            // For TOP and BOTTOM the layout direction is not read, since vertical distances do not
            // depend on it.
            if ((gravity == Gravity.START || gravity == Gravity.END) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                isRtl = recyclerView.getContext().getResources().getConfiguration().getLayoutDirection()
                        == View.LAYOUT_DIRECTION_RTL;
            }
            if (listener != null) {
                recyclerView.addOnScrollListener(scrollListener);
            }
        }
    }

    // Distance to scroll so that the target view lines up with the snap gravity.
    public int[] calculateDistance(RecyclerView.LayoutManager layoutManager, View targetView) {
        int[] out = new int[2];

        if (layoutManager.canScrollHorizontally()) {
            if (gravity == Gravity.START) {
                out[0] = distanceToStart(targetView, getHorizontalHelper(layoutManager), false);
            } else {
                out[0] = distanceToEnd(targetView, getHorizontalHelper(layoutManager), false);
            }
        } else {
            out[0] = 0;
        }

        if (layoutManager.canScrollVertically()) {
            if (gravity == Gravity.TOP) {
                out[1] = distanceToStart(targetView, getVerticalHelper(layoutManager), false);
            } else {
                out[1] = distanceToEnd(targetView, getVerticalHelper(layoutManager), false);
            }
        } else {
            out[1] = 0;
        }

        return out;
    }

    /**
     * Layout managers that are not LinearLayoutManager (GridLayoutManager included as a subclass)
     * yield null and clear pendingSnap.
     */
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        View snapView = null;

        if (layoutManager instanceof LinearLayoutManager) {
            if (gravity == Gravity.TOP) {
                snapView = findStartSnapView(layoutManager, getVerticalHelper(layoutManager));
            } else if (gravity == Gravity.BOTTOM) {
                snapView = findEndSnapView(layoutManager, getVerticalHelper(layoutManager));
            } else if (gravity == Gravity.START) {
                snapView = findStartSnapView(layoutManager, getHorizontalHelper(layoutManager));
            } else if (gravity == Gravity.END) {
                snapView = findEndSnapView(layoutManager, getHorizontalHelper(layoutManager));
            }
        }
        pendingSnap = snapView != null;
        return snapView;
    }

    /**
     * Returns NO_POSITION when the layout manager is not linear or when no item is completely
     * visible.
     */
    int findTargetSnapPosition(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            if (gravity == Gravity.START || gravity == Gravity.TOP) {
                return ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
            } else if (gravity == Gravity.END || gravity == Gravity.BOTTOM) {
                return ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
            }
        }

        return RecyclerView.NO_POSITION;
    }
}
