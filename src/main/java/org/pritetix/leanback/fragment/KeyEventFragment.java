/*
 * Base fragment that receives key events from a BaseLeanbackActivity host while it is resumed:
 * onResume adds it as a key listener and onPause removes it, so keys reach onKey only between
 * those two calls. Under a host of any other type nothing is registered and only a log line is
 * written.
 */
package org.pritetix.leanback.fragment;

import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.app.BrandedSupportFragment;

import org.pritetix.leanback.activity.BaseLeanbackActivity;
import org.pritetix.leanback.activity.LeanbackKeyListener;

public class KeyEventFragment extends BrandedSupportFragment implements LeanbackKeyListener {
    private void registerKeyHandler() {
        FragmentActivity activity = requireActivity();
        if (activity instanceof BaseLeanbackActivity) {
            ((BaseLeanbackActivity) activity).addKeyListener(this);
        } else {
            timber.log.Timber.w("Parent activity is not %s so KeyEvents will not be dispatched", BaseLeanbackActivity.class.getSimpleName());
        }
    }

    private void unregisterKeyHandler() {
        FragmentActivity activity = requireActivity();
        if (activity instanceof BaseLeanbackActivity) {
            ((BaseLeanbackActivity) activity).removeKeyListener(this);
        } else {
            timber.log.Timber.d("Parent activity is not %s so KeyEvents handling was not registered", BaseLeanbackActivity.class.getSimpleName());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterKeyHandler();
    }

    @Override
    public void onResume() {
        super.onResume();
        registerKeyHandler();
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Returns false, so every key passes on unhandled unless a subclass overrides this.
        return false;
    }
}
