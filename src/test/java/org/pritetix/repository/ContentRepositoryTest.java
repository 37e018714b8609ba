package org.pritetix.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import io.paperdb.Paper;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.observers.TestObserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.pritetix.LauncherHost;
import org.pritetix.contentapi.ContentApiServer;
import org.pritetix.database.CacheKeys;
import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.LiveDataWrapper;
import org.pritetix.model.entity.base.Media;
import org.robolectric.RobolectricTestRunner;

/**
 * The repositories as the screens call them, against the content stand-in (started by the host application before
 * the app) serving stubs/content.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentRepositoryTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private TestObserver<LiveDataWrapper> live;

    /** Lets the app's own start-up loads (live feed, show lists) land first, as they do before a screen asks. */
    @Before
    public void setUp() {
        // The observer is kept in a field, so the live-feed test reads the value loaded here and
        // makes no second request.
        live = LiveFeedRepository.getLiveFeedData().test();
        assertTrue(LauncherHost.idleUntil(v -> live.values().size() > 0));
    }

    /** The first value of the chain, waiting at most 20 s (Retrofit answers on OkHttp's threads). */
    private static <T> T first(Observable<T> chain) {
        // take(1) ends the chain after its first value; after a 20 s timeout with no value,
        // assertValueCount(1) fails rather than returning nothing.
        TestObserver<T> observer = chain.take(1).test().awaitDone(20, TimeUnit.SECONDS);
        observer.assertNoErrors().assertValueCount(1);
        return observer.values().get(0);
    }

    private static List<String> titles(List<?> items) {
        List<String> titles = new ArrayList<>();
        for (Object item : items) {
            // Search results mix articles and clips, so each item is matched by type; anything
            // that is neither must be a Category, or the cast throws.
            titles.add(item instanceof Article ? ((Article) item).getTitle()
                    : item instanceof Media ? ((Media) item).getTitle() : ((Category) item).getName());
        }
        return titles;
    }

    /** A zone's articles as the category screen loads them. */
    private static List<Article> zone(int zoneId) {
        Category zone = new Category(zoneId, "zone " + zoneId, ServicePreferences.getPrimaryService());
        // The first pair of the category list holds the zone's articles as its second element.
        return first(ArticleRepository.fetchCategoryData(zone)).getCategoryList().get(0).second;
    }

    @Test
    public void zoneArticlesAreTheZonesSampleArticlesNewestFirst() {
        assertEquals(List.of("Live: election night as it happens", "Parliament calls an early session",
                "City council approves new budget for public transport", "Live: balloon regatta over the estuary",
                "Mountain road reopens after winter"), titles(zone(101)));
        assertEquals(3, zone(102).size());
        assertEquals(3, zone(103).size());
        assertEquals(2, zone(104).size());
        // Zone -1002 gives the two top stories, the same two the widget test expects in its rows.
        assertEquals(List.of("City council approves new budget for public transport", "Open-air concert season opens"),
                titles(zone(-1002)));
    }

    @Test
    public void videoShowsAndTheirClips() {
        assertEquals(List.of("Evening Report", "Newscast", "Studio Talk"), titles(first(MediaRepository.getVideoShows())));
        assertEquals(List.of("Evening Report: the budget vote", "Evening Report: the week's debates",
                "Evening Report: floods in the valley"), titles(first(MediaRepository.getVideoClipsForDate(301, null))));
    }

    @Test
    public void liveFeedHasTheLiveStreamsAndTheLiveBlog() {
        LiveDataWrapper data = live.values().get(0);
        assertEquals(List.of("Live: election night as it happens", "Live: balloon regatta over the estuary"), titles(data.getLiveBlogs()));
        assertEquals(1, data.getLiveVideos().size());
        assertTrue(data.getLiveVideos().get(0).getUrl().endsWith("/media/video.mp4"));
        assertEquals(1, data.getLiveAudios().size());
    }

    @Test
    public void searchFindsArticlesAndClipsByWord() {
        assertEquals(List.of("Rivers rise after a week of rain", "Evening Report: floods in the valley",
                "Readers' photos: the river and the hills"), titles(first(ArticleRepository.searchArticles("river"))));
        // A search with no match gives an empty list, not an error.
        assertEquals(List.of(), first(ArticleRepository.searchArticles("no such words")));
    }

    @Test
    public void anUnchangedZoneAnswers304AndTheStoredCopyIsShown() {
        List<Article> fresh = zone(102);
        assertEquals(3, fresh.size());
        // The ETag is stored with its quotes, as the response header carries it, so a later
        // request can send it back unchanged.
        assertTrue(CacheKeys.getStoredValue("TAG_ARTICLE_LIST_102").startsWith("\""));
        // The stored list is cut to one article, so the answers can be told apart: a full download
        // would give three articles, while a 304 shows only this one.
        Paper.book(CacheKeys.getDefaultKey()).write("LIST_ARTICLES_102", new ArrayList<>(fresh.subList(0, 1)));
        // The ETag sent matches, so the stand-in answers 304 without a body and the stored copy is what shows.
        assertEquals(titles(fresh.subList(0, 1)), titles(zone(102)));
    }

    /** Serves a copy of stubs/content on the same port, where the app's clients point, and returns the copy. */
    private Path serveCopy() throws IOException {
        // The walk lists each folder before its contents, so a folder is copied (created empty)
        // before the files inside it are copied into it.
        Path copy = temp.newFolder("content").toPath();
        Path source = new File("stubs/content").toPath();
        try (Stream<Path> files = Files.walk(source)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                if (!file.equals(source)) {
                    Files.copy(file, copy.resolve(source.relativize(file).toString()));
                }
            }
        }
        String url = ContentApiServer.getBaseUrl();
        // The port is the text after the last colon, so a base URL ending in ":8080" gives 8080;
        // this needs the URL to end with the port.
        ContentApiServer.start(copy.toFile(), Integer.parseInt(url.substring(url.lastIndexOf(':') + 1)));
        return copy;
    }

    private static void replace(Path file, String text, String by) throws IOException {
        String json = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
        Files.write(file, json.replace(text, by).getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void aChangedContentFolderChangesTheAnswer() throws IOException {
        try {
            Path copy = serveCopy();
            // The edit is made after the server has started, and the next request returns the new
            // title without a restart.
            assertEquals("Parliament calls an early session", zone(101).get(1).getTitle());
            replace(copy.resolve("articles.json"), "Parliament calls an early session", "Parliament meets tonight");
            assertEquals("Parliament meets tonight", zone(101).get(1).getTitle());
        } finally {
            LauncherHost.stopContent();
            LauncherHost.startContent();
        }
    }

    /** The home's update check offers a version newer than this build's 5.3.5.11, however many parts it has. */
    @Test
    public void theRecommendedUpdateIsOfferedForANewerVersionOnly() throws IOException {
        assertTrue(first(AppUpdateRepository.getRecommendedMobileAppUpdate()).isEmpty());
        try {
            // "6" has a single part yet still counts as newer than 5.3.5.11.
            replace(serveCopy().resolve("config.json"), "\"5.3.5.11\"", "\"6\"");
            assertEquals("6", first(AppUpdateRepository.getRecommendedMobileAppUpdate()).getValue().getVersion());
        } finally {
            LauncherHost.stopContent();
            LauncherHost.startContent();
        }
    }
}
