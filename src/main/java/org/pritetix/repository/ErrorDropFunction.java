package org.pritetix.repository;

import io.reactivex.rxjava3.core.l;
import io.reactivex.y.c.k;

/**
 * Reports e through ArticlePhotos.notifyNetworkError, then returns null.
 */
public final class ErrorDropFunction implements k<Throwable, l<Object>>
{
    public static final ErrorDropFunction instance = new ErrorDropFunction();
    
    private ErrorDropFunction()
    {
    }
    
    public l<Object> apply(Throwable e)
    {
        ArticlePhotos.notifyNetworkError(e);
        return null;
    }
}
