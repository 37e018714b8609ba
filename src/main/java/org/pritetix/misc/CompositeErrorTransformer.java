package org.pritetix.misc;

import io.reactivex.rxjava3.core.l;
import io.reactivex.rxjava3.core.o;
import io.reactivex.rxjava3.core.p;
import io.reactivex.rxjava3.exceptions.CompositeException;

public final class CompositeErrorTransformer<T> implements p<T, T> {

    @Override
    public o<T> a(l<T> upstream) {
        // Created when the transformer is applied, so its stack trace shows where this chain was
        // assembled, not where it failed.
        BreadcrumbException breadcrumbException = new BreadcrumbException();
        // Wrap any upstream error together with the breadcrumb recorded here
        return upstream.Y(error -> {
            throw new CompositeException(error, breadcrumbException);
        });
    }

}
