/*
 * Observer that logs each emitted item's toString at debug level and each error at error level
 * through Timber, and does nothing on completion.
 */
package org.pritetix.misc;

import io.reactivex.rxjava3.observers.DisposableObserver;

import timber.log.Timber;

public class LoggingObserver<T> extends DisposableObserver<T> {

    @Override
    public void onError(Throwable e) {
        Timber.e(e);
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onNext(T obj) {
        Timber.d(obj.toString());
    }

}
