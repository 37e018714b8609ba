package com.samsung.android.sdk.accessory;

import android.app.Service;

/**
 * Stand-in for the unserved Samsung Accessory SDK: the service that offers the app to paired
 * accessories. Without an accessory framework no peer finds it, so none of its callbacks is
 * called and accepting a request connects nothing.
 */
public abstract class SAAgent extends Service {

    protected SAAgent(String name, Class<? extends SASocket> socketClass) {
    }

    protected void acceptServiceConnectionRequest(SAPeerAgent peerAgent) {
    }

    protected void onError(SAPeerAgent peerAgent, String errorMessage, int errorCode) {
    }

    protected void onFindPeerAgentsResponse(SAPeerAgent[] peerAgents, int result) {
    }

    protected void onServiceConnectionRequested(SAPeerAgent peerAgent) {
    }

    protected void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket socket, int result) {
    }

    protected void onAuthenticationResponse(SAPeerAgent peerAgent, SAAuthenticationToken authToken, int error) {
    }
}
