/*
 * Identity function over a list of strings. ShowWatchStore uses it with flatMapIterable so that
 * each key stored in a Paper book is emitted separately.
 */
package org.pritetix.repository;

import io.reactivex.rxjava3.functions.Function;

import java.util.List;

public final class HistoryListPassthrough implements Function<List<String>, List<String>>
{
    public static final HistoryListPassthrough instance = new HistoryListPassthrough();
    
    private HistoryListPassthrough()
    {
    }
    
    public List<String> apply(List<String> strings) throws Throwable
    {
        return strings;
    }
}
