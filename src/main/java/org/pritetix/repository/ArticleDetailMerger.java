/*
 * Adapts BookmarkRepository.applyBookmarkFlags to an RxJava BiFunction. The two Boolean inputs are
 * handed to that method with the captured ArticleDetail, and the same instance is returned, so it
 * fits zip or combineLatest over two Boolean streams.
 */
package org.pritetix.repository;

import io.reactivex.rxjava3.functions.BiFunction;

import org.pritetix.model.entity.ArticleDetail;

public final class ArticleDetailMerger implements BiFunction {
    public final ArticleDetail articleDetail;

    public ArticleDetailMerger(ArticleDetail articleDetail) {
        this.articleDetail = articleDetail;
    }

    @Override // io.reactivex.rxjava3.functions.BiFunction
    public final Object apply(Object obj, Object obj2) throws Throwable {
        ArticleDetail articleDetail = this.articleDetail;
        BookmarkRepository.applyBookmarkFlags(articleDetail, (Boolean) obj, (Boolean) obj2);
        return articleDetail;
    }
}
