/*
 * Tracks connectivity from broadcasts and forwards it to registered listeners. The last known
 * state is kept in connected. Every broadcast re-notifies all listeners, and each new listener is
 * told the current state at once if one is known.
 */
package org.pritetix.misc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

public class NetworkStateReceiver extends BroadcastReceiver {

    protected List<NetworkListener> listeners = new ArrayList<>();
    /**
     * Null means no broadcast has set a state yet, and listeners are not called while it stays
     * null.
     */
    protected Boolean connected = null;

    private void notifyListener(NetworkListener listener) {
        if (connected == null || listener == null) {
            return;
        }

        if (connected) {
            listener.onConnected();
        } else {
            listener.onDisconnected();
        }
    }

    private void notifyAllListeners() {
        for (NetworkListener listener : listeners) {
            notifyListener(listener);
        }
    }

    public void addListener(NetworkListener listener) {
        // Duplicates are not filtered, so a listener added twice is called twice per broadcast.
        listeners.add(listener);
        notifyListener(listener);
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (intent == null || intent.getExtras() == null) {
            return;
        }

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();

        // If the active network is not connected and the intent does not report no connectivity,
        // connected keeps its previous value. Listeners are still notified with it.
        if (activeNetwork != null && activeNetwork.getState() == NetworkInfo.State.CONNECTED) {
            connected = true;
        } else if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, Boolean.FALSE)) {
            connected = false;
        }

        notifyAllListeners();
    }

    public interface NetworkListener {
        void onConnected();

        void onDisconnected();
    }

}
