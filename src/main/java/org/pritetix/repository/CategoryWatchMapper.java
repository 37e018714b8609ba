/*
 * Identity function over a media list. ShowWatchStore passes it to flatMapIterable so that a
 * loaded list of clips is emitted one item at a time.
 */
package org.pritetix.repository;

import io.reactivex.rxjava3.functions.Function;

import java.util.List;

import org.pritetix.model.entity.base.Media;

public final class CategoryWatchMapper implements Function<List<? extends Media>, List<? extends Media>>
{
    public static final CategoryWatchMapper instance = new CategoryWatchMapper();
    
    private CategoryWatchMapper()
    {
    }
    
    public List<? extends Media> apply(List<? extends Media> media) throws Throwable
    {
        return media;
    }
}
