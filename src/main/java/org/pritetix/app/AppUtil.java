/*
 * Static shortcuts that reach the process-wide components held by the App application object from
 * any Context. Every getter goes through getApp, which casts the application context, and then
 * returns what the matching App getter returns, so activities, services and fragments all share
 * the same instances.
 */
package org.pritetix.app;

import android.content.Context;
import android.graphics.Typeface;

public class AppUtil {
    private static Typeface typeface;

    public static PlaybackManager getPlaybackManager(Context context) {
        return getApp(context).getPlaybackManager();
    }

    public static Cfg getCfg(Context context) {
        return getApp(context).getCfg();
    }

    public static Broadcaster getBroadcaster(Context context) {
        return getApp(context).getBroadcaster();
    }

    /**
     * Uses getApplicationContext so that an Activity or Service context works too; the cast throws
     * ClassCastException unless the application class is App.
     */
    public static App getApp(Context context) {
        return ((App) context.getApplicationContext());
    }

    public static HeadlinesCache getHeadlinesCache(Context context) {
        return getApp(context).getHeadlinesCache();
    }

    public static SyncManager getSyncManager(Context context) {
        return getApp(context).getSyncManager();
    }

    public static FileManager getFileManager(Context context) {
        return getApp(context).getFileManager();
    }

    public static FileDownloadManager getDownloadManager(Context context) {
        return getApp(context).getDownloadManager();
    }

    public static BitmapCache getBitmapCache(Context context) {
        return getApp(context).getBitmapCache();
    }

    public static ConnectivityInfo getConnectivityInfo(Context context) {
        return getApp(context).getConnectivityInfo();
    }

    public static NavigationFactory getNavigationFactory(Context context) {
        return getApp(context).getNavigationFactory();
    }

    public static LiveAudio getLiveAudio(Context context) {
        return getApp(context).getLiveAudio();
    }

    /**
     * Delegates to the Cfg instance, so font selection is decided there.
     */
    public static Typeface getCustomFont(Context context) {
        return getCfg(context).serviceCustomTypeface();
    }

}
