/*
 * Answers whether the device has a connected network, either the active one or a given network
 * type, by querying the system ConnectivityManager through the App context.
 */
package org.pritetix.app;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityInfo {

    private App mApp;

    public ConnectivityInfo(App app) {
        mApp = app;
    }

    private ConnectivityManager getConnectivityManager() {
        return (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public boolean hasConnection() {
        NetworkInfo activeNetwork = getConnectivityManager().getActiveNetworkInfo();
        return isConnected(activeNetwork);
    }

    public boolean isWifiOn() {
        return isConnectionOn(ConnectivityManager.TYPE_WIFI);
    }

    public boolean isMobileOn() {
        return isConnectionOn(ConnectivityManager.TYPE_MOBILE);
    }

    public boolean isConnectionOn(int networkType) {
        NetworkInfo networkInfo = getConnectivityManager().getNetworkInfo(networkType);
        return isConnected(networkInfo);
    }

    /**
     * A null NetworkInfo, as returned when no network is active or the type is absent, counts as
     * not connected.
     */
    private boolean isConnected(NetworkInfo networkInfo) {
        return (networkInfo != null && networkInfo.isConnected());
    }

}
