package org.pritetix.ui.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import eu.inloop.viewmodel.AbstractViewModel;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import org.pritetix.misc.StatefulLayoutWrapper;

/**
 * Base for view models bound to a StatefulView. It owns a CompositeDisposable that exists from u0
 * until v0.
 */
public abstract class BaseViewModel<V extends StatefulView> extends AbstractViewModel<V> {

    private CompositeDisposable compositeDisposable;

    private boolean active;
    /**
     * Last layout state name, which subclasses set when switching layouts. It starts as
     * "progress".
     */
    protected String state = "progress";


    /**
     * Requires u0 to have run; before that compositeDisposable is null and this throws
     * NullPointerException.
     */
    public void addDisposable(Disposable disposable) {
        compositeDisposable.add(disposable);
    }

    /**
     * Returns null when r0() is null, when r0() is neither a Fragment nor an Activity, or when the
     * Fragment is not attached.
     */
    public Activity getHostActivity() {
        if (r0() == null) {
            return null;
        }
        if (r0() instanceof Fragment) {
            return ((Fragment) r0()).getActivity();
        }
        if (r0() instanceof Activity) {
            return (Activity) r0();
        }
        return null;
    }

    public Context getHostContext() {
        return getHostActivity();
    }

    /**
     * Never returns null. A new wrapper is built on every call, and with r0() null it wraps a null
     * layout.
     */
    public StatefulLayoutWrapper getStateHelper() {
        if (r0() == null) {
            return new StatefulLayoutWrapper(null);
        }
        return new StatefulLayoutWrapper(((StatefulView) r0()).getStatefulLayout());
    }

    /**
     * Counts as active only while the flag is set and r0() is non-null.
     */
    public boolean isActive() {
        return r0() != null && active;
    }

    public void markInactive() {
        active = false;
    }

    public void markActive() {
        active = true;
    }


    @Override
    public void u0(Bundle savedInstanceState, Bundle arguments) {
        super.u0(savedInstanceState, arguments);
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void v0() {
        super.v0();
        // After disposal, RxJava's CompositeDisposable disposes any disposable added later right
        // away.
        if (!compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
        }
    }
}
