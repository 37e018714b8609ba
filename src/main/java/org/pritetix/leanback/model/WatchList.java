package org.pritetix.leanback.model;

import io.reactivex.rxjava3.core.l;

import java.util.ArrayList;
import java.util.List;

import org.pritetix.database.RxPaper;
import org.pritetix.model.entity.base.Media;

public class WatchList {

    /**
     * Reads the stored list, drops the media and writes the list back under the same book and key.
     * Matching follows the list's remove, so it uses Media's equals.
     */
    public static l<Boolean> removeWatchItem(Media media) {
        return getWatchItems()
                .y(mediaList -> mediaList.remove(media))
                .H(updatedList -> RxPaper.write("BOOK_GLOBAL", "LIST_WATCH_ITEMS", updatedList));
    }

    public static l<List<Media>> getWatchItems() {
        return RxPaper.read("BOOK_GLOBAL", "LIST_WATCH_ITEMS", new ArrayList<>());
    }

    public static l<Boolean> addWatchItem(Media media) {
        return getWatchItems()
                .y(mediaList -> {
                    // Removing first keeps one entry per media and moves a re-added item to the
                    // end of the list.
                    mediaList.remove(media);
                    mediaList.add(media);
                })
                .H(updatedList -> RxPaper.write("BOOK_GLOBAL", "LIST_WATCH_ITEMS", updatedList));
    }
}
