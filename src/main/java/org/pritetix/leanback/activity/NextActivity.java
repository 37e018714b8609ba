/*
 * Hosts the "next video" fragment in the base layout. It keeps a reference to the fragment across
 * recreation and offers it each key press before the default handling. When the user leaves the
 * app, the fragment is told about it as a Home key.
 */
package org.pritetix.leanback.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import eu.inloop.viewmodel.IViewModelProvider;

import org.pritetix.frd.R;
import org.pritetix.leanback.fragment.VideoNextFragment;

public class NextActivity extends BaseLeanbackActivity implements IViewModelProvider {
    private VideoNextFragment contentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tv_activity_base);

        // The fragment is created only on first creation. When recreated, the restored instance is
        // fetched from the container so key handling still reaches it.
        if (savedInstanceState == null) {
            contentFragment = VideoNextFragment.newInstance();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.tv_frame_content, contentFragment);
            ft.commit();
        } else {
            contentFragment = (VideoNextFragment) getSupportFragmentManager().findFragmentById(R.id.tv_frame_content);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment's boolean result decides whether the key is consumed here or goes to the
        // default handling.
        if (contentFragment != null && contentFragment.onActionSelected(keyCode)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        if (contentFragment != null) {
            // Leaving the activity is reported as a KEYCODE_HOME action.
            contentFragment.onActionSelected(KeyEvent.KEYCODE_HOME);
        }
    }
}
