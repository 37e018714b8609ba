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
 * Base for view models bound to a StatefulView. It owns a CompositeDisposable that exists from onCreate
 * until onDestroy.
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
     * Requires onCreate to have run; before that compositeDisposable is null and this throws
     * NullPointerException.
     */
    public void addDisposable(Disposable disposable) {
        compositeDisposable.add(disposable);
    }

    /**
     * Returns null when getView() is null, when getView() is neither a Fragment nor an Activity, or when the
     * Fragment is not attached.
     */
    public Activity getHostActivity() {
        if (getView() == null) {
            return null;
        }
        if (getView() instanceof Fragment) {
            return ((Fragment) getView()).getActivity();
        }
        if (getView() instanceof Activity) {
            return (Activity) getView();
        }
        return null;
    }

    public Context getHostContext() {
        return getHostActivity();
    }

    /**
     * Never returns null. A new wrapper is built on every call, and with getView() null it wraps a null
     * layout.
     */
    public StatefulLayoutWrapper getStateHelper() {
        if (getView() == null) {
            return new StatefulLayoutWrapper(null);
        }
        return new StatefulLayoutWrapper(((StatefulView) getView()).getStatefulLayout());
    }

    /**
     * Counts as active only while the flag is set and getView() is non-null.
     */
    public boolean isActive() {
        return getView() != null && active;
    }

    public void markInactive() {
        active = false;
    }

    public void markActive() {
        active = true;
    }


    @Override
    public void onCreate(Bundle arguments, Bundle savedInstanceState) {
        super.onCreate(arguments, savedInstanceState);
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After disposal, RxJava's CompositeDisposable disposes any disposable added later right
        // away.
        if (!compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
        }
    }
}
