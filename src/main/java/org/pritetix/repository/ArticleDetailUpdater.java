/*
 * RxJava mapping function that takes a Boolean, passes it with the held ArticleDetail to
 * BookmarkRepository.access$3200, and returns that same ArticleDetail object; any non-Boolean
 * value fails the cast.
 */
package org.pritetix.repository;

import io.reactivex.rxjava3.functions.Function;

import org.pritetix.model.entity.ArticleDetail;

public final class ArticleDetailUpdater implements Function {
    public final ArticleDetail detail;

    public ArticleDetailUpdater(final ArticleDetail detail) {
        this.detail = detail;
    }

    @Override
    public final Object apply(final Object value) throws Throwable {
        ArticleDetail detail = this.detail;
        BookmarkRepository.access$3200(detail, (Boolean) value);
        return detail;
    }
}
