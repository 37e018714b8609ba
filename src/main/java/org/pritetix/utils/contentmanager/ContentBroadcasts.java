package org.pritetix.utils.contentmanager;

import android.content.Context;
import android.content.Intent;

import b.q.a.a_2;

public class ContentBroadcasts {

    /**
     * Receivers must register for these exact action strings. The proxy state travels as the
     * boolean extra "proxy-enabled".
     */
    public static void sendProxyStatus(Context context, boolean proxyEnabled) {
        Intent intent = new Intent("proxy-connecting-finished");
        intent.putExtra("proxy-enabled", proxyEnabled);
        a_2.b(context).d(intent);
    }

    public static void sendBookmarksRefresh(Context context) {
        a_2.b(context).d(new Intent("refresh-bookmarks"));
    }
}
