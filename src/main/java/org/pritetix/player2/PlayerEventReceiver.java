/*
 * Turns player broadcast intents into calls on one PlayerListener, with one listener method for
 * each handled action string. The listener is set in the constructor and never replaced. onReceive
 * logs the action unless it is a position update, then dispatches on the action and reads int or
 * float extras for events that carry data. Actions outside the handled set call nothing.
 */
package org.pritetix.player2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import timber.log.Timber;

public class PlayerEventReceiver extends BroadcastReceiver {

	private PlayerListener listener = null;

	public PlayerEventReceiver(PlayerListener listener) {
		this.listener = listener;
	}

	public PlayerListener getListener() {
		return listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!"E_PLAYER_CURRENT_POSITION".equals(intent.getAction()))
			Timber.d("<--- receive %s", intent.getAction());
		switch (intent.getAction()) {
			case "E_PLAYER_CURRENT_POSITION":
				// Each missing extra falls back to 0, so a broadcast with no extras reports
				// duration, position and buffering all as 0.
				getListener().onPositionChanged(
						intent.getIntExtra("P_PLAYER_DURATION", 0),
						intent.getIntExtra("P_PLAYER_POSITION", 0),
						intent.getIntExtra("P_PLAYER_BUFFERING", 0)
				);
				break;
			case "E_PLAYER_COMPLETED":
				getListener().onPlaybackCompleted();
				break;
			case "E_PLAYER_PAUSED":
				getListener().onPaused();
				break;
			case "E_PLAYER_PLAYING":
				getListener().onPlaying();
				break;
			case "E_PLAYER_FIRST_FRAME_RENDERED":
				getListener().onFirstFrameRendered();
				break;
			case "E_PLAYER_PREPARING":
				getListener().onPreparing();
				break;
			case "E_PLAYER_ASPECT_RATIO_CHANGED":
				// When the P_MEDIA_ASPECT_RATIO extra is absent, the listener receives the default
				// 1.78.
				getListener().onAspectRatioChanged(intent.getFloatExtra("P_MEDIA_ASPECT_RATIO", 1.78F));
				break;
			case "E_PLAYER_UPDATE_ONGOING":
				getListener().onOngoingUpdate();
				break;
			case "E_PLAYER_SETTINGS_UPDATED":
				getListener().onSettingsUpdated();
		}
	}
}
