/*
 * Transforms an Observable so that any error it emits is rethrown as a CompositeException that
 * pairs the error with a BreadcrumbException.
 */
package org.pritetix.misc;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.ObservableTransformer;
import io.reactivex.rxjava3.exceptions.CompositeException;

public final class CompositeErrorTransformer<T> implements ObservableTransformer<T, T> {

    @Override
    public ObservableSource<T> apply(Observable<T> upstream) {
        // Created once per apply call, not per error, so every error from streams built by the
        // same compose call carries this same instance.
        BreadcrumbException breadcrumbException = new BreadcrumbException();
        // Wrap any upstream error together with the breadcrumb recorded here
        return upstream.onErrorResumeNext(error -> {
            throw new CompositeException(error, breadcrumbException);
        });
    }

}
