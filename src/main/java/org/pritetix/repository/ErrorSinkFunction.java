package org.pritetix.repository;

import io.reactivex.rxjava3.core.l;
import io.reactivex.y.c.k;

/**
 * Reports e through MediaRepository.notifyLocalError, then returns null.
 */
public final class ErrorSinkFunction implements k<Throwable, l<Object>>
{
    public static final ErrorSinkFunction instance = new ErrorSinkFunction();
    
    private ErrorSinkFunction()
    {
    }
    
    public l<Object> apply(Throwable e)
    {
        MediaRepository.notifyLocalError(e);
        return null;
    }
}
