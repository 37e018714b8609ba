/*
 * Tells one VideoHolder to update its preview, passing true, when the player renders its first
 * video frame. Surface and video size changes only fall through to VideoListener's default
 * methods.
 */
package org.pritetix.ui.player;

import com.google.android.exoplayer2.video.VideoListener;

import org.pritetix.adapter.NativeArticleAdapter.VideoHolder;

public class VideoFrameListener implements VideoListener {

    private VideoHolder listener;

    public VideoFrameListener(VideoHolder listener) {
        this.listener = listener;
    }

    @Override
    public void onRenderedFirstFrame() {
        // The holder is not called again until the player next reports a first rendered frame.
        listener.updatePreview(true);
    }

    @Override
    public void onSurfaceSizeChanged(int width, int height) {
        VideoListener.super.onSurfaceSizeChanged(width, height);
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        VideoListener.super.onVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
    }
}
