package org.pritetix.ui.base.lifecycle;

import android.util.Log;

import androidx.lifecycle.j;
import androidx.lifecycle.p;
import androidx.lifecycle.q;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Delivers each value set through j at most once. pending is set by j and cleared by the first
 * wrapped observer that sees it. With several observers only one receives the value, and a wrapper
 * reached after pending was cleared gets nothing.
 */
public class SingleLiveEvent<T> extends p<T> {

    private final AtomicBoolean pending = new AtomicBoolean(false);

    @Override
    public void e(j owner, final q<? super T> observer) {
        if (d()) {
            Log.w("SingleLiveEvent", "Multiple observers registered but only one will be notified of changes.");
        }

        super.e(owner, new q<T>() {
            @Override
            public void d(T t) {
                // Checking and clearing happen in one atomic step, so two observers can never both
                // pass.
                if (pending.compareAndSet(true, false)) {
                    observer.d(t);
                }
            }
        });
    }

    @Override
    public void j(T t) {
        // pending is set before the value reaches super.j, so any dispatch that follows sees it as
        // true.
        pending.set(true);
        super.j(t);
    }

    /**
     * For payload-less events; observers receive null.
     */
    public void call() {
        j(null);
    }
}
