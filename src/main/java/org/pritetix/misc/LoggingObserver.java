package org.pritetix.misc;

import io.reactivex.rxjava3.observers.a_2;

/**
 * Logs each item's toString and any error. Completion is ignored.
 */
public class LoggingObserver<T> extends a_2<T> {

    @Override
    public void onError(Throwable e) {
        g.a.a_2.e(e);
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onNext(T obj) {
        g.a.a_2.g(obj.toString());
    }

}
