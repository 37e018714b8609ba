package org.pritetix.ui.base.lifecycle;

import android.util.Log;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Delivers each value set through setValue at most once. pending is set by setValue and cleared by the first
 * wrapped observer that sees it. With several observers only one receives the value, and a wrapper
 * reached after pending was cleared gets nothing.
 */
public class SingleLiveEvent<T> extends MutableLiveData<T> {

    private final AtomicBoolean pending = new AtomicBoolean(false);

    @Override
    public void observe(LifecycleOwner owner, final Observer<? super T> observer) {
        if (hasActiveObservers()) {
            Log.w("SingleLiveEvent", "Multiple observers registered but only one will be notified of changes.");
        }

        super.observe(owner, new Observer<T>() {
            @Override
            public void onChanged(T t) {
                // Checking and clearing happen in one atomic step, so two observers can never both
                // pass.
                if (pending.compareAndSet(true, false)) {
                    observer.onChanged(t);
                }
            }
        });
    }

    @Override
    public void setValue(T t) {
        // pending is set before the value reaches super.setValue, so any dispatch that follows sees it as
        // true.
        pending.set(true);
        super.setValue(t);
    }

    /**
     * For payload-less events; observers receive null.
     */
    public void call() {
        setValue(null);
    }
}
