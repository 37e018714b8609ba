/*
 * Presents one audio item on top of MediaItemViewModel, filling titles, flags and a time range
 * from an Audio and passing clicks and reminder changes to an AudioItemListener.
 */
package org.pritetix.bookmark;

import android.text.TextUtils;

import org.pritetix.model.entity.Audio;
import org.pritetix.utils.DateTimeUtils;

public class AudioItemViewModel extends MediaItemViewModel {

    private AudioItemListener listener;
    private Audio audio;

    public AudioItemViewModel(Audio audio, AudioItemListener listener) {
        super(audio);
        this.audio = audio;
        this.listener = listener;

        // Audio items are always marked upcoming and not downloadable, and they count as on demand
        // only when their url is non-empty.
        this.isUpcoming.set(true);
        this.isDownloadable.set(false);
        this.isOnDemand.set(!TextUtils.isEmpty(this.audio.getUrl()));
        this.title.set(audio.getShowTitle());
        this.subtitle.set(audio.getTitle());

        this.dateText.set(audio.getImage());
        // The duration is multiplied by 1000 before use, so 90 becomes 90000.
        formatTimeRange(this.audio.getPubDate(), this.audio.getDuration() * 1000);

        this.isLiveFlag.set(DateTimeUtils.isAudioRecent(audio));
    }

    /**
     * Leaves audio and listener null; updateReminder checks audio before refreshing the live flag.
     */
    public AudioItemViewModel() {
        super(null);
    }

    @Override
    public void onItemClick() {
        listener.onAudioSelected(audio);
    }

    @Override
    protected void onReminderSet(boolean isChecked) {
        listener.onStateChanged(isChecked);
    }

    public interface AudioItemListener {
        void onAudioSelected(Audio audio);
        void onStateChanged(boolean isChecked);
    }

    @Override
    public void updateReminder(int currentAlarm, boolean isChecked) {
        // After the base update, DateTimeUtils.isAudioRecent is evaluated again, so every reminder
        // update also refreshes isLiveFlag.
        super.updateReminder(currentAlarm, isChecked);
        if (audio!=null) {
            isLiveFlag.set(DateTimeUtils.isAudioRecent(audio));
        }
    }
}
