package org.pritetix.wear.data;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.wearable.DataClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.NodeClient;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

import timber.log.Timber;

import org.pritetix.utils.AppPreferences;

/**
 * The app's data items on the Wearable Data API. Items are kept by Play services and synced to
 * every watch once it connects. Each call is asynchronous; a failure (no Play services on the
 * device) is only logged.
 */
public class WearDataApiManager {

    static final String PATH_ARTICLES = "/articles";
    static final String PATH_ERROR = "/error";
    static final String PATH_LANGUAGE = "/language";
    static final String PATH_PRIMARY_SERVICE = "/primaryService";

    private final DataClient dataClient;
    private final NodeClient nodeClient;

    public WearDataApiManager(Context context) {
        dataClient = Wearable.getDataClient(context.getApplicationContext());
        nodeClient = Wearable.getNodeClient(context.getApplicationContext());
    }

    /**
     * Records whether a watch is connected now; no answer from Play services counts as none.
     */
    void checkWatchPaired() {
        nodeClient.getConnectedNodes()
                .addOnSuccessListener(nodes -> AppPreferences.setWatchPaired(!nodes.isEmpty()))
                .addOnFailureListener(e -> {
                    Timber.w(e, "Connected wear nodes unavailable");
                    AppPreferences.setWatchPaired(false);
                });
    }

    /**
     * Deletes every article item, so that only the articles put afterwards remain.
     */
    public void flush() {
        Uri uri = new Uri.Builder().scheme(PutDataRequest.WEAR_URI_SCHEME).path(PATH_ARTICLES).build();
        dataClient.deleteDataItems(uri, DataClient.FILTER_PREFIX)
                .addOnSuccessListener(count -> Timber.d("Deleted %d wear articles", count))
                .addOnFailureListener(e -> Timber.w(e, "Wear articles not deleted"));
    }

    /**
     * Replaces the item at the path with the map's entries.
     */
    void put(String path, DataMap dataMap) {
        PutDataMapRequest request = PutDataMapRequest.create(path);
        request.getDataMap().putAll(dataMap);
        dataClient.putDataItem(request.setUrgent().asPutDataRequest())
                .addOnSuccessListener(item -> Timber.d("Put wear item %s", item.getUri()))
                .addOnFailureListener(e -> Timber.w(e, "Wear item %s not put", path));
    }
}
