package org.pritetix.repository;

import io.reactivex.rxjava3.core.l;
import io.reactivex.y.c.k;

/**
 * Reports e through ArticleRepository.notifyLocalError, then returns null.
 */
public final class ErrorSkipFunction implements k<Throwable, l<Object>>
{
    public static final ErrorSkipFunction instance = new ErrorSkipFunction();
    
    private ErrorSkipFunction()
    {
    }
    
    public l<Object> apply(Throwable e)
    {
        ArticleRepository.notifyLocalError(e);
        return null;
    }
}
