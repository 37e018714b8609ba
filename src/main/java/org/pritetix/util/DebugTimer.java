/*
 * Measures wall-clock milliseconds since construction or the last start() call.
 */
package org.pritetix.util;

public class DebugTimer {

    private long mTime;

    public DebugTimer() {
        start();
    }

    public void start() {
        mTime = System.currentTimeMillis();
    }

    public long elapsedTime() {
        return System.currentTimeMillis() - mTime;
    }
}
