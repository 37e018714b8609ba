/*
 * Detects the main thread and runs work on it through a single Handler bound to the main Looper.
 */
package org.pritetix.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static boolean isMainThread() {
        return MAIN_HANDLER.getLooper() == Looper.myLooper();
    }

    /**
     * On the main thread the runnable runs inline before this returns; on other threads it is
     * posted and runs later, so callers must not rely on it having run yet.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
        } else {
            MAIN_HANDLER.post(runnable);
        }
    }
}
