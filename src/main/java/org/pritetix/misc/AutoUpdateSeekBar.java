package org.pritetix.misc;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * Seek bar of a live or scheduled broadcast. The maximum is the broadcast's length in seconds
 * (setMax); the progress is the seconds passed since it began (setPublishedTimestamp) and moves on
 * by itself every second while the view is attached to a window.
 */
public class AutoUpdateSeekBar extends AppCompatSeekBar {

    private static final long UPDATE_INTERVAL = 1000;

    /**
     * 0 until set. setMax runs in the super constructor, before field initialisers would.
     */
    private long publishedTimestamp;
    private boolean updating = false;

    private final Runnable updater = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            postDelayed(this, UPDATE_INTERVAL);
        }
    };

    public AutoUpdateSeekBar(Context context) {
        super(context);
    }

    public AutoUpdateSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoUpdateSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param publishedTimestamp start of the broadcast, in milliseconds since the epoch
     */
    public void setPublishedTimestamp(long publishedTimestamp) {
        this.publishedTimestamp = publishedTimestamp;
        updateProgress();
        if (isAttachedToWindow()) {
            startUpdating();
        }
    }

    @Override
    public synchronized void setMax(int max) {
        super.setMax(max);
        updateProgress();
    }

    private void updateProgress() {
        if (publishedTimestamp <= 0) {
            return;
        }
        long seconds = (System.currentTimeMillis() - publishedTimestamp) / 1000;
        // ProgressBar clamps the value to 0..max itself.
        setProgress((int) Math.max(0, Math.min(seconds, Integer.MAX_VALUE)));
    }

    private void startUpdating() {
        stopUpdating();
        if (publishedTimestamp > 0) {
            updating = true;
            postDelayed(updater, UPDATE_INTERVAL);
        }
    }

    private void stopUpdating() {
        if (updating) {
            removeCallbacks(updater);
            updating = false;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateProgress();
        startUpdating();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopUpdating();
        super.onDetachedFromWindow();
    }
}
