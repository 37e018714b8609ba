/*
 * Base for the TV activities, adding a view-model provider and a chain of key listeners. Key and
 * generic motion events go to the registered listeners in insertion order, and the first one that
 * returns true consumes the event. Only unconsumed events reach the default dispatch. Motion
 * events are first converted to key events. The NewsCast listener is registered on create, and the
 * list is cleared on destroy. View models are removed only when the activity is finishing.
 */
package org.pritetix.leanback.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import eu.inloop.viewmodel.IViewModelProvider;
import eu.inloop.viewmodel.ViewModelProvider;

import java.util.ArrayList;
import java.util.List;

import org.pritetix.newscast.input.NewsCastKeyListener;
import org.pritetix.utils.KeyEventUtils;

public abstract class BaseLeanbackActivity extends org.pritetix.leanback.activity.base.LeanbackBaseActivity implements IViewModelProvider {

    private ViewModelProvider viewModelProvider;
    /**
     * Ordered, and duplicates are allowed; remove drops only the first matching entry.
     */
    private final List<LeanbackKeyListener> keyListeners = new ArrayList<>();

    private boolean dispatchMotionToListener(LeanbackKeyListener listener, MotionEvent event) {
        if (listener == null) {
            return false;
        }
        // The listener receives a key code derived from the motion event by
        // KeyEventUtils.toKeyEvent, so motion input is handled like a key press.
        KeyEvent keyEvent = KeyEventUtils.toKeyEvent(event);
        return listener.onKey(listener.getView(), keyEvent.getKeyCode(), keyEvent);
    }

    private boolean dispatchKeyToListener(LeanbackKeyListener listener, KeyEvent event) {
        return listener != null && listener.onKey(listener.getView(), event.getKeyCode(), event);
    }

    public void addKeyListener(LeanbackKeyListener listener) {
        keyListeners.add(listener);
    }

    public void removeKeyListener(LeanbackKeyListener listener) {
        keyListeners.remove(listener);
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        // Every listener is tried in list order until one consumes the event.
        for (LeanbackKeyListener listener : keyListeners) {
            if (dispatchMotionToListener(listener, event)) {
                return true;
            }
        }
        return super.dispatchGenericMotionEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        for (LeanbackKeyListener listener : keyListeners) {
            if (dispatchKeyToListener(listener, event)) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public ViewModelProvider getViewModelProvider() {
        return viewModelProvider;
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return viewModelProvider;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so getViewModelProvider() and onRetainCustomNonConfigurationInstance() already return it while super.onCreate restores
        // fragments.
        viewModelProvider = ViewModelProvider.newInstance(this);
        super.onCreate(savedInstanceState);
        // Appended after super.onCreate, so any listener registered while fragments were restored
        // there is asked before this one.
        keyListeners.add(NewsCastKeyListener.getInstance());
    }

    @Override
    protected void onDestroy() {
        keyListeners.clear();
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();

        // View models are dropped only when the activity is finishing. On a configuration change
        // the provider is kept and returned by onRetainCustomNonConfigurationInstance.
        if (isFinishing()) {
            if (this.viewModelProvider != null) {
                this.viewModelProvider.removeAllViewModels();
            } else {
                // A finishing activity without a provider is treated as a broken lifecycle and
                // fails loudly.
                throw new IllegalStateException("ViewModelProvider for activity " + this + " was null.");
            }
        }
    }
}
