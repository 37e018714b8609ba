/*
 * Presents one video item on top of MediaItemViewModel, filling titles, flags and a time range
 * from a Video and passing clicks and reminder changes to a VideoItemListener.
 */
package org.pritetix.bookmark;

import android.text.TextUtils;

import org.pritetix.model.entity.Video;
import org.pritetix.utils.DateTimeUtils;

public class VideoItemViewModel extends MediaItemViewModel {

    private VideoItemListener listener;
    private Video video;

    public VideoItemViewModel(Video video, VideoItemListener listener) {
        super(video);
        this.video = video;
        this.listener = listener;

        // Video items are never marked upcoming or downloadable, and they count as on demand only
        // when their url is non-empty.
        this.isUpcoming.set(false);
        this.isLiveFlag.set(false);
        this.isDownloadable.set(false);
        this.isOnDemand.set(!TextUtils.isEmpty(this.video.getUrl()));
        this.title.set(video.getShowTitle());
        this.subtitle.set(video.getTitle());

        dateText.set(video.getImage());
        // The duration is multiplied by 1000 before use, so 300 becomes 300000.
        formatTimeRange(video.getPubDate(), video.getDuration() * 1000);

        // This recency check sets the final isLiveFlag value for the constructor.
        isLiveFlag.set(DateTimeUtils.isVideoRecent(video));
    }

    /**
     * Leaves video and listener null; updateReminder checks video before refreshing the live flag.
     */
    public VideoItemViewModel() {
        super(null);
    }

    @Override
    public void onItemClick() {
        listener.onVideoSelected(video);
    }

    @Override
    protected void onReminderSet(boolean isChecked) {
        listener.onStateChanged(isChecked);
    }

    public interface VideoItemListener {
        void onVideoSelected(Video video);
        void onStateChanged(boolean isChecked);
    }

    @Override
    public void updateReminder(int currentAlarm, boolean isChecked) {
        // After the base update, DateTimeUtils.isVideoRecent is evaluated again, so every reminder
        // update also refreshes isLiveFlag.
        super.updateReminder(currentAlarm, isChecked);
        if (video!=null) {
            isLiveFlag.set(DateTimeUtils.isVideoRecent(video));
        }
    }
}
