package org.pritetix.contentapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the content API stand-in (see ContentApiServer): computes the JSON answer of one
 * endpoint from the files of the content folder and the request's query. The folder is read anew
 * for every request, so a changed file changes the next answer. URLs in the files carry the
 * placeholder {base}, which the server replaces by its own address when it sends the answer.
 */
final class ContentAnswers {

    /** The date form the app's Gson reads ("EEE, dd MMM yyyy HH:mm:ss z"). */
    private static final DateTimeFormatter API_DATE =
            DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US).withZone(ZoneOffset.UTC);
    /** The form of utcdatetime: the client's local midnight as a UTC instant. */
    private static final DateTimeFormatter UTC_STAMP =
            DateTimeFormatter.ofPattern("yyyyMMddHHmmss", Locale.US).withZone(ZoneOffset.UTC);

    private static final Pattern NOW = Pattern.compile("now(?:\\s*([+-])\\s*(\\d+)\\s*([mhd]))?");
    private static final Pattern TODAY = Pattern.compile("today(?:\\s*([+-])\\s*(\\d+))?(?:\\s+(\\d{1,2}):(\\d{2}))?");

    /** Fields of the content files that steer the answers and are not sent themselves. */
    private static final Set<String> ARTICLE_ONLY_HERE = new HashSet<>(Arrays.asList(
            "body", "items", "topStory", "breaking", "views", "audio"));

    private final File dir;
    private final Map<String, String> query;
    private final int siteId;
    private final Instant now;
    private final ZoneId zone = ZoneId.systemDefault();

    ContentAnswers(File dir, Map<String, String> query, Integer siteIdFromPath) {
        this.dir = dir;
        this.query = query;
        // Minutes only, so an unchanged folder gives the same answer (and ETag) within a minute.
        this.now = Instant.now().truncatedTo(ChronoUnit.MINUTES);
        this.siteId = siteIdFromPath != null ? siteIdFromPath : intOf(file("site.json"), "siteId", 0);
    }

    /**
     * The answer of the endpoint, or null for an unknown endpoint or a missing item.
     */
    JsonElement answer(String endpoint) throws IOException {
        switch (endpoint) {
            case "homescreen":
                return homescreen();
            case "articles":
                return articles();
            case "liveblogs":
                return filterArticles("live", true);
            case "config":
                return config();
            case "articledetail":
                return "128".equals(query.get("html")) ? articleDetail() : article();
            case "articlezones":
                return zones("zones.json", false);
            case "topstories":
                return query.containsKey("widgetid") ? widget(queryInt("widgetid")) : filterArticles("topStory", true);
            case "mostpopular":
                return mostPopular();
            case "breakingnews":
                return filterArticles("breaking", true);
            case "widget":
                return widget(queryInt("widgetid"));
            case "videozones":
                return zones("videozones.json", "1".equals(query.get("programonly")));
            case "audiozones":
                return zones("audiozones.json", "1".equals(query.get("programonly")));
            case "videoclips":
                return clips("videoclips.json", "videozones.json", "v", null);
            case "audioclips":
                return clips("audioclips.json", "audiozones.json", "b", query.get("audioid"));
            case "videoscheduler":
                return schedule("videoschedule.json", "videozones.json", "v", requestDay(), null);
            case "audioscheduler":
                return schedule("audioschedule.json", "audiozones.json", "b", requestDay(), null);
            case "live":
                return live();
            case "search":
                return search();
            default:
                return null;
        }
    }

    // region Articles

    /**
     * articles?zoneid=Z: the zone's articles, newest first. articles?type=vp&zoneid=Z is the same
     * list (the user content zone is named in the config).
     */
    private JsonArray articles() throws IOException {
        Integer zoneId = queryInt("zoneid");
        JsonArray out = new JsonArray();
        for (JsonObject article : sortedArticles()) {
            if (zoneId == null || intOf(article, "zone", 0) == zoneId) {
                out.add(articleOut(article, mediaData(), false));
            }
        }
        return out;
    }

    /**
     * The articles whose flag field is true, newest first.
     */
    private JsonArray filterArticles(String flag, boolean value) throws IOException {
        JsonArray out = new JsonArray();
        for (JsonObject article : sortedArticles()) {
            if (boolOf(article, flag) == value) {
                out.add(articleOut(article, mediaData(), false));
            }
        }
        return out;
    }

    /**
     * By "views", highest first, at most 10. type=v keeps the articles with a video; another type
     * keeps the articles whose type starts with it.
     */
    private JsonArray mostPopular() throws IOException {
        String type = query.get("type");
        List<JsonObject> popular = new ArrayList<>();
        for (JsonObject article : sortedArticles()) {
            if (intOf(article, "views", 0) <= 0) {
                continue;
            }
            if (type != null && !type.isEmpty()) {
                boolean hasVideo = article.has("video") && !article.get("video").isJsonNull();
                boolean match = "v".equalsIgnoreCase(type) ? hasVideo
                        : typeOf(article).toLowerCase(Locale.US).startsWith(type.toLowerCase(Locale.US));
                if (!match) {
                    continue;
                }
            }
            popular.add(article);
        }
        popular.sort(Comparator.comparingInt((JsonObject a) -> intOf(a, "views", 0)).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject article : popular.subList(0, Math.min(10, popular.size()))) {
            out.add(articleOut(article, mediaData(), false));
        }
        return out;
    }

    /**
     * widget?widgetid=N (and topstories?widgetid=N): the articles widgets.json lists under N, in
     * that order. An unknown widget gives an empty list.
     */
    private JsonArray widget(Integer widgetId) throws IOException {
        JsonArray out = new JsonArray();
        JsonObject widget = byId(array("widgets.json"), widgetId);
        if (widget != null) {
            for (JsonElement id : widget.getAsJsonArray("articles")) {
                JsonObject article = byId(array("articles.json"), id.getAsInt());
                if (article != null) {
                    out.add(articleOut(article, mediaData(), false));
                }
            }
        }
        return out;
    }

    /**
     * homescreen: one zone per id of zoneid ("5|12|7", all zones when absent), each with its
     * newest countperzone articles (10 when absent), then a "TopStory" zone when addtopstory is
     * true, a "BreakingNews" zone when addbreakingnews is true, and a "Widget" zone holding the
     * widget addextrawidget names, when it names one.
     */
    private JsonObject homescreen() throws IOException {
        int count = queryInt("countperzone") != null ? queryInt("countperzone") : 10;
        List<Integer> zoneIds = new ArrayList<>();
        String zoneParam = query.get("zoneid");
        if (zoneParam != null && !zoneParam.isEmpty()) {
            for (String id : zoneParam.split("\\|")) {
                if (id.trim().matches("-?\\d+")) {
                    zoneIds.add(Integer.parseInt(id.trim()));
                }
            }
        } else {
            for (JsonElement zone : array("zones.json")) {
                zoneIds.add(intOf(zone.getAsJsonObject(), "id", 0));
            }
        }
        List<JsonObject> articles = sortedArticles();
        JsonArray zones = new JsonArray();
        for (int zoneId : zoneIds) {
            JsonObject zoneInfo = byId(array("zones.json"), zoneId);
            if (zoneInfo == null) {
                continue;
            }
            JsonArray zoneArticles = new JsonArray();
            for (JsonObject article : articles) {
                if (intOf(article, "zone", 0) == zoneId && zoneArticles.size() < count) {
                    zoneArticles.add(articleOut(article, true, false));
                }
            }
            zones.add(homeZone(zoneId, stringOf(zoneInfo, "name"), zoneArticles));
        }
        if ("true".equals(query.get("addtopstory"))) {
            zones.add(homeZone(0, "TopStory", filterArticles("topStory", true)));
        }
        if ("true".equals(query.get("addbreakingnews"))) {
            zones.add(homeZone(0, "BreakingNews", filterArticles("breaking", true)));
        }
        Integer extraWidget = queryInt("addextrawidget");
        if (extraWidget != null && byId(array("widgets.json"), extraWidget) != null) {
            zones.add(homeZone(extraWidget, "Widget", widget(extraWidget)));
        }
        JsonObject out = new JsonObject();
        out.add("zones", zones);
        return out;
    }

    private static JsonObject homeZone(int id, String title, JsonArray articles) {
        JsonObject zone = new JsonObject();
        zone.addProperty("zoneid", id);
        zone.addProperty("zoneTitle", title);
        zone.add("articles", articles);
        return zone;
    }

    /**
     * articledetail?articleid=N: the article with its "content", the HTML of its body (or of its
     * HTML items when it has no body).
     */
    private JsonObject article() throws IOException {
        JsonObject article = byId(array("articles.json"), queryInt("articleid"));
        return article == null ? null : articleOut(article, true, true);
    }

    /**
     * articledetail?html=128&articleid=N: the native form. "content" holds the items (an article
     * without items gets one HTML item from its body); media items given as {"ref": id} are
     * filled from the clips and galleries. relatedStories are up to three other articles of the
     * zone; video, audio and gallery are the header media.
     */
    private JsonObject articleDetail() throws IOException {
        JsonObject article = byId(array("articles.json"), queryInt("articleid"));
        if (article == null) {
            return null;
        }
        JsonObject out = new JsonObject();
        copy(article, out, "id", "title", "url", "image", "zone", "authors");
        out.addProperty("siteId", siteId);
        out.addProperty("pubDate", apiDate(article.get("pubDate")));
        out.addProperty("zoneTitle", zoneTitle("zones.json", intOf(article, "zone", 0)));
        JsonArray items = new JsonArray();
        if (article.has("items")) {
            for (JsonElement item : article.getAsJsonArray("items")) {
                items.add(contentItem(item.getAsJsonObject()));
            }
        } else if (article.has("body")) {
            JsonObject html = new JsonObject();
            html.addProperty("objectType", "Html");
            html.addProperty("itemType", "Builder");
            html.add("html", article.get("body"));
            items.add(html);
        }
        out.add("content", items);
        JsonArray related = new JsonArray();
        for (JsonObject other : sortedArticles()) {
            if (intOf(other, "zone", 0) == intOf(article, "zone", 0) && intOf(other, "id", 0) != intOf(article, "id", 0)
                    && related.size() < 3) {
                related.add(articleOut(other, true, false));
            }
        }
        out.add("relatedStories", related);
        if (article.has("video")) {
            out.add("video", clipRef("videoclips.json", "videozones.json", "v", article.get("video")));
        }
        if (article.has("audio")) {
            out.add("audio", clipRef("audioclips.json", "audiozones.json", "b", article.get("audio")));
        }
        if (article.has("galleries") && article.getAsJsonArray("galleries").size() > 0) {
            out.add("gallery", galleryRef(article.getAsJsonArray("galleries").get(0)));
        }
        return out;
    }

    private JsonObject contentItem(JsonObject item) throws IOException {
        JsonObject out = item.deepCopy();
        if (!item.has("ref")) {
            return out;
        }
        out.remove("ref");
        JsonElement ref = item.get("ref");
        switch (stringOf(item, "itemType")) {
            case "Video":
                out.addProperty("objectIdentifier", ref.getAsInt());
                out.addProperty("html", "");
                out.add("itemData", clipRef("videoclips.json", "videozones.json", "v", ref));
                break;
            case "Audio":
                JsonObject identifier = new JsonObject();
                identifier.addProperty("AudioItemIdentifier", ref.getAsString());
                identifier.addProperty("AudioType", 4);
                out.add("objectIdentifier", identifier);
                out.addProperty("html", "");
                out.add("itemData", clipRef("audioclips.json", "audiozones.json", "b", ref));
                break;
            case "Gallery":
                out.addProperty("objectIdentifier", ref.getAsInt());
                out.add("itemData", galleryRef(ref));
                break;
            default:
                break;
        }
        return out;
    }

    /**
     * One article as the lists give it: the file's fields without the steering ones, with siteId,
     * zoneTitle, API dates, the video and galleries filled from their ids (left out when
     * mediadata is false) and, for the detail, the body as "content".
     */
    private JsonObject articleOut(JsonObject article, boolean mediaData, boolean withContent) throws IOException {
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> field : article.entrySet()) {
            if (!ARTICLE_ONLY_HERE.contains(field.getKey())) {
                out.add(field.getKey(), field.getValue().deepCopy());
            }
        }
        out.addProperty("siteId", siteId);
        out.addProperty("type", typeOf(article));
        if (!out.has("zoneTitle")) {
            out.addProperty("zoneTitle", zoneTitle("zones.json", intOf(article, "zone", 0)));
        }
        out.addProperty("pubDate", apiDate(article.get("pubDate")));
        if (article.has("lastUpdated")) {
            out.addProperty("lastUpdated", apiDate(article.get("lastUpdated")));
        }
        out.remove("video");
        out.remove("galleries");
        if (mediaData) {
            if (article.has("video")) {
                out.add("video", clipRef("videoclips.json", "videozones.json", "v", article.get("video")));
            }
            if (article.has("galleries")) {
                JsonArray galleries = new JsonArray();
                for (JsonElement ref : article.getAsJsonArray("galleries")) {
                    JsonElement gallery = galleryRef(ref);
                    if (!gallery.isJsonNull()) {
                        galleries.add(gallery);
                    }
                }
                out.add("galleries", galleries);
            }
        }
        if (withContent) {
            out.addProperty("content", bodyOf(article));
        }
        return out;
    }

    /**
     * The body, or the HTML of the HTML items when there is no body.
     */
    static String bodyOf(JsonObject article) {
        if (article.has("body")) {
            return article.get("body").getAsString();
        }
        StringBuilder html = new StringBuilder();
        if (article.has("items")) {
            for (JsonElement item : article.getAsJsonArray("items")) {
                JsonObject object = item.getAsJsonObject();
                if ("Html".equalsIgnoreCase(stringOf(object, "objectType")) && object.has("html")) {
                    html.append(object.get("html").getAsString());
                }
            }
        }
        return html.toString();
    }

    private static String typeOf(JsonObject article) {
        String type = stringOf(article, "type");
        return type.isEmpty() ? "article" : type;
    }

    private List<JsonObject> sortedArticles() throws IOException {
        return newestFirst(array("articles.json"));
    }

    // endregion

    // region Search

    /**
     * search?q=...: the articles, video clips (as video articles) and audio clips (as audio
     * articles, whose id is the clip's, as audioclips?audioid reads it) whose title,
     * introduction or body holds the query, ignoring case, newest first. contenttype is a bit
     * mask over the types contenttypes.json names; without it every type is searched.
     */
    private JsonArray search() throws IOException {
        String q = query.get("q");
        JsonArray out = new JsonArray();
        if (q == null || q.trim().isEmpty()) {
            return out;
        }
        String needle = q.trim().toLowerCase(Locale.ROOT);
        Integer mask = queryInt("contenttype");
        JsonObject types = object("contenttypes.json");
        List<JsonObject> found = new ArrayList<>();
        Set<Integer> videosInArticles = new HashSet<>();
        for (JsonElement element : array("articles.json")) {
            JsonObject article = element.getAsJsonObject();
            if (typeWanted(typeOf(article), mask, types) && matches(article, needle)) {
                found.add(articleOut(article, mediaData(), false));
                if (article.has("video") && article.get("video").isJsonPrimitive()) {
                    videosInArticles.add(article.get("video").getAsInt());
                }
            }
        }
        for (JsonElement element : array("videoclips.json")) {
            JsonObject clip = element.getAsJsonObject();
            if (typeWanted("video", mask, types) && matches(clip, needle)
                    && !videosInArticles.contains(intOf(clip, "id", 0))) {
                found.add(clipAsArticle(clip, "video", clipOut(clip, "videozones.json", "v")));
            }
        }
        for (JsonElement element : array("audioclips.json")) {
            JsonObject clip = element.getAsJsonObject();
            if (typeWanted("audio", mask, types) && matches(clip, needle)) {
                found.add(clipAsArticle(clip, "audio", null));
            }
        }
        for (JsonObject article : newestFirst(found)) {
            out.add(article);
        }
        return out;
    }

    private static boolean typeWanted(String type, Integer mask, JsonObject types) {
        if (mask == null) {
            return true;
        }
        int bits = types.has(type) ? types.get(type).getAsInt() : 0;
        return (bits & mask) != 0;
    }

    private static boolean matches(JsonObject item, String needle) {
        String text = stringOf(item, "title") + " " + stringOf(item, "introduction") + " " + bodyOf(item);
        return text.replaceAll("<[^>]*>", " ").toLowerCase(Locale.ROOT).contains(needle);
    }

    private JsonObject clipAsArticle(JsonObject clip, String type, JsonObject video) {
        JsonObject out = new JsonObject();
        copy(clip, out, "id", "title", "image", "zone");
        out.addProperty("siteId", siteId);
        out.addProperty("url", "{base}/a/" + intOf(clip, "id", 0) + ".html");
        out.addProperty("pubDate", apiDate(clip.get("pubDate")));
        out.addProperty("type", type);
        if (video != null && mediaData()) {
            out.add("video", video);
        }
        return out;
    }

    // endregion

    // region Web pages

    /**
     * The web page at {base}/a/N.html: the article N (what its url names and what the web view of
     * a non-native article loads), else the clip N (the url search gives a clip). Null when there
     * is neither.
     */
    String page(int id) throws IOException {
        JsonObject item = byId(array("articles.json"), id);
        String body;
        if (item != null) {
            body = bodyOf(item);
        } else {
            item = byId(array("videoclips.json"), id);
            String tag = "video";
            if (item == null) {
                item = byId(array("audioclips.json"), id);
                tag = "audio";
            }
            if (item == null) {
                return null;
            }
            body = "<p>" + escape(stringOf(item, "introduction")) + "</p><" + tag + " controls src=\""
                    + escape(stringOf(item, "url")) + "\"></" + tag + ">";
        }
        String title = escape(stringOf(item, "title"));
        String image = stringOf(item, "image");
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>\n<h1>"
                + title + "</h1>\n<p>" + escape(API_DATE.format(when(item.get("pubDate")))) + "</p>\n"
                + (image.isEmpty() ? "" : "<img src=\"" + escape(image) + "\" alt=\"\">\n") + body + "\n</body></html>\n";
    }

    /**
     * The page at {base}/: the zones with links to their articles' pages.
     */
    String index() throws IOException {
        StringBuilder html = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>Content</title></head><body>\n");
        html.append("<p>Content API stand-in. JSON API: {base}/mobapp2/&lt;endpoint&gt;</p>\n");
        List<JsonObject> articles = sortedArticles();
        for (JsonElement element : array("zones.json")) {
            JsonObject zone = element.getAsJsonObject();
            html.append("<h2>").append(escape(stringOf(zone, "name"))).append("</h2>\n<ul>\n");
            for (JsonObject article : articles) {
                if (intOf(article, "zone", 0) == intOf(zone, "id", 0)) {
                    html.append("<li><a href=\"{base}/a/").append(intOf(article, "id", 0)).append(".html\">")
                            .append(escape(stringOf(article, "title"))).append("</a></li>\n");
                }
            }
            html.append("</ul>\n");
        }
        return html.append("</body></html>\n").toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // endregion

    // region Zones, clips, schedules, live

    /**
     * A zone list (articlezones, videozones, audiozones). programonly=1 keeps the shows with a
     * program page.
     */
    private JsonArray zones(String file, boolean programOnly) throws IOException {
        JsonArray out = new JsonArray();
        for (JsonElement element : array(file)) {
            JsonObject zone = element.getAsJsonObject();
            if (!programOnly || boolOf(zone, "hasProgramPage")) {
                out.add(zone.deepCopy());
            }
        }
        return out;
    }

    /**
     * videoclips / audioclips: by zoneid (the show), by audioid, by utcdatetime (the clips of the
     * 24 hours from that instant), newest first; with no filter the newest 20.
     */
    private JsonArray clips(String file, String zonesFile, String type, String idParam) throws IOException {
        Integer zoneId = queryInt("zoneid");
        Integer id = idParam != null && idParam.matches("-?\\d+") ? Integer.parseInt(idParam) : null;
        Instant dayStart = query.containsKey("utcdatetime") ? requestDay() : null;
        boolean filtered = zoneId != null || id != null || dayStart != null;
        JsonArray out = new JsonArray();
        for (JsonObject clip : newestFirst(array(file))) {
            if (zoneId != null && intOf(clip, "zone", 0) != zoneId) {
                continue;
            }
            if (id != null && intOf(clip, "id", 0) != id) {
                continue;
            }
            if (dayStart != null) {
                Instant published = when(clip.get("pubDate"));
                if (published.isBefore(dayStart) || !published.isBefore(dayStart.plus(1, ChronoUnit.DAYS))) {
                    continue;
                }
            }
            if (!filtered && out.size() >= 20) {
                break;
            }
            out.add(clipOut(clip, zonesFile, type));
        }
        return out;
    }

    private JsonObject clipOut(JsonObject clip, String zonesFile, String type) {
        JsonObject out = clip.deepCopy();
        out.addProperty("siteId", siteId);
        out.addProperty("type", type);
        out.addProperty("zoneTitle", zoneTitle(zonesFile, intOf(clip, "zone", 0)));
        out.addProperty("pubDate", apiDate(clip.get("pubDate")));
        return out;
    }

    private JsonElement clipRef(String file, String zonesFile, String type, JsonElement ref) throws IOException {
        JsonObject clip = ref.isJsonObject() ? ref.getAsJsonObject() : byId(array(file), ref.getAsInt());
        return clip == null ? JsonNull.INSTANCE : clipOut(clip, zonesFile, type);
    }

    private JsonElement galleryRef(JsonElement ref) throws IOException {
        JsonObject gallery = ref.isJsonObject() ? ref.getAsJsonObject() : byId(array("galleries.json"), ref.getAsInt());
        if (gallery == null) {
            return JsonNull.INSTANCE;
        }
        JsonObject out = gallery.deepCopy();
        if (gallery.has("pubDate")) {
            out.addProperty("pubDate", apiDate(gallery.get("pubDate")));
        }
        return out;
    }

    /**
     * videoscheduler / audioscheduler: the schedule's slots ("time" HH:mm after the day's start,
     * "duration" seconds) laid on the day starting at dayStart. Each slot's id becomes
     * id * 1000 + the day number modulo 1000, so every day's broadcast has its own id.
     */
    private JsonArray schedule(String file, String zonesFile, String type, Instant dayStart, Integer tubeId) throws IOException {
        long day = LocalDateTime.ofInstant(dayStart.plus(12, ChronoUnit.HOURS), ZoneOffset.UTC).toLocalDate().toEpochDay();
        List<JsonObject> slots = new ArrayList<>();
        for (JsonElement element : array(file)) {
            JsonObject slot = element.getAsJsonObject();
            if (tubeId != null && intOf(slot, "tubeId", 0) != tubeId) {
                continue;
            }
            LocalTime time = LocalTime.parse(stringOf(slot, "time"));
            JsonObject item = slot.deepCopy();
            item.remove("time");
            item.addProperty("id", intOf(slot, "id", 0) * 1000 + (int) Math.floorMod(day, 1000L));
            item.addProperty("pubDate", API_DATE.format(dayStart.plusSeconds(time.toSecondOfDay())));
            slots.add(clipOut(item, zonesFile, type));
        }
        slots.sort(Comparator.comparing(slot -> when(slot.get("pubDate"))));
        JsonArray out = new JsonArray();
        slots.forEach(out::add);
        return out;
    }

    /**
     * live: the live streams of livestreams.json, each with today's schedule of its tube as
     * episodes (today in this machine's time zone), and the live blogs.
     */
    private JsonObject live() throws IOException {
        Instant today = LocalDate.now(zone).atStartOfDay(zone).toInstant();
        JsonObject streams = object("livestreams.json");
        JsonObject out = new JsonObject();
        out.add("audioLiveStreams", liveStreams(streams.getAsJsonArray("audio"), "audioschedule.json", "audiozones.json", "b", today));
        out.add("videoLiveStreams", liveStreams(streams.getAsJsonArray("video"), "videoschedule.json", "videozones.json", "v", today));
        out.add("liveBlogs", filterArticles("live", true));
        return out;
    }

    private JsonArray liveStreams(JsonArray streams, String scheduleFile, String zonesFile, String type, Instant today) throws IOException {
        JsonArray out = new JsonArray();
        if (streams == null) {
            return out;
        }
        for (JsonElement element : streams) {
            JsonObject stream = element.getAsJsonObject().deepCopy();
            stream.add("episodes", schedule(scheduleFile, zonesFile, type, today, intOf(stream, "id", 0)));
            out.add(stream);
        }
        return out;
    }

    /**
     * config: config.json, with the live streams of livestreams.json in the config's form unless
     * config.json names its own.
     */
    private JsonObject config() throws IOException {
        JsonObject out = object("config.json").deepCopy();
        JsonObject streams = object("livestreams.json");
        if (!out.has("audioLiveStreams")) {
            out.add("audioLiveStreams", configStreams(streams.getAsJsonArray("audio")));
        }
        if (!out.has("videoLiveStreams")) {
            out.add("videoLiveStreams", configStreams(streams.getAsJsonArray("video")));
        }
        return out;
    }

    private static JsonArray configStreams(JsonArray streams) {
        JsonArray out = new JsonArray();
        if (streams == null) {
            return out;
        }
        for (JsonElement element : streams) {
            JsonObject stream = element.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("tubeId", intOf(stream, "id", 0));
            item.addProperty("is24", boolOf(stream, "is24"));
            copy(stream, item, "url", "title");
            item.addProperty("description", stringOf(stream, "introduction"));
            JsonObject image = new JsonObject();
            image.addProperty("Type", "Image");
            image.addProperty("id", intOf(stream, "id", 0));
            image.addProperty("url", stringOf(stream, "image"));
            item.add("image", image);
            out.add(item);
        }
        return out;
    }

    // endregion

    // region Helpers

    private boolean mediaData() {
        return "true".equals(query.get("mediadata"));
    }

    private Integer queryInt(String name) {
        String value = query.get(name);
        return value != null && value.trim().matches("-?\\d+") ? Integer.valueOf(value.trim()) : null;
    }

    /**
     * The start of the requested day: utcdatetime, else the start of today on this machine.
     */
    private Instant requestDay() {
        String stamp = query.get("utcdatetime");
        if (stamp != null && stamp.matches("\\d{14}")) {
            return Instant.from(UTC_STAMP.parse(stamp));
        }
        return LocalDate.now(zone).atStartOfDay(zone).toInstant();
    }

    private String zoneTitle(String zonesFile, int zoneId) {
        try {
            JsonObject zone = byId(array(zonesFile), zoneId);
            return zone == null ? "" : stringOf(zone, "name");
        } catch (IOException e) {
            return "";
        }
    }

    private List<JsonObject> newestFirst(Iterable<? extends JsonElement> items) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement item : items) {
            list.add(item.getAsJsonObject());
        }
        list.sort(Comparator.comparing((JsonObject item) -> when(item.get("pubDate"))).reversed());
        return list;
    }

    private String apiDate(JsonElement value) {
        return API_DATE.format(when(value));
    }

    /**
     * A date of the content files: "now", "now-90m", "now+2h", "now-3d", "today 09:30",
     * "today-2 18:00" (this machine's time zone), an ISO instant ("2024-03-05T10:00:00Z") or the
     * API form ("Tue, 05 Mar 2024 10:00:00 GMT"). A missing or unreadable date is now.
     */
    Instant when(JsonElement value) {
        if (value == null || value.isJsonNull()) {
            return now;
        }
        String text = value.getAsString().trim();
        Matcher m = NOW.matcher(text);
        if (m.matches()) {
            if (m.group(1) == null) {
                return now;
            }
            long amount = Long.parseLong(m.group(2)) * ("-".equals(m.group(1)) ? -1 : 1);
            ChronoUnit unit = "m".equals(m.group(3)) ? ChronoUnit.MINUTES : "h".equals(m.group(3)) ? ChronoUnit.HOURS : ChronoUnit.DAYS;
            return now.plus(amount, unit);
        }
        m = TODAY.matcher(text);
        if (m.matches()) {
            LocalDate date = LocalDate.ofInstant(now, zone);
            if (m.group(1) != null) {
                date = date.plusDays(Long.parseLong(m.group(2)) * ("-".equals(m.group(1)) ? -1 : 1));
            }
            LocalTime time = m.group(3) == null ? LocalTime.MIDNIGHT
                    : LocalTime.of(Integer.parseInt(m.group(3)), Integer.parseInt(m.group(4)));
            return date.atTime(time).atZone(zone).toInstant();
        }
        try {
            return Instant.parse(text);
        } catch (RuntimeException notIso) {
            SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                return format.parse(text).toInstant();
            } catch (ParseException unreadable) {
                return now;
            }
        }
    }

    private File file(String name) {
        return new File(dir, name);
    }

    private JsonArray array(String name) throws IOException {
        JsonElement element = read(name);
        return element != null && element.isJsonArray() ? element.getAsJsonArray() : new JsonArray();
    }

    private JsonObject object(String name) throws IOException {
        JsonElement element = read(name);
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    private JsonElement read(String name) throws IOException {
        File file = file(name);
        if (!file.isFile()) {
            return null;
        }
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        }
    }

    private static int intOf(File file, String key, int fallback) {
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            JsonElement element = JsonParser.parseReader(reader);
            return element.isJsonObject() ? intOf(element.getAsJsonObject(), key, fallback) : fallback;
        } catch (IOException | RuntimeException e) {
            return fallback;
        }
    }

    private static JsonObject byId(JsonArray items, Integer id) {
        if (id == null) {
            return null;
        }
        for (JsonElement item : items) {
            if (item.isJsonObject() && intOf(item.getAsJsonObject(), "id", Integer.MIN_VALUE) == id) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    private static void copy(JsonObject from, JsonObject to, String... keys) {
        for (String key : keys) {
            if (from.has(key)) {
                to.add(key, from.get(key).deepCopy());
            }
        }
    }

    private static int intOf(JsonObject object, String key, int fallback) {
        JsonElement value = object.get(key);
        return value != null && value.isJsonPrimitive() && ((JsonPrimitive) value).isNumber() ? value.getAsInt() : fallback;
    }

    private static boolean boolOf(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value != null && value.isJsonPrimitive() && ((JsonPrimitive) value).isBoolean() && value.getAsBoolean();
    }

    static String stringOf(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value != null && value.isJsonPrimitive() ? value.getAsString() : "";
    }

    // endregion
}
