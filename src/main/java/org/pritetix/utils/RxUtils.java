/*
 * Small RxJava helpers: one hands disposables to the application, one moves subscription to the IO
 * scheduler and delivery to the main thread, and two turn one-shot view callbacks into Observables
 * that emit a single view and complete.
 */
package org.pritetix.utils;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.drawerlayout.widget.DrawerLayout;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableTransformer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.pritetix.RfeApplication;

public class RxUtils {

    /**
     * Hands the disposable to RfeApplication.addDisposable, which decides what becomes of it.
     */
    public static void addDisposable(final Disposable disposable) {
        RfeApplication.getInstance().addDisposable(disposable);
    }

    /**
     * Use with compose: subscribeOn moves upstream work to the IO pool, and observeOn delivers
     * each item, error and completion on the main thread, where views may be touched.
     */
    public static <T> ObservableTransformer<T, T> applyMainSchedulers() {
        return observable -> observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits the drawer view once, from onDrawerClosed, and then completes. Nothing is emitted after
     * the subscriber disposes.
     */
    public static Observable<View> observeDrawerOpen(final DrawerLayout drawerLayout) {
        return Observable.create(emitter -> {

            final DrawerLayout.DrawerListener listener = new DrawerLayout.DrawerListener() {

                @Override
                public void onDrawerOpened(View view) {

                }

                @Override
                public void onDrawerClosed(View view) {
                    // The listener is removed before emitting, so a later close does not emit
                    // again.
                    if (!emitter.isDisposed()) {
                        try {
                            drawerLayout.removeDrawerListener(this);
                            emitter.onNext(view);
                        }
                        catch (Exception e) {
                            // After onError the emitter is terminated, so the onComplete that
                            // follows is ignored.
                            emitter.onError(e);
                        }
                        emitter.onComplete();
                    }
                }

                @Override
                public void onDrawerStateChanged(int newState) {

                }

                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {

                }
            };

            drawerLayout.addDrawerListener(listener);
            // Runs when the subscriber disposes and also when the emitter terminates, so the
            // listener does not outlive the subscription.
            emitter.setCancellable(() -> drawerLayout.removeDrawerListener(listener));
        });
    }

    public static Observable<View> observePreDraw(final View view) {
        return Observable.create(emitter -> view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed first so the callback fires only once, on the next pre-draw pass after
                // subscribing.
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                if (!emitter.isDisposed()) {
                    try {
                        emitter.onNext(view);
                    }
                    catch (Exception e) {
                        emitter.onError(e);
                    }
                }

                // Completes even when disposed. No cancellable is set, so after disposal the
                // listener still waits for the next pre-draw pass to remove itself.
                emitter.onComplete();

                // Returning true lets the pending draw go ahead.
                return true;
            }
        }));
    }

}
