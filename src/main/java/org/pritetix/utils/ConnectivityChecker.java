package org.pritetix.utils;

import android.content.Context;

import org.pritetix.AppState;

/**
 * The application's state: the service catalogue of AppState, and whether the device has a
 * network connection, asked from ConnectivityManager on every call.
 */
public class ConnectivityChecker extends AppState {

    private final Context context;

    public ConnectivityChecker(Context context) {
        this.context = context.getApplicationContext();
    }

    public static boolean isNetworkAvailable(Context context) {
        return AppUtils.isNetworkConnected(context);
    }

    public boolean isConnected() {
        return isNetworkAvailable(context);
    }
}
