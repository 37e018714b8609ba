/*
 * Sends in-process broadcasts that say a proxy connection attempt has finished, or that bookmarks
 * should be refreshed; receivers must register for exactly these action strings.
 */
package org.pritetix.utils.contentmanager;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class ContentBroadcasts {

    /**
     * Receivers read the result from the proxy-enabled boolean extra.
     */
    public static void sendProxyStatus(Context context, boolean proxyEnabled) {
        Intent intent = new Intent("proxy-connecting-finished");
        intent.putExtra("proxy-enabled", proxyEnabled);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendBookmarksRefresh(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("refresh-bookmarks"));
    }
}
