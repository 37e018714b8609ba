/*
 * Downloads media files and gallery photos to local files inside a JobIntentService, one request
 * at a time, and shows progress in a single notification. parseRequests turns intents from
 * mediaIntent or galleryIntent into DownloadRequest items held in the static pendingRequests
 * queue, whose head is the request being downloaded. onHandleWork starts the first request. Each
 * FileDownloader progress value either updates the notification or, at 100, calls onFinished,
 * which removes the head and starts the next one. An error drops the head, deletes its file and
 * stops the service. onCreate creates the queue, and once it exists enqueue adds to it directly.
 */
package org.pritetix.service;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.pritetix.frd.R;
import org.pritetix.model.entity.Gallery;
import org.pritetix.model.entity.Photo;
import org.pritetix.model.entity.base.Media;
import org.pritetix.notification.NotificationChannelSetup;
import org.pritetix.repository.FileDownloader;
import org.pritetix.utils.AppContextHolder;
import org.pritetix.utils.AppUtils;
import org.pritetix.utils.contentmanager.ContentBroadcasts;

import timber.log.Timber;

public class DownloadService extends JobIntentService {

    /**
     * One URL-to-file download; isLast marks the request whose completion sends a bookmarks
     * refresh.
     */
    private static class DownloadRequest {
        private final String url;
        private final File file;
        private final boolean isLast;

        /**
         * Form used for a single media download: isLast is true, so finishing it always sends a
         * refresh.
         */
        public DownloadRequest(String url, File file) {
            this.url = url;
            this.file = file;
            this.isLast = true;
        }

        public String getUrl() {
            return url;
        }

        public File getFile() {
            return file;
        }

        public boolean isLast() {
            return isLast;
        }

        public DownloadRequest(String url, File file, boolean isLast) {
            this.url = url;
            this.file = file;
            this.isLast = isLast;
        }
    }

    /**
     * Its head is the download in progress; each onCreate makes a new queue, which the static
     * enqueue also writes to.
     */
    private static Queue<DownloadRequest> pendingRequests;
    /**
     * Denominator of the progress text, e.g. 3 after a three-photo gallery; onHandleWork resets it
     * when it handles the first intent.
     */
    private static int totalRequests;

    private NotificationCompat.Builder notificationBuilder;
    private NotificationManagerCompat notificationManager;
    /**
     * Requests started by this instance, used as the numerator, e.g. 2/3 while the second of three
     * downloads runs.
     */
    private int startedCount;
    /**
     * Ensures only the first handled intent adds its own requests to the queue.
     */
    private AtomicBoolean started = new AtomicBoolean(false);
    /**
     * Set while a request of the chain is downloading.
     */
    private final AtomicBoolean running = new AtomicBoolean(false);

    private void startRequest(DownloadRequest request) {
        // Counted before the download begins, so the first progress update already reads 1/N.
        startedCount++;

        // Progress values go to onProgress and failures to onError; no completion handler is
        // given, so a progress value of 100 is what ends a request.
        FileDownloader.downloadFile(request.getUrl(), request.getFile())
                .subscribe((progress) -> onProgress(request, progress),
                        (error) -> onError(request, error));
    }

    /**
     * If a queue already exists, the parsed requests join it here and the running chain picks them
     * up. After the first start, onHandleWork() only starts the chain again if it has finished.
     */
    public static void enqueue(Context context, Intent intent) {
        if (pendingRequests != null) {
            List<DownloadRequest> requests = parseRequests(intent);
            pendingRequests.addAll(requests);
            // Counts toward the total shown in the progress text straight away.
            totalRequests += requests.size();
        }

        // The intent is still queued as work, so onHandleWork can restart the chain if it has
        // stopped.
        JobIntentService.enqueueWork(context, DownloadService.class, 100, intent);
    }

    private void onProgress(DownloadRequest request, Integer progress) throws Throwable {
        // Only exactly 100 counts as done; any other value, e.g. 42, just shows 42% in the
        // notification.
        if (progress == 100) {
            onFinished(request.isLast());
        } else {
            updateProgress(progress);
        }
    }

    private void onError(DownloadRequest request, Throwable error) throws Throwable {
        reportError(error, request.getFile());
    }

    public static Intent galleryIntent(Context context, Gallery gallery, File file) {
        return new Intent(context, DownloadService.class)
                .putExtra("EXTRA_GALLERY", gallery)
                .putExtra("EXTRA_FILE", file);
    }

    public static Intent mediaIntent(Context context, Media media, File file) {
        return new Intent(context, DownloadService.class)
                .putExtra("EXTRA_MEDIA", media)
                .putExtra("EXTRA_FILE", file);
    }

    /**
     * Called at 100%: it removes the finished head, then either shows completion and stops, or
     * starts the next queued request.
     */
    private void onFinished(boolean refreshBookmarks) {
        Timber.d("Downloading finished");

        // Only a gallery's last photo or a single media request sends the refresh, so a ten-photo
        // gallery refreshes once.
        if (refreshBookmarks) {
            Timber.d("Refreshing bookmarks");
            ContentBroadcasts.sendBookmarksRefresh(this);
        }

        // The head is removed before the size check, so a queue of one becomes empty and the
        // service completes.
        pendingRequests.remove();
        running.set(false);

        if (pendingRequests.size() == 0) {
            notificationBuilder
                    .setContentText(AppContextHolder.getString(R.string.offline_download_content_notification_complete))
                    .setContentInfo("")
                    .setOngoing(false)
                    .setProgress(0, 0, false);
            // Cancels and then re-posts the same tag and id, which replaces the progress
            // notification with a completion one that has no bar.
            notificationManager.cancel(NotificationChannelSetup.DOWNLOADING_CHANNEL.toString(), 3);
            notificationManager.notify(NotificationChannelSetup.DOWNLOADING_CHANNEL.toString(), 3, notificationBuilder.build());

            stopSelf();
        } else if (running.compareAndSet(false, true)) {
            startRequest(pendingRequests.element());
        }
    }

    private void updateProgress(Integer progress) {
        Timber.d("Downloading " + progress + "%");

        // Appends the started and total counts, e.g. " 2/3", to the in-progress text, with the
        // file's percent as content info.
        notificationBuilder
                .setContentText(AppContextHolder.getString(R.string.offline_download_content_notification_in_progress) + " " + startedCount + "/" + totalRequests)
                .setContentInfo(progress + "%")
                .setOngoing(false)
                .setProgress(100, progress, false);
        notificationManager.notify(NotificationChannelSetup.DOWNLOADING_CHANNEL.toString(), 3, notificationBuilder.build());
    }

    /**
     * Deletes the partial file and stops the service; queued requests that remain are not started
     * until another intent is handled.
     */
    private void reportError(Throwable throwable, File file) {
        Timber.e(throwable, "Downloading error");
        pendingRequests.remove();
        running.set(false);

        // Deletes the failed request's file so that no partial download remains.
        if (file.exists()) {
            file.delete();
        }

        notificationBuilder
                .setContentText(AppContextHolder.getString(R.string.offline_download_content_notification_error))
                .setContentInfo("")
                .setOngoing(false)
                .setProgress(0, 0, false);
        notificationManager.notify(NotificationChannelSetup.DOWNLOADING_CHANNEL.toString(), 3, notificationBuilder.build());
        // Sends a bookmarks refresh on error too, whatever the request's isLast value.
        ContentBroadcasts.sendBookmarksRefresh(this);

        stopSelf();
    }

    private static List<DownloadRequest> parseRequests(Intent intent) {
        List<DownloadRequest> requests = new ArrayList<>();

        if (intent.hasExtra("EXTRA_MEDIA")) {
            // A media extra wins when both extras are present, and an intent with neither yields
            // an empty list.
            Media media = intent.getParcelableExtra("EXTRA_MEDIA");
            File file = (File)intent.getSerializableExtra("EXTRA_FILE");
            requests.add(new DownloadRequest(media.getDownloadUrl(), file));
        } else if (intent.hasExtra("EXTRA_GALLERY")) {
            // Photos are requested at the screen's longer side, e.g. 1920 on a 1080 by 1920
            // screen.
            int maxSize = Math.max(AppUtils.getScreenShortSide(), AppUtils.getScreenLongSide());
            Gallery gallery = intent.getParcelableExtra("EXTRA_GALLERY");
            File basePath = (File)intent.getSerializableExtra("EXTRA_FILE");
            // Creates the gallery folder first, because each photo is saved inside it under its
            // photo id.
            basePath.mkdirs();

            for (int i = 0; i < gallery.getPhotos().size(); i++) {
                Photo photo = gallery.getPhotos().get(i);
                String url = AppUtils.buildImageNameWithSize(photo.getUrl(), maxSize, 0);

                // Only the final photo gets isLast true, e.g. index 2 of three photos.
                requests.add(new DownloadRequest(
                        url,
                        new File(basePath, String.valueOf(photo.getId())),
                        i == gallery.getPhotos().size() - 1
                ));
            }
        }

        return requests;
    }

    @Override
    protected void onHandleWork(Intent intent) {
        // only the first intent fills the queue; later ones are added in enqueue()
        if (started.compareAndSet(false, true)) {
            // Resets the counter for this run before the first intent's requests are counted.
            totalRequests = 0;

            List<DownloadRequest> requests = parseRequests(intent);
            pendingRequests.addAll(requests);
            totalRequests += requests.size();

            // Marked as running before the start, so onFinished and later intents see the chain as
            // busy.
            running.set(true);
            startRequest(pendingRequests.element());
        } else if (!pendingRequests.isEmpty() && running.compareAndSet(false, true)) {
            startRequest(pendingRequests.element());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Timber.d("Downloading started");

        // Each service instance gets a new queue, and from then on enqueue adds to it directly.
        pendingRequests = new LinkedList<>();

        notificationManager = NotificationManagerCompat.from(this);
        // Starts with an indeterminate bar until the first progress value arrives.
        notificationBuilder = new NotificationCompat.Builder(this, NotificationChannelSetup.DOWNLOADING_CHANNEL.toString())
                .setContentTitle(AppContextHolder.getString(R.string.offline_download_content_notification_title))
                .setContentText(AppContextHolder.getString(R.string.offline_download_content_notification_in_progress))
                .setSmallIcon(R.drawable.ic_notification)
                .setProgress(0, 0, true)
                .setOngoing(false);
        notificationManager.notify(NotificationChannelSetup.DOWNLOADING_CHANNEL.toString(), 3, notificationBuilder.build());
    }
}
