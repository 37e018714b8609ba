package org.pritetix.misc;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSnapHelper;

/**
 * Snap helper that snaps items in the direction given by the gravity
 * (START, END, TOP or BOTTOM).
 */

public class GravitySnapHelper extends LinearSnapHelper {

    /**
     * All snap decisions are made by this delegate. This class only forwards the base-class calls.
     */
    private GravitySnapper delegate;

    /**
     * No snapToEnd and no snap listener.
     */
    public GravitySnapHelper(int gravity) {
        this(gravity, false, null);
    }

    /**
     * @param gravity      START | END | BOTTOM | TOP
     * @param snapToEnd    If the item which is out of view can not be displayed in full,
     *                     then this flag controls snap to this item or to the previous item
     * @param snapListener notified with the position snapped to, may be null
     */
    public GravitySnapHelper(int gravity, boolean snapToEnd, OnSnapListener snapListener) {
        super();
        delegate = new GravitySnapper(gravity, snapToEnd, snapListener);
    }

    @Override
    public void attachToRecyclerView(RecyclerView recyclerView) throws IllegalStateException {
        // Must run before super.attachToRecyclerView so that any earlier fling listener is cleared first.
        delegate.attachToRecyclerView(recyclerView);
        super.attachToRecyclerView(recyclerView);
    }

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        return delegate.calculateDistance(layoutManager, targetView);
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        return delegate.findSnapView(layoutManager);
    }

    public interface OnSnapListener {
        void onSnapped(int position);
    }

}
