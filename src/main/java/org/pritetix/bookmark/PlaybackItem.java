/*
 * Contract for a playable entry: observable progress, image URL, duration, title, live flag and
 * timestamp, plus a request to start playback.
 */
package org.pritetix.bookmark;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableLong;

public interface PlaybackItem {

    ObservableField<Integer> getProgress();
    ObservableField<String> getImageUrl();
    ObservableField<Integer> getDuration();
    ObservableField<String> getTitle();
    ObservableBoolean isLive();
    void onPlayRequested();
    ObservableLong getTimestamp();
}
