/*
 * Error handler for RxJava streams of audio items, used through the shared instance, that passes
 * the failure to MediaRepository.notifyNetworkError.
 */
package org.pritetix.repository;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;

import org.pritetix.model.entity.Audio;

public final class ErrorIgnoreFunction implements Function<Throwable, Observable<Audio>>
{
    public static final ErrorIgnoreFunction instance = new ErrorIgnoreFunction();
    
    private ErrorIgnoreFunction()
    {
    }
    
    public Observable<Audio> apply(Throwable e)
    {
        MediaRepository.notifyNetworkError(e);
        return null;
    }
}
