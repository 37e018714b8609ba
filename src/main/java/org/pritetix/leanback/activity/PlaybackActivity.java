/*
 * Maps gamepad triggers to playback control. The L2/R2 buttons and the analog trigger axes stop or
 * pause playback on the fragment declared in the playback layout. Axis input acts once per press
 * and is rearmed only after both triggers are released.
 */
package org.pritetix.leanback.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.pritetix.frd.R;
import org.pritetix.leanback.fragment.LeanbackPlaybackFragment;

public class PlaybackActivity extends BaseLeanbackActivity {

    private LeanbackPlaybackFragment playbackFragment;

    /**
     * True after a trigger action until both axes fall below 0.45. This keeps one press from
     * firing repeatedly.
     */
    private boolean axisHandled = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tv_activity_playback);

        // The playback fragment is declared in the layout, so it is found by id rather than added
        // here.
        playbackFragment = (LeanbackPlaybackFragment) getSupportFragmentManager().findFragmentById(R.id.playback_controls_fragment);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // Trigger axes act once per press until both triggers are released
        float leftTrigger = event.getAxisValue(MotionEvent.AXIS_LTRIGGER);
        // Left trigger wins when both exceed 0.5. Example: the left trigger at 0.6 stops playback
        // once. At 0.48 the event is still consumed but nothing fires, because there is a 0.45/0.5
        // gap. Only after both triggers drop below 0.45 can another press act.
        if (leftTrigger > 0.5F && !axisHandled) {
            playbackFragment.stopPlayback();
            axisHandled = true;
        } else if (event.getAxisValue(MotionEvent.AXIS_RTRIGGER) > 0.5F && !axisHandled) {
            playbackFragment.pausePlayback();
            axisHandled = true;
        } else if (event.getAxisValue(MotionEvent.AXIS_LTRIGGER) < 0.45F
                && event.getAxisValue(MotionEvent.AXIS_RTRIGGER) < 0.45F) {
            axisHandled = false;
        }
        // While a trigger press is latched, every motion event is consumed.
        return axisHandled || super.onGenericMotionEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BUTTON_L2) {
            playbackFragment.stopPlayback();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BUTTON_R2) {
            playbackFragment.pausePlayback();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        if (playbackFragment != null) {
            // Leaving the activity has the fragment update its screen-on state.
            playbackFragment.updateScreenOn();
        }
    }
}
