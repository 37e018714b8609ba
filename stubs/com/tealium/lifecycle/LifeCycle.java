package com.tealium.lifecycle;

import com.tealium.library.Tealium;

/**
 * Stand-in for the unserved Tealium lifecycle module: app launches and wakes are not tracked.
 */
public class LifeCycle {

    private LifeCycle() {
    }

    public static void setupInstance(String instanceName, Tealium.Config config, boolean isAutoTracking) {
    }
}
