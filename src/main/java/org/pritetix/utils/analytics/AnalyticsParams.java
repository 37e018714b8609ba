/*
 * Collects optional analytics fields through chained setters and turns them into a key/value map
 * for one event. toMap always adds the primary service's property id, rsid account and entity,
 * four platform keys chosen by TV mode, and a proxy_name from the proxy manager. Every other key
 * appears only when its field is non-null. Keys use snake_case names that differ from the field
 * names, so a new field needs both a setter and its own put in toMap.
 */
package org.pritetix.utils.analytics;

import java.util.HashMap;

import org.pritetix.RfeApplication;
import org.pritetix.repository.ServicePreferences;
import org.pritetix.utils.AppUtils;

public class AnalyticsParams {
    /**
     * Every field starts as null, and toMap leaves out the key of any field that is still null.
     */
    private String language;
    private String section;
    private String contentType;
    private String subcontentType;
    private String headline;
    private Integer articleUid;
    private Integer videoLength;
    private String audioName;
    private String videoName;
    private String platform;
    private String shareType;
    private String searchKeyword;
    private String languageService;
    private String tags;
    private String propertyName;
    private String propertyId;
    private String mediaType;
    private String mediaName;
    private String streamQuality;
    private String proxyStatus;
    private String appEvents;
    private String trackEventType;
    private String byline;
    private String pageName;
    private String pageTitle;
    private String slug;
    private String pubDate;
    private String pubHour;
    private String ottType;

    /**
     * Package-private, so only code in the analytics package can create one; each setter returns
     * this so that calls can be chained.
     */
    AnalyticsParams() {
    }

    public AnalyticsParams setAppEvents(String appEvents) {
        this.appEvents = appEvents;
        return this;
    }

    public AnalyticsParams setArticleUid(Integer articleUid) {
        this.articleUid = articleUid;
        return this;
    }

    public AnalyticsParams setAudioName(String audioName) {
        this.audioName = audioName;
        return this;
    }

    public AnalyticsParams setByline(String byline) {
        this.byline = byline;
        return this;
    }

    public AnalyticsParams setContentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    public AnalyticsParams setHeadline(String headline) {
        this.headline = headline;
        return this;
    }

    public AnalyticsParams setLanguage(String language) {
        this.language = language;
        return this;
    }

    public AnalyticsParams setMediaName(String mediaName) {
        this.mediaName = mediaName;
        return this;
    }

    public AnalyticsParams setMediaType(String mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    public AnalyticsParams setOttType(String ottType) {
        this.ottType = ottType;
        return this;
    }

    public AnalyticsParams setPageName(String pageName) {
        this.pageName = pageName;
        return this;
    }

    public AnalyticsParams setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
        return this;
    }

    public AnalyticsParams setPropertyName(String propertyName) {
        this.propertyName = propertyName;
        return this;
    }

    public AnalyticsParams setProxyStatus(String proxyStatus) {
        this.proxyStatus = proxyStatus;
        return this;
    }

    public AnalyticsParams setPubDate(String pubDate) {
        this.pubDate = pubDate;
        return this;
    }

    public AnalyticsParams setPubHour(String pubHour) {
        this.pubHour = pubHour;
        return this;
    }

    public AnalyticsParams setLanguageService(String languageService) {
        this.languageService = languageService;
        return this;
    }

    public AnalyticsParams setSearchKeyword(String searchKeyword) {
        this.searchKeyword = searchKeyword;
        return this;
    }

    public AnalyticsParams setSection(String section) {
        this.section = section;
        return this;
    }

    public AnalyticsParams setShareType(String shareType) {
        this.shareType = shareType;
        return this;
    }

    public AnalyticsParams setSlug(String slug) {
        this.slug = slug;
        return this;
    }

    public AnalyticsParams setSubcontentType(String subcontentType) {
        this.subcontentType = subcontentType;
        return this;
    }

    public AnalyticsParams setTags(String tags) {
        this.tags = tags;
        return this;
    }

    public AnalyticsParams setTrackEventType(String trackEventType) {
        this.trackEventType = trackEventType;
        return this;
    }

    public AnalyticsParams setVideoLength(Integer videoLength) {
        this.videoLength = videoLength;
        return this;
    }

    public AnalyticsParams setVideoName(String videoName) {
        this.videoName = videoName;
        return this;
    }

    /**
     * Builds a new map on each call and reads ServicePreferences and the proxy manager at that
     * moment, so one instance can give different maps over time. Puts run in order and a later put
     * with the same key replaces the earlier one, as with platform and property_id, where a
     * non-null field overrides the value put first.
     */
    public HashMap<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();

        result.put("property_id", ServicePreferences.getPrimaryService().getPropertyId());

        // entity is the text before the first space of the language service: "Abc Def" gives
        // "Abc", and a value with no space is kept whole.
        String entity = ServicePreferences.getPrimaryService().getLanguageService().split(" ")[0];
        result.put("entity", entity);

        result.put("rsid_acct", ServicePreferences.getPrimaryService().getRsid());

        // TV mode reports the OTT set of values (customJS, ott, o), and any other mode reports the
        // native news app set (native, news app, a).
        if (AppUtils.isTvMode()) {
            result.put("app_type", "customJS");
            result.put("platform", "ott");
            result.put("platform_short", "o");
            result.put("platform_type", "ott");
        } else {
            result.put("app_type", "native");
            result.put("platform", "news app");
            result.put("platform_short", "a");
            result.put("platform_type", "news app");
        }

        if (null != language) {
            result.put("language", language);
        }

        if (null != languageService) {
            result.put("language_service", languageService);
        }

        if (null != section) {
            result.put("section", section);
        }

        if (null != contentType) {
            result.put("content_type", contentType);
        }

        if (null != subcontentType) {
            result.put("subcontent_type", subcontentType);
        }

        if (null != pageTitle) {
            result.put("page_title", pageTitle);
        }

        if (null != pageName) {
            result.put("page_name", pageName);
        }

        if (null != headline) {
            result.put("headline", headline);
        }

        if (null != byline) {
            result.put("byline", byline);
        }

        if (null != pubDate) {
            result.put("pub_date", pubDate);
        }

        if (null != pubHour) {
            result.put("pub_hour", pubHour);
        }

        if (null != articleUid) {
            result.put("article_uid", articleUid);
        }

        if (null != audioName) {
            result.put("audio_name", audioName);
        }

        if (null != videoName) {
            result.put("video_name", videoName);
        }

        // When set, this replaces the platform value put above.
        if (null != platform) {
            result.put("platform", platform);
        }

        if (null != shareType) {
            result.put("share_type", shareType);
        }

        if (null != searchKeyword) {
            result.put("search_keyword", searchKeyword);
        }

        // split never returns null elements, so this check always passes and puts the same entity
        // value again.
        if (null != entity) {
            result.put("entity", entity);
        }

        if (null != tags) {
            result.put("tags", tags);
        }

        if (null != propertyName) {
            result.put("property_name", propertyName);
        }

        // When set, this overrides the property_id taken from the primary service.
        if (null != propertyId) {
            result.put("property_id", propertyId);
        }

        if (null != mediaType) {
            result.put("media_type", mediaType);
        }

        if (null != mediaName) {
            result.put("media_name", mediaName);
        }

        if (null != streamQuality) {
            result.put("stream_quality", streamQuality);
        }

        if (null != proxyStatus) {
            result.put("proxy_status", proxyStatus);
        }

        if (null != appEvents) {
            result.put("app_events", appEvents);
        }

        // NewNode is checked first, so it wins when both proxies report active; proxy_name is
        // always present and is none when neither is active.
        if (RfeApplication.getInstance().getProxyManager().isNewNodeActive()) {
            result.put("proxy_name", "newnode");
        } else if (RfeApplication.getInstance().getProxyManager().isPsiphonActive()) {
            result.put("proxy_name", "psiphon");
        } else {
            result.put("proxy_name", "none");
        }

        if (null != trackEventType) {
            result.put("track_event_type", trackEventType);
        }

        // ott_type is sent only in TV mode, even when it has been set.
        if (AppUtils.isTvMode()) {
            if (null != ottType) {
                result.put("ott_type", ottType);
            }
        }

        if (null != slug) {
            result.put("slug", slug);
        }

        // Like article_uid, video_length is stored as an Integer rather than a String.
        if (null != videoLength) {
            result.put("video_length", videoLength);
        }

        return result;
    }
}
