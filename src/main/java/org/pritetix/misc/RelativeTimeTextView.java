/*
 * Renders the gap between a stored reference time and now as relative text. setReferenceTime and
 * showDate store the moment and redraw at once, and setLocale redraws in a new language.
 * updateText uses DateUtils with the device locale when no locale is set or the API level is below
 * N; otherwise it uses ICU RelativeDateTimeFormatter in the chosen language. A self-reposting
 * Runnable is queued from attach until detach, and the updating flag records whether it is queued.
 */
package org.pritetix.misc;

import android.content.Context;
import android.icu.text.DisplayContext;
import android.icu.text.RelativeDateTimeFormatter;
import android.icu.util.ULocale;
import android.os.Build;
import android.text.format.DateUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shows how long ago a moment was ("5 minutes ago") and keeps the text current, refreshing it
 * every minute while the view is attached to a window.
 */
public class RelativeTimeTextView extends AppCompatTextView {

    private static final long UPDATE_INTERVAL = DateUtils.MINUTE_IN_MILLIS;

    /**
     * -1 means no time set, so updateText and startUpdating do nothing until a non-negative value
     * arrives; a moment before the epoch is treated as unset too.
     */
    private long referenceTime = -1;
    /**
     * True while updater is queued, so stopUpdating removes callbacks only when something was
     * posted.
     */
    private boolean updating = false;
    /**
     * Null selects the DateUtils path in updateText.
     */
    private Locale locale;

    private final Runnable updater = new Runnable() {
        @Override
        public void run() {
            updateText();
            // Re-posting itself keeps one post from startUpdating running every minute until
            // removeCallbacks in stopUpdating.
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
        // When detached, onAttachedToWindow starts the updates instead.
        if (isAttachedToWindow()) {
            startUpdating();
        }
    }

    public void showDate(Date date) {
        setReferenceTime(date.getTime());
    }

    /**
     * @param locale the language code the text is written in; null uses the device locale
     */
    public void setLocale(String locale) {
        // The string becomes a language-only Locale, e.g. "de" gives German with no country.
        this.locale = locale == null ? null : new Locale(locale);
        updateText();
    }

    private void updateText() {
        if (referenceTime < 0) {
            return;
        }
        long now = System.currentTimeMillis();
        // The android.icu classes exist only from API 24 (N), so older devices fall back to
        // DateUtils even when a locale was set.
        if (locale == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // Minute resolution with abbreviated units, in the device locale.
            setText(DateUtils.getRelativeTimeSpanString(referenceTime, now,
                    DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE));
            return;
        }
        RelativeDateTimeFormatter formatter = RelativeDateTimeFormatter.getInstance(ULocale.forLocale(locale), null,
                RelativeDateTimeFormatter.Style.SHORT, DisplayContext.CAPITALIZATION_NONE);
        // A moment now or in the past reads as "ago" (LAST), one in the future as "in" (NEXT).
        RelativeDateTimeFormatter.Direction direction = now >= referenceTime
                ? RelativeDateTimeFormatter.Direction.LAST : RelativeDateTimeFormatter.Direction.NEXT;
        // Units are computed on the magnitude, with the sign carried by direction.
        long elapsed = Math.abs(now - referenceTime);
        if (elapsed < DateUtils.HOUR_IN_MILLIS) {
            // Integer division truncates: 59 min 59 s shows 59 minutes, and 30 s shows 0 minutes.
            setText(formatter.format(elapsed / DateUtils.MINUTE_IN_MILLIS, direction, RelativeDateTimeFormatter.RelativeUnit.MINUTES));
        } else if (elapsed < DateUtils.DAY_IN_MILLIS) {
            // Same truncation: 2 h 45 min shows 2 hours.
            setText(formatter.format(elapsed / DateUtils.HOUR_IN_MILLIS, direction, RelativeDateTimeFormatter.RelativeUnit.HOURS));
        } else if (elapsed < DateUtils.WEEK_IN_MILLIS) {
            setText(formatter.format(elapsed / DateUtils.DAY_IN_MILLIS, direction, RelativeDateTimeFormatter.RelativeUnit.DAYS));
        } else {
            // From one week on, an absolute medium-style date in the chosen locale replaces the
            // relative text.
            setText(DateFormat.getDateInstance(DateFormat.MEDIUM, locale).format(new Date(referenceTime)));
        }
    }

    private void startUpdating() {
        // Stopping first keeps repeated calls from queuing a second updater.
        stopUpdating();
        // The first refresh waits a full interval, because updateText has just run.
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
        // The text may be stale after time spent detached, so it is refreshed before the timer
        // restarts.
        updateText();
        startUpdating();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the callback before super leaves no updater queued for a detached view.
        stopUpdating();
        super.onDetachedFromWindow();
    }
}
