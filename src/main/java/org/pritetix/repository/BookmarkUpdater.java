/*
 * Adapts BookmarkRepository.setBookmarkSaved to an RxJava Function. The Boolean from the stream is
 * applied to the captured Bookmark, and that same Bookmark is emitted in place of the flag.
 */
package org.pritetix.repository;

import io.reactivex.rxjava3.functions.Function;

import org.pritetix.model.entity.Bookmark;

public final class BookmarkUpdater implements Function {
    public final Bookmark bookmark;

    public BookmarkUpdater(Bookmark bookmark) {
        this.bookmark = bookmark;
    }

    @Override // io.reactivex.rxjava3.functions.Function
    public final Object apply(Object obj) throws Throwable {
        Bookmark bookmark = this.bookmark;
        BookmarkRepository.setBookmarkSaved(bookmark, (Boolean) obj);
        return bookmark;
    }
}
