package org.pritetix.ui.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

/**
 * A TouchableViewPager is a ViewPager which defers to the current pages implementation of the special, custom behavior
 * exhibited by a TouchImageView and therefore cannot be swiped if the current TouchImageView is zoomed beyond a given
 * point.
 */
public class TouchableViewPager extends ViewPager {
    private static final String TAG = TouchableViewPager.class.getSimpleName();

    // Methods
    public TouchableViewPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchableViewPager(final Context context) {
        super(context);
    }

    @Override
    public void setAdapter(final PagerAdapter adapter) {
        // Any non-null adapter that does not implement TouchImageAdapter is rejected with a
        // RuntimeException before it is installed. getTouchImageView relies on this and casts
        // after a null check.
        if (adapter != null && !(adapter instanceof TouchImageAdapter)) {
            throw new RuntimeException(); // TouchableViewPager expects TouchImageAdapter
        }
        super.setAdapter(adapter);
    }

    // Paging is blocked while the current image is zoomed in and not at the edge of its bounds.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        TouchImageView currentView = getTouchImageView();
        if (currentView != null) {
            // Returning false keeps the pager from taking the gesture, so the zoomed image can
            // pan. At scale 1.0 or below, or once the image reaches its limit, the pager decides
            // normally.
            if (currentView.isAtLimit() == false && currentView.getCurrentScale() > 1.0f) {
                return false;
            } else {
                Log.v(TAG, "View limit = " + currentView.isAtLimit());
                Log.v(TAG, "View scale = " + currentView.getCurrentScale());
            }
        }

        return super.onInterceptTouchEvent(ev);
    }

    // Returns the TouchImageView is paged using TouchableViewPager, or null. If TouchableViewPager is converted to
    // work with adapters other than TouchImageAdapter, this method must be modified accordingly.
    private TouchImageView getTouchImageView() {
        // The result is null when no adapter is set or the current page has no TouchImageView.
        final PagerAdapter adapter = this.getAdapter();
        if (adapter == null) {
            return null;
        }
        return ((TouchImageAdapter) adapter).getTouchImageView();
    }

    /**
     * An adapter which is compatible with TouchableViewPager must provide implementations for this interface.
     */
    public interface TouchImageAdapter {
        /**
         * Returns the {@link TouchImageView} in the current page, or Null if the current page does not contain a
         * TouchImageView.
         */
        TouchImageView getTouchImageView();
    }
}
