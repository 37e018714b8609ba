package com.samsung.android.sdk.accessory;

import java.io.IOException;

/**
 * Stand-in for the unserved Samsung Accessory SDK: a connection to a peer's app. Without an
 * accessory framework no connection is ever made, so send fails.
 */
public abstract class SASocket {

    protected SASocket(String name) {
    }

    public abstract void onReceive(int channelId, byte[] data);

    protected abstract void onServiceConnectionLost(int reason);

    public SAPeerAgent getConnectedPeerAgent() {
        return null;
    }

    public void send(int channelId, byte[] data) throws IOException {
        throw new IOException("Not connected to a peer");
    }
}
