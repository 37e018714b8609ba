/*
 * Identity function over an episode list. ShowWatchStore's watch refresh uses it with
 * flatMapIterable so that each loaded episode is emitted separately.
 */
package org.pritetix.repository;

import io.reactivex.rxjava3.functions.Function;

import java.util.List;

import org.pritetix.model.entity.base.Media;

public final class EpisodeListMapper implements Function<List<? extends Media>, List<? extends Media>>
{
    public static final EpisodeListMapper instance = new EpisodeListMapper();
    
    private EpisodeListMapper()
    {
    }
    
    public List<? extends Media> apply(List<? extends Media> episodes) throws Throwable
    {
        return episodes;
    }
}
