/*
 * Holds the bindable state of one article summary and passes open, bookmark and share actions to
 * an ArticleActionListener. The constructor fills in the article, its bookmark state from
 * BookmarkRepository and a duration text. The bookmark toggle tells the listener first and then
 * flips the local flag.
 */
package org.pritetix.bookmark;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import org.pritetix.model.entity.Article;
import org.pritetix.repository.BookmarkRepository;

public class ArticleSummaryViewModel {
    public final ObservableField<Article> article = new ObservableField<>();
    public final ObservableBoolean expanded = new ObservableBoolean(false);
    public final ObservableField<Boolean> bookmarked = new ObservableField<>();
    public final ObservableField<String> durationText = new ObservableField<>();

    private ArticleActionListener listener;

    public ArticleSummaryViewModel(Article item, ArticleActionListener listener) {
        // With a null item, article, bookmarked and durationText stay unset; only expanded and the
        // listener are assigned.
        if (item!=null) {
            this.article.set(item);
            this.bookmarked.set(BookmarkRepository.isArticleBookmarked(article.get()));
            // An article without a video gets an empty duration text rather than a null one.
            this.durationText.set(item.getArticleVideo() != null ? item.getArticleVideo().getFormattedDuration() : "");
        }
        this.expanded.set(false);

        this.listener = listener;
    }

    public void onOpen() {
        listener.onArticleOpened(article.get());
    }

    public void onBookmarkToggle() {
        listener.onArticleBookmarked(article.get());
        // Flips the local flag right after notifying the listener, without waiting for any result,
        // so the view shows the new state at once.
        this.bookmarked.set(!bookmarked.get());
    }

    public void onShare() {
        listener.onArticleShared(article.get());
    }

    public interface ArticleActionListener {
        void onArticleShared(Article article);
        void onArticleBookmarked(Article article);
        void onArticleOpened(Article article);
    }
}
