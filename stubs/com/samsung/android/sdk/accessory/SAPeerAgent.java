package com.samsung.android.sdk.accessory;

/**
 * Stand-in for the unserved Samsung Accessory SDK: the app on a paired accessory. The stand-in
 * never sees a peer.
 */
public class SAPeerAgent {

    private final String peerId;
    private final String appName;

    SAPeerAgent(String peerId, String appName) {
        this.peerId = peerId;
        this.appName = appName;
    }

    public String getPeerId() {
        return peerId;
    }

    public String getAppName() {
        return appName;
    }
}
