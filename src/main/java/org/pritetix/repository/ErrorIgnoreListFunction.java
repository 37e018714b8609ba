/*
 * RxJava error handler that turns a throwable into a List<Audio> by handing it to
 * MediaRepository.ignoreListError. The private constructor leaves the one shared instance as the
 * only one, and it holds no state.
 */
package org.pritetix.repository;

import io.reactivex.rxjava3.functions.Function;

import java.util.List;

import org.pritetix.model.entity.Audio;

/**
 * Passes e to MediaRepository.ignoreListError and returns its result (null).
 */
public final class ErrorIgnoreListFunction implements Function<Throwable, List<Audio>>
{
    public static final ErrorIgnoreListFunction instance = new ErrorIgnoreListFunction();
    
    private ErrorIgnoreListFunction()
    {
    }
    
    public List<Audio> apply(Throwable e) throws Throwable
    {
        return MediaRepository.ignoreListError(e);
    }
}
