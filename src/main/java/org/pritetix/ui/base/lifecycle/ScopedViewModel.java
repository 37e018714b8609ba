package org.pritetix.ui.base.lifecycle;

import androidx.lifecycle.x;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * Holds subscriptions for the lifetime of this object. The container exists from construction, so
 * addDisposable works at once. After d(), RxJava disposes newly added items immediately.
 */
public class ScopedViewModel extends x {
    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void d() {
        super.d();
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }
}
