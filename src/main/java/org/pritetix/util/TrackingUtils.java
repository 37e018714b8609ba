/*
 * Sends app usage events to Flurry Analytics. setApiKey stores the key in a static field, and
 * onStartSession passes that field to the Flurry builder before it starts a session, so the key
 * must be set first; onEndSession closes the session. Each public event method reports one fixed
 * event name. Where an event has data, it also sends a string map built from Param objects, and
 * content items appear as "id: title" under a key that names the content type. Audio-finish events
 * also report how much was played, in tenths, through ratioAsString. All sending goes through
 * logEvent, which picks the Flurry call with or without parameters.
 */
package org.pritetix.util;

import android.content.Context;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class TrackingUtils {
    private static final String TAG = TrackingUtils.class.getSimpleName();
    private static final boolean LOGD = false;

    /**
     * Written by setApiKey and read only at session start; it stays null until setApiKey runs.
     */
    private static String API_KEY;

    /**
     * The string values, not the constant names, are what Flurry receives; for example,
     * EVENT_LIVE_RADIO is sent as LIVE_STREAM.
     */
    private static final String
            EVENT_APP_SHARED = "APP_SHARED",
            EVENT_ARTICLE_TO_FAV = "ARTICLE_TO_FAV",
            EVENT_ARTICLE_SHARED = "ARTICLE_SHARED",
            EVENT_IMG_GALLERY = "IMG_GALLERY",
            EVENT_GALLERY_SHARED = "GALLERY_SHARED",
            EVENT_GALLERY_TO_FAV = "GALLERY_TO_FAV",
            EVENT_ARTICLE_IMAGE_VIEW = "ARTICLE_IMAGE_VIEW",
            EVENT_VIDEO_PLAY = "VIDEO_PLAY",
            EVENT_ARTICLE_AUDIO_START = "ARTICLE_AUDIO_START",
            EVENT_CLIP_AUDIO_START = "CLIP_AUDIO_START",
            EVENT_PROGRAM_AUDIO_START = "PROGRAM_AUDIO_START",
            EVENT_ARTICLE_AUDIO_FINISH = "ARTICLE_AUDIO_FINISH",
            EVENT_LIVE_RADIO = "LIVE_STREAM",
            EVENT_LAST_PROGRAM = "LAST_PROGRAM",
            EVENT_SEARCH_EXECUTED = "SEARCH_EXECUTED",
            EVENT_VIDEO_TO_FAV = "VIDEO_TO_FAV",
            EVENT_VIDEO_SHARED = "VIDEO_SHARED",
            EVENT_PROGRAM_SHARED = "PROGRAM_SHARED",
            EVENT_PROGRAM_TO_FAV = "PROGRAM_TO_FAV",
            EVENT_CLIP_SHARED = "CLIP_SHARED",
            EVENT_CLIP_TO_FAV = "CLIP_TO_FAV",
            EVENT_PROGRAM_AUDIO_FINISH = "PROGRAM_AUDIO_FINISH",
            EVENT_ARTICLE_VIDEO_START = "ARTICLE_VIDEO_START",
            EVENT_ARTICLE_DETAIL = "ARTICLE_DETAIL",
            EVENT_PROGRAM_DETAIL = "PROGRAM_DETAIL",
            EVENT_CLIP_DETAIL = "CLIP_DETAIL",
            EVENT_UPLOAD_IMAGE = "UPLOAD_IMAGE",
            EVENT_UPLOAD_VIDEO = "UPLOAD_VIDEO",
            EVENT_UPLOAD_AUDIO = "UPLOAD_AUDIO",
            EVENT_UPLOAD_TEXT = "UPLOAD_TEXT",
            EVENT_LOAD_IMG_ON = "LOAD_IMG_ON",
            EVENT_LOAD_IMG_OFF = "LOAD_IMG_OFF",
            EVENT_START_LOAD_ON = "START_LOAD_ON",
            EVENT_START_LOAD_OFF = "START_LOAD_OFF",
            EVENT_CLIP_AUDIO_FINISH = "CLIP_AUDIO_FINISH",
            EVENT_ZONE_LIST = "ZONE_LIST",
            EVENT_ARTICLE_LIST = "ARTICLE_LIST",
            EVENT_MM_LIST = "MM_LIST",
            EVENT_FAV_ARTICLES = "FAV_ARTICLES",
            EVENT_FAV_AUDIO = "FAV_AUDIO",
            EVENT_FAV_MULTIMEDIA = "FAV_MULTIMEDIA",
            EVENT_NEWS_CAST = "NEWS_CAST",
            EVENT_FULL_PROGRAMS = "FULL_PROGRAMS",
            EVENT_AUDIO_CLIPS = "AUDIO_CLIPS",
            EVENT_SERVICE_CHANGE = "SERVICE_CHANGE",
            EVENT_HOME_SCREEN = "HOME_SCREEN",
            EVENT_BREAKING_NEWS = "BREAKING_NEWS",
            EVENT_SEARCH_SCREEN = "SEARCH_SCREEN";

    /**
     * Parameter keys that name the content type. The value under each is "id: title" from
     * Param.format, except that P_AUDIO and P_VIDEO carry a bare title in the article media
     * events.
     */
    private static final String
            P_ARTICLE = "Article",
            P_AUDIO = "Audio",
            P_VIDEO = "Video",
            P_PROGRAM = "Program",
            P_CLIP = "Clip",
            P_GALLERY = "Gallery",
            P_ZONE = "Zone";

    /**
     * Keys for the playback ratio and the search text; P_RATIO_AUDIO holds the ratio and the title
     * together, such as "0.5:- Title".
     */
    private static final String
            P_RATIO = "Ratio",
            P_RATIO_AUDIO = "Ratio/Audio",
            P_SEARCH_STRING = "SearchString";

    //NewLangCode
    private static final String P_SERVICE_CODE = "NewLangCode";

    public static void setApiKey(String apiKey) {
        TrackingUtils.API_KEY = apiKey;
    }

    /**
     * Creates the Flurry agent with the current API_KEY every time a session starts, then opens
     * the session; setApiKey has to run before this.
     */
    public static void onStartSession(Context context) {
        new FlurryAgent.Builder().build(context, API_KEY);
        FlurryAgent.onStartSession(context);
    }

    public static void onEndSession(Context context) {
        FlurryAgent.onEndSession(context);
    }

    /**
     * The service code is sent as a bare value under P_SERVICE_CODE, without the id-title format.
     */
    public static void onServiceChanged(String serviceCode) {
        logEvent(EVENT_SERVICE_CHANGE, newParams(new Param(P_SERVICE_CODE, serviceCode)));
    }

    /**
     * Screen and list events carry no parameters and go through the one-argument logEvent.
     */
    public static void homeScreen() {
        logEvent(EVENT_HOME_SCREEN);
    }

    public static void breakingNews() {
        logEvent(EVENT_BREAKING_NEWS);
    }

    public static void searchScreen() {
        logEvent(EVENT_SEARCH_SCREEN);
    }

    /**
     * The zone id and title are joined into one value: id 12 and title News give Zone = "12:
     * News".
     */
    public static void articleList(String id, String title) {
        logEvent(EVENT_ARTICLE_LIST, newParams(P_ZONE, id, title));
    }

    public static void zoneList() {
        logEvent(EVENT_ZONE_LIST);
    }

    public static void multimediaList() {
        logEvent(EVENT_MM_LIST);
    }

    public static void favoriteArticle() {
        logEvent(EVENT_FAV_ARTICLES);
    }

    public static void favoriteAudio() {
        logEvent(EVENT_FAV_AUDIO);
    }

    public static void favoriteMultimedia() {
        logEvent(EVENT_FAV_MULTIMEDIA);
    }

    public static void audioNewsCast() {
        logEvent(EVENT_NEWS_CAST);
    }

    public static void audioPrograms() {
        logEvent(EVENT_FULL_PROGRAMS);
    }

    public static void audioClips() {
        logEvent(EVENT_AUDIO_CLIPS);
    }

    public static void articleDetail(String id, String title) {
        logEvent(EVENT_ARTICLE_DETAIL, newParams(P_ARTICLE, id, title));
    }

    public static void programDetail(String id, String title) {
        logEvent(EVENT_PROGRAM_DETAIL, newParams(P_PROGRAM, id, title));
    }

    public static void clipDetail(String id, String title) {
        logEvent(EVENT_CLIP_DETAIL, newParams(P_CLIP, id, title));
    }

    public static void uploadImage() {
        logEvent(EVENT_UPLOAD_IMAGE);
    }

    public static void uploadVideo() {
        logEvent(EVENT_UPLOAD_VIDEO);
    }

    public static void uploadAudio() {
        logEvent(EVENT_UPLOAD_AUDIO);
    }

    public static void uploadText() {
        logEvent(EVENT_UPLOAD_TEXT);
    }

    /**
     * Settings toggles are reported as separate ON and OFF events, not as one event with a value.
     */
    public static void settingsLoadImgOn() {
        logEvent(EVENT_LOAD_IMG_ON);
    }

    public static void settingsLoadImgOff() {
        logEvent(EVENT_LOAD_IMG_OFF);
    }

    public static void settingsStartLoadOn() {
        logEvent(EVENT_START_LOAD_ON);
    }

    public static void settingsStartLoadOff() {
        logEvent(EVENT_START_LOAD_OFF);
    }

    /**
     * Share events pair each content-type key with its SHARED event name, using the same "id:
     * title" value as the detail events.
     */
    public static void articleShared(String id, String title) {
        logEvent(EVENT_ARTICLE_SHARED, newParams(P_ARTICLE, id, title));
    }

    public static void programSharred(String id, String title) {
        logEvent(EVENT_PROGRAM_SHARED, newParams(P_PROGRAM, id, title));
    }

    public static void clipSharred(String id, String title) {
        logEvent(EVENT_CLIP_SHARED, newParams(P_CLIP, id, title));
    }

    public static void gallerySharred(String id, String title) {
        logEvent(EVENT_GALLERY_SHARED, newParams(P_GALLERY, id, title));
    }

    public static void videoSharred(String id, String title) {
        logEvent(EVENT_VIDEO_SHARED, newParams(P_VIDEO, id, title));
    }

    public static void appSharred() {
        logEvent(EVENT_APP_SHARED);
    }

    /**
     * Favorite events use the TO_FAV event names with the same content parameter as sharing.
     */
    public static void articleStarred(String id, String title) {
        logEvent(EVENT_ARTICLE_TO_FAV, newParams(P_ARTICLE, id, title));
    }

    public static void programStarred(String id, String title) {
        logEvent(EVENT_PROGRAM_TO_FAV, newParams(P_PROGRAM, id, title));
    }

    public static void clipStarred(String id, String title) {
        logEvent(EVENT_CLIP_TO_FAV, newParams(P_CLIP, id, title));
    }

    public static void videoStarred(String id, String title) {
        logEvent(EVENT_VIDEO_TO_FAV, newParams(P_VIDEO, id, title));
    }

    public static void galleryStarred(String id, String title) {
        logEvent(EVENT_GALLERY_TO_FAV, newParams(P_GALLERY, id, title));
    }

    /**
     * The search text is sent unformatted under SearchString.
     */
    public static void searchExecuted(String searchString) {
        logEvent(EVENT_SEARCH_EXECUTED, newParams(
                new Param(P_SEARCH_STRING, searchString)));
    }

    public static void imageGallery(String id, String title) {
        logEvent(EVENT_IMG_GALLERY, newParams(P_GALLERY, id, title));
    }

    private static void articleImageView(String id, String title) {
        logEvent(EVENT_ARTICLE_IMAGE_VIEW, newParams(P_ARTICLE, id, title));
    }

    public static void videoPlay(String id, String title) {
        logEvent(EVENT_VIDEO_PLAY, newParams(P_VIDEO, id, title));
    }

    /**
     * Sends two parameters: the article as "id: title" and the audio title alone under Audio.
     */
    public static void articleAudioStart(String articleId, String articleTitle, String audioTitle) {
        logEvent(EVENT_ARTICLE_AUDIO_START, newParams(
                new Param(P_ARTICLE, articleId, articleTitle),
                new Param(P_AUDIO, audioTitle)));
    }

    public static void articleVideoStart(String articleId, String articleTitle, String videoTitle) {
        logEvent(EVENT_ARTICLE_VIDEO_START, newParams(
                new Param(P_ARTICLE, articleId, articleTitle),
                new Param(P_VIDEO, videoTitle)));
    }

    /**
     * Sends four parameters: the article, the audio title, the ratio alone, and the ratio joined
     * with the audio title. The ratio is computed once so that both ratio values match.
     */
    public static void articleAudioFinish(String articleId, String articleTitle, String audioTitle, int audioLength, int audioPosition) {
        String ratioStr = ratioAsString(audioLength, audioPosition);
        logEvent(EVENT_ARTICLE_AUDIO_FINISH, newParams(
                new Param(P_ARTICLE, articleId, articleTitle),
                new Param(P_AUDIO, audioTitle),
                new Param(P_RATIO, ratioStr),
                new Param(P_RATIO_AUDIO, ratioStr + ":- " + audioTitle)));
    }

    public static void programAudioStart(String id, String title) {
        logEvent(EVENT_PROGRAM_AUDIO_START, newParams(P_PROGRAM, id, title));
    }

    /**
     * Works like the article version but has no separate audio-title parameter; the program title
     * goes only into the combined ratio value.
     */
    public static void programAudioFinish(String id, String title, int audioLength, int audioPosition) {
        String ratioStr = ratioAsString(audioLength, audioPosition);
        logEvent(EVENT_PROGRAM_AUDIO_FINISH, newParams(
                new Param(P_PROGRAM, id, title),
                new Param(P_RATIO, ratioStr),
                new Param(P_RATIO_AUDIO, ratioStr + ":- " + title)));
    }

    public static void clipAudioStart(String id, String title) {
        logEvent(EVENT_CLIP_AUDIO_START, newParams(P_CLIP, id, title));
    }

    /**
     * Clip finish mirrors program finish, with the Clip key in place of Program.
     */
    public static void clipAudioFinish(String id, String title, int audioLength, int audioPosition) {
        String ratioStr = ratioAsString(audioLength, audioPosition);
        logEvent(EVENT_CLIP_AUDIO_FINISH, newParams(
                new Param(P_CLIP, id, title),
                new Param(P_RATIO, ratioStr),
                new Param(P_RATIO_AUDIO, ratioStr + ":- " + title)));
    }

    public static void liveRadio() {
        logEvent(EVENT_LIVE_RADIO);
    }

    public static void lastProgram() {
        logEvent(EVENT_LAST_PROGRAM);
    }

    // Played part of the audio in tenths, as "0.x" or "1.0"
    private static String ratioAsString(int audioLength, int audioPosition) {
        String ratioStr;
        // A zero length would divide by zero in the integer division below, so "0.0" is reported
        // instead.
        if (audioLength == 0) {
            ratioStr = "0.0";
        } else {
            // Integer division rounds down to whole tenths: length 300 and position 250 give 2500
            // / 300 = 8, which becomes "0.8". A position equal to the length gives 10, which
            // becomes "1.0".
            int ratio = audioPosition * 10 / audioLength;
            ratioStr = ratio == 10 ? "1.0" : "0." + ratio;
        }
        return ratioStr;
    }

    /**
     * Shortcut for events with a single content parameter, formatted as "id: title".
     */
    private static Map<String, String> newParams(String name, String id, String title) {
        return newParams(new Param(name, id, title));
    }

    private static void logEvent(String eventName) {
        logEvent(eventName, null);
    }

    /**
     * A null map selects the Flurry call without parameters; every method here that has data
     * passes a non-null map.
     */
    private static void logEvent(String eventName, Map<String, String> params) {
        if (params == null) {
            FlurryAgent.logEvent(eventName);
        } else {
            FlurryAgent.logEvent(eventName, params);
        }
    }

    /**
     * All params go into one HashMap, so a later param with the same name would overwrite an
     * earlier one; the keys used together in each call here are distinct.
     */
    private static Map<String, String> newParams(Param... params) {
        HashMap<String, String> map = new HashMap<String, String>();
        for (Param p : params) map.put(p.name, p.value);
        return map;
    }

    /**
     * One parameter entry: its key and its already-formatted string value.
     */
    private static class Param {
        String name, value;

        private static String format(String id, String title) {
            // String concatenation turns a null id or title into the text "null" instead of
            // failing.
            return id + ": " + title;
        }

        public Param(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public Param(String name, String id, String title) {
            this.name = name;
            this.value = format(id, title);
        }
    }
}
