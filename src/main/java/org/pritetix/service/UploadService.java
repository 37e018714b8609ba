/*
 * Uploads one file with its title, description, user name and contact through UploadHelper inside
 * a JobIntentService, and shows progress in a notification. createIntent packs the fields as
 * extras, start queues the work, and onHandleWork reads them back and blocks until the upload
 * ends. UploadHelper reports percent through onProgress. Success and failure each replace the
 * progress notification with a final message and stop the service. onCreate posts the first
 * notification and creates a PendingIntent that onDestroy cancels, and isRunning checks for that
 * PendingIntent.
 */
package org.pritetix.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

import com.akaita.java.rxjava2debug.RxJava2Debug;

import java.util.concurrent.TimeUnit;

import org.pritetix.frd.R;
import org.pritetix.model.entity.upload.UploadResponse;
import org.pritetix.notification.NotificationChannelSetup;
import org.pritetix.repository.UploadHelper;
import org.pritetix.utils.AppContextHolder;

import timber.log.Timber;

/**
 * Implements ProgressListener so that passing this to uploadFile lets the upload report its
 * percent here.
 */
public class UploadService extends JobIntentService implements UploadHelper.ProgressListener {

    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;

    public static void start(Context context, Intent intent) {
        JobIntentService.enqueueWork(context, UploadService.class, 150, intent);
    }

    /**
     * FLAG_NO_CREATE returns null unless a matching PendingIntent for this service with request
     * code 0 already exists, so no new one is made here. The service holds that one from onCreate
     * to onDestroy.
     */
    public static boolean isRunning(Context context) {
        return PendingIntent.getService(context,
                0,
                new Intent(context, UploadService.class),
                PendingIntent.FLAG_NO_CREATE)
                != null;
    }

    private void onComplete(UploadResponse response) throws Throwable {
        Timber.d("Uploading finished");

        // Turns off the bar and the ongoing state, so the notification remains as a final message.
        notificationBuilder
                .setContentText(AppContextHolder.getString(R.string.upload_content_notification_complete))
                .setContentInfo("")
                .setOngoing(false)
                .setProgress(0, 0, false);
        notificationManager.notify(NotificationChannelSetup.UPLOAD_CONTENT_CHANNEL.toString(), 1, notificationBuilder.build());

        // Called while onHandleWork is still blocked in blockingSubscribe.
        stopSelf();
    }

    private void onError(Throwable error) throws Throwable {
        Timber.e(RxJava2Debug.getEnhancedStackTrace(error), "Uploading error");

        // Uses the same tag and id as the progress updates, so the error text replaces the bar.
        notificationBuilder
                .setContentText(AppContextHolder.getString(R.string.upload_content_notification_error))
                .setContentInfo("")
                .setOngoing(false)
                .setProgress(0, 0, false);
        notificationManager.notify(NotificationChannelSetup.UPLOAD_CONTENT_CHANNEL.toString(), 1, notificationBuilder.build());

        stopSelf();
    }

    public static Intent createIntent(Context context, Uri file, String title, String description, String userName, String contact) {
        return new Intent(context, UploadService.class)
                .putExtra("EXTRA_FILE_URI", file)
                .putExtra("EXTRA_TITLE", title)
                .putExtra("EXTRA_DESCRIPTION", description)
                .putExtra("EXTRA_USER_NAME", userName)
                .putExtra("EXTRA_CONTACT", contact);
    }

    @Override
    public void onProgress(int percent) {
        Timber.d("uploading " + percent + "%");

        // Same tag and id as the other notifications, so each percent, e.g. 40, overwrites the
        // previous bar with 40 of 100.
        notificationBuilder
                .setContentText(AppContextHolder.getString(R.string.upload_content_notification_in_progress))
                .setContentInfo(percent + "%")
                .setOngoing(false)
                .setProgress(100, percent, false);
        notificationManager.notify(NotificationChannelSetup.UPLOAD_CONTENT_CHANNEL.toString(), 1, notificationBuilder.build());
    }

    @Override
    protected void onHandleWork(Intent intent) {
        // Reads each extra under the key createIntent wrote it with; a missing string extra comes
        // back null.
        Uri fileUri = intent.getParcelableExtra("EXTRA_FILE_URI");
        String description = intent.getStringExtra("EXTRA_DESCRIPTION");
        String contact = intent.getStringExtra("EXTRA_CONTACT");
        String userName = intent.getStringExtra("EXTRA_USER_NAME");
        String title = intent.getStringExtra("EXTRA_TITLE");

        // Blocks until the upload ends, so the job is not finished before the final notification.
        UploadHelper.uploadFile(this, fileUri, title, description, userName, contact)
                .delay(1l, TimeUnit.SECONDS)
                .blockingSubscribe((response) -> onComplete(response), (e1) -> onError(e1));
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Timber.d("uploading started");

        notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(this, NotificationChannelSetup.UPLOAD_CONTENT_CHANNEL.toString())
                .setContentTitle(AppContextHolder.getString(R.string.upload_content_notification_title))
                .setContentText(AppContextHolder.getString(R.string.upload_content_notification_in_progress))
                .setSmallIcon(R.drawable.ic_notification)
                .setProgress(0, 0, true)
                .setOngoing(false);
        notificationManager.notify(NotificationChannelSetup.UPLOAD_CONTENT_CHANNEL.toString(), 1, notificationBuilder.build());
        // Creates the PendingIntent with request code 0 that isRunning looks up with
        // FLAG_NO_CREATE.
        PendingIntent.getService(this, 0, new Intent(this, UploadService.class), 0);
    }

    @Override
    public void onDestroy() {
        // Fetches that same PendingIntent and cancels it before super.onDestroy, so isRunning
        // reports false after destruction.
        PendingIntent.getService(this, 0, new Intent(this, UploadService.class), 0).cancel();
        super.onDestroy();
    }
}
