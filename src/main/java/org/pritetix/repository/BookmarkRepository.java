/*
 * Persists bookmarks in a Paper book keyed by Bookmark.getId. For lookups and removals, a Bookmark
 * built from an article, audio or video serves only to compute that key. Native article texts go
 * into a second book keyed by the article id as a string, and a third book holds the cache
 * timestamps that ArticleRepository.purgeExpiredNativeArticles reads. For display, stored
 * bookmarks are wrapped in view models and mixed with a continue-watching row. downloadBookmark
 * starts media downloads or caches article content before saving, and removal clears offline files
 * or saved article text before deleting the entry.
 */
package org.pritetix.repository;

import android.app.Activity;
import android.content.Intent;

import com.akaita.java.rxjava2debug.RxJava2Debug;

import timber.log.Timber;

import io.paperdb.Paper;
import io.reactivex.rxjava3.core.Observable;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;

import org.pritetix.adapter.articlelist.media.ItemFilter;
import org.pritetix.database.RxPaper;
import org.pritetix.frd.R;
import org.pritetix.misc.ArticleOkHttpWebView;
import org.pritetix.misc.LoggingObserver;
import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.ArticleDetail;
import org.pritetix.model.entity.Audio;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.model.entity.Video;
import org.pritetix.model.entity.base.Media;
import org.pritetix.bookmark.BookmarkViewModel;
import org.pritetix.bookmark.ContinueWatchingViewModel;
import org.pritetix.service.DownloadService;
import org.pritetix.utils.AppUtils;
import org.pritetix.utils.FileUtils;

public class BookmarkRepository {

    private static final String BOOK_BOOKMARKS = "BOOK_BOOKMARKS";
    /**
     * These names must match the ArticleRepository constants of the same name, because both
     * classes use these books.
     */
    private static final String BOOK_NATIVE_ARTICLES = "BOOK_NATIVE_ARTICLES";
    private static final String BOOK_NATIVE_ARTICLE_CACHE_TIMESTAMPS = "BOOK_NATIVE_ARTICLE_CACHE_TIMESTAMPS";

    /**
     * The bookmark built here, with isFileLoaded false, only supplies the key for the lookup.
     */
    public static Observable<Bookmark> getArticleBookmark(Article article) {
        return RxPaper.readEntry(BOOK_BOOKMARKS, new Bookmark(article, false).getId());
    }

    public static Observable<List<Bookmark>> getAllBookmarks() {
        return RxPaper.readAllOrdered(BOOK_BOOKMARKS, true);
    }

    /**
     * Any filter other than VIDEO or AUDIO, NONE included, returns every bookmark.
     */
    public static Observable<List<Bookmark>> getBookmarksByFilter(ItemFilter filter) {
        // bookmark types: 2 audio, 3 video
        switch (filter) {
            case VIDEO:
                return getBookmarksByType(3);
            case AUDIO:
                return getBookmarksByType(2);
            default:
                return BookmarkRepository.getAllBookmarks();
        }
    }

    public static Observable<List<BookmarkViewModel>> getBookmarkItems(BookmarkViewModel.BookmarkActions bookmarkActions,
                                                              ContinueWatchingViewModel.ContinueWatchingActions
                                                                  continueWatchingActions) {
        // Builds one list for each paired emission of all bookmarks and the first ten unfinished
        // media. If media exist but there are no bookmarks, an empty-state placeholder goes in
        // first and the row follows it. With five bookmarks, the row is inserted at index 2.
        return BookmarkRepository.getAllBookmarks()
            .flatMap(Observable::fromIterable)
            .map(bookmark -> new BookmarkViewModel(bookmark, bookmarkActions))
            .toList()
            .toObservable()
            .zipWith(MediaRepository.getUnfinishedMedia()
                .flatMap(Observable::fromIterable)
                .take(10)
                .toList()
                .toObservable(), (bookmarkViewModels, unfinishedMedia) -> {
                // The continue watching row goes third, or last when there are fewer items
                if (unfinishedMedia != null && !unfinishedMedia.isEmpty()) {
                    if (bookmarkViewModels.isEmpty()) {
                        bookmarkViewModels.add(new BookmarkViewModel(
                            R.layout.empty_layout_bookmarks_continue_watching, bookmarkActions));
                    }
                    if (bookmarkViewModels.size() > 2) {
                        bookmarkViewModels.add(2,
                            new BookmarkViewModel(unfinishedMedia, continueWatchingActions, bookmarkActions));
                    } else {
                        bookmarkViewModels.add(
                            new BookmarkViewModel(unfinishedMedia, continueWatchingActions, bookmarkActions));
                    }
                }
                return bookmarkViewModels;
            })
            .doOnNext(bookmarkViewModels -> {
                // A no-argument view model is appended to every non-empty list, including one
                // holding only the placeholder and the row. An empty list stays empty.
                if (!bookmarkViewModels.isEmpty()) {
                    bookmarkViewModels.add(new BookmarkViewModel());
                }
            });
    }

    /**
     * NONE returns the full list with the continue-watching row. Filtered lists hold only
     * bookmarks and carry the dark-style flag.
     */
    public static Observable<List<BookmarkViewModel>> getFilteredBookmarkItems(BookmarkViewModel.BookmarkActions bookmarkActions,
                                                                      ContinueWatchingViewModel.ContinueWatchingActions
                                                                          continueWatchingActions,
                                                                      ItemFilter filter, boolean darkStyle) {
        return filter == ItemFilter.NONE
            ? getBookmarkItems(bookmarkActions, continueWatchingActions)
            : getBookmarksByFilter(filter)
            .flatMap(Observable::fromIterable)
            .map(bookmark -> new BookmarkViewModel(bookmark, bookmarkActions, darkStyle))
            .toList()
            .toObservable();
    }

    /**
     * Matches the stored type code exactly; the codes are listed in downloadBookmark.
     */
    public static Observable<List<Bookmark>> getBookmarksByType(int type) {
        return BookmarkRepository.getAllBookmarks()
            .flatMap(Observable::fromIterable)
            .filter(bookmark -> bookmark.getType() == type)
            .toList()
            .toObservable();
    }

    /**
     * Saves without a timestamp; downloadBookmark uses it for articles the user bookmarks.
     */
    public static Observable<ArticleDetail> saveNativeArticle(ArticleDetail articleDetail) {
        return saveNativeArticleDetail(articleDetail, false);
    }

    /**
     * A cached item also records the current time in the timestamp book, making it expirable by
     * purgeExpiredNativeArticles. Entries without a timestamp read as 0 there, so they survive only
     * while bookmarked.
     */
    public static Observable<ArticleDetail> saveNativeArticleDetail(ArticleDetail articleDetail, boolean isCachedItem) {
        // The result emits the same detail object once the write has emitted. For a cached item,
        // zip also waits for the timestamp write.
        Observable<Boolean> nativeArticleDetailSave = RxPaper.writeEntry(BOOK_NATIVE_ARTICLES,
            Integer.toString(articleDetail.getId()), articleDetail);
        if (isCachedItem) {
            Observable<Boolean> cacheTimestampEntrySaveResult = RxPaper.writeEntry(BOOK_NATIVE_ARTICLE_CACHE_TIMESTAMPS,
                Integer.toString(articleDetail.getId()),
                Calendar.getInstance()
                    .getTimeInMillis());
            return Observable.zip(cacheTimestampEntrySaveResult, nativeArticleDetailSave,
                (timestampSaved, articleSaved) -> articleDetail);
        }
        return nativeArticleDetailSave.map(articleSaved -> articleDetail);
    }

    public static Observable<Bookmark> bookmarkArticle(Article article) {
        return saveArticleBookmark(article, false);
    }

    /**
     * Video articles are stored as video bookmarks titled with the article title, and isFileLoaded
     * is ignored for them.
     */
    public static Observable<Bookmark> saveArticleBookmark(Article article, boolean isFileLoaded) {
        if (article.isVideo()) {
            return saveVideoBookmarkWithTitle(article.getArticleVideo(), article.getTitle());
        } else {
            Bookmark bookmark = new Bookmark(article, isFileLoaded);
            return saveBookmark(bookmark);
        }
    }

    public static Observable<Bookmark> saveAudioBookmark(Audio audio) {
        Bookmark bookmark = new Bookmark(audio);
        return saveBookmark(bookmark);
    }

    /**
     * Writing under an existing id replaces that bookmark, so saving again updates it. The stream
     * emits the bookmark itself once the write emits.
     */
    public static Observable<Bookmark> saveBookmark(Bookmark bookmark) {
        return RxPaper.writeEntry(BOOK_BOOKMARKS, bookmark.getId(), bookmark)
            .map(saved -> bookmark);
    }

    public static Observable<Bookmark> saveVideoBookmark(Video video) {
        return saveVideoBookmarkWithTitle(video, null);
    }

    private static Observable<Bookmark> saveVideoBookmarkWithTitle(Video video, String videoTitle) {
        Bookmark bookmark = new Bookmark(video, videoTitle);
        return saveBookmark(bookmark);
    }

    /**
     * Any Media that is not a Video is cast to Audio, so other subtypes fail with
     * ClassCastException.
     */
    public static Observable<Bookmark> saveMediaBookmark(Media media) {
        if (media instanceof Video) {
            Bookmark bookmark = new Bookmark((Video) media);
            return saveBookmark(bookmark);
        } else {
            Bookmark bookmark = new Bookmark((Audio) media);
            return saveBookmark(bookmark);
        }
    }

    /**
     * Audio, video and gallery bookmarks get their offline file set and a download enqueued. They
     * are then saved at once, without waiting for the download, and need an Activity or the stream
     * errors. Article bookmarks first store the native text or cache the web page, then save the
     * bookmark with isFileLoaded telling whether that worked.
     */
    public static Observable<Bookmark> downloadBookmark(final Activity activity, final Bookmark bookmark) {
        // bookmark types: 1 article, 2 audio, 3 video, 4 photo gallery
        switch (bookmark.getType()) {
            case 2:
            case 3:
            case 4:
                if (activity != null) {
                    Intent intent = null;
                    if (bookmark.isAudio()) {
                        bookmark.setOfflineFile(AppUtils.getDownloadFile(bookmark.getAudio()));
                        intent = DownloadService.mediaIntent(activity,
                            bookmark.getAudio(), bookmark.getAudio()
                                .getOfflineFile());
                    } else if (bookmark.isVideo()) {
                        bookmark.setOfflineFile(AppUtils.getDownloadFile(bookmark.getVideo()));
                        intent = DownloadService.mediaIntent(activity,
                            bookmark.getVideo(), bookmark.getVideo()
                                .getOfflineFile());
                    } else if (bookmark.isPhotoGallery()) {
                        bookmark.setOfflineFile(AppUtils.getDownloadFileById(bookmark.getGallery()
                            .getId()));
                        intent = DownloadService.galleryIntent(activity,
                            bookmark.getGallery(), bookmark.getGallery()
                                .getOfflineFile());
                    }

                    // No intent exists when none of the media checks matched, and then only the
                    // save happens.
                    if (intent != null) {
                        startDownloadService(activity, intent);
                    }

                    return saveBookmark(bookmark);
                } else {
                    return Observable.error(new IllegalArgumentException(
                        "Activity cannot be null for saving this type of bookmark"));
                }
            case 1:
                return Observable.just(bookmark.getArticle())
                    .flatMap(article -> {
                        Timber.d("BookmarkModel starting");

                        boolean isFileLoaded;
                        try {
                            if (article.isNativeArticle()) {
                                Observable<ArticleDetail> nativeArticleDetailResponse =
                                    ArticleRepository.fetchNativeArticleDetail(article);
                                // blockingFirst throws when the fetch completes empty. A failed
                                // detail request therefore lands in the catch and marks the
                                // bookmark as not loaded.
                                ArticleDetail nativeArticleDetail = nativeArticleDetailResponse.blockingFirst();
                                saveNativeArticle(nativeArticleDetail).blockingFirst();
                            } else {
                                ArticleOkHttpWebView.cachePage(article.getUrl());
                            }
                            isFileLoaded = true;
                        } catch (IOException | RuntimeException e) {
                            Timber.e(e);
                            isFileLoaded = false;
                        }

                        Timber.d("BookmarkModel done");

                        // For a video article this saves a video bookmark instead.
                        return saveArticleBookmark(article, isFileLoaded);
                    });
            default:
                return Observable.error(new IllegalArgumentException("Bookmark with unknown type."));
        }
    }

    private static void startDownloadService(Activity activity, Intent intent) {
        DownloadService.enqueue(activity, intent);
    }

    /**
     * For media types, deletes the offline files, clears the field and re-saves the bookmark
     * without waiting. The write may finish after this method returns, and its errors are only
     * logged. For articles, it drops the content held in memory and deletes the stored native
     * text. Other type codes do nothing.
     */
    public static void clearOfflineBookmark(Bookmark bookmark) {
        // bookmark types: 1 article, 2 audio, 3 video, 4 photo gallery
        switch (bookmark.getType()) {
            case 2:
                FileUtils.deleteRecursively(bookmark.getAudio()
                    .getOfflineFile());
                bookmark.setOfflineFile(null);
                saveBookmark(bookmark).doOnError(throwable -> Timber.e(RxJava2Debug.getEnhancedStackTrace(throwable))).subscribeWith(new LoggingObserver<>());
                break;
            case 3:
                FileUtils.deleteRecursively(bookmark.getVideo()
                    .getOfflineFile());
                bookmark.setOfflineFile(null);
                saveBookmark(bookmark).doOnError(throwable -> Timber.e(RxJava2Debug.getEnhancedStackTrace(throwable))).subscribeWith(new LoggingObserver<>());
                break;
            case 4:
                FileUtils.deleteRecursively(bookmark.getGallery()
                    .getOfflineFile());
                bookmark.setOfflineFile(null);
                saveBookmark(bookmark).doOnError(throwable -> Timber.e(RxJava2Debug.getEnhancedStackTrace(throwable))).subscribeWith(new LoggingObserver<>());
                break;
            case 1:
                bookmark.getArticle()
                    .setContent(null);
                deleteNativeArticle(Integer.toString(bookmark.getArticle()
                    .getId()))
                    .doOnError(throwable -> Timber.e(RxJava2Debug.getEnhancedStackTrace(throwable)))
                    .subscribe(new LoggingObserver<>());
                break;
        }
    }

    private static Observable<Boolean> deleteNativeArticle(String articleId) {
        return RxPaper.deleteEntry(BOOK_NATIVE_ARTICLES, articleId);
    }

    /**
     * Non-video articles are removed through a newly built bookmark rather than the stored one, so
     * removeBookmark checks offline state on that new object.
     */
    public static Observable<Boolean> removeArticleBookmark(Article article) {
        if (article.isVideo()) {
            return removeVideoBookmark(article.getArticleVideo());
        } else {
            Bookmark bookmark = new Bookmark(article, false);
            return removeBookmark(bookmark);
        }
    }

    /**
     * Reads the stored bookmark first, so removeBookmark sees its saved offline state before
     * deleting.
     */
    public static Observable<Boolean> removeAudioBookmark(Audio audio) {
        Bookmark bookmark = new Bookmark(audio);
        return RxPaper.<Bookmark>readEntry(BOOK_BOOKMARKS, bookmark.getId())
            .flatMap(BookmarkRepository::removeBookmark);
    }

    public static Observable<Boolean> removeBookmark(Bookmark bookmark) {
        // Offline content is cleared synchronously when this method is called, before the deletion
        // stream is returned.
        if (bookmark.isSavedToOffline()) {
            clearOfflineBookmark(bookmark);
        }
        return RxPaper.deleteEntry(BOOK_BOOKMARKS, bookmark.getId());
    }

    public static Observable<Boolean> removeVideoBookmark(Video video) {
        Bookmark bookmark = new Bookmark(video);
        return RxPaper.<Bookmark>readEntry(BOOK_BOOKMARKS, bookmark.getId())
            .flatMap(BookmarkRepository::removeBookmark);
    }

    /**
     * Same Video-or-Audio cast rule as saveMediaBookmark.
     */
    public static Observable<Boolean> removeMediaBookmark(Media media) {
        if (media instanceof Video) {
            Bookmark bookmark = new Bookmark((Video) media);
            return RxPaper.<Bookmark>readEntry(BOOK_BOOKMARKS, bookmark.getId())
                .flatMap(BookmarkRepository::removeBookmark);
        } else {
            Bookmark bookmark = new Bookmark((Audio) media);
            return RxPaper.<Bookmark>readEntry(BOOK_BOOKMARKS, bookmark.getId())
                .flatMap(BookmarkRepository::removeBookmark);
        }
    }

    /**
     * Checks the native-article book synchronously under the same id string that
     * saveNativeArticleDetail writes.
     */
    public static boolean isNativeArticleCached(Article article) {
        return Paper.book(BOOK_NATIVE_ARTICLES)
            .exist(Integer.toString(ArticleRepository.getArticleId(article)));
    }

    public static boolean isArticleBookmarked(Article article) {
        // A video article with no video object falls back to the ordinary article bookmark key.
        if (article.isVideo() && article.getArticleVideo() != null) {
            return isVideoBookmarked(article.getArticleVideo());
        }
        Bookmark bookmark = new Bookmark(article, false);
        return isBookmarkSaved(bookmark);
    }

    public static boolean isAudioBookmarked(Audio audio) {
        Bookmark bookmark = new Bookmark(audio);
        return isBookmarkSaved(bookmark);
    }

    /**
     * Synchronous existence check on the bookmark key, shared by isArticleBookmarked,
     * isAudioBookmarked, isVideoBookmarked and isMediaBookmarked.
     */
    private static boolean isBookmarkSaved(Bookmark bookmark) {
        return Paper.book(BOOK_BOOKMARKS)
            .exist(bookmark.getId());
    }

    public static boolean isVideoBookmarked(Video video) {
        Bookmark bookmark = new Bookmark(video);
        return isBookmarkSaved(bookmark);
    }

    /**
     * Same Video-or-Audio cast rule as saveMediaBookmark.
     */
    public static boolean isMediaBookmarked(Media media) {
        if (media instanceof Video) {
            Bookmark bookmark = new Bookmark((Video) media);
            return isBookmarkSaved(bookmark);
        } else {
            Bookmark bookmark = new Bookmark((Audio) media);
            return isBookmarkSaved(bookmark);
        }
    }

    public static Observable<ArticleDetail> getNativeArticleCache(Article article) {
        // Reads the detail stored by saveNativeArticleDetail under the article id string.
        return RxPaper.readEntry(BOOK_NATIVE_ARTICLES,
            Integer.toString(ArticleRepository.getArticleId(article)));
    }

}
