package org.pritetix.wear;

import android.content.Context;
import android.content.Intent;

import com.akaita.java.rxjava2debug.RxJava2Debug;

import io.reactivex.rxjava3.core.Observable;

import timber.log.Timber;

import org.pritetix.activity.HomeActivity;
import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.repository.ArticleRepository;
import org.pritetix.repository.BookmarkRepository;
import org.pritetix.utils.AppUtils;
import org.pritetix.utils.RxUtils;

/**
 * An article request from a watch: open the article on the phone, or save it for later.
 */
public class ArticleAction {

    public enum Action {
        OPEN_ARTICLE,
        SAVE_BOOKMARK
    }

    private final Context context;
    private final Action action;

    public ArticleAction(Context context, Action action) {
        this.context = context.getApplicationContext();
        this.action = action;
    }

    /**
     * A reference by id, with the web URL of its service (the primary one when the id matches
     * none).
     */
    static Article createArticle(int articleId, int serviceId) {
        Article article = new Article(articleId, serviceId);
        return new Article(articleId, serviceId, AppUtils.buildArticleUrl(articleId, article.getService()));
    }

    /**
     * Loads the article and saves it as a bookmark. An article that can't be loaded is not saved:
     * the result completes empty.
     */
    static Observable<Bookmark> bookmark(Article article) {
        return ArticleRepository.fetchArticleDetail(article)
                .flatMap(BookmarkRepository::bookmarkArticle);
    }

    private void openArticle(Article article) {
        Intent intent = HomeActivity.articleIntent(context, article);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The ids come as text. A request whose ids are not numbers is logged and dropped. An article
     * that can't be loaded is opened from its reference alone.
     */
    public void execute(String articleId, String serviceId) {
        final Article article;
        try {
            article = createArticle(Integer.parseInt(articleId), Integer.parseInt(serviceId));
        } catch (NumberFormatException e) {
            Timber.e(e, "Invalid article %s of service %s", articleId, serviceId);
            return;
        }

        switch (action) {
            case OPEN_ARTICLE:
                RxUtils.addDisposable(ArticleRepository.fetchArticleDetail(article)
                        .defaultIfEmpty(article)
                        .compose(RxUtils.applyMainSchedulers())
                        .subscribe(this::openArticle, error -> Timber.e(RxJava2Debug.getEnhancedStackTrace(error))));
                break;
            case SAVE_BOOKMARK:
                RxUtils.addDisposable(bookmark(article)
                        .compose(RxUtils.applyMainSchedulers())
                        .subscribe(saved -> Timber.d("Bookmarked article %d", article.getId()),
                                error -> Timber.e(RxJava2Debug.getEnhancedStackTrace(error))));
                break;
        }
    }
}
