/*
 * A container that holds exactly one child, a mini player bar, and lets it be swiped horizontally
 * with a ViewDragHelper. Touches over the child are intercepted here, fed to the drag helper, and
 * short taps are turned back into clicks on the bar or its previous, play and next buttons. When
 * the finger is lifted, DragCallback either flings the bar out by velocity or calls settle(),
 * which slides it out past a position threshold or snaps it back. computeScroll drives each
 * settling animation frame by frame, and DraggableListener hears about slide-outs.
 */
package org.pritetix.misc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import org.pritetix.frd.R;
import org.pritetix.utils.AppUtils;

public class DraggableView extends RelativeLayout {
    /**
     * Created in onFinishInflate; every touch and settling method uses it, so they assume
     * inflation has finished.
     */
    private ViewDragHelper dragHelper;
    /**
     * The draggable view (the mini audio player bar inside this container view)
     */
    private View childView;

    private DraggableListener draggableListener;

    /**
     * X of the last ACTION_DOWN, compared at ACTION_UP to tell a tap from a swipe.
     */
    private float downX;
    /**
     * The child's right margin from its layout params, read once at inflation and used as the rest
     * offset in snapToPosition.
     */
    private int childRightMargin;
    /**
     * Pointer id from the latest ACTION_DOWN; while it is invalid, onTouchEvent ignores the event.
     */
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;

    /**
     * When true, a tap is first tested against the previous, play and next buttons before falling
     * back to a click on the whole bar.
     */
    private boolean hasAdditionalButtons = false;

    /**
     * DraggableView is a container view for audio player bar that can
     * be swiped left/right.
     * @param context context
     * @param attrs attrs
     */
    public DraggableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Edit mode (layout preview) skips the child checks and drag helper setup.
        if (isInEditMode()) return;

        // Exactly one child is required, because it becomes the only view the drag helper may
        // capture.
        if (getChildCount() == 0)
            throw new RuntimeException(DraggableView.class.getSimpleName() +
                " has to have a children view that would be set as a draggable view");
        if (getChildCount() > 1)
            throw new RuntimeException(DraggableView.class.getSimpleName() +
                " can have only one children view");

        childView = getChildAt(0);
        LayoutParams layoutParams = (LayoutParams) childView.getLayoutParams();
        childRightMargin = layoutParams.rightMargin;

        // Sensitivity 1f is the helper's normal touch slop; the callback restricts capture to the
        // child.
        dragHelper = ViewDragHelper.create(this, 1f, new DragCallback(this, childView));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled()) return false;

        final int action = MotionEventCompat.getActionMasked(ev);

        // On DOWN the pointer is recorded; on CANCEL or UP any drag is dropped and the event is
        // not intercepted.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                final int pointerIndex = MotionEventCompat.getActionIndex(ev);
                activePointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
                if(activePointerId == MotionEvent.INVALID_POINTER_ID) return false;
                break;
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                dragHelper.cancel();
                return false;
        }

        boolean isTouchingChildView = dragHelper.isViewUnder(childView,
                (int) ev.getX(),
                (int) ev.getY());

        // Intercepting every touch over the child sends it to onTouchEvent instead of the child's
        // own buttons; taps are then replayed by handleButtonClick.
        return dragHelper.shouldInterceptTouchEvent(ev)
                || isTouchingChildView;

    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        final int action = MotionEventCompat.getActionMasked(e);

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                activePointerId = MotionEventCompat.getPointerId(e, action);
                break;
            }
        }

        // Without a valid pointer from a DOWN, the gesture is not handled.
        if(activePointerId == MotionEvent.INVALID_POINTER_ID) return false;

        // Listen to drag events
        dragHelper.processTouchEvent(e);

        // Once the bar has left the container, touches are not consumed and no clicks are
        // replayed.
        if (isOffscreen()) return false;

        boolean isTouchingChildView = isPointInView(childView,
                (int) e.getX(),
                (int) e.getY());

        handleButtonClick(e, isTouchingChildView);

        // Cancel the child's own handling of this touch
        childView.dispatchTouchEvent(obtainEventWithAction(e, MotionEvent.ACTION_CANCEL));

        // Returning true only if our childView has been touched
        return isTouchingChildView;
    }

    /**
     * A tap is an UP within 10 px horizontally of its DOWN and over the child. For example, DOWN
     * at x=100 and UP at x=106 give deltaX 6, so it is a click. Buttons are tried in the order
     * previous, play, next; the first one under the finger gets the click, and if none is hit, the
     * whole bar does.
     */
    private void handleButtonClick(MotionEvent e, boolean isTouchingChildView) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = e.getX();
                break;

            case MotionEvent.ACTION_UP:
                float deltaX = e.getX() - downX;

                if (isClick(e, deltaX, isTouchingChildView)) {
                    if (hasAdditionalButtons) {
                        // We have additional buttons and need to decide which button is touched

                        View previous = childView.findViewById(R.id.mini_player_layout_previous);
                        if (isEventOverView(e, previous)) {
                            previous.performClick();
                            break;
                        }

                        View pause = childView.findViewById(R.id.mini_player_layout_play);
                        if (isEventOverView(e, pause)) {
                            pause.performClick();
                            break;
                        }

                        View next = childView.findViewById(R.id.mini_player_layout_next);
                        if (isEventOverView(e, next)) {
                            next.performClick();
                            break;
                        }
                    }

                    childView.performClick();
                }

                break;
        }
    }

    /**
     * Copies the time, position and meta state of e under a new action.
     */
    private MotionEvent obtainEventWithAction(MotionEvent e, int action) {
        return MotionEvent.obtain(
                e.getDownTime(),
                e.getEventTime(),
                action,
                e.getX(),
                e.getY(),
                e.getMetaState());
    }

    /**
     * Hidden or missing buttons never match, and only the horizontal span is compared: the event x
     * against the view's window left and its width.
     */
    private boolean isEventOverView(MotionEvent e, View v) {
        if (v == null) return false;
        if (v.getVisibility() != View.VISIBLE) return false;

        int[] coord = new int[2];
        v.getLocationInWindow(coord);
        if (e.getX() >= coord[0] && e.getX() <= (coord[0] + v.getWidth())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * In LTR the bar's right edge, less its margin, must drop below 60% of the width; with width
     * 1000 and margin 0, a right edge at 550 counts. In RTL the left edge, less its margin, must
     * go below -25% of the width, that is -250.
     */
    private boolean isPastLeftThreshold() {
        if (AppUtils.isRtlLocale()) {
            return childView.getLeft() - ((LayoutParams)childView.getLayoutParams()).leftMargin <
                    (getWidth() * -0.25);
        } else {
            return childView.getRight() - ((LayoutParams)childView.getLayoutParams()).rightMargin <
                    (getWidth() * 0.60);
        }
    }

    /**
     * In LTR the right edge, less the margin, must pass 125% of the width, 1250 for width 1000; in
     * RTL the left edge, less the margin, must pass 40%, 400.
     */
    private boolean isPastRightThreshold() {
        if (AppUtils.isRtlLocale()) {
            return childView.getLeft() - ((LayoutParams)childView.getLayoutParams()).leftMargin >
                    (getWidth() * 0.4);
        } else {
            return childView.getRight() - ((LayoutParams)childView.getLayoutParams()).rightMargin >
                    (getWidth() * 1.25);
        }
    }

    @Override public void computeScroll() {
        if (isInEditMode()) return;

        // continueSettling advances the drag helper's animation by one step, and another frame is
        // requested until it reports the slide is done.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * x and y are local to this container, so the container's screen position is added to them
     * before they are compared with the child's screen rectangle. The right and bottom edges are
     * excluded.
     */
    private boolean isPointInView(View view, int x, int y) {
        int[] viewCoords = new int[2];
        view.getLocationOnScreen(viewCoords);

        int[] layoutCoords = new int[2];
        this.getLocationOnScreen(layoutCoords);

        int viewX = layoutCoords[0] + x;
        int viewY = layoutCoords[1] + y;

        return viewX >= viewCoords[0] && viewX < (viewCoords[0] + view.getWidth()) &&
                viewY >= viewCoords[1] && viewY < (viewCoords[1] + view.getHeight());
    }

    public boolean isClick(MotionEvent evt, float deltaX, boolean isTouchingChildView) {
        final float DISTANCE = 10;
        return Math.abs(deltaX) < DISTANCE && evt.getAction() != MotionEvent.ACTION_MOVE && isTouchingChildView;
    }

    /**
     * The rest position puts the bar at the end edge, inset by the saved margin. For LTR with
     * width 1000, child 800 and margin 16, the left is 1000 - 800 - 16 = 184. In RTL the left is
     * the margin itself.
     */
    private void snapToPosition() {
        int finalPositionX = AppUtils.isRtlLocale()
            ? childRightMargin
            : getWidth() - childView.getWidth() - childRightMargin;

        if (dragHelper.smoothSlideViewTo(childView, finalPositionX, 0)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * Left is checked before right, and a bar past neither threshold is snapped back.
     */
    private void settle() {
        if (isPastLeftThreshold()) {
            slideOutLeft();
        } else if (isPastRightThreshold()) {
            slideOutRight();
        } else {
            snapToPositionLater();
        }
    }

    public void slideOutLeft() {
        // The target left of -width puts the right edge at 0, so isOffscreenLeft becomes true. The
        // listener runs only if the helper reports that a slide actually started.
        if (dragHelper.smoothSlideViewTo(childView, -childView.getWidth(), (int) childView.getY())) {
            ViewCompat.postInvalidateOnAnimation(this);

            if (draggableListener != null) {
                draggableListener.onSlidOutLeft();
            }
        }
    }

    public void slideOutRight() {
        // The target left equals the child's width, and the vertical position is kept. As with
        // slideOutLeft, the listener runs only when movement starts.
        if (dragHelper.smoothSlideViewTo(childView, childView.getWidth(), (int) childView.getY())) {
            ViewCompat.postInvalidateOnAnimation(this);

            if (draggableListener != null) {
                draggableListener.onSlidOutRight();
            }
        }
    }

    public boolean isOffscreen() {
        return isOffscreenLeft() || isOffscreenRight();
    }

    public boolean isOffscreenLeft() {
        return (childView.getRight()<= 0);
    }

    public boolean isOffscreenRight() {
        return (childView.getLeft() >= getWidth());
    }

    public void setDraggableListener(DraggableListener draggableListener) {
        this.draggableListener = draggableListener;
    }

    public void setHasAdditionalButtons(boolean hasAdditionalButtons) {
        this.hasAdditionalButtons = hasAdditionalButtons;
    }

    /**
     * Posting defers the snap until the current touch or layout pass has returned.
     */
    public void snapToPositionLater() {
        post(
            () -> {
                snapToPosition();
            });
    }

    public interface DraggableListener {
        /**
         * Called when the draggable view (media audio player) has been dragged to left so that
         * it is no longer visible on a screen
         */
        void onSlidOutLeft();

        /**
         * Called when the draggable view (media audio player) has been dragged to right so that
         * it is no longer visible on a screen
         */
        void onSlidOutRight();
    }

    private class DragCallback extends ViewDragHelper.Callback {
        private View draggedView;
        private DraggableView draggableView;

        DragCallback(DraggableView draggableView, View draggedView) {
            this.draggableView = draggableView;
            this.draggedView = draggedView;
        }

        /**
         * A horizontal velocity of at least 1500 in either direction flings the bar out that way;
         * for example, -2000 slides it out left. Slower releases fall back to settle(), which
         * decides by position.
         */
        @Override
        public void onViewReleased(View releasedChild, float xVel, float yVel) {
            super.onViewReleased(releasedChild, xVel, yVel);

            float threshold = 1500;
            if (xVel < 0 && xVel <= -threshold) {
                draggableView.slideOutLeft();
            } else if (xVel > 0 && xVel >= threshold) {
                draggableView.slideOutRight();
            } else {
                settle();
            }
        }

        /**
         * Only the single child given at construction can be dragged.
         */
        @Override public boolean tryCaptureView(View child, int pointerId) {
            return child.equals(draggedView);
        }

        /**
         * Moves of 5 px or less per event keep the current left, which filters out jitter. Larger
         * moves follow the finger without any bound.
         */
        @Override public int clampViewPositionHorizontal(View child, int left, int dx) {
            int leftBound = draggedView.getLeft();

            int newLeft;
            if (Math.abs(dx) <= 5) {
                newLeft = leftBound;
            } else {
                newLeft = left;
            }

            return newLeft;
        }
    }
}
