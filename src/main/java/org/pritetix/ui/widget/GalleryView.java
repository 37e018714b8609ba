/*
 * Lays adapter views out in a single horizontal row, attaching only those that overlap the visible
 * width and recycling the rest through a cache. Touch goes to a GestureDetector: drags call
 * scrollList directly, and flings run a Scroller in FlingRunnable that feeds per-frame deltas to
 * the same scrollList. scrollList clamps the list offset and requests layout. onLayout then
 * detaches off-screen children, fills gaps on both sides from the adapter using cached views, and
 * positions every child from mListLeft plus mListLeftOffset. Taps and long presses map the touch
 * point to a child index and add mFirstItemPosition to get the adapter position.
 */
package org.pritetix.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import java.util.LinkedList;

/**
 * Limitation : all items in the adapter should have the same width
 */
public class GalleryView extends AdapterView<Adapter> implements GestureDetector.OnGestureListener {

	public static final String TAG = "GalleryView";
	private static final int INVALID_INDEX = -1;
	private static final int LAYOUT_MODE_LEFT = 1;
	private static final int LAYOUT_MODE_RIGHT = 0;
	private static final boolean LOGD = false;

	private Adapter mAdapter;

	private boolean mShouldStopFling;

	private GestureDetector mGestureDetector;
	/**
	 * Adapter position of the last attached child; INVALID_INDEX before the first fill, so
	 * fillToRight starts at position 0.
	 */
	private int mLastItemPosition;
	private FlingRunnable mFlingRunnable = new FlingRunnable();
	private final LinkedList<View> mCachedItemViews = new LinkedList<View>();
	/**
	 * Adapter position of the first attached child; child index i shows adapter position
	 * mFirstItemPosition + i.
	 */
	private int mFirstItemPosition;
	/**
	 * Scroll offset of the whole row, kept between mRightEdge and 0.
	 */
	private int mListLeft;
	/**
	 * Total width of items detached from the left, so the first attached child sits at mListLeft +
	 * mListLeftOffset; e.g. with 100 px items, mListLeft -250 and two items dropped, the offset is
	 * 200 and position 2 sits at -50.
	 */
	private int mListLeftOffset;
	/**
	 * Most negative allowed mListLeft, recomputed on each layout.
	 */
	private int mRightEdge;
	private AdapterView.AdapterContextMenuInfo mContextMenuInfo;
	private Rect mRect;

	public GalleryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestureDetector = new GestureDetector(context, this);
		mGestureDetector.setIsLongpressEnabled(true);
		setHorizontalScrollBarEnabled(false);
	}

	public GalleryView(Context context) {
		super(context);
		mGestureDetector = new GestureDetector(context, this);
		mGestureDetector.setIsLongpressEnabled(true);
		setHorizontalScrollBarEnabled(false);
	}

	@Override
	public void setAdapter(Adapter adapter) {
		// A new adapter resets scroll, cache and children, so the row starts again at position 0.
		this.mAdapter = adapter;
		mListLeft = 0;
		mListLeftOffset = 0;
		mFirstItemPosition = 0;
		mCachedItemViews.clear();
		removeAllViewsInLayout();
		requestLayout();
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	protected int computeHorizontalScrollExtent() {
		return 1;
	}

	@Override
	protected int computeHorizontalScrollOffset() {
		return getSelectedItemPosition();
	}

	@Override
	protected int computeHorizontalScrollRange() {
		return getCount();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mAdapter != null) {
			int dx;

			// With no children, everything is filled from mListLeft rightwards.
			if (getChildCount() == 0) {
				mLastItemPosition = INVALID_INDEX;
				dx = mListLeft;
				fillToRight(dx, 0);
			} else {
				// dx is the shift from the first child's current left to its target; e.g. a left
				// of -100 and mListLeft moved from -100 to -130 give dx -30.
				dx = mListLeft + mListLeftOffset - getChildLeft(getChildAt(0));
				removeNonVisibleViews(dx);
				fillList(dx);
			}

			// Example: 10 items 100 px wide in a 480 px view give -520, so mListLeft stays within
			// [-520, 0]; min with 0 stops a row narrower than the view from scrolling.
			mRightEdge = Math.min(positionItems(), 0);
			invalidate();
		}
	}

	private void scrollList(int scrolledDistance) {

		// A positive distance, meaning the finger moved left, moves the content left.
		mListLeft -= scrolledDistance;

		// Hitting either bound also ends any running fling.
		if (mListLeft > 0) {
			mListLeft = 0;
			mFlingRunnable.endFling();
		}

		if (mListLeft < mRightEdge) {
			mListLeft = mRightEdge;
			mFlingRunnable.endFling();
		}
		requestLayout();
	}

	private void removeNonVisibleViews(int dx) {
		int childCount = getChildCount();

		// Left trimming is skipped once the last adapter item is attached, and every loop keeps at
		// least one child.
		if (mLastItemPosition != mAdapter.getCount() - 1 && childCount > 1) {
			View firstChild = getChildAt(0);

			// A child is dropped only when its whole right edge would be left of 0; its width is
			// added to the offset so the remaining children keep their place.
			while (firstChild != null && (getChildRight(firstChild)) + dx < 0) {
				removeViewInLayout(firstChild);
				childCount--;
				mCachedItemViews.addLast(firstChild);
				mFirstItemPosition++;
				mListLeftOffset += getChildWidth(firstChild);
				if (childCount > 1) {
					firstChild = getChildAt(0);
				} else {
					firstChild = null;
				}
			}
		}
		// Right trimming runs only when the first child is not adapter position 0.
		if (mFirstItemPosition != 0 && childCount > 1) {
			View lastChild = getChildAt(childCount - 1);
			while (lastChild != null && getChildLeft(lastChild) + dx > getWidth()) {
				removeViewInLayout(lastChild);
				childCount--;
				mCachedItemViews.addLast(lastChild);
				mLastItemPosition--;
				if (childCount > 1) {
					lastChild = getChildAt(childCount - 1);
				} else {
					lastChild = null;
				}
			}
		}
	}

	private void fillList(int dx) {
		View lastItem = getChildAt(getChildCount() - 1);
		int rightEdge = getChildRight(lastItem);
		fillToRight(rightEdge, dx);
		View firstChild = getChildAt(0);
		int leftEdge = getChildLeft(firstChild);
		fillToLeft(leftEdge, dx);
	}

	private void fillToRight(int rightEdge, int dx) {
		// Appends items until the row's right edge passes the view width or the adapter runs out.
		while (rightEdge + dx < getWidth() && mLastItemPosition < mAdapter.getCount() - 1) {
			mLastItemPosition++;
			View newNextChild = mAdapter.getView(mLastItemPosition, getCachedView(), this);
			addAndMeasureChild(newNextChild, LAYOUT_MODE_RIGHT);
			rightEdge += getChildWidth(newNextChild);
		}
	}

	private void fillToLeft(int leftEdge, int dx) {
		// Each prepended child lowers the offset by its width, so it sits just before the old
		// first child.
		while (leftEdge + dx > 0 && mFirstItemPosition > 0) {
			mFirstItemPosition--;
			View newLeftCild = mAdapter.getView(mFirstItemPosition, getCachedView(), this);
			addAndMeasureChild(newLeftCild, LAYOUT_MODE_LEFT);
			int newChildWidth = getChildWidth(newLeftCild);
			leftEdge -= newChildWidth;
			mListLeftOffset -= newChildWidth;
		}
	}

	private void addAndMeasureChild(final View child, final int layoutMode) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// Index 0 inserts at the front; -1 appends.
		final int index = layoutMode == LAYOUT_MODE_LEFT ? 0 : -1;
		child.setDrawingCacheEnabled(true);

		addViewInLayout(child, index, params, true);

		final int itemHeight = getHeight();
		// OR-ing EXACTLY with the height builds an exact height spec; the width spec is
		// unspecified, so items take their natural width.
		child.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.EXACTLY | itemHeight);
	}

	private int positionItems() {
		int width = 0;
		int position = mListLeft + mListLeftOffset;
		int childCount = getChildCount();

		for (int index = 0; index < childCount; index++) {
			View child = getChildAt(index);

			width = child.getMeasuredWidth();
			int height = child.getMeasuredHeight();

			// Each child is centered vertically.
			int childTop = (getHeight() - height) / 2;
			int childRight = position + width;

			child.layout(position, childTop, childRight, childTop + height);
			position += width;
		}

		// Uses the width of the last laid-out child for every item, as the class limitation
		// requires; with no children this gives the view width, which the min in onLayout turns
		// into 0.
		return -(mAdapter.getCount() * width - getWidth());
	}

	private View getCachedView() {
		// Returns null when the cache is empty, so the adapter creates a new view.
		return mCachedItemViews.size() != 0 ? mCachedItemViews.removeFirst() : null;
	}

	private int getChildLeft(View child) {
		return child.getLeft() - getChildMargin(child);
	}

	private int getChildMargin(View child) {
		// Margin is always 0, so the child left, right and width helpers equal the plain view
		// bounds.
		return 0;
	}

	private int getChildRight(View child) {
		return child.getRight() + getChildMargin(child);
	}

	private int getChildWidth(View child) {
		return child.getMeasuredWidth() + getChildMargin(child) * 2;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Stops any fling; returning true makes the detector deliver the rest of the gesture.
		mFlingRunnable.stop();
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// The velocity is negated so the scroller's x grows as the content should move left,
		// matching scrollList's sign.
		mFlingRunnable.startUsingVelocity((int) -velocityX);
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		performChildLongClick(e);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// If we're scrolling, don't let the frame steal the touch!
		getParent().requestDisallowInterceptTouchEvent(true);
		scrollList((int) distanceX);
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return performChildClick(e);
	}

	private boolean performChildClick(MotionEvent event) {
		int childIndex = getContainingChildIndex((int) event.getX(), (int) event.getY());
		boolean handlerIsSet = false;

		if (childIndex == INVALID_INDEX) {
			return false;
		} else {
			View child = getChildAt(childIndex);

			// The child index is offset by the first attached position to give the adapter
			// position.
			int position = mFirstItemPosition + childIndex;
			long id = mAdapter.getItemId(position);
			handlerIsSet = performItemClick(child, position, id);
		}

		return handlerIsSet;
	}

	private void performChildLongClick(MotionEvent event) {
		int childIndex = getContainingChildIndex((int) event.getX(), (int) event.getY());
		if (childIndex != INVALID_INDEX) {
			View child = getChildAt(childIndex);

			int position = mFirstItemPosition + childIndex;
			long id = mAdapter.getItemId(position);
			OnItemLongClickListener listener = getOnItemLongClickListener();
			if (listener != null) {
				listener.onItemLongClick(this, child, position, id);
			}

			// Stored so getContextMenuInfo can hand it to the context menu being opened.
			mContextMenuInfo = new AdapterContextMenuInfo(child, position, id);
			super.showContextMenuForChild(this);
		}
	}

	@Override
	protected ContextMenu.ContextMenuInfo getContextMenuInfo() {
		return mContextMenuInfo;
	}

	private int getContainingChildIndex(int x, int y) {
		if (mRect == null) {
			mRect = new Rect();
		}

		for (int index = 0; index < getChildCount(); index++) {
			// Hit rects are in this view's coordinates, the same space as the touch point.
			getChildAt(index).getHitRect(mRect);
			if (mRect.contains(x, y)) {
				return index;
			}
		}

		return INVALID_INDEX;
	}

	class FlingRunnable implements Runnable {
		/**
		 * Tracks the decay of a fling scroll
		 */
		private Scroller mScroller;

		/**
		 * X value reported by mScroller on the previous fling
		 */
		private int mLastFlingX;

		public FlingRunnable() {
			mScroller = new Scroller(getContext());
			mScroller.extendDuration(1020020);
		}

		private void endFling() {
			// After forceFinished, computeScrollOffset returns false, so a pending run ends the
			// fling.
			mScroller.forceFinished(true);
		}

		public void stop() {
			// Removing pending posts stops the next frame from running.
			removeCallbacks(this);
			endFling();
		}

		public void startUsingVelocity(int initialVelocity) {
			if (initialVelocity == 0)
				return;

			removeCallbacks(this);

			// A negative velocity starts at Integer.MAX_VALUE so x can fall within the
			// 0..MAX_VALUE limits.
			int initialX = initialVelocity < 0 ? Integer.MAX_VALUE : 0;
			mLastFlingX = initialX;
			mScroller.fling(initialX, 0, initialVelocity, 0, 0, Integer.MAX_VALUE, 0,
					Integer.MAX_VALUE);
			post(this);
		}

		@Override
		public void run() {
			if (mAdapter.getCount() == 0) {
				endFling();
				return;
			}

			mShouldStopFling = false;

			final Scroller scroller = mScroller;
			boolean moreToScroll = scroller.computeScrollOffset();
			final int x = scroller.getCurrX();

			// scrollList receives x minus the previous x, the distance moved since the last frame.
			int delta = mLastFlingX - x;
			scrollList(-delta);

			// Reposts itself every frame until the scroller finishes.
			if (moreToScroll && !mShouldStopFling) {
				mLastFlingX = x;
				post(this);
			} else {
				endFling();
			}
		}
	}
}
