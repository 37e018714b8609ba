package org.pritetix.repository;

import io.reactivex.rxjava3.core.l;
import io.reactivex.y.c.k;

/**
 * Reports e through ArticleRepository.notifyNetworkError, then returns null.
 */
public final class ErrorDiscardFunction implements k<Throwable, l<Object>>
{
    /**
     * The private constructor makes this the only instance.
     */
    public static final ErrorDiscardFunction instance = new ErrorDiscardFunction();
    
    private ErrorDiscardFunction()
    {
    }
    
    public l<Object> apply(Throwable e)
    {
        ArticleRepository.notifyNetworkError(e);
        return null;
    }
}
