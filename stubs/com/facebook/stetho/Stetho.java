package com.facebook.stetho;

import android.content.Context;

/**
 * Stand-in for the unserved Stetho debug bridge: no debugging bridge is opened.
 */
public final class Stetho {

    private Stetho() {
    }

    public static void initializeWithDefaults(Context context) {
    }
}
