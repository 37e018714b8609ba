package org.pritetix.utils;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.drawerlayout.widget.DrawerLayout;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.c_2;
import io.reactivex.y.a.b.b_2;
import io.reactivex.y.g.a_2;

import org.pritetix.RfeApplication;

public class RxUtils {

    public static void addDisposable(final c_2 disposable) {
        RfeApplication.getInstance().addDisposable(disposable);
    }

    public static <T> io.reactivex.rxjava3.core.p<T, T> applyMainSchedulers() {
        return observable -> observable
                .k0(a_2.b())
                .W(b_2.b());
    }

    /**
     * Emits the drawer view once, from callback b, and then completes. Nothing is emitted after
     * the subscriber disposes.
     */
    public static Observable<View> observeDrawerOpen(final DrawerLayout drawerLayout) {
        return Observable.n(emitter -> {

            final DrawerLayout.DrawerListener listener = new DrawerLayout.DrawerListener() {

                @Override
                public void a(View view) {

                }

                @Override
                public void b(View view) {
                    if (!emitter.isDisposed()) {
                        try {
                            drawerLayout.O(this);
                            emitter.onNext(view);
                        }
                        catch (Exception e) {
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

            drawerLayout.a(listener);
        });
    }

    /**
     * Emits the view on its next pre-draw pass and then completes. The listener removes itself
     * before emitting, so it fires only once. Returning true lets that frame draw.
     */
    public static Observable<View> observePreDraw(final View view) {
        return Observable.n(emitter -> view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (!emitter.isDisposed()) {
                    try {
                        view.getViewTreeObserver().removeOnPreDrawListener(this);
                        emitter.onNext(view);
                    }
                    catch (Exception e) {
                        emitter.onError(e);
                    }
                }

                emitter.onComplete();

                return true;
            }
        }));
    }

}
