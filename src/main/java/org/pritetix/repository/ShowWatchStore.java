/*
 * Keeps a snapshot of each show's known audio or video episodes in Paper books so that new
 * episodes can be detected. refreshShowWatch records a show's current episode list under the
 * show's id. observeAllWatches later reloads each recorded show, adds episodes not seen before to
 * the stored snapshot, writes it back, and emits a ShowWatch holding only those new episodes.
 * Audio and video watches are kept in separate books chosen by the isAudio flag. The stored key
 * must stay the numeric category id, because the reload path parses it back to an int.
 */
package org.pritetix.repository;

import io.paperdb.Paper;
import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.List;

import org.pritetix.database.CacheKeys;
import org.pritetix.database.RxPaper;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.ShowWatch;
import org.pritetix.model.entity.base.Media;

import rx.functions.Func1;

public class ShowWatchStore
{
    public static Observable<Boolean> refreshShowWatch(Category category, boolean isAudio)
    {
        int showId = category.getId();
        
        Observable<? extends List<? extends Media>> mediaList;
        if (isAudio)
        {
            mediaList = MediaRepository.getAudioClips(showId);
        }
        else
        {
            mediaList = MediaRepository.getVideoClipsByShowId(showId);
        }
        // toList collects every clip from all the lists the source emits. So the book is written
        // once, after the source completes, and a single true is emitted.
        return mediaList.flatMapIterable(CategoryWatchMapper.instance)
                       .map(ShowWatch.MediaInfo::new)
                       .toList()
                       .map(x ->
                       {
                           Paper.book(getBookName(isAudio))
                                .write(getCategoryKey(category), ShowWatch.createInstance(category, x, isAudio));
                           return true;
                       })
                       .toObservable();
    }
    
    private static String getCategoryKey(Category category)
    {
        return String.valueOf(category.getId());
    }
    
    /**
     * Audio and video watches for the same show use the same key in different books, so they never
     * overwrite each other.
     */
    private static String getBookName(boolean isAudio)
    {
        return isAudio ? CacheKeys.getAudioNewsCheckKey() : CacheKeys.getVideoNewsCheckKey();
    }
    
    public static boolean hasShowWatch(Category category, boolean isAudio)
    {
        return Paper.book(getBookName(isAudio)).contains(getCategoryKey(category));
    }
    
    public static Observable<ShowWatch> observeAllWatches()
    {
        return Observable.merge(observeWatchesFromSource(true, MediaRepository::getAudioClips),
                         observeWatchesFromSource(false, MediaRepository::getVideoClipsByShowId));
    }
    
    private static <T extends Media> Observable<ShowWatch> observeWatchesFromSource(final boolean isAudio, final Func1<Integer, Observable<List<T>>> mediaLoader)
    {
        // Picks the same book as getBookName.
        String book = isAudio ? CacheKeys.getAudioNewsCheckKey() : CacheKeys.getVideoNewsCheckKey();
        
        return RxPaper.getAllKeys(book).flatMapIterable(HistoryListPassthrough.instance).flatMap(key ->
        {
            // Keys containing .bak are skipped instead of being parsed as show ids.
            if (key.contains(".bak"))
            {
                return Observable.empty();
            }
            // Pairs the stored watch with the episodes loaded now for the show whose id is the
            // key.
            return Observable.zip(RxPaper.readEntry(book, key),
                              mediaLoader.call(parseEpisodeKey(key))
                                         .flatMapIterable(EpisodeListMapper.instance)
                                         .map(ShowWatch.MediaInfo::new)
                                         .toList()
                                         .toObservable(),
                              (ShowWatch watch, List<ShowWatch.MediaInfo> episodes) ->
                              {
                                  // Adds each loaded episode that is missing from the stored list,
                                  // using MediaInfo equality. For example, stored [a, b] and
                                  // loaded [a, b, c] leave [a, b, c] stored and emit a watch
                                  // holding only [c]. A watch is emitted even when nothing is new,
                                  // with an empty list.
                                  List<ShowWatch.MediaInfo> updated = new ArrayList<>();
                                  for (ShowWatch.MediaInfo episode : episodes)
                                  {
                                      if (!watch.getEpisodes().contains(episode))
                                      {
                                          watch.getEpisodes().add(episode);
                                          updated.add(episode);
                                      }
                                  }
                                  // The stored watch is rewritten on every pass, whether or not
                                  // any episodes were added.
                                  Paper.book(book).write(key, watch);
                                  return ShowWatch.createInstance(watch.getShow(), updated, isAudio);
                              });
        });
    }
    
    private static int parseEpisodeKey(String key)
    {
        // Reverses getCategoryKey: show id 42 is stored under "42" and parsed back to 42. A
        // non-numeric key throws NumberFormatException.
        return Integer.parseInt(key);
    }
    
    public static Observable<Boolean> removeShowWatch(Category category, boolean isAudio)
    {
        return RxPaper.deleteEntry(getBookName(isAudio), getCategoryKey(category));
    }
}
