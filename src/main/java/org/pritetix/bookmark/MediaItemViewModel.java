/*
 * Backs one media list row with bindable state and lets the user toggle a local reminder for it.
 * The constructor fills media, reminderSet and reminderAllowed once. Later, toggleReminder looks
 * the media up in ScheduledMediaStorage, applyReminderChange creates or deletes the ScheduledMedia
 * and emits whether a reminder now exists, and onReminderResult pushes that flag to the field, the
 * EventBus and the subclass hook. updateReminder lets a caller apply a change made for a given
 * media id. Subclasses supply click handling and the reaction to reminder changes, and may use
 * formatTimeRange to fill timeText.
 */
package org.pritetix.bookmark;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import timber.log.Timber;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import com.akaita.java.rxjava2debug.RxJava2Debug;
import org.pritetix.misc.OptionalValue;
import org.pritetix.model.entity.ScheduledMedia;
import org.pritetix.model.entity.base.Media;
import org.pritetix.repository.ScheduledMediaStorage;
import org.pritetix.utils.DateTimeUtils;
import org.pritetix.utils.JobUtils;
import org.pritetix.utils.NotificationHelper;
import org.pritetix.utils.state.ServiceState;

public abstract class MediaItemViewModel {
    public final ObservableBoolean isUpcoming = new ObservableBoolean(false);
    public final ObservableBoolean isLiveFlag = new ObservableBoolean(false);
    public final ObservableBoolean isDownloadable = new ObservableBoolean(false);
    public final ObservableBoolean isOnDemand = new ObservableBoolean(false);
    public final ObservableField<String> title = new ObservableField<>();
    public final ObservableField<String> subtitle = new ObservableField<>();
    public final ObservableField<String> dateText = new ObservableField<>();
    public final ObservableField<String> timeText = new ObservableField<>();
    public final ObservableField<Media> media = new ObservableField<>();
    public final ObservableBoolean reminderSet = new ObservableBoolean(false);
    public final ObservableBoolean reminderAllowed = new ObservableBoolean(false);

    /**
     * With null media every flag stays false and media stays empty, so toggleReminder later
     * returns without doing anything.
     */
    public MediaItemViewModel(Media media) {
        if (media != null) {
            this.media.set(media);
            reminderSet.set(ScheduledMediaStorage.hasScheduledMedia(media));
            reminderAllowed.set(isReminderAllowed(media));
        }
    }

    /**
     * A reminder needs a publish date more than five minutes (5 * 60 * 1000 = 300000 ms) after
     * now, and media that DateTimeUtils does not count as recent; a show starting in four minutes
     * returns false.
     */
    private boolean isReminderAllowed(Media media) {
        return media != null && media.getPubDate() != null && media.getPubDate().after(new Date(System.currentTimeMillis() + 5 * 60 * 1000)) && !DateTimeUtils.isMediaRecent(media);
    }

    abstract public void onItemClick();

    /**
     * Emits true when a reminder exists afterwards. If the lookup is empty and a reminder is
     * allowed, a new ScheduledMedia is saved with a job id from JobUtils, and an
     * IllegalStateException from either call is logged and becomes false. If the lookup is empty
     * and a reminder is no longer allowed, reminderAllowed is cleared. If an entry is present, its
     * job and notification are cancelled before the stored entry is deleted.
     */
    private ObservableSource<Boolean> applyReminderChange(OptionalValue value) throws Throwable {
        if (value.isEmpty() && isReminderAllowed(media.get())) {
            Observable<Boolean> result;
            ScheduledMedia scheduledMedia = new ScheduledMedia(media.get());
            try {
                scheduledMedia.setJobId(JobUtils.getReminderId(scheduledMedia));
                result = ScheduledMediaStorage.saveScheduledMedia(scheduledMedia);
            } catch (IllegalStateException e) {
                Timber.e(e, "Cannot create alarm for media %s", scheduledMedia.getId());
                result = Observable.just(false);
            }
            return result;
        } else if (value.isEmpty()) {
            reminderAllowed.set(false);
            return Observable.just(false);
        }
        JobUtils.cancelJob(((ScheduledMedia) value.getValue()).getJobId());
        NotificationHelper.cancelNotification(NotificationHelper.getScheduleSlot((ScheduledMedia) value.getValue()));
        // The delete result is inverted: a successful delete (true) means no reminder remains, so
        // false is emitted.
        return ScheduledMediaStorage.deleteScheduledMedia((ScheduledMedia) value.getValue())
                .map(b -> !b);
    }

    /**
     * Updates reminderSet first, then passes ServiceState.of with the media id and result to
     * EventBus.getDefault().post, then to the subclass.
     */
    private void onReminderResult(Boolean result) throws Throwable {
        reminderSet.set(result);
        EventBus.getDefault().post(ServiceState.of(media.get().getId(), result));
        onReminderSet(result);
    }

    /**
     * Unlike isReminderAllowed, any future publish date counts here, with no five-minute margin.
     */
    public boolean isUpcomingMedia() {
        return media.get() != null &&
                media.get().getPubDate() != null &&
                media.get().getPubDate().after(new Date(System.currentTimeMillis())) &&
                !DateTimeUtils.isMediaRecent(media.get());
    }

    public boolean isOnDemandMedia() {
        return media.get() != null &&
                DateTimeUtils.isMediaRecent(media.get());
    }

    public boolean isLiveMedia() {
        return media.get() != null &&
                media.get().getPubDate() != null &&
                media.get().getEndDate().after(new Date(System.currentTimeMillis())) &&
                !DateTimeUtils.isMediaRecent(media.get());
    }

    protected abstract void onReminderSet(boolean reminderSet);

    public void toggleReminder() {
        if (media.get() == null) {
            return;
        }
        // The lookup by id decides whether this toggle adds or removes. Errors anywhere in the
        // chain are only logged, and reminderSet is left unchanged.
        ScheduledMediaStorage.getScheduledMedia(media.get().getId())
                .flatMap(opt -> applyReminderChange(opt))
                .subscribe(b -> onReminderResult(b), throwable -> Timber.e(RxJava2Debug.getEnhancedStackTrace(throwable)));
    }

    /**
     * Start and end are formatted as 24-hour HH:mm in the default locale; 14:05 with 5400000 ms
     * gives "14:05 - 15:35".
     */
    protected void formatTimeRange(Date date, long durationMillis) {
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        String startTime = timeFormat.format(date);
        String endTime = timeFormat.format(new Date(date.getTime() + durationMillis));
        timeText.set(startTime + " - " + endTime);
    }

    /**
     * reminderSet changes only when the id matches this row's media. reminderAllowed is
     * re-evaluated for any id because it depends on the current time.
     */
    public void updateReminder(int id, boolean reminderSet) {
        if (this.media.get() != null && this.media.get().getId() == id) {
            this.reminderSet.set(reminderSet);
        }
        if (this.media.get() != null) {
            this.reminderAllowed.set(isReminderAllowed(this.media.get()));
        }
    }
}
