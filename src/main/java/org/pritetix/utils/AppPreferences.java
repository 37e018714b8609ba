/*
 * Stores app settings as typed values in one private SharedPreferences file, keyed by the string
 * constants below, with a static getter and setter for each setting. Reads fall back to a per-key
 * default when nothing is stored, so a fresh install behaves as if those defaults had been saved.
 * Each setter opens an editor, writes one value and calls apply, which updates the in-memory copy
 * at once and writes to disk in the background. Most methods reach the file through
 * AppContextHolder's context. The language getters take a Context instead, and both paths open the
 * same file name, so a value written through one is read through the other.
 */
package org.pritetix.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.pritetix.leanback.utils.AutoPlay;
import org.pritetix.utils.proxy.ProxyConnection;

public class AppPreferences {

    /**
     * Returned by getLanguage until setLanguage stores a value.
     */
    private static final String DEFAULT_LANGUAGE = "fas";

    /**
     * Each key string is exactly what is stored in the file, so changing one makes existing
     * installs read the default again because the old entry is no longer looked up.
     */
    private static final String KEY_AUTO_DOWNLOAD_ENABLED = "KEY_AUTO_DOWNLOAD_ENABLED";
    private static final String KEY_AUTO_DOWNLOAD_DIALOG_SHOWN = "KEY_AUTO_DOWNLOAD_DIALOG_SHOWN";

    /**
     * Only a prefix: showcaseKey appends a resource id to it, so each showcase resource gets its
     * own boolean entry.
     */
    private static final String KEY_SHOWCASE = "SHOWCASE_";

    private static final String KEY_LANGUAGE = "KEY_LANGUAGE";
    private static final String KEY_FIRST_LAUNCH_FINISHED = "KEY_FIRST_LAUNCH_FINISHED";
    private static final String KEY_LANGUAGE_DIRECTION_RTL = "KEY_LANGUAGE_DIRECTION_RTL";
    private static final String KEY_NOTIFICATION_ENABLED = "KEY_NOTIFICATION_ENABLED";
    private static final String KEY_WATCH_PAIRED = "KEY_WATCH_PAIRED";
    private static final String KEY_SHOW_NOTIFICATION_SCREEN = "KEY_SHOW_NOTIFICATION_SCREEN";
    private static final String KEY_LAST_TIME_RECOMMENDED_TO_UPDATE_DIALOG_DISPLAYED = "KEY_LAST_TIME_RECOMMENDED_TO_UPDATE_DIALOG_DISPLAYED";
    private static final String KEY_MEDIA_AUTO_PLAY = "KEY_MEDIA_AUTO_PLAY";
    private static final String KEY_FCM_REGISTRATION_TOKEN = "KEY_FCM_REGISTRATION_TOKEN";
    private static final String KEY_FCM_REGISTERED_SERVICE = "KEY_FCM_REGISTERED_SERVICE";
    private static final String KEY_PENDING_FCM_UNREGISTRATION = "KEY_PENDING_FCM_UNREGISTRATION";
    private static final String KEY_PROXY_CONNECTING_DIALOG_SHOWN = "KEY_PROXY_CONNECTING_DIALOG_SHOWN";
    private static final String KEY_PROXY_CONNECTION = "KEY_PROXY_CONNECTION";

    /**
     * Lacks the KEY_ prefix in its name, but like the others the stored key is just this string
     * value.
     */
    private static final String CAN_SEND_PAGE = "CAN_SEND_PAGE";

    public static void setLanguageDirectionRtl(boolean isRtl) {
        getPreferences().edit().putBoolean(KEY_LANGUAGE_DIRECTION_RTL, isRtl).apply();
    }

    public static void setLastTimeRecommendedToUpdateDialogDisplayed(long timeInMillis) {
        getPreferences().edit().putLong(KEY_LAST_TIME_RECOMMENDED_TO_UPDATE_DIALOG_DISPLAYED, timeInMillis).apply();
    }

    /**
     * Only AutoPlay.ON stores true. Any other value, including null, stores false, because equals
     * is called on the constant rather than on the argument.
     */
    public static void setAutoPlay(final AutoPlay autoPlay) {
        setMediaAutoPlay(AutoPlay.ON.equals(autoPlay));
    }

    public static void setMediaAutoPlay(final boolean mediaAutoPlayEnabled) {
        getPreferences().edit().putBoolean(KEY_MEDIA_AUTO_PLAY, mediaAutoPlayEnabled).apply();
    }

    public static void setNotificationEnabled(final boolean notificationEnabled) {
        getPreferences().edit().putBoolean(KEY_NOTIFICATION_ENABLED, notificationEnabled).apply();
    }

    public static void setPendingFcmUnregistration(int id) {
        getPreferences().edit().putInt(KEY_PENDING_FCM_UNREGISTRATION, id).apply();
    }

    /**
     * proxyConnection must not be null, since its int value is read here; only that int is saved,
     * and getProxyConnection maps it back.
     */
    public static void setProxyConnection(ProxyConnection proxyConnection) {
        getPreferences().edit().putInt(KEY_PROXY_CONNECTION, proxyConnection.getValue()).apply();
    }

    public static void disableNotificationScreen() {
        getPreferences().edit().putBoolean(KEY_SHOW_NOTIFICATION_SCREEN, false).apply();
    }

    public static void markShowcaseShown(final int resourceId) {
        getPreferences().edit().putBoolean(showcaseKey(resourceId), true).apply();
    }

    public static void setWatchPaired(final boolean watchPaired) {
        getPreferences().edit().putBoolean(KEY_WATCH_PAIRED, watchPaired).apply();
    }

    /**
     * Writes false instead of removing the entry, so hasShowcaseEntry keeps returning true for
     * this id afterwards.
     */
    public static void clearShowcaseShown(final int resourceId) {
        getPreferences().edit().putBoolean(showcaseKey(resourceId), false).apply();
    }

    public static boolean isAutoDownloadDialogShown() {
        return getPreferences().getBoolean(KEY_AUTO_DOWNLOAD_DIALOG_SHOWN, false);
    }

    public static boolean isProxyConnectingDialogShown() {
        return getPreferences().getBoolean(KEY_PROXY_CONNECTING_DIALOG_SHOWN, false);
    }

    public static boolean isShowcaseShown(final int resourceId) {
        return getPreferences().getBoolean(showcaseKey(resourceId), false);
    }

    public static void setAutoDownloadDialogShown() {
        getPreferences().edit().putBoolean(KEY_AUTO_DOWNLOAD_DIALOG_SHOWN, true).apply();
    }

    /**
     * Defaults to true, as do isMediaAutoPlay and isShowNotificationScreen; the other boolean
     * getters here default to false.
     */
    public static boolean canSendPage() {
        return getPreferences().getBoolean(CAN_SEND_PAGE, true);
    }

    /**
     * True once markShowcaseShown or clearShowcaseShown has written the key, whatever the stored
     * value. A showcase never touched reads false here, while a cleared one reads true.
     */
    public static boolean hasShowcaseEntry(final int resourceId) {
        return getPreferences().contains(showcaseKey(resourceId));
    }

    /**
     * Null when nothing has been stored under this key, and the same holds for the registration
     * token below.
     */
    public static String getFcmRegisteredService() {
        return getPreferences().getString(KEY_FCM_REGISTERED_SERVICE, null);
    }

    public static String getFcmRegistrationToken() {
        return getPreferences().getString(KEY_FCM_REGISTRATION_TOKEN, null);
    }

    public static String getLanguage(Context context) {
        return getPreferencesFrom(context).getString(KEY_LANGUAGE, DEFAULT_LANGUAGE);
    }

    /**
     * Returns 0 when no time has been stored.
     */
    public static long getLastTimeRecommendedToUpdateDialogDisplayed() {
        return getPreferences().getLong(KEY_LAST_TIME_RECOMMENDED_TO_UPDATE_DIALOG_DISPLAYED, 0L);
    }

    /**
     * Derived from the single boolean written by setMediaAutoPlay, so an unset value gives ON,
     * because isMediaAutoPlay defaults to true.
     */
    public static AutoPlay getAutoPlay() {
        return isMediaAutoPlay() ? AutoPlay.ON : AutoPlay.OFF;
    }

    /**
     * Returns -2 when no id has been stored.
     */
    public static int getPendingFcmUnregistration() {
        return getPreferences().getInt(KEY_PENDING_FCM_UNREGISTRATION, -2);
    }

    /**
     * Needs AppContextHolder to already hold a context; getPreferencesFrom opens the same file
     * from a context the caller supplies.
     */
    public static SharedPreferences getPreferences() {
        return AppContextHolder.getContext().getSharedPreferences("RFE_PREFERENCES", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getPreferencesFrom(Context context) {
        return context.getSharedPreferences("RFE_PREFERENCES", Context.MODE_PRIVATE);
    }

    /**
     * With nothing stored, the default is AUTO's int value, so fromValue receives that value and
     * maps it back to AUTO.
     */
    public static ProxyConnection getProxyConnection() {
        return ProxyConnection.fromValue(getPreferences().getInt(KEY_PROXY_CONNECTION, ProxyConnection.AUTO.getValue()));
    }

    /**
     * For resource id 42 this gives SHOWCASE_42.
     */
    private static String showcaseKey(int resourceId) {
        return KEY_SHOWCASE + resourceId;
    }

    public static boolean isAutoDownloadEnabled() {
        return getPreferences().getBoolean(KEY_AUTO_DOWNLOAD_ENABLED, false);
    }

    public static boolean isFirstLaunchFinished() {
        return getPreferences().getBoolean(KEY_FIRST_LAUNCH_FINISHED, false);
    }

    public static boolean isLanguageDirectionRtl(Context context) {
        return getPreferencesFrom(context).getBoolean(KEY_LANGUAGE_DIRECTION_RTL, false);
    }

    public static boolean isMediaAutoPlay() {
        return getPreferences().getBoolean(KEY_MEDIA_AUTO_PLAY, true);
    }

    public static boolean isNotificationEnabled() {
        return getPreferences().getBoolean(KEY_NOTIFICATION_ENABLED, false);
    }

    public static boolean isWatchPaired() {
        return getPreferences().getBoolean(KEY_WATCH_PAIRED, false);
    }

    public static boolean isShowNotificationScreen() {
        return getPreferences().getBoolean(KEY_SHOW_NOTIFICATION_SCREEN, true);
    }

    public static void setProxyConnectingDialogShown() {
        getPreferences().edit().putBoolean(KEY_PROXY_CONNECTING_DIALOG_SHOWN, true).apply();
    }

    public static void setAutoDownloadEnabled(boolean enabled) {
        getPreferences().edit().putBoolean(KEY_AUTO_DOWNLOAD_ENABLED, enabled).apply();
    }

    public static void setFcmRegisteredService(final String registeredService) {
        getPreferences().edit().putString(KEY_FCM_REGISTERED_SERVICE, registeredService).apply();
    }

    public static void setFirstLaunchFinished(final boolean firstLaunchFinished) {
        getPreferences().edit().putBoolean(KEY_FIRST_LAUNCH_FINISHED, firstLaunchFinished).apply();
    }

    public static void setCanSendPage(final boolean canSendPage) {
        getPreferences().edit().putBoolean(CAN_SEND_PAGE, canSendPage).apply();
    }

    /**
     * Written through getPreferences, while getLanguage reads through a passed context; both open
     * the same file, so the two agree.
     */
    public static void setLanguage(String language) {
        getPreferences().edit().putString(KEY_LANGUAGE, language).apply();
    }
}
