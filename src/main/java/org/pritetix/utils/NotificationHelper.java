/*
 * Builds and posts the app's system notifications: a media playback notification with custom
 * collapsed and expanded layouts, plus new-episode and upcoming-item notifications assembled
 * through NotificationBuilder. Playback button visibility is chosen from the OngoingMediaPlayer
 * state at build time, and each button sends a broadcast to NotificationPlaybackActionsReceiver.
 * Episode and upcoming notifications are first posted with text only; loadIconAndPost then fetches
 * the image synchronously and posts again under the same id, which replaces the first post. Ids
 * are derived from the content, either a show id or a schedule slot, so a later post for the same
 * show or slot replaces the earlier one, and cancelNotification takes those same ids.
 */
package org.pritetix.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.NotificationTarget;

import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.pritetix.RfeApplication;
import org.pritetix.activity.HomeActivity;
import org.pritetix.frd.R;
import org.pritetix.mediaplayer.tools.NotificationPlaybackActionsReceiver;
import org.pritetix.model.entity.ScheduledMedia;
import org.pritetix.model.entity.ShowWatch;
import org.pritetix.model.entity.base.Media;
import org.pritetix.notification.NotificationBuilder;
import org.pritetix.notification.NotificationChannelSetup;
import org.pritetix.player3.OngoingMediaPlayer;

import timber.log.Timber;

public class NotificationHelper {

    /**
     * Offset added to a show's id by getWatchNotificationId; a show with id 10 gets notification
     * id 586.
     */
    private static final int NOTIFICATION_BASE_EPISODE = 576;

    /**
     * Splits the minute of the day into 5-minute slots, with video items shifted by one day's
     * worth of minutes (1440) past audio so the two kinds use separate ranges. If minutesOfDay
     * returns 630, audio gets 630 / 5 = 126 and video gets (630 + 1440) / 5 = 414. Integer
     * division means two items of the same kind within one 5-minute window share an id, so the
     * later notification replaces the earlier one.
     */
    public static int getScheduleSlot(ScheduledMedia scheduledMedia) {
        return (DateTimeUtils.minutesOfDay(scheduledMedia.getScheduledAt()) + (scheduledMedia.isAudio() ? 0 : 1440)) / 5;
    }

    public static int getWatchNotificationId(final ShowWatch showWatch) {
        return showWatch.getShow().getId() + NOTIFICATION_BASE_EPISODE;
    }

    /**
     * Takes any id used when posting, such as those from getWatchNotificationId or
     * getScheduleSlot.
     */
    public static void cancelNotification(final int id) {
        getNotificationManager().cancel(id);
    }

    /**
     * Minimal notification with only a small icon and a title on its own channel; no content
     * intent is set, so tapping it opens nothing.
     */
    public static Notification buildGearConnectedNotification(final Context context) {
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationChannelSetup.GEAR_CONNECTED.toString());
        builder.setSmallIcon(R.drawable.ic_notification).setContentTitle(context.getString(R.string.samsung_accessory_connected_notification_title));
        return builder.build();
    }

    private static NotificationManager getNotificationManager() {
        return (NotificationManager) AppContextHolder.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Fills the expanded playback layout. Only text and visibility are set here;
     * buildMediaNotification attaches the click handlers. description must not be null, because
     * isEmpty is called on it.
     */
    public static RemoteViews buildPlaybackViews(final Context context, final String title, final String description, final OngoingMediaPlayer sessionManager) {
        final RemoteViews playbackViews = new RemoteViews(context.getPackageName(),
                                                          R.layout.notification_playback_big);

        playbackViews.setTextViewText(R.id.notification_playback_title, title);
        // An empty description hides its view instead of leaving a blank line.
        if (!description.isEmpty()) {
            playbackViews.setTextViewText(R.id.notification_playback_description, description);
            playbackViews.setViewVisibility(R.id.notification_playback_description, View.VISIBLE);
        }
        else {
            playbackViews.setViewVisibility(R.id.notification_playback_description, View.GONE);
        }

        // Live or streaming playback offers no next, previous or pause. The single active control
        // is play when paused and stop otherwise.
        if (sessionManager.isLiveOrStreaming()) {
            playbackViews.setViewVisibility(R.id.notification_playback_next, View.GONE);
            playbackViews.setViewVisibility(R.id.notification_playback_previous, View.GONE);

            playbackViews.setViewVisibility(R.id.notification_playback_pause, View.GONE);

            if (sessionManager.isPaused()) {
                playbackViews.setViewVisibility(R.id.notification_playback_play, View.VISIBLE);
                playbackViews.setViewVisibility(R.id.notification_playback_stop, View.GONE);
            }
            else {
                playbackViews.setViewVisibility(R.id.notification_playback_play, View.GONE);
                playbackViews.setViewVisibility(R.id.notification_playback_stop, View.VISIBLE);
            }
        }
        else {
            // For other media, next and previous each show either the active button or its
            // disabled twin, never both, depending on what the player reports.
            if (sessionManager.hasNext()) {
                playbackViews.setViewVisibility(R.id.notification_playback_next, View.VISIBLE);
                playbackViews.setViewVisibility(R.id.notification_playback_next_disabled, View.GONE);
            }
            else {
                playbackViews.setViewVisibility(R.id.notification_playback_next, View.GONE);
                playbackViews.setViewVisibility(R.id.notification_playback_next_disabled, View.VISIBLE);
            }

            if (sessionManager.hasPrevious()) {
                playbackViews.setViewVisibility(R.id.notification_playback_previous, View.VISIBLE);
                playbackViews.setViewVisibility(R.id.notification_playback_previous_disabled, View.GONE);
            }
            else {
                playbackViews.setViewVisibility(R.id.notification_playback_previous, View.GONE);
                playbackViews.setViewVisibility(R.id.notification_playback_previous_disabled, View.VISIBLE);
            }

            // Stop is offered only for live or streaming playback; here play and pause swap with
            // the paused state.
            playbackViews.setViewVisibility(R.id.notification_playback_stop, View.GONE);

            if (sessionManager.isPaused()) {
                playbackViews.setViewVisibility(R.id.notification_playback_pause, View.GONE);
                playbackViews.setViewVisibility(R.id.notification_playback_play, View.VISIBLE);
            }
            else {
                playbackViews.setViewVisibility(R.id.notification_playback_pause, View.VISIBLE);
                playbackViews.setViewVisibility(R.id.notification_playback_play, View.GONE);
            }
        }

        // The x button appears only when video is enabled; buildMediaNotification wires it to the
        // stop broadcast.
        if (sessionManager.isVideoEnabled()) {
            playbackViews.setViewVisibility(R.id.notification_playback_x, View.VISIBLE);
        }
        else {
            playbackViews.setViewVisibility(R.id.notification_playback_x, View.GONE);
        }

        return playbackViews;
    }

    /**
     * The collapsed view's visibility rules are set inline here, while the expanded view comes
     * from buildPlaybackViews, so a change to the button rules has to be made in both places. The
     * artwork is loaded asynchronously after the notification is built.
     */
    public static Notification buildMediaNotification(final Media media, final Context context, final String title, final String description) {
        // A null or empty title falls back to the literal text audio. description gets no such
        // fallback and must be non-null.
        final String safeTitle = title != null && !title.isEmpty() ? title : "audio";
        final OngoingMediaPlayer sessionManager = RfeApplication.getInstance().getSessionManager();
        // The content intent is attached only when video is enabled; otherwise tapping the
        // notification body does nothing.
        boolean showClickable = sessionManager.isVideoEnabled();

        final Intent notificationIntent = new Intent(context, HomeActivity.class);
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // NEW_TASK is needed because the activity is started from the notification, outside any
        // activity context.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Request code 0 with FLAG_UPDATE_CURRENT makes each call reuse one PendingIntent for this
        // intent and refresh its extras, rather than create a new one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                                                                0,
                                                                notificationIntent,
                                                                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationChannelSetup.MEDIA_CHANNEL.toString());
        // VISIBILITY_PUBLIC shows the full content on the lock screen, and setShowWhen(false)
        // hides the timestamp.
        builder.setSmallIcon(R.drawable.ic_notification).setShowWhen(false).setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        if (showClickable) {
            builder.setContentIntent(pendingIntent);
        }

        final RemoteViews collapsedView = new RemoteViews(context.getPackageName(),
                                                          R.layout.notification_playback);

        collapsedView.setTextViewText(R.id.notification_playback_title,
                                      safeTitle);
        if (!description.isEmpty()) {
            collapsedView.setTextViewText(R.id.notification_playback_description,
                                          description);
            collapsedView.setViewVisibility(R.id.notification_playback_description, View.VISIBLE);
        }
        else {
            collapsedView.setViewVisibility(R.id.notification_playback_description, View.GONE);
        }

        // Same play, pause and stop rules as buildPlaybackViews; the collapsed view's next and
        // previous visibility is not changed here.
        if (sessionManager.isLiveOrStreaming()) {
            collapsedView.setViewVisibility(R.id.notification_playback_pause, View.GONE);

            if (sessionManager.isPaused()) {
                collapsedView.setViewVisibility(R.id.notification_playback_play, View.VISIBLE);
                collapsedView.setViewVisibility(R.id.notification_playback_stop, View.GONE);
            }
            else {
                collapsedView.setViewVisibility(R.id.notification_playback_play, View.GONE);
                collapsedView.setViewVisibility(R.id.notification_playback_stop, View.VISIBLE);
            }
        }
        else {
            collapsedView.setViewVisibility(R.id.notification_playback_stop, View.GONE);

            if (sessionManager.isPaused()) {
                collapsedView.setViewVisibility(R.id.notification_playback_pause, View.GONE);
                collapsedView.setViewVisibility(R.id.notification_playback_play, View.VISIBLE);
            }
            else {
                collapsedView.setViewVisibility(R.id.notification_playback_pause, View.VISIBLE);
                collapsedView.setViewVisibility(R.id.notification_playback_play, View.GONE);
            }
        }

        // Each broadcast PendingIntent gets a random request code, so each build makes
        // PendingIntents distinct from those of earlier builds instead of matching them.
        Intent previousButtonIntent = new Intent(context, NotificationPlaybackActionsReceiver.class);
        previousButtonIntent.setAction("previous");
        final PendingIntent previousButtonPendingIntent = PendingIntent.getBroadcast(
                context,
                new Random().nextInt(),
                previousButtonIntent,
                0
        );
        collapsedView.setOnClickPendingIntent(R.id.notification_playback_previous,
                                              previousButtonPendingIntent);

        Intent stopButtonIntent = new Intent(context, NotificationPlaybackActionsReceiver.class);
        stopButtonIntent.setAction("stop");
        final PendingIntent stopPendingIntent = PendingIntent.getBroadcast(context,
                                                                           new Random().nextInt(),
                                                                           stopButtonIntent,
                                                                           PendingIntent.FLAG_UPDATE_CURRENT);

        Intent playButtonIntent = new Intent(context, NotificationPlaybackActionsReceiver.class);
        // One action string serves play, pause and stop, so the receiver gets the same broadcast
        // for all three and cannot tell which one was tapped.
        playButtonIntent.setAction("playClick/pauseClick");
        final PendingIntent playPausePendingIntent = PendingIntent.getBroadcast(context,
                                                                                new Random().nextInt(),
                                                                                playButtonIntent,
                                                                                0);
        collapsedView.setOnClickPendingIntent(R.id.notification_playback_play,
                                              playPausePendingIntent);
        collapsedView.setOnClickPendingIntent(R.id.notification_playback_pause,
                                              playPausePendingIntent);
        // Stop on the collapsed view sends the play/pause broadcast, not the stop one; only the
        // expanded view's x button sends stop.
        collapsedView.setOnClickPendingIntent(R.id.notification_playback_stop,
                                              playPausePendingIntent);

        Intent nextButtonIntent = new Intent(context, NotificationPlaybackActionsReceiver.class);
        nextButtonIntent.setAction("next");
        final PendingIntent nextButtonPendingIntent = PendingIntent.getBroadcast(context,
                                                                                 new Random().nextInt(),
                                                                                 nextButtonIntent,
                                                                                 0);
        collapsedView.setOnClickPendingIntent(R.id.notification_playback_next,
                                              nextButtonPendingIntent);

        builder.setCustomContentView(collapsedView);

        // Built after the PendingIntents exist so the expanded view can reuse them.
        final RemoteViews expandedView = buildPlaybackViews(context, safeTitle, description, sessionManager);
        expandedView.setOnClickPendingIntent(R.id.notification_playback_x,
                                             stopPendingIntent);
        expandedView.setOnClickPendingIntent(R.id.notification_playback_play,
                                             playPausePendingIntent);
        expandedView.setOnClickPendingIntent(R.id.notification_playback_pause,
                                             playPausePendingIntent);
        expandedView.setOnClickPendingIntent(R.id.notification_playback_stop,
                                             playPausePendingIntent);
        expandedView.setOnClickPendingIntent(R.id.notification_playback_next,
                                             nextButtonPendingIntent);
        // A null PendingIntent leaves the disabled next and previous buttons with no click action.
        expandedView.setOnClickPendingIntent(R.id.notification_playback_next_disabled,
                                             null);
        expandedView.setOnClickPendingIntent(R.id.notification_playback_previous,
                                             previousButtonPendingIntent);
        expandedView.setOnClickPendingIntent(R.id.notification_playback_previous_disabled,
                                             null);

        builder.setCustomBigContentView(expandedView);

        // Built before the image loads, because each NotificationTarget needs this Notification
        // object to update it and post it again.
        final Notification notification = builder.build();

        // getDimension returns pixels as a float; the cast truncates it, and the same value is
        // used for width and height.
        final int size = (int) AppContextHolder.getResources().getDimension(R.dimen.notification_large_icon_size);
        final String imageUrl = AppUtils.buildImageNameWithSize(media.getImage(), size, size);

        // Glide loads asynchronously and shows the placeholder first. When the bitmap arrives,
        // NotificationTarget sets it on the given RemoteViews and posts the notification again
        // under id 227. One load runs per view, because each target updates only its own
        // RemoteViews.
        Glide.with(context)
           .asBitmap()
           .load(imageUrl)
           .placeholder(R.drawable.image_placeholder_small)
           .into(new NotificationTarget(
                   context,
                   R.id.notification_image,
                   collapsedView,
                   notification,
                   227
           ));

        Glide.with(context)
           .asBitmap()
           .load(imageUrl)
           .placeholder(R.drawable.image_placeholder_small)
           .into(new NotificationTarget(
                   context,
                   R.id.notification_image,
                   expandedView,
                   notification,
                   227
           ));

        // Plain assignment replaces whatever flags build() set, leaving the notification ongoing
        // and not removable by clear-all.
        notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
        return notification;
    }

    /**
     * Channels exist only from Android O (API 26), so older versions return at once. Creating a
     * channel that already exists does not reset settings the user has changed, such as
     * importance.
     */
    public static void createNotificationChannels() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager nm = getNotificationManager();
        for (NotificationChannelSetup setup : NotificationChannelSetup.values()) {
            nm.createNotificationChannel(setup.toChannel());
        }
    }

    /**
     * Needs at least one episode: the title counts them, and the message reads the first one with
     * get(0), which throws on an empty list.
     */
    public static void showNewEpisodeNotification(final ShowWatch showWatch) {
        final Context context = AppContextHolder.getContext();

        String titleString;
        // One episode uses the singular title; any other count is formatted into the plural
        // string.
        if (showWatch.getEpisodes().size() == 1) {
            titleString = context.getString(R.string.notification_new_episode_title);
        }
        else {
            titleString = context.getString(R.string.notification_new_episodes_title,
                                            showWatch.getEpisodes().size());
        }

        final Intent mainActivityIntent = HomeActivity.showIntent(context, showWatch);
        // CLEAR_TASK together with NEW_TASK starts HomeActivity in a fresh task and drops any
        // activities already in it.
        mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // A random request code with FLAG_CANCEL_CURRENT gives each notification its own
        // PendingIntent, so a later notification's extras do not overwrite an earlier one's tap
        // target.
        final PendingIntent pendingIntent = PendingIntent.getActivity(context,
                                                                      new Random().nextInt(),
                                                                      mainActivityIntent,
                                                                      PendingIntent.FLAG_CANCEL_CURRENT);

        int notificationIdentifier = getWatchNotificationId(showWatch);
        // Show name and first episode title are joined with a spaced dash through
        // AppUtils.joinNonEmpty.
        String message = AppUtils.joinNonEmpty(" - ", showWatch.getShow().getName(), showWatch.getEpisodes().get(0).getTitle());

        final NotificationBuilder notificationBuilder = new NotificationBuilder(NotificationChannelSetup.NEW_SHOW_EPISODE_CHANNEL) //
                .setId(notificationIdentifier) //
                .setTitle(titleString) //
                .setMessage(message) //
                .useBigTextStyle() //
                .setContentIntent(pendingIntent);

        // Posted first without an image so it appears at once; loadIconAndPost then posts the same
        // builder with the large icon under the same id, replacing this post.
        postBuilder(notificationBuilder);

        loadIconAndPost(context, notificationBuilder, showWatch.getShow().getIcon());
    }

    /**
     * notify with an id already on screen updates that notification in place.
     */
    private static void postNotification(final Notification notification, final int id) {
        getNotificationManager().notify(id, notification);
    }

    private static void postBuilder(final NotificationBuilder builder) {
        postNotification(builder.build(), builder.getId());
    }

    public static void showUpcomingNotification(final ScheduledMedia scheduledMedia) {
        // The message is the formatted scheduled time inside the upcoming string, then a spaced
        // dash and the item's description.
        final String message = RfeApplication.getInstance().getString(R.string.notification_upcoming_before, DateTimeUtils.formatTimeOfDay(scheduledMedia.getScheduledAt().getTime()));
        showUpcomingNotificationWithText(scheduledMedia, message + " - " + scheduledMedia.getDescription());
    }

    private static void showUpcomingNotificationWithText(final ScheduledMedia scheduledMedia, final String message) {
        final Context context = AppContextHolder.getContext();

        final Intent mainActivityIntent = HomeActivity.scheduledMediaIntent(context, scheduledMedia);
        mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        final PendingIntent pendingIntent = PendingIntent.getActivity(context,
                          new Random().nextInt(),
                          mainActivityIntent,
                          PendingIntent.FLAG_CANCEL_CURRENT);

        // Slot-based id, so this notification replaces an earlier one for the same 5-minute slot
        // and media kind.
        int notificationIdentifier = getScheduleSlot(scheduledMedia);

        final NotificationBuilder notificationBuilder = new NotificationBuilder(NotificationChannelSetup.UPCOMING_EVENT_CHANNEL) //
                .setId(notificationIdentifier) //
                .setTitle(scheduledMedia.getTitle()) //
                .setMessage(message) //
                .useBigTextStyle() //
                .setContentIntent(pendingIntent);

        postBuilder(notificationBuilder);

        loadIconAndPost(context, notificationBuilder, scheduledMedia.getImage());
    }

    /**
     * Minimal media-channel notification with only an icon and no timestamp; it has no title, text
     * or intent.
     */
    public static Notification buildBaseNotification(final Context context) {
        return new NotificationCompat.Builder(context, NotificationChannelSetup.MEDIA_CHANNEL.toString())
                .setSmallIcon(R.drawable.ic_notification)
                .setShowWhen(false)
                .build();
    }

    /**
     * Blocks the calling thread for up to 30 seconds while Glide fetches the image. Glide's get
     * throws when called on the main thread, so callers have to run on a background thread.
     */
    private static void loadIconAndPost(
            final Context context,
            final NotificationBuilder notificationBuilder,
            final String imageName) {

        // With no image name, the text-only notification already posted stays as it is.
        if (AppUtils.isBlank(imageName)) {
            return;
        }

        try {
            // Width is the screen's shorter side, and height is passed as 0 to
            // buildImageNameWithSize.
            String icon = AppUtils.buildImageNameWithSize(imageName, AppUtils.getScreenShortSide(), 0);
            // Integer.MIN_VALUE is Glide's SIZE_ORIGINAL, so Glide does not downscale the bitmap;
            // get waits for the result.
            Bitmap bitmap = Glide.with(context)
                                 .asBitmap()
                                 .load(icon)
                                 .dontAnimate()
                                 .into(Integer.MIN_VALUE, Integer.MIN_VALUE)
                                 .get(30, TimeUnit.SECONDS);
            notificationBuilder.useBigTextStyle();
            notificationBuilder.setLargeIcon(bitmap);
            postBuilder(notificationBuilder);
        }
        catch (Exception e) {
            Timber.e(e, "Image loading for notification failed");
        }
    }
}
