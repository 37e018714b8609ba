/*
 * Keeps an audio player fragment in an activity only while something other than live radio is
 * playing. The host supplies the FragmentManager, calls onResume to register for player broadcasts
 * and resync, and calls onPause to unregister, so the receiver only fires between those two calls.
 * Each broadcast and each resume goes through updatePlayerVisibility, which adds or removes the
 * tagged fragment only when the wanted state differs from what is attached.
 */
package org.pritetix.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import org.pritetix.app.AppUtil;
import org.pritetix.common.PlayInfo;
import org.pritetix.frd.R;
import org.pritetix.ui.fragment.AudioPlayerFragment;

public abstract class PlayerActivityHelper {

    private static final String FRAGMENT_PLAYER = "player";

    public abstract FragmentManager getFragmentManager();

    public void onResume(Context ctx) {
        AppUtil.getBroadcaster(ctx).register(
                mPlayerReceiver,
                "eventPlayerPreparing",
                "eventPlayerCompleted",
                "eventPlayerDestroyed"
                );
        // Events sent while the activity was paused are missed, so visibility is recomputed from
        // current playback: if playback ended meanwhile, getNowPlaying is null and a
        // still-attached player is removed with the finished toast.
        updatePlayerVisibility(ctx, AppUtil.getPlaybackManager(ctx).getNowPlaying() != null);
    }

    public void onPause(Context ctx) {
        AppUtil.getBroadcaster(ctx).unregister(mPlayerReceiver);
    }

    private BroadcastReceiver mPlayerReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("eventPlayerCompleted")
                    || action.equals("eventPlayerDestroyed")) {
                updatePlayerVisibility(context, false);
            } else if (action.equals("eventPlayerPreparing")) {
                updatePlayerVisibility(context, true);
            }
        }
    };

    private void updatePlayerVisibility(Context ctx, boolean visibile) {
        Fragment player = getFragmentManager().findFragmentByTag(FRAGMENT_PLAYER);
        if (player != null && !visibile) {
            getFragmentManager().beginTransaction().remove(player).commit();
            Toaster.showText(ctx, R.string.msg_audio_finished);
        } else if (player == null && visibile) {
            PlayInfo info = AppUtil.getPlaybackManager(ctx).getNowPlaying();
            boolean playingLive = AppUtil.getPlaybackManager(ctx).isPlayingLiveRadio();
            // No fragment is added for live radio or when nothing is playing, even after a
            // preparing event.
            if (info != null && !playingLive) {
                player = AudioPlayerFragment.newInstance(info, true);
                getFragmentManager().beginTransaction().add(R.id.audio_player, player, FRAGMENT_PLAYER).commit();
            }
        }
    }
}
