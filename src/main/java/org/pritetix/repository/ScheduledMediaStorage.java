/*
 * Keeps ScheduledMedia objects in the Paper book named by CacheKeys.getMediaSchedulesKey, keyed by
 * id as a decimal string. Because buildMediaKey uses a Media's id the same way, hasScheduledMedia
 * finds a schedule whose id equals the media's id.
 */
package org.pritetix.repository;

import io.paperdb.Paper;
import io.reactivex.rxjava3.core.Observable;

import org.pritetix.database.CacheKeys;
import org.pritetix.database.RxPaper;
import org.pritetix.misc.OptionalValue;
import org.pritetix.model.entity.ScheduledMedia;
import org.pritetix.model.entity.base.Media;

public class ScheduledMediaStorage {

    public static Observable<Boolean> saveScheduledMedia(final ScheduledMedia scheduledMedia) {
        return RxPaper.writeEntry(CacheKeys.getMediaSchedulesKey(), buildKey(scheduledMedia.getId()), scheduledMedia);
    }

    public static Observable<OptionalValue<ScheduledMedia>> getScheduledMedia(final long id) {
        // A failed read becomes an empty optional instead of an error.
        return RxPaper.<ScheduledMedia>readEntry(CacheKeys.getMediaSchedulesKey(), buildKey(id))
                .map(OptionalValue::new)
                .onErrorReturn(e -> new OptionalValue<>(null));
    }

    private static String buildMediaKey(final Media media) {
        return buildKey(media.getId());
    }

    public static boolean hasScheduledMedia(final Media media) {
        // Checks the book synchronously instead of going through RxPaper.
        return Paper.book(CacheKeys.getMediaSchedulesKey()).exist(buildMediaKey(media));
    }

    public static Observable<Boolean> deleteScheduledMedia(final ScheduledMedia scheduledMedia) {
        return RxPaper.deleteEntry(CacheKeys.getMediaSchedulesKey(), buildKey(scheduledMedia.getId()));
    }

    private static String buildKey(final long id) {
        // E.g. id 42 gives the key 42.
        return String.valueOf(id);
    }
}
