package com.clostra.newnode;

/**
 * Stand-in for the unserved NewNode peer-to-peer proxy: nothing is started, so requests keep
 * their direct route.
 */
public class NewNode {

    private NewNode() {
    }

    public static void setRequestDiscoveryPermission(boolean requestDiscoveryPermission) {
    }

    public static void init() {
    }

    public static void shutdown() {
    }
}
