package org.pritetix.ui.base.lifecycle;

import androidx.lifecycle.ViewModel;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * Holds subscriptions for the lifetime of this object. The container exists from construction, so
 * addDisposable works at once. After onCleared(), RxJava disposes newly added items immediately.
 */
public class ScopedViewModel extends ViewModel {
    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCleared() {
        super.onCleared();
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }
}
