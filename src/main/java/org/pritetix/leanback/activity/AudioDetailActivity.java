/*
 * Hosts the audio detail screen in the shared base layout and passes key input to it. The intent
 * carries a Category under "arg_category", and the whole extras bundle goes to the fragment. The
 * activity keeps a reference to the fragment whether it was just created or restored. Each key
 * press is offered to that fragment before the default handling, and leaving the app is reported
 * to it as a Home key.
 */
package org.pritetix.leanback.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import eu.inloop.viewmodel.IViewModelProvider;

import org.pritetix.frd.R;
import org.pritetix.leanback.fragment.AudioDetailFragment;
import org.pritetix.model.entity.Category;

/**
 * Detailed media view activity
 */
public class AudioDetailActivity extends BaseLeanbackActivity implements IViewModelProvider {
    private AudioDetailFragment contentFragment;

    /**
     * Only the Category is added here; onCreate passes the whole extras bundle to the fragment.
     */
    public static Intent createIntent(Context context, Category category) {
        return new Intent(context, AudioDetailActivity.class)
                .putExtra("arg_category", category);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tv_activity_base);

        // The fragment is added only on first creation. After recreation the fragment manager
        // restores it, so it is looked up by container id to keep the field usable for key
        // handling.
        if (savedInstanceState == null) {
            contentFragment = AudioDetailFragment.newInstance(getIntent().getExtras());

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.tv_frame_content, contentFragment);
            ft.commit();
        } else {
            contentFragment = (AudioDetailFragment) getSupportFragmentManager().findFragmentById(R.id.tv_frame_content);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment gets the key first; returning true skips the default handling.
        if (contentFragment != null && contentFragment.handleKeyPress(keyCode)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        if (contentFragment != null) {
            // Leaving the activity, for example with Home, reaches the fragment as a KEYCODE_HOME
            // press through the same handler as real keys.
            contentFragment.handleKeyPress(KeyEvent.KEYCODE_HOME);
        }
    }
}
