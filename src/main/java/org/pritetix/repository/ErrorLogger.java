/*
 * A singleton RxJava Function that hands a Throwable to ArticlePhotos.logError and yields null;
 * any other argument type fails the cast.
 */
package org.pritetix.repository;

import io.reactivex.rxjava3.functions.Function;

public final class ErrorLogger implements Function {
    public static final ErrorLogger INSTANCE = new ErrorLogger();

    private ErrorLogger() {
    }

    @Override
    public final Object apply(final Object obj) throws Throwable {
        ArticlePhotos.logError((Throwable) obj);
        return null;
    }
}
