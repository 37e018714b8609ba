package com.tealium.installreferrer;

import android.content.Context;

/**
 * Stand-in for the unserved Tealium install-referrer module: no install referrer is recorded.
 */
public class InstallReferrerReceiver {

    private InstallReferrerReceiver() {
    }

    public static void setReferrerPersistent(Context context, String instanceName) {
    }
}
