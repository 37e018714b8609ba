package org.pritetix.repository;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;

/**
 * Reports e through MediaRepository.notifyNetworkError, then returns null.
 */
public final class ErrorIgnoreFunction implements Function<Throwable, Observable<Object>>
{
    /**
     * The private constructor makes this the only instance.
     */
    public static final ErrorIgnoreFunction instance = new ErrorIgnoreFunction();
    
    private ErrorIgnoreFunction()
    {
    }
    
    public Observable<Object> apply(Throwable e)
    {
        MediaRepository.notifyNetworkError(e);
        return null;
    }
}
