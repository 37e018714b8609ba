package org.pritetix.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * List whose rows can be reordered by dragging: a long press picks a row up, it follows the finger,
 * and lifting the finger reports the move to the DropListener. A row let go beside the list (left
 * or right of it) is reported to the RemoveListener instead.
 */
public class TouchListView extends ListView {

	public interface DropListener {
		void drop(int from, int to);
	}

	public interface RemoveListener {
		void remove(int which);
	}

	private DropListener mDropListener;
	private RemoveListener mRemoveListener;

	private GestureDetector mGestureDetector;
	private int mDragPos = INVALID_POSITION;
	private float mDragStartY;
	private View mDragView;

	public TouchListView(Context context) {
		super(context);
		init(context);
	}

	public TouchListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TouchListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public void onLongPress(MotionEvent e) {
				startDrag((int) e.getX(), (int) e.getY());
			}
		});
	}

	public void setDropListener(DropListener listener) {
		mDropListener = listener;
	}

	public void setRemoveListener(RemoveListener listener) {
		mRemoveListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		mGestureDetector.onTouchEvent(ev);
		return mDragPos != INVALID_POSITION || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mDragPos == INVALID_POSITION) {
			mGestureDetector.onTouchEvent(ev);
			if (mDragPos == INVALID_POSITION) {
				return super.onTouchEvent(ev);
			}
		}
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (mDragView != null) {
				mDragView.setTranslationY(y - mDragStartY);
			}
			// Scrolls when the finger is near the top or bottom edge.
			int edge = getHeight() / 6;
			if (y < edge) {
				smoothScrollBy(-edge / 4, 0);
			} else if (y > getHeight() - edge) {
				smoothScrollBy(edge / 4, 0);
			}
			break;
		case MotionEvent.ACTION_UP:
			stopDrag(x, y);
			break;
		case MotionEvent.ACTION_CANCEL:
			stopDrag(INVALID_POSITION, INVALID_POSITION);
			break;
		}
		return true;
	}

	private void startDrag(int x, int y) {
		int position = pointToPosition(x, y);
		if (position == INVALID_POSITION) {
			return;
		}
		mDragPos = position;
		mDragStartY = y;
		mDragView = getChildAt(position - getFirstVisiblePosition());
		if (mDragView != null) {
			mDragView.setAlpha(0.5f);
		}
	}

	/**
	 * The target is the row under the finger; above or below all rows it is the first or the last
	 * visible row. A cancelled drag (x and y invalid) reports nothing.
	 */
	private void stopDrag(int x, int y) {
		int from = mDragPos;
		mDragPos = INVALID_POSITION;
		if (mDragView != null) {
			mDragView.setAlpha(1.0f);
			mDragView.setTranslationY(0);
			mDragView = null;
		}
		if (x == INVALID_POSITION && y == INVALID_POSITION) {
			return;
		}
		if (x < 0 || x > getWidth()) {
			if (mRemoveListener != null) {
				mRemoveListener.remove(from);
			}
			return;
		}
		int to = pointToPosition(getWidth() / 2, y);
		if (to == INVALID_POSITION) {
			if (y < 0) {
				to = getFirstVisiblePosition();
			} else if (getChildCount() > 0 && y >= getChildAt(getChildCount() - 1).getBottom()) {
				to = getLastVisiblePosition();
			}
		}
		if (to != INVALID_POSITION && to != from && mDropListener != null) {
			mDropListener.drop(from, to);
		}
	}
}
