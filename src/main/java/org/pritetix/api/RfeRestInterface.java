/*
 * Declares the JSON endpoints as Retrofit methods returning RxJava3 Observables, with paths
 * resolved against the base URL RfeApiFactory supplies. Methods that return Response<...> take an
 * ETag sent as If-None-Match, so the server can answer 304 with no body. The caller then reads the
 * body and the ETag header, as CacheKeys.cacheAndLoad does through CachedResponse, and falls back
 * to a stored copy. Methods that return a bare type receive only the decoded body and give no
 * status or headers. Several paths are overloaded, and the overloads differ only in which query
 * parameters go out.
 */
package org.pritetix.api;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.ArticleDetail;
import org.pritetix.model.entity.Audio;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.Config;
import org.pritetix.model.entity.HomeScreenResponse;
import org.pritetix.model.entity.LiveFeed;
import org.pritetix.model.entity.Video;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface RfeRestInterface {

    // Article List
    @GET("homescreen")
    Observable<HomeScreenResponse> getHomeScreenArticles(@Query("countperzone") int articleCount);

    /**
     * Retrofit writes the boolean as "true" or "false" in the query string and the int as its
     * decimal text.
     */
    @GET("homescreen")
    Observable<HomeScreenResponse> getHomeScreenArticles(@Query("addextrawidget") int addExtraWidget,
                                                @Query("addtopstory") boolean addTopStory);

    /**
     * Here zoneid is a String, while getArticles sends it as an int. Both end up as the same query
     * text.
     */
    @GET("homescreen")
    Observable<HomeScreenResponse> getHomeScreenArticles(@Query("zoneid") String mainZoneId,
                                                @Query("countperzone") int countPerZone,
                                                @Query("addbreakingnews") boolean addBreakingNews,
                                                @Query("addtopstory") boolean addTopStory);

    @GET("articles")
    Observable<Response<List<Article>>> getArticles(@Header("If-None-Match") String etag,
                  @Query("zoneid") int zoneNumber,
                  @Query("mediadata") boolean extendedMedia);

    /**
     * The fixed type=vp stays in the path, and Retrofit appends zoneid and mediadata after it.
     * This is the same "articles" resource narrowed to that type.
     */
    @GET("articles?type=vp")
    Observable<Response<List<Article>>> getUgcArticles(@Header("If-None-Match") String etag,
                                    @Query("zoneid") int zoneNumber,
                                    @Query("mediadata") boolean extendedMedia);

    /**
     * This takes only the conditional header, with no zone or media flag.
     */
    @GET("liveblogs")
    Observable<Response<List<Article>>> getLiveBlogs(@Header("If-None-Match") String etag);

    /**
     * Config is wrapped in Response so the caller can see a 304 and keep its stored configuration.
     */
    @GET("config")
    Observable<Response<Config>> getConfig(@Header("If-None-Match") String etag);


    // Article Detail
    @GET("articledetail")
    Observable<Article> getArticleDetail(@Query("articleid") int articleid);


    /**
     * This hits the same path as getArticleDetail but with html=128 fixed in the query, and
     * decodes into ArticleDetail instead of Article.
     */
    @GET("articledetail?html=128")
    Observable<ArticleDetail> getNativeArticleDetail(@Query("articleid") int articleId);

    // Zones
    @GET("articlezones")
    Observable<Response<List<Category>>> getArticleZones(@Header("If-None-Match") String etag);

    // Top Stories
    @GET("topstories")
    Observable<Response<List<Article>>> getTopStories(@Header("If-None-Match") String etag,
                             @Query("mediadata") boolean extendedMedia);


    // NeedProxy
    @GET("topstories")
    Observable<Response<List<Article>>> getNeedProxy(@Header("Cache-Control") String etag);


    // Top Stories
    @GET("topstories?mediadata=true")
    Observable<Response<List<Article>>> getTopStories(@Query("widgetid") int widgetId);



    // Most Popular
    @GET("mostpopular")
    Observable<Response<List<Article>>> getMostPopular(@Header("If-None-Match") String etag,
                                    @Query("mediadata") boolean extendedMedia);

    // Most Popular with type
    @GET("mostpopular")
    Observable<Response<List<Article>>> getMostPopular(@Header("If-None-Match") String etag,
                                              @Query("mediadata") boolean extendedMedia,
                                              @Query("type") String zoneId);

    // Breaking News
    @GET("breakingnews")
    Observable<Response<List<Article>>> getBreakingNews(@Header("If-None-Match") String etag,
                             @Query("mediadata") boolean extendedMedia);

    // Editor's Choice (Widget)
    @GET("widget")
    Observable<Response<List<Article>>> getEditorsChoice(@Header("If-None-Match") String etag,
                             @Query("widgetid") int widgetId,
                             @Query("mediadata") boolean extendedMedia);



    // Video Zones
    @GET("videozones?programonly=0")
    Observable<Response<List<Category>>> getVideoZones(@Header("If-None-Match") String etag);

    // Audio Zones
    @GET("audiozones?programonly=0")
    Observable<Response<List<Category>>> getAudioZones(@Header("If-None-Match") String etag);

    // Video Clip List
    @GET("videoclips")
    Observable<List<Video>> getVideoClips(@Query("zoneid") int zoneNumber);

    // Video Clip List
    @GET("videoclips")
    Observable<List<Video>> getVideoClips(@Query("zoneid") int zoneNumber,
                                 @Query("utcdatetime") String utcDateTime);



    // Video Clip List
    @GET("videoclips")
    Observable<List<Video>> getVideoClips();

    // Video Scheduler
    @GET("videoscheduler")
    Observable<List<Video>> getVideoScheduler(@Query("utcdatetime") String utcDateTime);


    // Audio Clip List
    @GET("audioclips")
    Observable<List<Audio>> getAudioClips(@Query("zoneid") int zoneNumber);

    // Audio Clip List
    @GET("audioclips")
    Observable<List<Audio>> getAudioClips(@Query("zoneid") int zoneNumber,
                                 @Query("utcdatetime") String utcDateTime);


    /**
     * This reuses the audioclips path, keyed by audioid instead of zoneid. The result is still a
     * list, so a single clip arrives as a one-element list.
     */
    @GET("audioclips")
    Observable<List<Audio>> getAudioClipDetail(@Query("audioid") int audioId);


    // Audio Scheduler
    @GET("audioscheduler")
    Observable<List<Audio>> getAudioScheduler(@Query("utcdatetime") String utcDateTime);


    /**
     * mediadata=true is fixed here. The single LiveFeed object is decoded directly, with no
     * conditional header.
     */
    @GET("live?mediadata=true")
    Observable<LiveFeed> getLiveFeed();


    /**
     * Search results are not conditional and are not wrapped in Response. The overload below adds
     * contenttype to narrow the results.
     */
    @GET("search")
    Observable<List<Article>> search(@Query("q") String query,
                            @Query("mediadata") boolean extendedMedia);

    // Search with content type
    @GET("search")
    Observable<List<Article>> search(@Query("q") String query,
            @Query("mediadata") boolean extendedMedia,
            @Query("contenttype") int zoneId);


}
