/*
 * A TextureView that, once given a video width-to-height ratio, shrinks its measured width or
 * height to match it; setVideoWidthHeightRatio stores the ratio and requests a new layout.
 */
package org.pritetix.leanback.utils;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.TextureView;

public class VideoTextureView extends TextureView {

    private float videoAspectRatio;

    public VideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int viewWidth = getMeasuredWidth();
        int viewHeight = getMeasuredHeight();

        // Shrink one side so the view matches the video's aspect ratio
        if (this.videoAspectRatio != 0) {
            float viewAspectRatio = (float) viewWidth / viewHeight;
            // For a 1920x1080 view the view ratio is about 1.78. A 4:3 video gives a deformation
            // of about -0.25, so the width becomes 1440, while a ratio of 2.0 gives 0.125, so the
            // height becomes 960. Within one percent the size is kept.
            float aspectDeformation = videoAspectRatio / viewAspectRatio - 1.0F;
            if (aspectDeformation > 0.01F) {
                viewHeight = (int) (viewWidth / videoAspectRatio);
            } else if (aspectDeformation < -0.01F) {
                viewWidth = (int) (viewHeight * videoAspectRatio);
            }
        }

        setMeasuredDimension(viewWidth, viewHeight);
    }

    public void setVideoWidthHeightRatio(float aspectRatio) {
        // Only a changed ratio triggers layout; below API 18, or during a layout pass, no layout
        // is requested here.
        if (this.videoAspectRatio != aspectRatio) {
            this.videoAspectRatio = aspectRatio;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && !isInLayout()) {
                requestLayout();
            }
        }
    }
}
