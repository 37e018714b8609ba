/*
 * Two autoplay settings, each pairing a stored integer value with a string resource for its label.
 */
package org.pritetix.leanback.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.pritetix.frd.R;

public enum AutoPlay {
    ON(1, R.string.media_autoplay_on),
    OFF(2, R.string.media_autoplay_off);

    private final int value;
    private final int title;

    AutoPlay(int value, int title) {
        this.value = value;
        this.title = title;
    }

    /**
     * Unknown values fall back to OFF: fromValue(1) gives ON, while fromValue(0) or fromValue(3)
     * gives OFF.
     */
    public static AutoPlay fromValue(int value) {
        for (AutoPlay autoPlay : values()) {
            if (autoPlay.getValue() == value) return autoPlay;
        }
        return AutoPlay.OFF;
    }

    /**
     * Labels come out in declaration order, so index 0 is ON and index 1 is OFF, matching
     * values().
     */
    public static String[] getTitles(Context context) {
        List<String> mediaQuality = new ArrayList<>();
        for (AutoPlay quality : AutoPlay.values()) {
            mediaQuality.add(context.getString(quality.title));
        }
        return mediaQuality.toArray(new String[mediaQuality.size()]);
    }

    public String getTitle(Context context) {
        return context.getString(title);
    }

    public int getValue() {
        return value;
    }
}
