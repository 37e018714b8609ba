/*
 * Error handler for RxJava streams, used through the shared instance, that passes the failure to
 * MediaRepository.notifyLocalError.
 */
package org.pritetix.repository;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;

public final class ErrorSinkFunction implements Function<Throwable, Observable<Object>>
{
    public static final ErrorSinkFunction instance = new ErrorSinkFunction();
    
    private ErrorSinkFunction()
    {
    }
    
    public Observable<Object> apply(Throwable e)
    {
        MediaRepository.notifyLocalError(e);
        return null;
    }
}
