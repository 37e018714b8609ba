package org.pritetix.model.entity;

/**
 * Live media that plays from a live stream (LiveAudio, LiveVideo).
 */
public interface LiveStreamCapable {
    LiveFeed.LiveStream getLiveStream();
}
