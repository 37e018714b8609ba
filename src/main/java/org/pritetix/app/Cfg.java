/*
 * Answers configuration questions for one service: fixed app values, per-service values read at
 * one position of parallel string arrays, feed URLs, and user settings kept in the default shared
 * preferences. Per-service getters go through serviceValue, which turns an out-of-range position
 * into null, and serviceFlag, which turns null into false, so a missing entry reads as absent
 * rather than throwing. Feed URLs join serviceUrl with a fixed path and, for lookups, a
 * percent-encoded argument. Typefaces sit in one static map shared by every instance, so a Cfg
 * made anew keeps fonts already loaded. Most numeric settings are stored as strings and read
 * through parseInt with a fallback.
 */
package org.pritetix.app;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.preference.PreferenceManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.pritetix.frd.R;

/**
 * The configuration of one service and the user's settings. Service values come from the
 * service_* arrays, read at the service's position; feed URLs are the service URL followed by the
 * feed paths below. User settings live in the default shared preferences.
 */
public class Cfg {

    // Application
    private static final boolean APPLICATION_SINGLE_SERVICE = false;
    private static final String APPLICATION_PLATFORM_CODE = "AND";
    private static final String APPLICATION_GCM_SENDER_ID = "000000000000";

    // Feeds of the XML API, below the service URL
    private static final String FEED_BASE = "mobapp/";
    /**
     * Every feed path starts with FEED_BASE and is later appended to the service URL by feedUrl;
     * the paths ending in "=" (articles, article, programs, search) leave a query value open for
     * the caller to append.
     */
    private static final String FEED_CATEGORIES = FEED_BASE + "zones";
    private static final String FEED_ARTICLES = FEED_BASE + "articles?zoneid=";
    private static final String FEED_ARTICLE = FEED_BASE + "article?id=";
    private static final String FEED_BREAKING_NEWS = FEED_BASE + "breakingnews";
    private static final String FEED_TOP_STORIES = FEED_BASE + "topstories";
    private static final String FEED_MULTIMEDIA = FEED_BASE + "multimedia";
    private static final String FEED_PROGRAMS = FEED_BASE + "programs?date=";
    private static final String FEED_CLIPS = FEED_BASE + "clips";
    private static final String FEED_LIVE_AUDIO = FEED_BASE + "liveaudio";
    private static final String FEED_LIVE_RADIO = FEED_BASE + "liveradio.m3u";
    private static final String FEED_NEWS_CAST = FEED_BASE + "newscast";
    private static final String FEED_SEARCH = FEED_BASE + "search?q=";
    private static final String FEED_CSS = FEED_BASE + "article.css";
    private static final String FEED_UPLOAD = FEED_BASE + "upload";
    private static final String FEED_GCM_REGISTER = FEED_BASE + "registergcm";
    private static final String FEED_GCM_UNREGISTER = FEED_BASE + "unregistergcm";

    // Values the app stores itself
    private static final String KEY_ARTICLE_CSS = "userArticleCss";
    private static final String KEY_ARTICLE_FONT_SIZE = "userArticleFontSize";
    private static final String KEY_BREAKING_NEWS_CLOSED = "userBreakingNewsCloseTimestamp";
    private static final String KEY_SHARE_STRING = "userShareString";
    /**
     * A prefix: the service code is appended, so each service has its own first-start flag; a null
     * code gives the suffix "null" by string concatenation.
     */
    private static final String KEY_FIRST_START = "serviceFirstStart_";

    /**
     * Used when no font size level was ever stored; one level applies to every service because
     * this key has no service suffix.
     */
    private static final int DEFAULT_ARTICLE_FONT_SIZE = 3;
    /**
     * Fallbacks for the headline counts when the stored string is missing or is not a number.
     */
    private static final int DEFAULT_HEADLINES_CATEGORY_COUNT = 5;
    private static final int DEFAULT_HEADLINES_MULTIMEDIA_COUNT = 5;
    /**
     * Used only when nothing is stored for the network type; a stored value that fails to parse
     * falls back to PREF_ALWAYS_ASK instead, so for Wi-Fi the missing and unparsable cases differ.
     */
    private static final int DEFAULT_DOWNLOAD_POLICY_WIFI = FileDownloadManager.PREF_ALWAYS_DOWNLOAD;
    private static final int DEFAULT_DOWNLOAD_POLICY_WWAN = FileDownloadManager.PREF_ALWAYS_ASK;

    /**
     * A service_font_22 entry equal to this marks a service that uses the device fonts.
     */
    private static final String NO_TYPEFACE = "-";

    /**
     * Typefaces loaded from assets, by font file name; loaded once for the process.
     */
    private static final Map<String, Typeface> sTypefaces = new HashMap<String, Typeface>();

    private final App mApp;
    /**
     * Not range-checked here; an out-of-range position makes the service value getters return null
     * or false.
     */
    private final int mService;
    /**
     * Preferences and resources are read on every call, not copied, so values written elsewhere
     * show up at once.
     */
    private final SharedPreferences mPrefs;

    /**
     * service is the position in the service_* arrays.
     */
    public Cfg(App app, int service) {
        mApp = app;
        mService = service;
        mPrefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    /**
     * Builds an asset URL in the same fonts folder that typeface() loads from; no lookup is done,
     * so any name, even null, yields a string.
     */
    public static String typefacePathFromName(String typefaceName) {
        return "file:///android_asset/fonts/" + typefaceName;
    }

    // Application

    public boolean applicationSingleService() {
        // A constant; the answer never depends on the chosen service.
        return APPLICATION_SINGLE_SERVICE;
    }

    public String applicationPlatformCode() {
        return APPLICATION_PLATFORM_CODE;
    }

    public String applicationGcmSenderId() {
        return APPLICATION_GCM_SENDER_ID;
    }

    public String applicationShareText() {
        return mApp.getString(R.string.txt_share_app_text);
    }

    // Device

    public boolean deviceHasCamera() {
        // Asks the package manager on every call; the answer is not cached.
        return mApp.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * These two always give the platform defaults; the service's own font comes from
     * serviceCustomTypeface.
     */
    public Typeface deviceNormalTypeface() {
        return Typeface.DEFAULT;
    }

    public Typeface deviceBoldTypeface() {
        return Typeface.DEFAULT_BOLD;
    }

    // Service

    private String serviceValue(int arrayId, int service) {
        // Loads the whole array on each call; nothing is cached.
        String[] values = mApp.getResources().getStringArray(arrayId);
        // A negative position, such as the -1 from serviceIndex, or one past the end yields null
        // instead of throwing.
        return service >= 0 && service < values.length ? values[service] : null;
    }

    private boolean serviceFlag(int arrayId, int service) {
        // Boolean.parseBoolean is true only for "true" in any letter case, so null, an empty entry
        // or "1" all read as false.
        return Boolean.parseBoolean(serviceValue(arrayId, service));
    }

    /**
     * The position of the service with the given code, or -1.
     */
    private int serviceIndex(String serviceCode) {
        // A linear scan; a null or unknown code matches no entry and ends at -1.
        String[] codes = mApp.getResources().getStringArray(R.array.service_code);
        for (int i = 0; i < codes.length; i++) {
            if (codes[i].equals(serviceCode)) {
                return i;
            }
        }
        return -1;
    }

    public String serviceCode() {
        return serviceValue(R.array.service_code, mService);
    }

    private String serviceName() {
        return serviceValue(R.array.service_name, mService);
    }

    public boolean serviceRtl() {
        return serviceFlag(R.array.service_rtl, mService);
    }

    public String serviceUrl() {
        // Every feed URL is built on this value; when the position is out of range it is null and
        // the joined URLs begin with the text "null".
        return serviceValue(R.array.service_url, mService);
    }

    public String serviceIsoLocale() {
        // App.applyLocale returns early on null, so a missing entry leaves the current language in
        // place.
        return serviceValue(R.array.service_iso_locale, mService);
    }

    public String serviceGcmCode() {
        return serviceValue(R.array.service_gcm_code, mService);
    }

    public boolean serviceHasAudioPrograms() {
        return serviceFlag(R.array.service_audio_programs, mService);
    }

    public boolean serviceHasAudioClips() {
        return serviceFlag(R.array.service_audio_clips, mService);
    }

    public boolean serviceHasNewsCast() {
        return serviceFlag(R.array.service_news_cast, mService);
    }

    /**
     * True when the audio section has a page: programs, clips or the newscast.
     */
    public boolean serviceHasAudio() {
        // Stops at the first flag that is true; each flag reads its array again.
        return serviceHasAudioPrograms() || serviceHasAudioClips() || serviceHasNewsCast();
    }

    public boolean serviceHasLiveRadio() {
        return serviceFlag(R.array.service_live_radio, mService);
    }

    public boolean servicePsiphonEnabled() {
        return serviceFlag(R.array.service_psiphon, mService);
    }

    public boolean serviceUseCustomOverflow() {
        return serviceFlag(R.array.service_custom_overflow, mService);
    }

    /**
     * The font file name of the service's typeface, or null when it uses the device fonts.
     */
    private String typefaceName(int service) {
        // Looks up the given position rather than mService, so the overloads taking a service code
        // can ask about another service.
        String name = serviceValue(R.array.service_font_22, service);
        // The null check comes first so equals is never called on a missing entry.
        return name == null || name.equals(NO_TYPEFACE) ? null : name;
    }

    private Typeface typeface(String name) {
        if (name == null) {
            return null;
        }
        // Locks the static map shared by every instance, so each font file is created at most once
        // per name for the process.
        synchronized (sTypefaces) {
            Typeface typeface = sTypefaces.get(name);
            if (typeface == null) {
                // Loads from the assets' fonts folder, the same folder typefacePathFromName points
                // to.
                typeface = Typeface.createFromAsset(mApp.getAssets(), "fonts/" + name);
                sTypefaces.put(name, typeface);
            }
            return typeface;
        }
    }

    public String serviceCustomTypefaceName() {
        return typefaceName(mService);
    }

    public String serviceCustomTypefaceName(String serviceCode) {
        // An unknown code becomes -1 and then null, which callers read as the device fonts.
        return typefaceName(serviceIndex(serviceCode));
    }

    public boolean serviceUseCustomTypeface() {
        return serviceCustomTypefaceName() != null;
    }

    public boolean serviceUseCustomTypeface(String serviceCode) {
        return serviceCustomTypefaceName(serviceCode) != null;
    }

    /**
     * Null when the service uses the device fonts.
     */
    public Typeface serviceCustomTypeface() {
        // Null passes straight through typeface(), so no asset is opened for a service without its
        // own font.
        return typeface(serviceCustomTypefaceName());
    }

    public Typeface serviceCustomTypeface(String serviceCode) {
        return typeface(serviceCustomTypefaceName(serviceCode));
    }

    /**
     * The names of the favorites pages in their order: articles, videos, photo galleries, then
     * programs and clips when the service has them.
     */
    public List<String> serviceFavoriteCategories() {
        // A new list on each call; the three fixed pages always hold positions 0 to 2, and the
        // audio pages follow only when present, so with clips but no programs the clips page sits
        // at position 3.
        List<String> categories = new ArrayList<String>();
        categories.add(mApp.getString(R.string.lbl_articles));
        categories.add(mApp.getString(R.string.lbl_video));
        categories.add(mApp.getString(R.string.lbl_photogalleries));
        if (serviceHasAudioPrograms()) {
            categories.add(mApp.getString(R.string.lbl_programs));
        }
        if (serviceHasAudioClips()) {
            categories.add(mApp.getString(R.string.lbl_clips));
        }
        return categories;
    }

    /**
     * True until serviceIsFirstStart(false) is called for this service.
     */
    public boolean serviceIsFirstStart() {
        // Keyed by the current service code, so after a service switch the flag read is that
        // service's own, true until set.
        return mPrefs.getBoolean(KEY_FIRST_START + serviceCode(), true);
    }

    public void serviceIsFirstStart(boolean firstStart) {
        // apply writes to disk in the background, but reads through the same SharedPreferences see
        // the new value at once.
        mPrefs.edit().putBoolean(KEY_FIRST_START + serviceCode(), firstStart).apply();
    }

    // Feed URLs

    private String feedUrl(String path) {
        // Plain concatenation with no separator, so each service URL must carry its own trailing
        // slash before "mobapp/".
        return serviceUrl() + path;
    }

    public String urlCategories() {
        return feedUrl(FEED_CATEGORIES);
    }

    public String urlArticles(String categoryId) {
        // Uri.encode percent-encodes the ID, for example "12 3" becomes "12%203", so characters
        // such as & cannot start another parameter.
        return feedUrl(FEED_ARTICLES) + Uri.encode(categoryId);
    }

    public String urlArticle(String articleId) {
        return feedUrl(FEED_ARTICLE) + Uri.encode(articleId);
    }

    public String urlBreakingNews() {
        return feedUrl(FEED_BREAKING_NEWS);
    }

    public String urlTopStories() {
        return feedUrl(FEED_TOP_STORIES);
    }

    public String urlMultimedia() {
        return feedUrl(FEED_MULTIMEDIA);
    }

    /**
     * Callers append the day as DateUtil.toYMDString gives it.
     */
    public String urlPrograms() {
        return feedUrl(FEED_PROGRAMS);
    }

    public String urlClips() {
        return feedUrl(FEED_CLIPS);
    }

    public String urlLiveAudio() {
        return feedUrl(FEED_LIVE_AUDIO);
    }

    public String urlLiveRadio() {
        return feedUrl(FEED_LIVE_RADIO);
    }

    public String urlNewsCast() {
        return feedUrl(FEED_NEWS_CAST);
    }

    public String urlSearch(String searchTerm) {
        // Search terms get the same encoding; for example "a&b" is sent as "a%26b".
        return feedUrl(FEED_SEARCH) + Uri.encode(searchTerm);
    }

    public String urlCss() {
        return feedUrl(FEED_CSS);
    }

    public String urlUpload() {
        return feedUrl(FEED_UPLOAD);
    }

    public String urlGcmRegister() {
        return feedUrl(FEED_GCM_REGISTER);
    }

    public String urlGcmUnregister() {
        return feedUrl(FEED_GCM_UNREGISTER);
    }

    /**
     * The feeds write dates as in RSS, for example "Tue, 03 Jun 2014 08:30:00 +0200".
     */
    public DateFormat dateFormatInput() {
        // A new instance per call, since SimpleDateFormat keeps mutable state and is not
        // thread-safe; Locale.US keeps English day and month names parseable after App.applyLocale
        // has changed the default locale.
        return new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
    }

    // Notifications

    /**
     * The reminder lead time in seconds; the setting holds minutes.
     */
    public int notifInterval() {
        // The default is one string resource used both as the preference default and, parsed, as
        // the fallback for a stored value that is not a number.
        String defaultMinutes = mApp.getString(R.string.user_default_notification_interval);
        int minutes = parseInt(mPrefs.getString(mApp.getString(R.string.user_notification_interval), defaultMinutes),
                Integer.parseInt(defaultMinutes));
        // Minutes to seconds: a stored "15" gives 900.
        return minutes * 60;
    }

    public boolean notifUseVibration() {
        // Vibration is on until the user turns it off.
        return mPrefs.getBoolean(mApp.getString(R.string.user_notification_vibrate), true);
    }

    // User settings

    private static int parseInt(String value, int defaultValue) {
        try {
            // Trims first, so " 7 " gives 7; null or text such as "abc" gives the default instead
            // of throwing.
            return value == null ? defaultValue : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    private int intSetting(int keyId, int defaultValue) {
        // Reads the setting as a string, with null as the default so parseInt picks the numeric
        // fallback.
        return parseInt(mPrefs.getString(mApp.getString(keyId), null), defaultValue);
    }

    /**
     * The name of the chosen service, or this service's name when none was chosen yet.
     */
    public String userSelectedService() {
        // A stored name wins even when it differs from the name at mService.
        return mPrefs.getString(mApp.getString(R.string.user_selected_service), serviceName());
    }

    /**
     * The proxy is used only where the service offers it.
     */
    public boolean userPsiphonProxy() {
        // The && short-circuits, so for a service without the proxy the preference is not read and
        // a stored true is ignored.
        return servicePsiphonEnabled()
                && mPrefs.getBoolean(mApp.getString(R.string.user_psiphon_proxy), false);
    }

    public boolean userLoadImages() {
        return mPrefs.getBoolean(mApp.getString(R.string.user_loadImages), true);
    }

    public int userHeadlinesCategoryCount() {
        return intSetting(R.string.user_headlines_categoryCount, DEFAULT_HEADLINES_CATEGORY_COUNT);
    }

    public int userHeadlinesMultimediaCount() {
        return intSetting(R.string.user_headlines_multimediaCount, DEFAULT_HEADLINES_MULTIMEDIA_COUNT);
    }

    /**
     * One of FileDownloadManager's PREF_ values; a value that is not a number means always ask.
     */
    public int userDownloadPolicyWifi() {
        String value = mPrefs.getString(mApp.getString(R.string.user_headlines_downloadPolicy_wifi), null);
        // A missing value gives PREF_ALWAYS_DOWNLOAD, while an unparsable one gives
        // PREF_ALWAYS_ASK.
        return value == null ? DEFAULT_DOWNLOAD_POLICY_WIFI : parseInt(value, FileDownloadManager.PREF_ALWAYS_ASK);
    }

    public int userDownloadPolicyWwan() {
        String value = mPrefs.getString(mApp.getString(R.string.user_headlines_downloadPolicy_wwan), null);
        // Here both a missing and an unparsable value end as PREF_ALWAYS_ASK.
        return value == null ? DEFAULT_DOWNLOAD_POLICY_WWAN : parseInt(value, FileDownloadManager.PREF_ALWAYS_ASK);
    }

    public boolean userGcmRegister() {
        return mPrefs.getBoolean(mApp.getString(R.string.user_gcm_register), false);
    }

    public String userGcmRegistrationId() {
        // Null until an ID has been stored.
        return mPrefs.getString(mApp.getString(R.string.user_gcm_registrationId), null);
    }

    public void userGcmRegistrationId(String registrationId) {
        mPrefs.edit().putString(mApp.getString(R.string.user_gcm_registrationId), registrationId).apply();
    }

    /**
     * The article style sheet last fetched from the service; empty before the first fetch.
     */
    public String userArticleCss() {
        return mPrefs.getString(KEY_ARTICLE_CSS, "");
    }

    public void userArticleCss(String css) {
        mPrefs.edit().putString(KEY_ARTICLE_CSS, css).apply();
    }

    /**
     * The article text size level, 1 (smallest) to 5.
     */
    public int userArticleFontSize() {
        // Stored as an int, unlike the string-backed numeric settings, so it is read with getInt
        // and not parseInt.
        return mPrefs.getInt(KEY_ARTICLE_FONT_SIZE, DEFAULT_ARTICLE_FONT_SIZE);
    }

    public void userArticleFontSize(int level) {
        // The level is stored as given; nothing here holds it within 1 to 5.
        mPrefs.edit().putInt(KEY_ARTICLE_FONT_SIZE, level).apply();
    }

    /**
     * When the user last closed the breaking news pane, in milliseconds; 0 if never.
     */
    public long userBreakingNewsCloseTimestamp() {
        return mPrefs.getLong(KEY_BREAKING_NEWS_CLOSED, 0L);
    }

    public void userBreakingNewsCloseTimestamp(long timestamp) {
        mPrefs.edit().putLong(KEY_BREAKING_NEWS_CLOSED, timestamp).apply();
    }

    /**
     * The share targets last used, as ShareUtil joins them; empty when none were used yet.
     */
    public String getShareString() {
        return mPrefs.getString(KEY_SHARE_STRING, "");
    }

    public void setShareString(String shareString) {
        mPrefs.edit().putString(KEY_SHARE_STRING, shareString).apply();
    }
}
