package org.pritetix.repository;

import io.paperdb.Paper;
import io.reactivex.rxjava3.core.l;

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
    /**
     * Stores the show's current clips as a ShowWatch under the category id, in the audio or video
     * book; observeWatchesFromSource later reports clips added since.
     */
    public static l<Boolean> refreshShowWatch(Category category, boolean isAudio)
    {
        int showId = category.getId();
        
        l<? extends List<? extends Media>> mediaList;
        if (isAudio)
        {
            mediaList = MediaRepository.getAudioClips2(showId);
        }
        else
        {
            mediaList = MediaRepository.getVideoClipsByShowId(showId);
        }
        return mediaList.L(CategoryWatchMapper.instance)
                       .U(ShowWatch.MediaInfo::new)
                       .p0()
                       .e(x ->
                       {
                           Paper.book(getBookName(isAudio))
                                .write(getCategoryKey(category), ShowWatch.createInstance(category, x, isAudio));
                           return true;
                       })
                       .j();
    }
    
    private static String getCategoryKey(Category category)
    {
        return String.valueOf(category.getId());
    }
    
    private static String getBookName(boolean isAudio)
    {
        return isAudio ? CacheKeys.getAudioNewsCheckKey() : CacheKeys.getVideoNewsCheckKey();
    }
    
    public static boolean hasShowWatch(Category category, boolean isAudio)
    {
        return Paper.book(getBookName(isAudio)).contains(getCategoryKey(category));
    }
    
    public static l<ShowWatch> observeAllWatches()
    {
        return l.V(observeWatchesFromSource(true, MediaRepository::getAudioClips2),
                         observeWatchesFromSource(false, MediaRepository::getVideoClipsByShowId));
    }
    
    private static <T extends Media> l<ShowWatch> observeWatchesFromSource(final boolean isAudio, final Func1<Integer, l<List<T>>> mediaLoader)
    {
        // Must match getBookName, or watches written by refreshShowWatch are not found here.
        String book = isAudio ? CacheKeys.getAudioNewsCheckKey() : CacheKeys.getVideoNewsCheckKey();
        
        return RxPaper.getAllKeys2(book).L(HistoryListPassthrough.instance).H(key ->
        {
            // Keys containing .bak are skipped; every other key must parse as an int category id.
            if (key.contains(".bak"))
            {
                return l.B();
            }
            return l.v0(RxPaper.readEntry(book, key),
                              mediaLoader.call(parseEpisodeKey(key))
                                         .L(EpisodeListMapper.instance)
                                         .U(ShowWatch.MediaInfo::new)
                                         .p0()
                                         .j(),
                              (ShowWatch watch, List<ShowWatch.MediaInfo> episodes) ->
                              {
                                  // Episodes missing from the stored watch, by MediaInfo equals,
                                  // are appended and collected. Stored [a, b] and loaded [b, c]
                                  // store [a, b, c] and report [c].
                                  List<ShowWatch.MediaInfo> updated = new ArrayList<>();
                                  for (ShowWatch.MediaInfo episode : episodes)
                                  {
                                      if (!watch.getEpisodes().contains(episode))
                                      {
                                          watch.getEpisodes().add(episode);
                                          updated.add(episode);
                                      }
                                  }
                                  // Written back so the same episodes are not reported as new on
                                  // the next pass.
                                  Paper.book(book).write(key, watch);
                                  return ShowWatch.createInstance(watch.getShow(), updated, isAudio);
                              });
        });
    }
    
    /**
     * Throws NumberFormatException for a non-numeric key.
     */
    private static int parseEpisodeKey(String key)
    {
        return Integer.parseInt(key);
    }
    
    public static l<Boolean> removeShowWatch(Category category, boolean isAudio)
    {
        return RxPaper.deleteEntry(getBookName(isAudio), getCategoryKey(category));
    }
}
