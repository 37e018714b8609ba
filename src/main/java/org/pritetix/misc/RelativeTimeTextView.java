package org.pritetix.misc;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Shows how long ago a moment was ("5 minutes ago") and keeps the text current, refreshing it
 * every minute while the view is attached to a window.
 */
public class RelativeTimeTextView extends AppCompatTextView {

    private static final long UPDATE_INTERVAL = DateUtils.MINUTE_IN_MILLIS;

    private long referenceTime = -1;
    private boolean updating = false;

    private final Runnable updater = new Runnable() {
        @Override
        public void run() {
            updateText();
            postDelayed(this, UPDATE_INTERVAL);
        }
    };

    public RelativeTimeTextView(Context context) {
        super(context);
    }

    public RelativeTimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RelativeTimeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param referenceTime the moment to show, in milliseconds since the epoch
     */
    public void setReferenceTime(long referenceTime) {
        this.referenceTime = referenceTime;
        updateText();
        if (isAttachedToWindow()) {
            startUpdating();
        }
    }

    private void updateText() {
        if (referenceTime < 0) {
            return;
        }
        setText(DateUtils.getRelativeTimeSpanString(referenceTime, System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE));
    }

    private void startUpdating() {
        stopUpdating();
        if (referenceTime >= 0) {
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
        updateText();
        startUpdating();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopUpdating();
        super.onDetachedFromWindow();
    }
}
