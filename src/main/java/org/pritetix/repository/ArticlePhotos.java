/*
 * Builds photo streams for an article by picking a source and then flattening its galleries. The
 * source is the bookmark store when the device is offline and the article is bookmarked, otherwise
 * the article's own service API. Each gallery produces its own emission of a sorted photo list
 * rather than one merged list. Errors at the gallery stage end the stream empty instead of failing
 * it.
 */
package org.pritetix.repository;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.pritetix.RfeApplication;
import org.pritetix.api.RfeApiFactory;
import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.model.entity.Gallery;
import org.pritetix.model.entity.Photo;
import org.pritetix.utils.ConnectivityChecker;

public class ArticlePhotos {
    /**
     * When offline and the article is bookmarked, the article comes from
     * BookmarkRepository.getArticleBookmark. Otherwise it is fetched from its own service.
     * Each gallery's photo list is sorted in place by Photo.ORDER_COMPARATOR.
     */
    public static Observable<List<Photo>> getArticlePhotos(final Article article) {
        Observable<? extends Article> articleFlowable;
        // Both conditions must hold to use the bookmark; an offline article without a bookmark
        // still goes to the network.
        if (!ConnectivityChecker.isNetworkAvailable(RfeApplication.getInstance().getApplicationContext()) && BookmarkRepository.isArticleBookmarked(article)) {
            articleFlowable = BookmarkRepository.getArticleBookmark(article).map(Bookmark::getArticle);
        }
        else {
            articleFlowable = RfeApiFactory.getRestApiForService(article.getService()).getArticleDetail(article.getId()).onErrorReturn(ErrorLogger.INSTANCE);
        }
        // The empty-list fallback sits after the source, so an error from either source ends in
        // zero emissions and normal completion.
        return articleFlowable.map(Article::getGalleryList)
                .onErrorReturn(e -> new ArrayList<>())
                .flatMap(Observable::fromIterable)
                .map(Gallery::getPhotos)
                .doOnNext(photos -> Collections.sort(photos, Photo.ORDER_COMPARATOR));
    }

    public static Observable<List<Photo>> getGalleryPhotos(final Article article, final int galleryId) {
        Observable<? extends Article> articleFlowable;
        if (!ConnectivityChecker.isNetworkAvailable(RfeApplication.getInstance().getApplicationContext()) && BookmarkRepository.isArticleBookmarked(article)) {
            articleFlowable = BookmarkRepository.getArticleBookmark(article).map(Bookmark::getArticle);
        }
        else {
            // Network errors here go through onErrorResumeNext with ErrorDropFunction.instance,
            // unlike getArticlePhotos, which uses onErrorReturn with ErrorLogger.INSTANCE.
            articleFlowable = RfeApiFactory.getRestApiForService(article.getService()).getArticleDetail(article.getId()).onErrorResumeNext(ErrorDropFunction.instance);
        }
        Observable<Gallery> flowable = articleFlowable.map(Article::getGalleryList)
                .onErrorReturn(e -> new ArrayList<>())
                .flatMap(Observable::fromIterable);
        // A galleryId of 0 keeps every gallery; any other value keeps only galleries with that id,
        // e.g. 12 emits only gallery 12's photos, or nothing if no gallery matches.
        if (galleryId != 0) {
            flowable = flowable.filter(gallery -> gallery.getId() == galleryId);
        }
        return flowable.map(Gallery::getPhotos)
                .doOnNext(photos -> Collections.sort(photos, Photo.ORDER_COMPARATOR));
    }

    static Article notifyNetworkError(Throwable e) {
        return null;
    }

    static Article logError(Throwable e) throws Throwable {
        return null;
    }
}
