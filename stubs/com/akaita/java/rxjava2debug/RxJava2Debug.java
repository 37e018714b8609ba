package com.akaita.java.rxjava2debug;

/**
 * Stand-in for the unserved RxJava2Debug library (which only knows RxJava 2, while the app runs on
 * RxJava 3): assembly tracking is not recorded, so an error's stack trace is returned as it is.
 */
public final class RxJava2Debug {

    private RxJava2Debug() {
    }

    public static void enableRxJava2AssemblyTracking() {
    }

    public static Throwable getEnhancedStackTrace(Throwable throwable) {
        return throwable;
    }
}
