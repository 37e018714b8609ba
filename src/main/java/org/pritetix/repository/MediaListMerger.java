/*
 * RxJava BiFunction that hands the held filter and sort-order actions plus both incoming lists to
 * BookmarkRepository.access$3000, then returns the first list object itself.
 */
package org.pritetix.repository;

import io.reactivex.rxjava3.functions.BiFunction;

import java.util.List;

import org.pritetix.bookmark.BookmarkViewModel;
import org.pritetix.bookmark.ContinueWatchingViewModel;

public final class MediaListMerger implements BiFunction {
    public final BookmarkViewModel.BookmarkActions filter;
    public final ContinueWatchingViewModel.ContinueWatchingActions sortOrder;

    public MediaListMerger(final BookmarkViewModel.BookmarkActions filter, final ContinueWatchingViewModel.ContinueWatchingActions sortOrder) {
        this.filter = filter;
        this.sortOrder = sortOrder;
    }

    @Override
    public final Object apply(final Object first, final Object second) throws Throwable {
        BookmarkViewModel.BookmarkActions filter = this.filter;
        ContinueWatchingViewModel.ContinueWatchingActions sortOrder = this.sortOrder;
        // The result is this same list, so downstream receives it as access$3000 leaves it; both
        // arguments must be Lists or the casts throw.
        List list = (List) first;
        BookmarkRepository.access$3000(filter, sortOrder, list, (List) second);
        return list;
    }
}
