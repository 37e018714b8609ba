package rx_activity_result2;

import android.app.Application;

/**
 * Stand-in for the unserved RxActivityResult library: the app only registers its Application at
 * start and starts no activity for a result through the library, so there is nothing to track.
 */
public final class RxActivityResult {

    private RxActivityResult() {
    }

    public static void register(Application application) {
    }
}
