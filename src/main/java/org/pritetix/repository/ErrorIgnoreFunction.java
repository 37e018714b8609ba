package org.pritetix.repository;

import io.reactivex.rxjava3.core.l;
import io.reactivex.y.c.k;

/**
 * Reports e through MediaRepository.notifyNetworkError, then returns null.
 */
public final class ErrorIgnoreFunction implements k<Throwable, l<Object>>
{
    /**
     * The private constructor makes this the only instance.
     */
    public static final ErrorIgnoreFunction instance = new ErrorIgnoreFunction();
    
    private ErrorIgnoreFunction()
    {
    }
    
    public l<Object> apply(Throwable e)
    {
        MediaRepository.notifyNetworkError(e);
        return null;
    }
}
