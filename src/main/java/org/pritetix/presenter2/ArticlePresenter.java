/*
 * Drives an article screen. onCreate builds the current Article from the launch arguments, and
 * fetchArticle loads the stored copy; the result either opens a video, shows the article, or
 * switches to the offline state. Each outcome records a state string, which onStart hands back to
 * the state helper so the screen returns to the same view after a restart. toggleBookmark adds or
 * removes the article's bookmark through BookmarkRepository. Before adding, it fetches the full
 * detail when the title or category title is missing.
 */
package org.pritetix.presenter2;

import android.os.Bundle;

import androidx.databinding.ObservableBoolean;

import com.akaita.java.rxjava2debug.RxJava2Debug;

import timber.log.Timber;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;

import org.pritetix.misc.LoggingObserver;
import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.model.entity.Video;
import org.pritetix.ui.base.BaseViewModel;
import org.pritetix.ui.base.StatefulView;
import org.pritetix.repository.ArticleRepository;
import org.pritetix.repository.BookmarkRepository;
import org.pritetix.repository.ServicePreferences;
import org.pritetix.utils.RxUtils;
import org.pritetix.utils.analytics.AnalyticsHelper;

public class ArticlePresenter extends BaseViewModel<ArticlePresenter.ArticleView> {
    /**
     * Current article. It is set from the arguments in onCreate and replaced only by a loaded
     * article that has detail and is not a video.
     */
    private Article article;
    /**
     * URL copied from the article in onCreate; it stays null when onCreate gets no argument bundle
     * or returns early.
     */
    private String url;

    public final ObservableBoolean progressVisible = new ObservableBoolean();
    public final ObservableBoolean bookmarkVisible = new ObservableBoolean();

    /**
     * Success path of fetchArticle. A null article and an article without detail both end in the
     * offline state. A video article hands its video to the view and leaves the article field, the
     * state string and the state helper untouched.
     */
    private void onArticleLoaded(final Article article) throws Throwable {
        if (article != null) {
            if (article.hasDetail()) {
                if (article.isVideo()) {
                    getView().openVideo(article.getArticleVideo());
                } else {
                    this.article = article;
                    getView().showArticle(this.article);
                    getStateHelper().showContent();
                    // Recorded so that onStart can restore the same view through restoreState.
                    state = "content";
                }
            } else {
                getView().showOffline();
                getStateHelper().showOffline();
                state = "offline";
            }
        } else {
            getView().showOffline();
            getStateHelper().showOffline();
            state = "offline";
        }
    }

    /**
     * Error path of fetchArticle: logs the error, falls back to the offline view and also hides
     * the progress flag, which the success path does not change.
     */
    private void onArticleError(Throwable e) throws Throwable {
        Timber.e(e);
        getView().showOffline();
        getStateHelper().showOffline();
        state = "offline";
        progressVisible.set(false);
    }

    @Override
    public void onStart() {
        // Reapplies the last recorded state string, so the view resumes in the content or offline
        // state it reached before.
        super.onStart();
        getStateHelper().restoreState(state);
    }

    public Article getArticle() {
        return article;
    }

    @Override
    public void onCreate(final Bundle args, final Bundle state) {
        // Argument shapes are checked in order: a parcelled article under arg_article, then a deep
        // link that must carry all three keys. For a deep link, the article is built from the id,
        // the id of the service found by host, and the URL. Any other non-null bundle makes the
        // view show an error and returns before url is set.
        super.onCreate(args, state);
        if (args != null) {
            if (args.containsKey("arg_article")) {
                this.article = args.getParcelable("arg_article");
            } else if (args.containsKey("arg_deep_link_service_url") && args.containsKey("arg_deep_link_id") && args.containsKey("arg_deep_link_url")) {
                final String serviceUrl = args.getString("arg_deep_link_service_url");
                final int articleId = args.getInt("arg_deep_link_id");
                final String articleUrl = args.getString("arg_deep_link_url");
                article = new Article(articleId, ServicePreferences.findServiceByHost(serviceUrl).getId(), articleUrl);
            } else {
                getView().showError();
                return;
            }
            this.url = this.article.getUrl();
        }
    }

    private ObservableSource<Article> createArticleSource() throws Throwable {
        // Uses the article as it is only when both the title and the category title are present;
        // otherwise it fetches the detail from ArticleRepository. toggleBookmark wraps this in
        // Observable.defer, so the check runs at subscription time.
        return article.getTitle() == null || article.getCategoryTitle() == null ? ArticleRepository.fetchArticleDetail(article) : Observable.just(article);
    }

    /**
     * Runs after a bookmark is stored: shows it, refreshes the bookmark indicator and records a
     * favorite event for analytics.
     */
    private void onBookmarkAdded(Bookmark bookmark) throws Throwable {
        getView().showBookmark(bookmark);
        getView().refreshBookmarkState();
        AnalyticsHelper.trackArticleFavorite(article);
    }

    private void onBookmarkRemoved(Boolean aBoolean) throws Throwable {
        getView().refreshBookmarkState();
    }

    public String getUrl() {
        return this.url;
    }

    public void fetchArticle(final Article article) {
        // Subscribes to the stored-article lookup on the main schedulers and registers the
        // subscription through addDisposable.
        addDisposable(ArticleRepository
                .fetchBookmarkedArticle(article).compose(RxUtils.applyMainSchedulers())
                .subscribe(this::onArticleLoaded, this::onArticleError));

    }

    public void removeBookmark() {
        // Both bound flags are cleared first. A Bookmark built from the article with true is saved
        // only when the state helper reports content, the article is a plain article and it is
        // already bookmarked; errors are logged with the enhanced stack trace.
        bookmarkVisible.set(false);
        progressVisible.set(false);
        if (getStateHelper().getState() == "content" && article.isArticle() && BookmarkRepository.isArticleBookmarked(article)) {
            RxUtils.addDisposable(BookmarkRepository.saveBookmark(new Bookmark(article, true))
                    .compose(RxUtils.applyMainSchedulers())
                    .doOnError((e) -> Timber.e(RxJava2Debug.getEnhancedStackTrace(e))).subscribeWith(new LoggingObserver<>()));
        }
    }

    public void startLoading() {
        progressVisible.set(true);
    }

    public void toggleBookmark() {
        // The branch is chosen from the bookmark state at call time. If the article is not
        // bookmarked, the article source (possibly a detail fetch) is flat-mapped into
        // bookmarkArticle; if it is bookmarked, the bookmark is removed. Errors are only logged.
        getView().showLoading();
        if (!BookmarkRepository.isArticleBookmarked(article)) {
            // need to bookmark
            RxUtils.addDisposable(Observable.defer(this::createArticleSource)
                    .flatMap(BookmarkRepository::bookmarkArticle)
                    .compose(RxUtils.applyMainSchedulers())
                    .subscribe(this::onBookmarkAdded, e -> Timber.e(RxJava2Debug.getEnhancedStackTrace(e))));
        } else {
            // need to remove from bookmarks
            RxUtils.addDisposable(BookmarkRepository.removeArticleBookmark(article)
                    .compose(RxUtils.applyMainSchedulers())
                    .subscribe(this::onBookmarkRemoved, e -> Timber.e(RxJava2Debug.getEnhancedStackTrace(e))));
        }
        // Runs right after subscribing, before the asynchronous result arrives; both callbacks
        // refresh the bookmark state again when the add or remove completes.
        getView().refreshBookmarkState();
    }

    /**
     * Callbacks the presenter drives; the implementing screen also supplies the StatefulView
     * behaviour.
     */
    public interface ArticleView extends StatefulView {
        void openVideo(Video video);

        void showOffline();

        void refreshBookmarkState();

        void showBookmark(Bookmark bookmark);

        void showLoading();

        void showError();

        void showArticle(Article article);
    }
}
