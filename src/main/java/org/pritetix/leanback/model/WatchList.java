/*
 * Keeps an ordered list of Media in RxPaper storage under book BOOK_GLOBAL and key
 * LIST_WATCH_ITEMS. Each change reads the list, edits it in doOnNext, then writes it back through
 * flatMap, emitting the write's Boolean result.
 */
package org.pritetix.leanback.model;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.List;

import org.pritetix.database.RxPaper;
import org.pritetix.model.entity.base.Media;

public class WatchList {

    public static Observable<Boolean> removeWatchItem(Media media) {
        return getWatchItems()
                .doOnNext(mediaList -> mediaList.remove(media))
                .flatMap(updatedList -> RxPaper.writeEntry("BOOK_GLOBAL", "LIST_WATCH_ITEMS", updatedList));
    }

    public static Observable<List<Media>> getWatchItems() {
        return RxPaper.readEntryOrDefault("BOOK_GLOBAL", "LIST_WATCH_ITEMS", new ArrayList<>());
    }

    public static Observable<Boolean> addWatchItem(Media media) {
        return getWatchItems()
                .doOnNext(mediaList -> {
                    // Removing first means a media item appears at most once, and an existing one
                    // moves to the end; matching uses Media's equals.
                    mediaList.remove(media);
                    mediaList.add(media);
                })
                .flatMap(updatedList -> RxPaper.writeEntry("BOOK_GLOBAL", "LIST_WATCH_ITEMS", updatedList));
    }
}
