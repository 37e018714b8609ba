/*
 * Error handler for RxJava streams, used through the shared instance, that passes the failure to
 * ArticleRepository.notifyLocalError.
 */
package org.pritetix.repository;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;

public final class ErrorSkipFunction implements Function<Throwable, Observable<Object>>
{
    public static final ErrorSkipFunction instance = new ErrorSkipFunction();
    
    private ErrorSkipFunction()
    {
    }
    
    public Observable<Object> apply(Throwable e)
    {
        ArticleRepository.notifyLocalError(e);
        return null;
    }
}
