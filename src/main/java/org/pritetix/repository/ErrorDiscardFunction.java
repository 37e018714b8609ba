/*
 * Error handler for RxJava streams, used through the shared instance, that passes the failure to
 * ArticleRepository.notifyNetworkError.
 */
package org.pritetix.repository;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;

public final class ErrorDiscardFunction implements Function<Throwable, Observable<Object>>
{
    public static final ErrorDiscardFunction instance = new ErrorDiscardFunction();
    
    private ErrorDiscardFunction()
    {
    }
    
    public Observable<Object> apply(Throwable e)
    {
        ArticleRepository.notifyNetworkError(e);
        return null;
    }
}
