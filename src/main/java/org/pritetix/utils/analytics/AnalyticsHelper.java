/*
 * Builds analytics records for screens, settings, onboarding, search, sharing and media playback,
 * and sends them through one Tealium instance. Each public method takes fixed labels or values
 * from a Media, Article or Category and either passes them to a small private builder or fills an
 * AnalyticsParams inline. Every record also carries the primary service's language values, a
 * property name built from appChannel, the current proxy label and the device type. Screen views
 * go out through trackView with viewType, and user actions go out through trackEvent with
 * activityType. trackAppLaunch creates the shared instance and may switch appChannel and
 * platformTag for TV mode, and the other methods look the instance up by the same key and read
 * appChannel, so trackAppLaunch belongs before them.
 */
package org.pritetix.utils.analytics;

import android.app.Application;

import com.tealium.installreferrer.InstallReferrerReceiver;
import com.tealium.library.Tealium;
import com.tealium.lifecycle.LifeCycle;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.ArticleDetail;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.base.Media;
import org.pritetix.repository.ServicePreferences;
import org.pritetix.utils.AppPreferences;
import org.pritetix.utils.AppUtils;

/**
 * Holds no instance state and every method is static. The only statics reassigned anywhere in the
 * class are appChannel and platformTag, and both are reassigned only in trackAppLaunch.
 */
public class AnalyticsHelper {

    /**
     * Key of the single Tealium instance. trackAppLaunch creates that instance and sets up
     * lifecycle and install-referrer handling under this key, and every send looks the instance up
     * by the same key, so the key has to match everywhere.
     */
    private static final String TEALIUM_TEST = "TEST";

    /**
     * Prefix of the property name sent with every record, joined to the primary service's language
     * service with one space. For example, "app" and a service value S give "app S". After
     * trackAppLaunch runs in TV mode it is "ott" instead.
     */
    private static String appChannel = "app";

    /**
     * Passed as the profile argument of the Tealium config in trackAppLaunch. In TV mode it is
     * replaced by a single space before the config is built, so changing it after launch has no
     * effect on the instance that already exists.
     */
    private static String platformTag = "mob-apps-android";
    /**
     * Track-event-type value for screen views. Every builder that sets it sends its record with
     * trackView.
     */
    private static String viewType = "view";
    /**
     * Track-event-type value for user actions. Every builder that sets it sends its record with
     * trackEvent.
     */
    private static String activityType = "activity";

    /**
     * The enum does not override toString, so each constant's name is sent verbatim as both share
     * type and app event. For example, twitter is recorded as "twitter", and renaming a constant
     * changes the recorded value.
     */
    public enum SharePlatform {
        facebook, twitter, vkontakte, email, other
    }

    public enum UploadingContent {
        Choose_Photo, Choose_Video, Choose_Audio, Take_Photo, Take_Video
    }

    /**
     * In TV mode the start screen is reported as "featured" instead of "home". Content type is
     * "Index" in both cases.
     */
    public static void trackHomeOrFeaturedView() {
        if (!AppUtils.isTvMode()) {
            trackScreenView("home", "home", "Index", "homepage");
        } else {
            trackScreenView("featured", "featured", "Index", "featured");
        }

    }

    /**
     * currentPlace is switched on directly, so it must not be null. The mapped label becomes both
     * content type and subcontent type, and the show title goes into section.
     */
    public static void trackMoreEpisodes(Media media, String currentPlace) {
        if (media == null) {
            return;
        }

        // The default "shows" is kept only for the "shows" case. "search" becomes "search
        // results", "featured" stays "featured", and any other string, including one the switch
        // does not list, becomes "bookmarks".
        String currentPlaceString = "shows";
        switch (currentPlace) {
            case "search":
                currentPlaceString = "search results";
                break;
            case "featured":
                currentPlaceString = "featured";
                break;
            case "shows":
                break;
            default:
                currentPlaceString = "bookmarks";
                break;
        }

        // Event name and app event differ only in letter case. The episode title is sent as the
        // page name.
        trackEpisodeEvent(media.getTitle(), "MORE_EPISODES_BT", media.getShowTitle(), currentPlaceString, currentPlaceString, "more_episodes_bt");
    }

    public static void trackShowsView() {
        trackScreenView("shows", "video shows", "video", "video");
    }

    /**
     * The episode-list and shows screens share the "video" content and subcontent types, so only
     * page title and section tell them apart.
     */
    public static void trackEpisodeListView() {
        trackScreenView("video episode list", "video", "video", "video");
    }

    public static void trackCategoryOrderView() {
        trackScreenView("Category order", "Settings", "Settings", "Category");
    }

    /**
     * The settings actions below pass "settings" for section, content type and subcontent type.
     * They differ only in page name, event name and app event.
     */
    public static void trackUpdateCategories() {
        trackAnalyticsEvent("Update Categories", "UPDATE_CATEGORIES_BT", "settings", "settings", "settings", "update_categories_bt");
    }

    public static void trackUpdateRegion() {
        trackAnalyticsEvent("Update Region Button", "UPDATE_REGION_FAV_BT", "settings", "settings", "settings", "update_region_fav_bt");
    }

    public static void trackCategoriesButton() {
        trackAnalyticsEvent("Categories", "CATEGORIES_BT", "settings", "settings", "settings", "categories_bt");
    }

    /**
     * category must be non-null. Its name is sent as the app event instead of a fixed label, so
     * each added category appears as its own app event value.
     */
    public static void trackAddCategory(Category category) {
        trackAnalyticsEvent("Add Categories", "ADD_CATEGORIES", "settings", "settings", "settings", category.getName());
    }

    /**
     * Same shape as trackAddCategory, under REMOVE_CATEGORIES. The category name is again the app
     * event, and category must be non-null.
     */
    public static void trackRemoveCategory(Category category) {
        trackAnalyticsEvent("Remove Categories", "REMOVE_CATEGORIES", "settings", "settings", "settings", category.getName());
    }

    public static void trackCategoryFeedView(Category category) {
        trackScreenView("Category feed", "category live feed", "Index", "category live feed");
    }

    /**
     * Uses the same place-to-label mapping as trackMoreEpisodes: "featured" stays "featured" and
     * any unlisted place becomes "bookmarks". Keep the two switches in step when adding a place.
     * currentPlace must not be null.
     */
    public static void trackBackToDetail(Media media, String currentPlace) {
        if (media == null) {
            return;
        }

        String currentPlaceString = "shows";
        switch (currentPlace) {
            case "search":
                currentPlaceString = "search results";
                break;
            case "featured":
                currentPlaceString = "featured";
                break;
            case "shows":
                break;
            default:
                currentPlaceString = "bookmarks";
                break;
        }

        // As in trackMoreEpisodes, the mapped label fills both content type and subcontent type,
        // and the show title is the section.
        trackEpisodeEvent(media.getTitle(), "BACK_TO_DETAIL_BT", media.getShowTitle(), currentPlaceString, currentPlaceString, "back_to_detail_bt");
    }

    public static void trackSettingsView() {
        trackScreenView("Settings", "Settings", "Settings", "Settings");
    }

    /**
     * The three information screens share "Information" as section, content type and subcontent
     * type. They differ only in page title.
     */
    public static void trackAboutView() {
        trackScreenView("About Us", "Information", "Information", "Information");
    }

    public static void trackPrivacyPolicyView() {
        trackScreenView("Privacy Policy", "Information", "Information", "Information");
    }

    public static void trackTermsView() {
        trackScreenView("Terms of Use", "Information", "Information", "Information");
    }

    /**
     * state is unboxed by the ternary, so a null Boolean throws NullPointerException. true gives
     * "notification_on" and false gives "notification_off".
     */
    public static void trackSelectNotifications(Boolean state) {
        trackAnalyticsEvent("Select Notifications", "SELECT_NOTIFICATION", "app onboarding", "app onboarding", "app onboarding", state ? "notification_on" : "notification_off");
    }

    public static void trackWelcomeView() {
        trackScreenView("Welcome Screen", "welcome", "app onboarding", "welcome");
    }

    /**
     * Uses "app start" for section and both content types. The other onboarding actions use "app
     * onboarding".
     */
    public static void trackGetStarted() {
        trackAnalyticsEvent("Get Started Button", "GET_STARTED_BT", "app start", "app start", "app start", "get_started_bt");
    }

    /**
     * The language and region onboarding screens use "app onboarding" for section, content type
     * and subcontent type alike.
     */
    public static void trackPrimaryLanguageSelect() {
        trackScreenView("Select Primary Language", "app onboarding", "app onboarding", "app onboarding");
    }

    public static void trackPrimaryRegionSelect() {
        trackScreenView("Set Primary Region", "app onboarding", "app onboarding", "app onboarding");
    }

    /**
     * label is sent unchanged as the app event under LANGUAGE_FAV. trackLanguageFavoriteSettings
     * sends the same event name with settings labels.
     */
    public static void trackLanguageFavorite(String label) {
        trackAnalyticsEvent("Language Favorite", "LANGUAGE_FAV", "app onboarding", "app onboarding", "app onboarding", label);
    }

    /**
     * Both Boolean flags are unboxed, so neither may be null. For example, audio media with state
     * true is sent with content and subcontent "audio" and app event "autoplay_on".
     */
    public static void trackEpisodeAutoplay(Media media, Boolean isAudio, Boolean state) {
        if (media == null) {
            return;
        }

        String suffix;
        if (state) {
            suffix = "_on";
        } else {
            suffix = "_off";
        }

        // The branches differ only in content type and subcontent type. The event name stays
        // "AUTOPLAY" and the section is the show title.
        if (isAudio) {
            trackAnalyticsEvent(media.getTitle(), "AUTOPLAY", media.getShowTitle(), "audio", "audio", "autoplay" + suffix);
        } else {
            trackAnalyticsEvent(media.getTitle(), "AUTOPLAY", media.getShowTitle(), "video", "video", "autoplay" + suffix);
        }
    }

    /**
     * The track event type is always "activity", and the media type is always "onDemand video",
     * whatever kind of media the caller had. A null section leaves the section field unset.
     */
    private static void trackEpisodeEvent(String pageTitle, String eventName, String section, String contentType, String subcontentType, String appEvent) {
        // Language, language service and property name are read from the primary service on every
        // call. Events fired after the user changes service therefore carry the new values without
        // any refresh.
        AnalyticsParams analyticsParams = new AnalyticsParams()
                .setPageName(pageTitle)
                .setContentType(contentType)
                .setSubcontentType(subcontentType)
                .setLanguage(ServicePreferences.getPrimaryService().getAnalyticsLanguage())
                .setLanguageService(ServicePreferences.getPrimaryService().getLanguageService())
                .setProxyStatus(proxyLabel()).setAppEvents(appEvent)
                .setPropertyName(appChannel + " " + ServicePreferences.getPrimaryService().getLanguageService())
                .setOttType(deviceType())
                .setMediaType("onDemand video")
                .setTrackEventType(activityType);

        if (section != null) {
            analyticsParams.setSection(section);
        }

        // Sent as an action through trackEvent under the caller's upper-case event name, with the
        // params converted to a map at send time.
        Tealium.getInstance(TEALIUM_TEST).trackEvent(eventName, analyticsParams.toMap());
    }

    public static void trackInitialNotificationsView() {
        trackScreenView("allow initial notifications", "app onboarding", "app onboarding", "app onboarding");
    }

    /**
     * Page name is "settings" in lower case. The neighbouring trackAutoplaySetting and related
     * methods pass capitalized "Settings", so the two groups report under different page names.
     */
    public static void trackNotificationSettings(Boolean state) {
        trackAnalyticsEvent("Settings".toLowerCase(), "SELECT_NOTIFICATION", "settings", "settings", "settings", state ? "notification_on" : "notification_off");
    }

    public static void trackRegionFavorite(String label) {
        trackAnalyticsEvent("Region Favorite", "REGION_FAV", "app onboarding", "app onboarding", "app onboarding", label);
    }

    /**
     * The preview screen uses a lower-case "index" content type, where most other screen views
     * pass "Index".
     */
    public static void trackSearchPreviewView() {
        trackScreenView("search preview screen", "search", "index", "search");
    }

    /**
     * trackScreenView has no keyword parameter, so this view is built inline to add the search
     * keyword. The keyword is sent as given, and page title and page name are both "search
     * failed".
     */
    public static void trackSearchFailedView(String keyword) {
        AnalyticsParams analyticsParams = new AnalyticsParams()
                .setLanguage(ServicePreferences.getPrimaryService().getAnalyticsLanguage())
                .setLanguageService(ServicePreferences.getPrimaryService().getLanguageService())
                .setPageTitle("search failed")
                .setSearchKeyword(keyword)
                .setSection("Search")
                .setContentType("Index")
                .setSubcontentType("Search")
                .setPageName("search failed")
                .setPropertyName(appChannel + " " + ServicePreferences.getPrimaryService().getLanguageService())
                .setProxyStatus(proxyLabel())
                .setOttType(deviceType())
                .setTrackEventType(viewType);

        // Recorded as a view. The matching action, trackSearchFail, sends SEARCH_FAIL as an event
        // with section "search" in lower case, while this view uses "Search".
        Tealium.getInstance(TEALIUM_TEST).trackView("search failed", analyticsParams.toMap());
    }

    /**
     * Same fields as trackSearchFailedView, except that the page title, page name and view name
     * all read "search results".
     */
    public static void trackSearchResultsView(String keyword) {
        AnalyticsParams analyticsParams = new AnalyticsParams()
                .setLanguage(ServicePreferences.getPrimaryService().getAnalyticsLanguage())
                .setLanguageService(ServicePreferences.getPrimaryService().getLanguageService())
                .setPageTitle("search results")
                .setSearchKeyword(keyword)
                .setSection("Search")
                .setContentType("Index")
                .setSubcontentType("Search")
                .setPageName("search results")
                .setPropertyName(appChannel + " " + ServicePreferences.getPrimaryService().getLanguageService())
                .setProxyStatus(proxyLabel())
                .setOttType(deviceType())
                .setTrackEventType(viewType);

        Tealium.getInstance(TEALIUM_TEST).trackView("search results", analyticsParams.toMap());
    }

    /**
     * title fills page title, page name, section and subcontent type. For example, "World" gives
     * section "World" and subcontent "World" under content type "Index".
     */
    public static void trackPageView(String title) {
        trackScreenView(title, title, "Index", title);
    }

    /**
     * The keyword goes into the search-keyword field, and the page name is "search results", the
     * same as the view of that name.
     */
    public static void trackSearchSuccess(String keyword) {
        trackSearchEvent("SEARCH_SUCCESS", "search_success", keyword, "search results");
    }

    /**
     * Same as trackSearchSuccess but with event SEARCH_FAIL and page name "search failed".
     */
    public static void trackSearchFail(String keyword) {
        trackSearchEvent("SEARCH_FAIL", "search_fail", keyword, "search failed");
    }

    /**
     * The result's title is sent as the page name, not in the search-keyword field. searchQuery
     * becomes the app event.
     */
    public static void trackSearchConvert(String searchQuery, String resultTitle) {
        trackSearchConvertEvent("SEARCH_CONVERT", searchQuery, resultTitle);
    }

    /**
     * Audio media gets content type "audio" and anything else gets "video". The show title is the
     * section, and "ff_15sec" is both the event name and the app event.
     */
    public static void trackFastForward(Media media) {
        if (media == null) {
            return;
        }

        trackMediaEvent(media, "ff_15sec", "ff_15sec", media.isAudio() ? "audio" : "video", media.getShowTitle());
    }

    /**
     * Mirrors trackFastForward for the rewind control, with "rwd_15sec" as both the event name and
     * the app event.
     */
    public static void trackRewind15sec(Media media) {
        if (media == null) {
            return;
        }

        trackMediaEvent(media, "rwd_15sec", "rwd_15sec", media.isAudio() ? "audio" : "video", media.getShowTitle());
    }

    /**
     * Section comes from a nested choice: live audio gives "listen live", live video gives "watch
     * live", and non-live media gives its show title.
     */
    public static void trackPlayerEvent(Media media) {
        if (media == null) {
            return;
        }

        trackMediaEvent(media, "player_x", "player_x", media.isAudio() ? "audio" : "video", media.isLive() ? media.isAudio() ? "listen live" : "watch live" : media.getShowTitle());
    }

    /**
     * Unlike the other media actions, content type is fixed at "index". Section depends only on
     * isAudio and never uses the show title.
     */
    public static void trackLiveWidget(Media media) {
        if (media == null) {
            return;
        }

        trackMediaEvent(media, "live_widget_hp", "live_widget_hp", "index", media.isAudio() ? "listen live" : "watch live");
    }

    /**
     * Public, and also the shared builder for several media actions. A null contentType falls back
     * to the medium's own name, so audio with null content type is sent as "audio".
     */
    public static void trackMediaEvent(Media media, String appEvent, String eventName, String contentType, String section) {
        if (media == null) {
            return;
        }

        // Fields common to both media kinds are set here. The branch below adds the name, content
        // type and media type that depend on isAudio.
        AnalyticsParams analyticsParams = new AnalyticsParams();
        analyticsParams.setPageName(media.getTitle())
                .setSection(section)
                .setLanguage(ServicePreferences.getPrimaryService().getAnalyticsLanguage())
                .setLanguageService(ServicePreferences.getPrimaryService().getLanguageService())
                .setPropertyName(appChannel + " " + ServicePreferences.getPrimaryService().getLanguageService())
                .setProxyStatus(proxyLabel())
                .setAppEvents(appEvent)
                .setOttType(deviceType())
                .setTrackEventType(activityType);

        // Live versus on-demand is read from isLive() here. The share, live-feed and view methods
        // instead compare getMediaType() with a TYPE_ constant, so the two groups rely on
        // different fields of the media.
        if (media.isAudio()) {
            analyticsParams.setAudioName(media.getTitle())
                    .setContentType(contentType == null ? "audio" : contentType)
                    .setSubcontentType("audio");

            analyticsParams.setMediaType(media.isLive() ? "live audio stream" : "onDemand audio");
        } else {
            analyticsParams.setVideoName(media.getTitle())
                    .setContentType(contentType == null ? "video" : contentType)
                    .setSubcontentType("video");

            analyticsParams.setMediaType(media.isLive() ? "live video stream" : "onDemand video");
        }

        Tealium.getInstance(TEALIUM_TEST).trackEvent(eventName, analyticsParams.toMap());
    }

    /**
     * Section is the show title. trackContinueWatching uses the same builder with a fixed section
     * instead.
     */
    public static void trackMediaBookmarkShow(Media media) {
        if (media == null) {
            return;
        }

        trackMediaBookmarked(media, media.getShowTitle());
    }

    /**
     * Section is "continue listening" for audio and "continue watching" otherwise. The event name
     * stays MEDIA_BOOKMARKED.
     */
    public static void trackContinueWatching(Media media) {
        if (media == null) {
            return;
        }

        trackMediaBookmarked(media, media.isAudio() ? "continue listening" : "continue watching");
    }

    /**
     * Content type follows the medium and the show title is the section. Because these callers
     * pass a non-null content type, trackMediaEvent's fallback is not reached.
     */
    public static void trackMediaReminder(Media media) {
        if (media == null) {
            return;
        }

        trackMediaEvent(media, "media_reminder", "media_reminder", media.isAudio() ? "audio" : "video", media.getShowTitle());
    }

    /**
     * Counterpart of trackMediaReminder, with "media_reminder_cancel" as both the event name and
     * the app event.
     */
    public static void trackMediaReminderCancel(Media media) {
        if (media == null) {
            return;
        }

        trackMediaEvent(media, "media_reminder_cancel", "media_reminder_cancel", media.isAudio() ? "audio" : "video", media.getShowTitle());
    }

    /**
     * Media type is chosen only by isAudio and is always an on-demand value, even for live media.
     * The media id is sent as the article uid, and section comes from the caller.
     */
    public static void trackMediaBookmarked(Media media, String section) {
        if (media == null) {
            return;
        }

        AnalyticsParams analyticsParams = new AnalyticsParams();
        analyticsParams.setPageName(media.getTitle())
                .setSection(section)
                .setArticleUid(media.getId())
                .setLanguage(ServicePreferences.getPrimaryService().getAnalyticsLanguage())
                .setLanguageService(ServicePreferences.getPrimaryService().getLanguageService())
                .setPropertyName(appChannel + " " + ServicePreferences.getPrimaryService().getLanguageService())
                .setProxyStatus(proxyLabel())
                .setAppEvents("media_bookmarked")
                .setOttType(deviceType())
                .setTrackEventType(activityType);

        if (media.isAudio()) {
            analyticsParams.setAudioName(media.getTitle())
                    .setContentType("audio")
                    .setSubcontentType("audio");

            analyticsParams.setMediaType("onDemand audio");
        } else {
            analyticsParams.setVideoName(media.getTitle())
                    .setContentType("video")
                    .setSubcontentType("video");

            analyticsParams.setMediaType("onDemand video");
        }

        Tealium.getInstance(TEALIUM_TEST).trackEvent("MEDIA_BOOKMARKED", analyticsParams.toMap());
    }

    /**
     * Audio media is sent under the same VIDEO_FAVS event and "video_favs" app event. Only the
     * name, content type and media type follow isAudio. The show title is the section.
     */
    public static void trackVideoFavorite(Media media) {
        if (media == null) {
            return;
        }

        AnalyticsParams analyticsParams = new AnalyticsParams();
        analyticsParams.setPageName(media.getTitle())
                .setSection(media.getShowTitle())
                .setArticleUid(media.getId())
                .setLanguage(ServicePreferences.getPrimaryService().getAnalyticsLanguage())
                .setLanguageService(ServicePreferences.getPrimaryService().getLanguageService())
                .setPropertyName(appChannel + " " + ServicePreferences.getPrimaryService().getLanguageService())
                .setProxyStatus(proxyLabel())
                .setAppEvents("video_favs")
                .setOttType(deviceType())
                .setTrackEventType(activityType);

        if (media.isAudio()) {
            analyticsParams.setAudioName(media.getTitle())
                    .setContentType("audio")
                    .setSubcontentType("audio")
                    .setMediaType("onDemand audio");
        } else {
            analyticsParams.setVideoName(media.getTitle())
                    .setContentType("video")
                    .setSubcontentType("video")
                    .setMediaType("onDemand video");
        }

        Tealium.getInstance(TEALIUM_TEST).trackEvent("VIDEO_FAVS", analyticsParams.toMap());
    }

    /**
     * Takes no arguments. Every field is fixed to the settings page, with "email_share" as both
     * the share type and the app event.
     */
    public static void trackEmailShare() {
        AnalyticsParams analyticsParams = new AnalyticsParams();
        analyticsParams.setPageName("Settings")
                .setContentType("settings")
                .setSubcontentType("settings")
                .setSection("settings")
                .setLanguage(ServicePreferences.getPrimaryService().getAnalyticsLanguage())
                .setLanguageService(ServicePreferences.getPrimaryService().getLanguageService())
                .setPropertyName(appChannel + " " + ServicePreferences.getPrimaryService().getLanguageService())
                .setShareType("email_share")
                .setProxyStatus(proxyLabel())
                .setAppEvents("email_share")
                .setOttType(deviceType())
                .setTrackEventType(activityType);

        Tealium.getInstance(TEALIUM_TEST).trackEvent("EMAIL_SHARE", analyticsParams.toMap());
    }

    /**
     * sharePlatform must be non-null because toString() is called on it. Its constant name is sent
     * as both the share type and the app event. Content type is fixed at "index".
     */
    public static void trackMediaShare(Media media, SharePlatform sharePlatform) {
        if (media == null) {
            return;
        }

        AnalyticsParams analyticsParams = new AnalyticsParams();
        analyticsParams.setPageName(media.getTitle())
                .setContentType("index")
                .setSection(media.getShowTitle())
                .setLanguage(ServicePreferences.getPrimaryService().getAnalyticsLanguage())
                .setLanguageService(ServicePreferences.getPrimaryService().getLanguageService())
                .setPropertyName(appChannel + " " + ServicePreferences.getPrimaryService().getLanguageService())
                .setArticleUid(media.getId())
                .setShareType(sharePlatform.toString())
                .setProxyStatus(proxyLabel())
                .setAppEvents(sharePlatform.toString())
                .setOttType(deviceType())
                .setTrackEventType(activityType);

        // An audio item whose getMediaType() equals TYPE_AUDIO is reported as on demand, and an
        // audio item with any other type is reported as a live audio stream. The video branch
        // applies the same rule with TYPE_VIDEO.
        if (media.isAudio()) {
            analyticsParams.setAudioName(media.getTitle())
                    .setSubcontentType("audio");
            if (media.getMediaType() == Media.TYPE_AUDIO) {
                analyticsParams.setMediaType("onDemand audio");
            } else {
                analyticsParams.setMediaType("live audio stream");
            }
        } else {
            analyticsParams.setVideoName(media.getTitle())
                    .setSubcontentType("video");
            if (media.getMediaType() == Media.TYPE_VIDEO) {
                analyticsParams.setMediaType("onDemand video");
            } else {
                analyticsParams.setMediaType("live video stream");
            }
        }

        Tealium.getInstance(TEALIUM_TEST).trackEvent("SOCIAL_SHARE", analyticsParams.toMap());
    }

    /**
     * Has no null check: article and sharePlatform are dereferenced directly. Subcontent type is
     * "Article" with a capital A, and no media fields are set.
     */
    public static void trackArticleShare(Article article, SharePlatform sharePlatform) {
        AnalyticsParams analyticsParams = new AnalyticsParams();
        analyticsParams.setPageName(article.getTitle())
                .setContentType("index")
                .setSubcontentType("Article")
                .setSection(article.getCategoryTitle())
                .setLanguage(ServicePreferences.getPrimaryService().getAnalyticsLanguage())
                .setLanguageService(ServicePreferences.getPrimaryService().getLanguageService())
                .setPropertyName(appChannel + " " + ServicePreferences.getPrimaryService().getLanguageService())
                .setArticleUid(article.getId())
                .setShareType(sharePlatform.toString())
                .setProxyStatus(proxyLabel())
                .setAppEvents(sharePlatform.toString())
                .setOttType(deviceType())
                .setTrackEventType(activityType);

        Tealium.getInstance(TEALIUM_TEST).trackEvent("SOCIAL_SHARE", analyticsParams.toMap());
    }

    /**
     * The platform's constant name is the share type and the app event. Page name, section and
     * subcontent type are fixed navigation labels, sent under event SM_FOLLOW.
     */
    public static void trackSocialFollow(SharePlatform sharePlatform) {
        AnalyticsParams analyticsParams = new AnalyticsParams();
        analyticsParams.setPageName("Social Follow")
                .setContentType("index")
                .setSubcontentType("main nav")
                .setSection("main nav")
                .setLanguage(ServicePreferences.getPrimaryService().getAnalyticsLanguage())
                .setLanguageService(ServicePreferences.getPrimaryService().getLanguageService())
                .setPropertyName(appChannel + " " + ServicePreferences.getPrimaryService().getLanguageService())
                .setShareType(sharePlatform.toString())
                .setProxyStatus(proxyLabel())
                .setAppEvents(sharePlatform.toString())
                .setOttType(deviceType())
                .setTrackEventType(activityType);

        Tealium.getInstance(TEALIUM_TEST).trackEvent("SM_FOLLOW", analyticsParams.toMap());
    }

    /**
     * category must be non-null. categoryType is used as both content type and subcontent type,
     * and the category name as both page name and section.
     */
    public static void trackSubscribeFav(Category category, String categoryType) {
        AnalyticsParams analyticsParams = new AnalyticsParams()
                .setPageName(category.getName())
                .setContentType(categoryType)
                .setSubcontentType(categoryType)
                .setSection(category.getName())
                .setLanguage(ServicePreferences.getPrimaryService().getAnalyticsLanguage())
                .setLanguageService(ServicePreferences.getPrimaryService().getLanguageService())
                .setPropertyName(appChannel + " " + ServicePreferences.getPrimaryService().getLanguageService())
                .setProxyStatus(proxyLabel())
                .setAppEvents("subscribe_to_fav")
                .setOttType(deviceType())
                .setTrackEventType(activityType);

        Tealium.getInstance(TEALIUM_TEST).trackEvent("SUBSCRIBE_TO_FAV", analyticsParams.toMap());

    }

    /**
     * article, articleDetail and the article URL are all dereferenced, so none may be null.
     * extractPath also needs a URL of at least 8 characters.
     */
    public static void trackArticleView(Article article, ArticleDetail articleDetail) {

        // The byline is the detail's author names when they are present and non-empty. Otherwise
        // the primary service's language service is used in their place.
        StringBuilder byline = new StringBuilder();
        if (articleDetail.getAuthorNames() != null && !articleDetail.getAuthorNames().equals("")) {
            byline.append(articleDetail.getAuthorNames());
        } else {
            byline.append(ServicePreferences.getPrimaryService().getLanguageService());
        }

        // Publication date and hour are formatted separately in the device's time zone; an article
        // published at 3 PM gets pub hour "15". The slug is the URL path without the host, and the
        // article id becomes the article uid.
        AnalyticsParams analyticsParams = new AnalyticsParams()
                .setLanguage(ServicePreferences.getPrimaryService().getAnalyticsLanguage())
                .setLanguageService(ServicePreferences.getPrimaryService().getLanguageService())
                .setPageTitle(article.getTitle())
                .setSection(article.getCategoryTitle())
                .setContentType("article")
                .setSubcontentType("article")
                .setPageName(article.getTitle())
                .setHeadline(article.getTitle())
                .setByline(byline.toString())
                .setPubDate(formatDate(article.getPubDate()))
                .setPubHour(formatHour(article.getPubDate()))
                .setSlug(extractPath(article.getUrl()))
                .setArticleUid(article.getId())
                .setTags(article.getTwitter())
                .setPropertyName(appChannel + " " + ServicePreferences.getPrimaryService().getLanguageService())
                .setProxyStatus(proxyLabel())
                .setOttType(deviceType())
                .setTrackEventType(viewType);

        // The article title is also used as the Tealium view name.
        Tealium.getInstance(TEALIUM_TEST).trackView(article.getTitle(), analyticsParams.toMap());
    }

    /**
     * Unlike trackArticleView, the byline here comes from the article's author list, not from
     * ArticleDetail. article must be non-null.
     */
    public static void trackArticleFavorite(Article article) {
        AnalyticsParams analyticsParams = new AnalyticsParams()
                .setPageName(article.getTitle())
                .setContentType("article")
                .setSubcontentType("article")
                .setSection(article.getCategoryTitle())
                .setArticleUid(article.getId())
                .setLanguage(ServicePreferences.getPrimaryService().getAnalyticsLanguage())
                .setLanguageService(ServicePreferences.getPrimaryService().getLanguageService())
                .setPropertyName(appChannel + " " + ServicePreferences.getPrimaryService().getLanguageService())
                .setProxyStatus(proxyLabel())
                .setAppEvents("article_to_fav")
                .setOttType(deviceType())
                .setTrackEventType(activityType);

        // Each author's name is followed by a space, so authors A and B give "A B " with a
        // trailing space. An empty list falls back to the language service. getAuthors() must not
        // return null.
        StringBuilder byline = new StringBuilder();
        if (!article.getAuthors().isEmpty()) {
            for (int i = 0; i < article.getAuthors().size(); i++) {
                byline.append(article.getAuthors().get(i).getName());
                byline.append(" ");
            }
        } else {
            byline.append(ServicePreferences.getPrimaryService().getLanguageService());
        }

        analyticsParams.setByline(byline.toString());
        Tealium.getInstance(TEALIUM_TEST).trackEvent("ARTICLE_TO_FAV", analyticsParams.toMap());
    }

    /**
     * Records the live feed screen as a view with page title and page name "Live Feed". The media
     * title is sent as the media name.
     */
    public static void trackLiveFeed(Media media, String sourceScreen) {
        if (media == null) {
            return;
        }

        AnalyticsParams analyticsParams = new AnalyticsParams()
                .setLanguage(ServicePreferences.getPrimaryService().getAnalyticsLanguage())
                .setLanguageService(ServicePreferences.getPrimaryService().getLanguageService())
                .setPageTitle("Live Feed")
                .setPageName("Live Feed")
                .setMediaName(media.getTitle())
                .setPropertyName(appChannel + " " + ServicePreferences.getPrimaryService().getLanguageService())
                .setProxyStatus(proxyLabel())
                .setOttType(deviceType())
                .setTrackEventType(viewType);

        // Null and "" both count as absent. For example, with sourceScreen null, audio media gets
        // section "listen live" and video media gets "watch live".
        if (sourceScreen != null && !sourceScreen.equals("")) {
            analyticsParams.setSection(sourceScreen);
        } else {
            if (media.isAudio()) {
                analyticsParams.setSection("listen live");
            } else {
                analyticsParams.setSection("watch live");
            }
        }

        // Content types here are capitalized "Audio" and "Video", unlike the lower-case values in
        // the event builders. Media type follows the TYPE_ comparison rule used by
        // trackMediaShare.
        if (media.isAudio()) {
            analyticsParams.setAudioName(media.getTitle())
                    .setContentType("Audio")
                    .setSubcontentType("Audio");

            if (media.getMediaType() == Media.TYPE_AUDIO) {
                analyticsParams.setMediaType("onDemand audio");
            } else {
                analyticsParams.setMediaType("live audio stream");
            }
        } else {
            analyticsParams.setVideoName(media.getTitle())
                    .setContentType("Video")
                    .setSubcontentType("Video");

            if (media.getMediaType() == Media.TYPE_VIDEO) {
                analyticsParams.setMediaType("onDemand video");
            } else {
                analyticsParams.setMediaType("live video stream");
            }
        }

        Tealium.getInstance(TEALIUM_TEST).trackView("Live Feed", analyticsParams.toMap());
    }

    /**
     * article must be non-null. The page title is fixed at "Live Feed", while the page name is the
     * article title.
     */
    public static void trackLiveBlogView(Article article) {
        AnalyticsParams analyticsParams = new AnalyticsParams()
                .setLanguage(ServicePreferences.getPrimaryService().getAnalyticsLanguage())
                .setLanguageService(ServicePreferences.getPrimaryService().getLanguageService())
                .setContentType("Live blog")
                .setSubcontentType("Live blog")
                .setPageTitle("Live Feed")
                .setPageName(article.getTitle())
                .setSection(article.getCategoryTitle())
                .setPropertyName(appChannel + " " + ServicePreferences.getPrimaryService().getLanguageService())
                .setProxyStatus(proxyLabel())
                .setOttType(deviceType())
                .setTrackEventType(viewType);

        // Sets section again after the chain: a null or empty category title is replaced by "live
        // blog", and any other title is used as is.
        if (article.getCategoryTitle() != null && !article.getCategoryTitle().equals("")) {
            analyticsParams.setSection(article.getCategoryTitle());

        } else {
            analyticsParams.setSection("live blog");
        }

        Tealium.getInstance(TEALIUM_TEST).trackView("Live Feed", analyticsParams.toMap());
    }

    /**
     * The track event type is always "activity". A null section is left out rather than sent.
     */
    private static void trackAnalyticsEvent(String pageTitle, String eventName, String section, String contentType, String subcontentType, String appEvent) {
        // Unlike trackEpisodeEvent, no media type is set, so records from this builder carry no
        // media fields. Page name, both content types and app event come straight from the caller.
        AnalyticsParams analyticsParams = new AnalyticsParams()
                .setPageName(pageTitle)
                .setContentType(contentType)
                .setSubcontentType(subcontentType)
                .setLanguage(ServicePreferences.getPrimaryService().getAnalyticsLanguage())
                .setLanguageService(ServicePreferences.getPrimaryService().getLanguageService())
                .setProxyStatus(proxyLabel()).setAppEvents(appEvent)
                .setPropertyName(appChannel + " " + ServicePreferences.getPrimaryService().getLanguageService())
                .setTrackEventType(activityType)
                .setOttType(deviceType());

        if (section != null) {
            analyticsParams.setSection(section);
        }

        // The event name is passed as given. Most callers use upper-case names, while the two
        // download methods pass lower-case "download_start".
        Tealium.getInstance(TEALIUM_TEST).trackEvent(eventName, analyticsParams.toMap());
    }

    public static void trackAddLanguageFavorite(String language) {
        trackAnalyticsEvent("Add Language Favorite", "ADD_LANGUAGE_FAV", "settings", "settings", "settings", language);
    }

    public static void trackRemoveLanguageFavorite(String language) {
        trackAnalyticsEvent("Remove Language Favorite", "REMOVE_LANGUAGE_FAV", "settings", "settings", "settings", language);
    }

    public static void trackLanguageFavoriteSettings(String language) {
        // Page name is "settings" in lower case. The onboarding variant, trackLanguageFavorite,
        // sends the same LANGUAGE_FAV event with "app onboarding" labels instead.
        trackAnalyticsEvent("settings".toLowerCase(), "LANGUAGE_FAV", "settings", "settings", "settings", language);
    }

    public static void trackNextLanguageButton() {
        trackAnalyticsEvent("Next Language Button", "NEXT_LANGUAGE_FAV_BT", "app onboarding", "app onboarding", "app onboarding", "next_language_fav_bt");
    }

    public static void trackNextRegionButton() {
        trackAnalyticsEvent("Next Region Button", "NEXT_REGION_FAV_BT", "app onboarding", "app onboarding", "app onboarding", "next_region_fav_bt");
    }

    /**
     * Settings counterpart of trackRegionFavorite: the same REGION_FAV event with "settings"
     * labels, and label as the app event.
     */
    public static void trackRegionFavoriteSettings(String label) {
        trackAnalyticsEvent("Settings".toLowerCase(), "REGION_FAV", "settings", "settings", "settings", label);
    }

    /**
     * The language and region settings screens use "Settings" for section and content type, with
     * the subcontent type naming the setting.
     */
    public static void trackChangeLanguageView() {
        trackScreenView("change selected language", "Settings", "Settings", "Language");
    }

    public static void trackLanguageSettingsView() {
        trackScreenView("add or remove selected languages", "Settings", "Settings", "Language");
    }

    public static void trackChangeRegionView() {
        trackScreenView("change set region", "Settings", "Settings", "Region");
    }

    public static void trackCategorySelectionView() {
        trackScreenView("Category selection", "Settings", "Settings", "Category");
    }

    /**
     * For example, state true gives app event "autoplay_on". The event name AUTOPLAY is shared
     * with trackEpisodeAutoplay, which differs in page name, section and content types. state must
     * not be null.
     */
    public static void trackAutoplaySetting(Boolean state) {
        trackAnalyticsEvent("Settings", "AUTOPLAY", "settings", "settings", "settings", "autoplay" + (state ? "_on" : "_off"));
    }

    public static void trackTooltipReset() {
        trackAnalyticsEvent("Settings", "TOOLTIP_RESET", "settings", "settings", "settings", "tooltip_reset");
    }

    public static void trackAutoDownload(Boolean state) {
        trackAnalyticsEvent("Settings", "AUTO_DOWNLOAD", "settings", "settings", "settings", state ? "auto_download_on" : "auto_download_off");
    }

    /**
     * The four proxy methods share the event SET_PROXY and differ only in app event. "auto"
     * matches proxyLabel's default. The NewNode and Psiphon app events are upper case here, while
     * proxyLabel reports lower-case values.
     */
    public static void trackProxySettings() {
        trackAnalyticsEvent("Settings", "SET_PROXY", "settings", "settings", "settings", "auto");
    }

    public static void trackProxyOff() {
        trackAnalyticsEvent("Settings", "SET_PROXY", "settings", "settings", "settings", "proxy_off");
    }

    public static void trackProxyNewnode() {
        trackAnalyticsEvent("Settings", "SET_PROXY", "settings", "settings", "settings", "PROXY_NEWNODE");
    }

    public static void trackProxyPsiphon() {
        trackAnalyticsEvent("Settings", "SET_PROXY", "settings", "settings", "settings", "PROXY_PSIPHON");
    }

    public static void trackAllowNotifications() {
        trackAnalyticsEvent("Allow Notifications", "NOTIFICATIONS_OK_BT", "app onboarding", "app onboarding", "app onboarding", "notifications_ok_bt");
    }

    public static void trackAutoplaySettingsView() {
        trackScreenView("autoplay", "settings", "settings", "settings");
    }

    public static void trackProxySettingsView() {
        trackScreenView("proxy", "settings", "settings", "settings");
    }

    /**
     * currentTabTitle becomes the section, so a null tab title leaves the section out. The caller
     * also supplies the page name and both content types.
     */
    public static void trackHamburgerMenu(String name, String contentType, String subcontentType, String currentTabTitle) {
        trackAnalyticsEvent(name, "HAMBURGER_MENU", currentTabTitle, contentType, subcontentType, "hamburger_menu");
    }

    /**
     * Navigation taps use one label, such as "home nav", for section, content type and subcontent
     * type, with a snake_case app event.
     */
    public static void trackHomeNav() {
        trackAnalyticsEvent("Home nav", "HOME_NAV", "home nav", "home nav", "home nav", "home_nav");

    }

    public static void trackVideoNav() {
        trackAnalyticsEvent("Video nav", "VIDEO_NAV", "video nav", "video nav", "video nav", "video_nav");

    }

    public static void trackAudioNav() {
        trackAnalyticsEvent("Audio nav", "AUDIO_NAV", "audio nav", "audio nav", "audio nav", "audio_nav");

    }

    public static void trackMyNewsNav() {
        trackAnalyticsEvent("My News nav", "MYNEWS_NAV", "mynews nav", "mynews nav", "mynews nav", "mynews_nav");

    }

    public static void trackBookmarksNav() {
        trackAnalyticsEvent("Bookmarks nav", "BOOKMARKS_NAV", "bookmarks nav", "bookmarks nav", "bookmarks nav", "bookmarks_nav");

    }

    /**
     * Section depends on isLive() while media type depends on getMediaType(). For example, a live
     * item whose type is not TYPE_VIDEO gets section "Watch Live" and media type "live video
     * stream".
     */
    public static void trackVideoPlay(Media media) {
        if (media == null) {
            return;
        }

        String mediaTypeString = media.getMediaType() == Media.TYPE_VIDEO ? "onDemand video" : "live video stream";

        if (media.isLive()) {
            trackVideoEvent(media.getTitle(), "VIDEO_PLAY", "Watch Live", "video_play", mediaTypeString, media);
        } else {
            trackVideoEvent(media.getTitle(), "VIDEO_PLAY", media.getShowTitle(), "video_play", mediaTypeString, media);
        }
    }

    /**
     * Audio counterpart of trackVideoPlay. Live media gets section "Listen Live" with capitals,
     * unlike the lower-case "listen live" in trackPlayerEvent.
     */
    public static void trackAudioPlay(Media media) {
        if (media == null) {
            return;
        }

        String mediaTypeString = media.getMediaType() == Media.TYPE_AUDIO ? "onDemand audio" : "live audio stream";

        if (media.isLive()) {
            trackAudioEvent(media.getTitle(), "AUDIO_PLAY", "Listen Live", "audio_play", mediaTypeString, media);
        } else {
            trackAudioEvent(media.getTitle(), "AUDIO_PLAY", media.getShowTitle(), "audio_play", mediaTypeString, media);
        }
    }

    /**
     * Same branching as trackVideoPlay, sent as VIDEO_PAUSE with app event "video_pause".
     */
    public static void trackVideoPause(Media media) {
        if (media == null) {
            return;
        }

        String mediaTypeString = media.getMediaType() == Media.TYPE_VIDEO ? "onDemand video" : "live video stream";

        if (media.isLive()) {
            trackVideoEvent(media.getTitle(), "VIDEO_PAUSE", "Watch Live", "video_pause", mediaTypeString, media);
        } else {
            trackVideoEvent(media.getTitle(), "VIDEO_PAUSE", media.getShowTitle(), "video_pause", mediaTypeString, media);
        }
    }

    /**
     * Same branching as trackAudioPlay, sent as AUDIO_PAUSE with app event "audio_pause".
     */
    public static void trackAudioPause(Media media) {
        if (media == null) {
            return;
        }

        String mediaTypeString = media.getMediaType() == Media.TYPE_AUDIO ? "onDemand audio" : "live audio stream";

        if (media.isLive()) {
            trackAudioEvent(media.getTitle(), "AUDIO_PAUSE", "Listen Live", "audio_pause", mediaTypeString, media);
        } else {
            trackAudioEvent(media.getTitle(), "AUDIO_PAUSE", media.getShowTitle(), "audio_pause", mediaTypeString, media);
        }
    }

    /**
     * Has no live branch: section is always the show title, while media type still follows
     * getMediaType().
     */
    public static void trackVideoComplete(Media media) {
        if (media == null) {
            return;
        }

        String mediaTypeString = media.getMediaType() == Media.TYPE_VIDEO ? "onDemand video" : "live video stream";
        trackVideoEvent(media.getTitle(), "VIDEO_COMPLETE", media.getShowTitle(), "video_complete", mediaTypeString, media);
    }

    /**
     * Audio counterpart of trackVideoComplete: section is always the show title and media type
     * follows the TYPE_AUDIO comparison.
     */
    public static void trackAudioComplete(Media media) {
        if (media == null) {
            return;
        }

        String mediaTypeString = media.getMediaType() == Media.TYPE_AUDIO ? "onDemand audio" : "live audio stream";
        trackAudioEvent(media.getTitle(), "AUDIO_COMPLETE", media.getShowTitle(), "audio_complete", mediaTypeString, media);
    }

    /**
     * Milestones hard-code "onDemand video" as the media type and use the show title as the
     * section. trackVideoEvent adds the duration only for non-live media.
     */
    public static void trackVideoMilestone10(Media media) {
        if (media == null) {
            return;
        }

        trackVideoEvent(media.getTitle(), "MEDIA_MILESTONE_10_VIDEO", media.getShowTitle(), "media_milestone_10_video", "onDemand video", media);

    }

    public static void trackVideoMilestone50(Media media) {
        if (media == null) {
            return;
        }

        trackVideoEvent(media.getTitle(), "MEDIA_MILESTONE_50_VIDEO", media.getShowTitle(), "media_milestone_50_video", "onDemand video", media);
    }

    public static void trackVideoMilestone90(Media media) {
        if (media == null) {
            return;
        }

        trackVideoEvent(media.getTitle(), "MEDIA_MILESTONE_90_VIDEO", media.getShowTitle(), "media_milestone_90_Video", "onDemand video", media);
    }

    /**
     * Audio milestones mirror the video ones, with "onDemand audio" fixed. trackAudioEvent sends
     * no duration.
     */
    public static void trackAudioMilestone10(Media media) {
        if (media == null) {
            return;
        }

        trackAudioEvent(media.getTitle(), "MEDIA_MILESTONE_10_AUDIO", media.getShowTitle(), "media_milestone_10_audio", "onDemand audio", media);
    }

    public static void trackAudioMilestone50(Media media) {
        if (media == null) {
            return;
        }

        trackAudioEvent(media.getTitle(), "MEDIA_MILESTONE_50_AUDIO", media.getShowTitle(), "media_milestone_50_audio", "onDemand audio", media);
    }

    public static void trackAudioMilestone90(Media media) {
        if (media == null) {
            return;
        }

        trackAudioEvent(media.getTitle(), "MEDIA_MILESTONE_90_AUDIO", media.getShowTitle(), "media_milestone_90_audio", "onDemand audio", media);
    }

    /**
     * Sent through trackAnalyticsEvent, so no media id, dates or duration are included. Section
     * follows the same live rule as trackPlayerEvent.
     */
    public static void trackDownloadStart(Media media) {
        if (media == null) {
            return;
        }

        trackAnalyticsEvent(media.getTitle(), "download_start",
                media.isLive() ? media.isAudio() ? "listen live" : "watch live" : media.getShowTitle(),
                media.isAudio() ? "audio" : "video", media.isAudio() ? "audio" : "video", "download_start");
    }

    /**
     * Section is fixed at "bookmarks", while content type and subcontent type still follow
     * isAudio.
     */
    public static void trackBookmarkDownloadStart(Media media) {
        if (media == null) {
            return;
        }

        trackAnalyticsEvent(media.getTitle(), "download_start", "bookmarks", media.isAudio() ? "audio" : "video",
                media.isAudio() ? "audio" : "video", "download_start");
    }

    /**
     * Content type and subcontent type are "bookmarks", and the show title is the section.
     */
    public static void trackResumeWatch(Media media) {
        if (media == null) {
            return;
        }

        trackEpisodeEvent(media.getTitle(), "RESUME_WATCH_BT", media.getShowTitle(), "bookmarks", "bookmarks", "resume_watch_bt");
    }

    /**
     * Same fields as trackResumeWatch, sent as RESTART_WATCH_BT with app event "restart_watch_bt".
     */
    public static void trackRestartWatch(Media media) {
        if (media == null) {
            return;
        }

        trackEpisodeEvent(media.getTitle(), "RESTART_WATCH_BT", media.getShowTitle(), "bookmarks", "bookmarks", "restart_watch_bt");

    }

    /**
     * Uses a lower-case "index" content type, and the screen label serves as both section and
     * subcontent type.
     */
    public static void trackVideoWatchView() {
        trackScreenView("Video Watch Screen", "video watch", "index", "video watch");
    }

    public static void trackAudioListenView() {
        trackScreenView("Audio Listen Screen", "audio listen", "index", "audio listen");

    }

    public static void trackBookmarksView() {
        trackScreenView("Bookmarks", "Bookmarks", "Bookmarks", "Bookmarks");
    }

    /**
     * Page title and section use the snake_case "continue_listening", not spaced text.
     * trackContinueWatchingView follows the same form.
     */
    public static void trackContinueListeningView() {
        trackScreenView("continue_listening", "continue_listening", "audio", "audio");
    }

    public static void trackBookmarksAudioView() {
        trackScreenView("Bookmarks", "Bookmarks", "audio", "audio");
    }

    public static void trackBookmarksVideoView() {
        trackScreenView("Bookmarks", "Bookmarks", "video", "video");
    }

    public static void trackEditMyNewsView() {
        trackScreenView("Edit My News", "My News", "My News", "My News");
    }

    /**
     * Reports under the "Bookmarks" section and content types, with page title "continue playing".
     */
    public static void trackContinuePlayingView() {
        trackScreenView("continue playing", "Bookmarks", "Bookmarks", "Bookmarks");
    }

    /**
     * Fixed empty-state view: every label is either "no video episodes available" or "video", and
     * no media fields are set.
     */
    public static void trackNoVideoEpisodesView() {
        AnalyticsParams analyticsParams = new AnalyticsParams()
                .setLanguage(ServicePreferences.getPrimaryService().getAnalyticsLanguage())
                .setLanguageService(ServicePreferences.getPrimaryService().getLanguageService())
                .setPageTitle("no video episodes available")
                .setPageName("no video episodes available")
                .setContentType("video")
                .setSubcontentType("video")
                .setSection("video")
                .setPropertyName(appChannel + " " + ServicePreferences.getPrimaryService().getLanguageService())
                .setProxyStatus(proxyLabel())
                .setOttType(deviceType())
                .setTrackEventType(viewType);

        Tealium.getInstance(TEALIUM_TEST).trackView("no video episodes available", analyticsParams.toMap());
    }

    /**
     * Audio empty-state view, with the same fields as trackNoVideoEpisodesView but using audio
     * labels.
     */
    public static void trackNoAudioEpisodesView() {
        AnalyticsParams analyticsParams = new AnalyticsParams()
                .setLanguage(ServicePreferences.getPrimaryService().getAnalyticsLanguage())
                .setLanguageService(ServicePreferences.getPrimaryService().getLanguageService())
                .setPageTitle("no audio episodes available")
                .setPageName("no audio episodes available")
                .setContentType("audio")
                .setSubcontentType("audio")
                .setSection("audio")
                .setPropertyName(appChannel + " " + ServicePreferences.getPrimaryService().getLanguageService())
                .setProxyStatus(proxyLabel())
                .setOttType(deviceType())
                .setTrackEventType(viewType);

        Tealium.getInstance(TEALIUM_TEST).trackView("no audio episodes available", analyticsParams.toMap());
    }

    public static void trackAllProgramsVideoView() {
        trackScreenView("all programs", "all programs", "video", "video");
    }

    public static void trackContinueWatchingView() {
        trackScreenView("continue_watching", "continue_watching", "video", "video");
    }

    public static void trackAllProgramsAudioView() {
        trackScreenView("all programs", "all programs", "audio", "audio");
    }

    public static void trackMyProgramsAudioView() {
        trackScreenView("my programs", "my programs", "audio", "audio");
    }

    public static void trackMyProgramsVideoView() {
        trackScreenView("my programs", "my programs", "video", "video");
    }

    public static void trackAudioScheduleView() {
        trackScreenView("Audio Show Schedule", "Audio Schedule", "audio", "audio");
    }

    public static void trackAudioEpisodeListView() {
        trackScreenView("audio episode list", "audio", "audio", "audio");
    }

    public static void trackVideoScheduleView() {
        trackScreenView("Video Show Schedule", "Video Schedule", "video", "video");
    }

    public static void trackAudioShowsView() {
        trackScreenView("audio", "audio shows", "audio", "audio");
    }

    /**
     * UGC screens use "UGC" for section, content type and subcontent type. Only the page title
     * differs between this screen and trackUgcReadersView.
     */
    public static void trackUgcView() {
        trackScreenView("UGC upload content", "UGC", "UGC", "UGC");
    }

    /**
     * The upload methods share the event UPLOAD_CONTENT and "UGC content" labels, and each sends a
     * spaced, capitalized source label as the app event.
     */
    public static void trackTakePhotoUpload() {
        trackAnalyticsEvent("Upload File", "UPLOAD_CONTENT", "UGC content", "UGC content", "UGC content", "Take Photo");
    }

    public static void trackChoosePhotoUpload() {
        trackAnalyticsEvent("Upload File", "UPLOAD_CONTENT", "UGC content", "UGC content", "UGC content", "Choose Photo");
    }

    public static void trackTakeVideoUpload() {
        trackAnalyticsEvent("Upload File", "UPLOAD_CONTENT", "UGC content", "UGC content", "UGC content", "Take Video");
    }

    public static void trackChooseVideoUpload() {
        trackAnalyticsEvent("Upload File", "UPLOAD_CONTENT", "UGC content", "UGC content", "UGC content", "Choose Video");
    }

    public static void trackChooseAudioUpload() {
        trackAnalyticsEvent("Upload File", "UPLOAD_CONTENT", "UGC content", "UGC content", "UGC content", "Choose Audio");
    }

    public static void trackUploadSend() {
        trackAnalyticsEvent("Upload Send", "UPLOAD_SEND_BT", "UGC content", "UGC content", "UGC content", "upload_send_bt");
    }

    /**
     * Both discard choices share UPLOAD_CONTENT_DISCARD and differ only in the app event,
     * "Discard_No" or "Discard_Yes".
     */
    public static void trackDiscardNo() {
        trackAnalyticsEvent("Discard Post", "UPLOAD_CONTENT_DISCARD", "UGC content", "UGC content", "UGC content", "Discard_No");

    }

    public static void trackDiscardYes() {
        trackAnalyticsEvent("Discard Post", "UPLOAD_CONTENT_DISCARD", "UGC content", "UGC content", "UGC content", "Discard_Yes");
    }

    public static void trackUgcReadersView() {
        trackScreenView("From our readers", "UGC", "UGC", "UGC");
    }

    public static void trackMyNewsView() {
        trackScreenView("My News", "My News", "My News", "My News");
    }

    /**
     * Records the video detail view with its publication date and hour. Media type follows
     * getMediaType(), and any type other than TYPE_VIDEO is reported as live.
     */
    public static void trackVideoView(Media media) {
        if (media == null) {
            return;
        }

        AnalyticsParams analyticsParams = new AnalyticsParams()
                .setLanguage(ServicePreferences.getPrimaryService().getAnalyticsLanguage())
                .setLanguageService(ServicePreferences.getPrimaryService().getLanguageService())
                .setPageTitle(media.getTitle())
                .setPageName(media.getTitle())
                .setContentType("Video")
                .setSubcontentType("Video")
                .setSection(media.getShowTitle())
                .setPubDate(formatDate(media.getPubDate()))
                .setPubHour(formatHour(media.getPubDate()))
                .setMediaName(media.getTitle())
                .setPropertyName(appChannel + " " + ServicePreferences.getPrimaryService().getLanguageService())
                .setProxyStatus(proxyLabel())
                .setOttType(deviceType())
                .setTrackEventType(viewType);

        if (media.getMediaType() == Media.TYPE_VIDEO) {
            analyticsParams.setMediaType("onDemand video");
        } else {
            analyticsParams.setMediaType("live video stream");
        }

        Tealium.getInstance(TEALIUM_TEST).trackView(media.getTitle(), analyticsParams.toMap());
    }

    /**
     * Audio counterpart of trackVideoView: any type other than TYPE_AUDIO is reported as a live
     * audio stream.
     */
    public static void trackAudioView(Media media) {
        if (media == null) {
            return;
        }

        AnalyticsParams analyticsParams = new AnalyticsParams()
                .setLanguage(ServicePreferences.getPrimaryService().getAnalyticsLanguage())
                .setLanguageService(ServicePreferences.getPrimaryService().getLanguageService())
                .setPageTitle(media.getTitle())
                .setPageName(media.getTitle())
                .setContentType("Audio")
                .setSubcontentType("Audio")
                .setSection(media.getShowTitle())
                .setPubDate(formatDate(media.getPubDate()))
                .setPubHour(formatHour(media.getPubDate()))
                .setMediaName(media.getTitle())
                .setPropertyName(appChannel + " " + ServicePreferences.getPrimaryService().getLanguageService())
                .setProxyStatus(proxyLabel())
                .setOttType(deviceType())
                .setTrackEventType(viewType);


        if (media.getMediaType() == Media.TYPE_AUDIO) {
            analyticsParams.setMediaType("onDemand audio");
        } else {
            analyticsParams.setMediaType("live audio stream");
        }

        Tealium.getInstance(TEALIUM_TEST).trackView(media.getTitle(), analyticsParams.toMap());
    }

    public static void trackSavedView() {
        trackScreenView("saved", "Bookmarks", "Bookmarks", "Bookmarks");
    }

    /**
     * Content and subcontent type are always "video".
     */
    private static void trackVideoEvent(String pageTitle, String eventName, String section, String appEvent, String mediaType, Media media) {
        // Every caller in this class already returns on null media. This repeat check keeps the
        // builder from dereferencing null if a new caller skips that step.
        if (media == null) {
            return;
        }

        // pageTitle fills the page name, video name and media name alike. The media id is sent as
        // the article uid.
        AnalyticsParams analyticsParams = new AnalyticsParams()
                .setPageName(pageTitle)
                .setVideoName(pageTitle)
                .setContentType("video")
                .setSubcontentType("video")
                .setSection(section)
                .setPubDate(formatDate(media.getPubDate()))
                .setPubHour(formatHour(media.getPubDate()))
                .setArticleUid(media.getId())
                .setLanguage(ServicePreferences.getPrimaryService().getAnalyticsLanguage())
                .setLanguageService(ServicePreferences.getPrimaryService().getLanguageService())
                .setPropertyName(appChannel + " " + ServicePreferences.getPrimaryService().getLanguageService())
                .setMediaType(mediaType)
                .setMediaName(pageTitle)
                .setProxyStatus(proxyLabel()).setAppEvents(appEvent)
                .setOttType(deviceType())
                .setTrackEventType(activityType);

        // Live streams record no length. On-demand media sends getDuration() as the video length.
        if (!media.isLive()) {
            analyticsParams.setVideoLength(media.getDuration());
        }

        Tealium.getInstance(TEALIUM_TEST).trackEvent(eventName, analyticsParams.toMap());
    }

    /**
     * Same mapping as trackVideoEvent, but for audio. No length is ever sent.
     */
    private static void trackAudioEvent(String pageTitle, String eventName, String section, String appEvent, String mediaType, Media media) {
        if (media == null) {
            return;
        }

        // pageTitle fills the page name, audio name and media name. The media id is the article
        // uid, as in trackVideoEvent.
        AnalyticsParams analyticsParams = new AnalyticsParams()
                .setPageName(pageTitle)
                .setAudioName(pageTitle)
                .setContentType("audio")
                .setSubcontentType("audio")
                .setSection(section)
                .setPubDate(formatDate(media.getPubDate()))
                .setPubHour(formatHour(media.getPubDate()))
                .setArticleUid(media.getId())
                .setLanguage(ServicePreferences.getPrimaryService().getAnalyticsLanguage())
                .setLanguageService(ServicePreferences.getPrimaryService().getLanguageService())
                .setPropertyName(appChannel + " " + ServicePreferences.getPrimaryService().getLanguageService())
                .setMediaType(mediaType)
                .setMediaName(pageTitle)
                .setProxyStatus(proxyLabel()).setAppEvents(appEvent)
                .setOttType(deviceType())
                .setTrackEventType(activityType);

        Tealium.getInstance(TEALIUM_TEST).trackEvent(eventName, analyticsParams.toMap());
    }

    /**
     * Shared view builder: pageTitle is used as the page title, the page name and the Tealium view
     * name.
     */
    private static void trackScreenView(String pageTitle, String section, String contentType, String subcontentType) {
        AnalyticsParams analyticsParams = new AnalyticsParams()
                .setLanguage(ServicePreferences.getPrimaryService().getAnalyticsLanguage())
                .setLanguageService(ServicePreferences.getPrimaryService().getLanguageService())
                .setContentType(contentType)
                .setSubcontentType(subcontentType)
                .setPageTitle(pageTitle)
                .setPageName(pageTitle)
                .setPropertyName(appChannel + " " + ServicePreferences.getPrimaryService().getLanguageService())
                .setProxyStatus(proxyLabel())
                .setOttType(deviceType())
                .setTrackEventType(viewType);

        // A null section leaves the field unset. Within this class that can happen only through
        // trackPageView, which passes its title as the section.
        if (section != null) {
            analyticsParams.setSection(section);
        }

        Tealium.getInstance(TEALIUM_TEST).trackView(pageTitle, analyticsParams.toMap());
    }

    /**
     * A new formatter is made on each call so no SimpleDateFormat instance is shared, since that
     * class is not thread-safe. Locale.ENGLISH keeps the output in Western digits whatever the
     * device locale. A null date yields the pattern text itself.
     */
    private static String formatDate(Date date) {
        if (date == null) {
            return "MM/dd/yyyy";
        }

        return new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH).format(date);
    }

    /**
     * Returns the hour of day as two digits in 24-hour form, in the default time zone. For
     * example, 9 AM gives "09" and 9 PM gives "21". A null date yields "HH".
     */
    private static String formatHour(Date date) {
        if (date == null) {
            return "HH";
        }

        return new SimpleDateFormat("HH", Locale.ENGLISH).format(date);
    }

    // Skips the "https://" prefix and the host, returning the remaining path
    private static String extractPath(String url) {
        // Drops the first 8 characters, then the first slash-separated part. For example, a prefix
        // followed by "host/a/b" splits into host, a and b and yields "/a/b". A host alone yields
        // "", and a trailing slash is dropped because split discards trailing empty parts.
        String[] parts = url.substring(8).split("/");
        StringBuilder urlPath = new StringBuilder();
        for (int i = 1; i < parts.length; i++) {
            urlPath.append("/");
            urlPath.append(parts[i]);
        }
        return urlPath.toString();
    }

    /**
     * Tablet is checked first, so a device that is both a tablet and in TV mode reports "Android
     * Tablet".
     */
    private static String deviceType() {
        if (AppUtils.isTablet()) {
            return "Android Tablet";
        } else if (AppUtils.isTvMode()) {
            return "Android TV";
        } else {
            return "Android Mobile";
        }
    }

    /**
     * Any connection value other than the three named ones is reported as "auto", the same value
     * trackProxySettings sends.
     */
    private static String proxyLabel() {
        switch (AppPreferences.getProxyConnection()) {
            case PSIPHON:
                return "proxy_psiphon";
            case OFF:
                return "proxy_off";
            case NEWNODE:
                return "proxy_newnode";
            default:
                return "auto";
        }
    }

    /**
     * The content type is always "index" and the subcontent type "search".
     */
    private static void trackSearchEvent(String eventName, String appEvent, String keyword, String pageName) {
        // The keyword is sent as given. trackSearchConvertEvent builds the same fields without the
        // keyword.
        AnalyticsParams analyticsParams = new AnalyticsParams()
                .setPageName(pageName)
                .setContentType("index")
                .setSubcontentType("search")
                .setSection("search")
                .setLanguage(ServicePreferences.getPrimaryService().getAnalyticsLanguage())
                .setLanguageService(ServicePreferences.getPrimaryService().getLanguageService())
                .setSearchKeyword(keyword)
                .setPropertyName(appChannel + " " + ServicePreferences.getPrimaryService().getLanguageService())
                .setProxyStatus(proxyLabel())
                .setAppEvents(appEvent)
                .setOttType(deviceType())
                .setTrackEventType(activityType);

        Tealium.getInstance(TEALIUM_TEST).trackEvent(eventName, analyticsParams.toMap());
    }

    /**
     * Same fields as trackSearchEvent, except that the search keyword is not set. pageName carries
     * the chosen result's title.
     */
    private static void trackSearchConvertEvent(String eventName, String appEvent, String pageName) {
        AnalyticsParams analyticsParams = new AnalyticsParams()
                .setPageName(pageName)
                .setContentType("index")
                .setSubcontentType("search")
                .setSection("search")
                .setLanguage(ServicePreferences.getPrimaryService().getAnalyticsLanguage())
                .setLanguageService(ServicePreferences.getPrimaryService().getLanguageService())
                .setPropertyName(appChannel + " " + ServicePreferences.getPrimaryService().getLanguageService())
                .setProxyStatus(proxyLabel())
                .setAppEvents(appEvent)
                .setOttType(deviceType())
                .setTrackEventType(activityType);

        Tealium.getInstance(TEALIUM_TEST).trackEvent(eventName, analyticsParams.toMap());
    }

    /**
     * Belongs before any tracking call. It switches appChannel and platformTag for TV mode, and it
     * creates the instance under TEALIUM_TEST that every send looks up.
     */
    public static void trackAppLaunch(Application application){
        // The TV switch happens before the config is built, so the config gets the new platformTag
        // and later property names get the new appChannel. Nothing in the class restores "app"
        // once it has been changed to "ott".
        if (AppUtils.isTvMode()) {
            appChannel = "ott";
            platformTag = " ";
        }

        Tealium.Config config = Tealium.Config.create(application, "bbg", platformTag, "prod");
        // Lifecycle tracking is set up under the same key and config before the instance itself is
        // created.
        LifeCycle.setupInstance(TEALIUM_TEST, config, true);
        Tealium.createInstance(TEALIUM_TEST, config);

        // Install-referrer data is tied to the same instance key through the application context.
        InstallReferrerReceiver.setReferrerPersistent(application.getApplicationContext(), TEALIUM_TEST);
    }

}
