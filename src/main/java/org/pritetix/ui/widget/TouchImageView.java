package org.pritetix.ui.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image view that fits its image to the view and lets the user zoom it by pinching (scale 1 to
 * MAX_SCALE) and pan it while zoomed. A single tap is reported as a click.
 */
public class TouchImageView extends ImageView {

    private static final float MAX_SCALE = 3.0f;

    private final Matrix mMatrix = new Matrix();
    private final RectF mBounds = new RectF();
    private float mScale = 1.0f;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float newScale = Math.max(1.0f, Math.min(MAX_SCALE, mScale * factor));
                factor = newScale / mScale;
                mScale = newScale;
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                fixTranslation();
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (mScale > 1.0f) {
                    mMatrix.postTranslate(-distanceX, -distanceY);
                    fixTranslation();
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }
        });
    }

    public float getCurrentScale() {
        return mScale;
    }

    /**
     * True when the image cannot be panned further to at least one side, that is when its left or
     * right edge lies on the view's edge.
     */
    public boolean isAtLimit() {
        if (!imageBounds()) {
            return true;
        }
        return mBounds.left >= -1.0f || mBounds.right <= getWidth() + 1.0f;
    }

    /**
     * Back to scale 1 with the image fitted and centred.
     */
    public void resetZoom() {
        mScale = 1.0f;
        fitImage();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetZoom();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetZoom();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    private void fitImage() {
        Drawable d = getDrawable();
        if (mMatrix == null) {
            // setImageDrawable may run from the super constructor, before the fields exist.
            return;
        }
        mMatrix.reset();
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && getWidth() > 0 && getHeight() > 0) {
            float fit = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
            mMatrix.postScale(fit, fit);
            mMatrix.postTranslate((getWidth() - d.getIntrinsicWidth() * fit) / 2f, (getHeight() - d.getIntrinsicHeight() * fit) / 2f);
        }
        setImageMatrix(mMatrix);
    }

    /**
     * Keeps the image centred along an axis where it is smaller than the view, and keeps the view
     * covered along an axis where it is larger.
     */
    private void fixTranslation() {
        if (imageBounds()) {
            float dx = 0, dy = 0;
            if (mBounds.width() <= getWidth()) {
                dx = (getWidth() - mBounds.width()) / 2f - mBounds.left;
            } else if (mBounds.left > 0) {
                dx = -mBounds.left;
            } else if (mBounds.right < getWidth()) {
                dx = getWidth() - mBounds.right;
            }
            if (mBounds.height() <= getHeight()) {
                dy = (getHeight() - mBounds.height()) / 2f - mBounds.top;
            } else if (mBounds.top > 0) {
                dy = -mBounds.top;
            } else if (mBounds.bottom < getHeight()) {
                dy = getHeight() - mBounds.bottom;
            }
            mMatrix.postTranslate(dx, dy);
        }
        setImageMatrix(mMatrix);
    }

    private boolean imageBounds() {
        Drawable d = getDrawable();
        if (d == null) {
            return false;
        }
        mBounds.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        mMatrix.mapRect(mBounds);
        return true;
    }
}
