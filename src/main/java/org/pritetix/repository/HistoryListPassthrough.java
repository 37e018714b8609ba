package org.pritetix.repository;

import io.reactivex.y.c.k;

import java.util.List;

/**
 * Returns the list unchanged; ShowWatchStore passes Paper keys through it.
 */
public final class HistoryListPassthrough implements k<List<String>, List<String>>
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
