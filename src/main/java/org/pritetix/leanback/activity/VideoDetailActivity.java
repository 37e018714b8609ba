/*
 * Hosts the video detail screen in the base layout. The intent carries a Category under
 * "arg_category", and the whole extras bundle goes to the fragment. The activity keeps a reference
 * to the fragment whether new or restored. It offers each key press to the fragment's playback
 * handler first and reports leaving the app as a Home key.
 */
package org.pritetix.leanback.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import eu.inloop.viewmodel.IViewModelProvider;

import org.pritetix.frd.R;
import org.pritetix.leanback.fragment.VideoDetailFragment;
import org.pritetix.model.entity.Category;

/**
 * Detailed media view activity
 */
public class VideoDetailActivity extends BaseLeanbackActivity implements IViewModelProvider {
    private VideoDetailFragment contentFragment;

    public static Intent createIntent(Context context, Category category) {
        return new Intent(context, VideoDetailActivity.class)
                .putExtra("arg_category", category);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tv_activity_base);

        // The fragment is added only on first creation. On recreation the restored fragment is
        // looked up by container id so key handling keeps working.
        if (savedInstanceState == null) {
            contentFragment = VideoDetailFragment.newInstance(getIntent().getExtras());

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.tv_frame_content, contentFragment);
            ft.commit();
        } else {
            contentFragment = (VideoDetailFragment) getSupportFragmentManager().findFragmentById(R.id.tv_frame_content);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A true result from the fragment consumes the key; otherwise default handling runs.
        if (contentFragment != null && contentFragment.onPlaybackKey(keyCode)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        if (contentFragment != null) {
            // Leaving the activity reaches the fragment as a KEYCODE_HOME playback key.
            contentFragment.onPlaybackKey(KeyEvent.KEYCODE_HOME);
        }
    }
}
