/*
 * Error handler for RxJava streams of articles, used through the shared instance, that passes the
 * failure to ArticlePhotos.notifyNetworkError.
 */
package org.pritetix.repository;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;

import org.pritetix.model.entity.Article;

public final class ErrorDropFunction implements Function<Throwable, Observable<Article>>
{
    public static final ErrorDropFunction instance = new ErrorDropFunction();
    
    private ErrorDropFunction()
    {
    }
    
    public Observable<Article> apply(Throwable e)
    {
        ArticlePhotos.notifyNetworkError(e);
        return null;
    }
}
