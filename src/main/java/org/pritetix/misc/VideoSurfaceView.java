package org.pritetix.misc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * SurfaceView that keeps the video's width to height ratio: it takes the width it is given and
 * sets its height from the ratio. Before a ratio is set it measures like a plain SurfaceView.
 */
public class VideoSurfaceView extends SurfaceView {

    private float videoWidthHeightRatio = 0f;

    public VideoSurfaceView(Context context) {
        super(context);
    }

    public VideoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A ratio that is not positive and finite (such as one from a zero video height) is ignored.
     */
    public void setVideoWidthHeightRatio(float widthHeightRatio) {
        if (widthHeightRatio <= 0f || Float.isInfinite(widthHeightRatio) || Float.isNaN(widthHeightRatio)) {
            return;
        }
        if (this.videoWidthHeightRatio != widthHeightRatio) {
            this.videoWidthHeightRatio = widthHeightRatio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (videoWidthHeightRatio > 0f) {
            int width = getMeasuredWidth();
            setMeasuredDimension(width, Math.round(width / videoWidthHeightRatio));
        }
    }
}
