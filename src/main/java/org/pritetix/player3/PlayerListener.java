/*
 * Implemented by OngoingMediaPlayer: receives end-of-media and show-update calls, and exposes a
 * Handler and an update interval.
 */
package org.pritetix.player3;

import android.os.Handler;

import org.pritetix.model.entity.MediaShowWrapper;
import org.pritetix.model.entity.base.Media;

public interface PlayerListener {

	public void onMediaEnded(Media media);

	public void onShowUpdated(Media media, MediaShowWrapper mediaShowWrapper);

	public Handler getHandler();

	public int getUpdateInterval();
}
