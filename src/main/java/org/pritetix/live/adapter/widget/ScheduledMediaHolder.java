/*
 * Shows one scheduled media item in the widget and manages its reminder. bind fills the observable
 * fields, stores the media and category, reads from storage whether a reminder exists, and formats
 * a start-end time range. showMenu builds a popup whose entries depend on that state. Choosing set
 * or remove calls toggleReminder, which looks up the stored reminder and then saves or deletes it.
 * The outcome updates reminderSet, posts a ServiceState event and notifies the listener. Every
 * action uses the media and category stored by the last bind, so bind must run before them.
 */
package org.pritetix.live.adapter.widget;

import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.pritetix.frd.R;
import org.pritetix.misc.OptionalValue;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.ScheduledMedia;
import org.pritetix.model.entity.base.Media;
import org.pritetix.repository.ScheduledMediaStorage;
import org.pritetix.utils.DateTimeUtils;
import org.pritetix.utils.JobUtils;
import org.pritetix.utils.NotificationHelper;
import org.pritetix.utils.analytics.AnalyticsHelper;
import org.pritetix.utils.state.ServiceState;

import com.akaita.java.rxjava2debug.RxJava2Debug;
import timber.log.Timber;

public abstract class ScheduledMediaHolder extends RecyclerView.ViewHolder {

    public final ObservableField<String> title = new ObservableField<>();
    public final ObservableField<String> image = new ObservableField<>();
    public final ObservableField<Long> pubDate = new ObservableField<>();
    public final ObservableBoolean highlighted = new ObservableBoolean();
    /**
     * True when storage holds a reminder for the bound media. showMenu uses it to decide which
     * reminder entry to offer.
     */
    public final ObservableBoolean reminderSet = new ObservableBoolean();
    /**
     * Holds text of the form "HH:mm - HH:mm" built by updateTimeRange.
     */
    public final ObservableField<String> timeRange = new ObservableField<>();

    private LiveWidgetAdapter.LiveItemListener listener;

    /**
     * Null until the first bind. toggleReminder returns early in that case.
     */
    private Media scheduledMedia;
    private Category category;

    public ScheduledMediaHolder(final View view, LiveWidgetAdapter.LiveItemListener listener) {
        super(view);

        this.listener = listener;
    }

    /**
     * True only when the start time is more than 300000 ms (5*60*1000) away and isMediaRecent is
     * false. An item starting in 3 minutes gives false, so no new reminder can be set for it.
     */
    private boolean isUpcoming(Media media) {
        return (media != null) && (media.getPubDate() != null)
                && media.getPubDate().after(new Date(System.currentTimeMillis() + (5 * 60 * 1000)))
                && !DateTimeUtils.isMediaRecent(media);
    }

    private boolean onMenuItemClick(MenuItem item) {
        // Set and remove both lead to toggleReminder, which works out the direction from storage
        // rather than from the entry chosen.
        switch (item.getItemId()) {
            case R.id.menu_live_widget_scheduled_item_set_reminder:
            case R.id.menu_live_widget_scheduled_item_remove_reminder:
                toggleReminder();
                break;
            case R.id.menu_live_widget_scheduled_item_info:
                if (category != null) {
                    listener.onInfoClicked(category, scheduledMedia.isAudio());
                }
                break;
        }

        // Always reports the click as handled, including unknown ids.
        return true;
    }

    /**
     * Takes the stored reminder lookup and emits the new reminder state. The method declares
     * throws Throwable so that it fits the RxJava flatMap function type.
     */
    private ObservableSource<Boolean> scheduleReminder(OptionalValue scheduledMedia) throws Throwable {
        Observable<Boolean> result;
        // With no stored reminder and a start still ahead, it saves a new ScheduledMedia with a
        // job id, and the save result becomes the new state.
        if (scheduledMedia.isEmpty() && (isUpcoming(this.scheduledMedia))) {
            AnalyticsHelper.trackMediaReminder(this.scheduledMedia);

            final ScheduledMedia scheduledItem = new ScheduledMedia(this.scheduledMedia);
            try {
                scheduledItem.setJobId(JobUtils.getReminderId(scheduledItem));
                result = ScheduledMediaStorage.saveScheduledMedia(scheduledItem);
            } catch (IllegalStateException e) {
                Timber.e(e, "Cannot create alarm for media %s", scheduledItem.getId());
                result = Observable.just(Boolean.FALSE);
            }
        } else {
            if (scheduledMedia.isEmpty()) {
                // No stored reminder and not upcoming: nothing to toggle, so the state stays
                // false.
                result = Observable.just(Boolean.FALSE);
            } else {
                AnalyticsHelper.trackMediaReminderCancel(this.scheduledMedia);
                JobUtils.cancelJob(((ScheduledMedia) scheduledMedia.getValue()).getJobId());
                NotificationHelper.cancelNotification(NotificationHelper.getScheduleSlot((ScheduledMedia) scheduledMedia.getValue()));
                // Cancels the job and the notification, then deletes the record. A successful
                // delete (true) is flipped to false because the reminder is now unset.
                result = ScheduledMediaStorage.deleteScheduledMedia((ScheduledMedia) scheduledMedia.getValue()).map(aBoolean -> !aBoolean);
            }
        }
        return result;
    }

    /**
     * Declared with throws Throwable to fit RxJava's Consumer type.
     */
    private void onReminderResult(Boolean isSet) throws Throwable {
        reminderSet.set(isSet);
        // Posts the new state keyed by media id for other subscribers on the default EventBus.
        EventBus.getDefault().post(ServiceState.of(scheduledMedia.getId(), isSet));
        listener.onReminderChanged(isSet);
    }

    private void updateTimeRange(Date pubDate, long duration) {
        // Formats with 24-hour hours and minutes in the device's default locale.
        final SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        final String formattedPubDate = dateFormat.format(pubDate);

        // Adds the duration in milliseconds to the start time. A 14:30 start with 5400000 ms shows
        // "14:30 - 16:00".
        final String formattedEndDate = dateFormat.format(new Date(pubDate.getTime() + duration));

        timeRange.set(formattedPubDate + " - " + formattedEndDate);
    }

    public void bind(final Media scheduledItem, Category category, boolean highlighted) {
        this.title.set(scheduledItem.getTitle());
        this.pubDate.set(scheduledItem.getPubDateTimestamp());
        this.image.set(scheduledItem.getImage());
        this.highlighted.set(highlighted);

        this.scheduledMedia = scheduledItem;

        this.category = category;

        // Reads the reminder state from storage at bind time, so rows show saved reminders after
        // they are recycled.
        reminderSet.set(ScheduledMediaStorage.hasScheduledMedia(scheduledItem));

        // Multiplies the duration by 1000 before use, treating getDuration as seconds.
        updateTimeRange(scheduledItem.getPubDate(), scheduledItem.getDuration() * 1000);
    }

    public void showMenu() {
        // The popup is anchored to the item_media_image view inside this row.
        PopupMenu popupMenu = new PopupMenu(itemView.getContext(), itemView.findViewById(R.id.item_media_image));

        popupMenu.getMenuInflater().inflate(R.menu.menu_live_widget_scheduled_item, popupMenu.getMenu());

        // Without a category there is nothing to show as info, so that entry is dropped.
        if (category == null) {
            popupMenu.getMenu().removeItem(R.id.menu_live_widget_scheduled_item_info);
        }

        if (reminderSet.get()) {
            popupMenu.getMenu().removeItem(R.id.menu_live_widget_scheduled_item_set_reminder);
        } else {
            popupMenu.getMenu().removeItem(R.id.menu_live_widget_scheduled_item_remove_reminder);
            // If no reminder is set, the set entry is offered only for upcoming items.
            if (!isUpcoming(scheduledMedia)) {
                popupMenu.getMenu().removeItem(R.id.menu_live_widget_scheduled_item_set_reminder);
            }
        }

        // For example, a past item with no category and no reminder has nothing left, so no popup
        // is shown.
        if (popupMenu.getMenu().size() == 0) {
            return;
        }

        popupMenu.setOnMenuItemClickListener(this::onMenuItemClick);
        popupMenu.show();
    }

    public void toggleReminder() {
        if (scheduledMedia == null) {
            return;
        }
        // Looks up the stored reminder by id, turns it into the new state through
        // scheduleReminder, and applies the result; errors are only logged.
        ScheduledMediaStorage.getScheduledMedia(scheduledMedia.getId())
                .flatMap(this::scheduleReminder)
                .subscribe(this::onReminderResult, error -> Timber.e(RxJava2Debug.getEnhancedStackTrace(error)));
    }
}
