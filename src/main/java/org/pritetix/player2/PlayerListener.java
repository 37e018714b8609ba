/*
 * Callbacks for player events, one per event; the position callback carries duration, position and
 * buffer percentage.
 */
package org.pritetix.player2;

public interface PlayerListener {
	void onPreparing();
	void onPlaying();
	void onFirstFrameRendered();
	void onPaused();
	void onPositionChanged(int duration, int position, int bufferPercent);
	void onOngoingUpdate();
	void onPlaybackCompleted();
	void onSettingsUpdated();
	void onAspectRatioChanged(float aspectRatio);
}
