package org.pritetix.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.app.NotificationCompat;
import androidx.core.app.g_2;
import androidx.core.app.p;

import java.util.concurrent.TimeUnit;

import org.pritetix.frd.R;
import org.pritetix.model.entity.upload.UploadResponse;
import org.pritetix.notification.NotificationChannelSetup;
import org.pritetix.repository.UploadHelper;
import org.pritetix.utils.AppContextHolder;

/**
 * Uploads one file with title, description, user name and contact. Progress appears in a
 * notification tagged with the upload channel, id 1.
 */
public class UploadService extends p implements UploadHelper.ProgressListener {

    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;

    public static void start(Context context, Intent intent) {
        g_2.e(context, UploadService.class, 150, intent);
    }

    /**
     * FLAG_NO_CREATE returns null unless a matching PendingIntent for this service with request
     * code 0 already exists, so no new one is made here.
     */
    public static boolean isRunning(Context context) {
        return PendingIntent.getService(context,
                0,
                new Intent(context, UploadService.class),
                PendingIntent.FLAG_NO_CREATE)
                != null;
    }

    /**
     * Completion and error both replace the progress notification with a final one and stop the
     * service.
     */
    private void onComplete(UploadResponse response) throws Throwable {
        g.a.a_2.a("Uploading finished");

        notificationBuilder
                .t(AppContextHolder.getString(R.string.upload_content_notification_complete))
                .r("")
                .H(false)
                .setProgress(0, 0, false);
        notificationManager.notify(NotificationChannelSetup.UPLOAD_CONTENT_CHANNEL.toString(), 1, notificationBuilder.c());

        stopSelf();
    }

    private void onError(Throwable error) throws Throwable {
        g.a.a_2.f(c.a.a.a.b_2.c(error), "Uploading error");

        notificationBuilder
                .t(AppContextHolder.getString(R.string.upload_content_notification_error))
                .r("")
                .H(false)
                .setProgress(0, 0, false);
        notificationManager.notify(NotificationChannelSetup.UPLOAD_CONTENT_CHANNEL.toString(), 1, notificationBuilder.c());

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
        g.a.a_2.a("uploading " + percent + "%");

        notificationBuilder
                .t(AppContextHolder.getString(R.string.upload_content_notification_in_progress))
                .r(percent + "%")
                .H(false)
                .setProgress(100, percent, false);
        notificationManager.notify(NotificationChannelSetup.UPLOAD_CONTENT_CHANNEL.toString(), 1, notificationBuilder.c());
    }

    @Override
    protected void h(Intent intent) {
        // Extras use the keys written by createIntent. A missing string extra comes back as null.
        Uri fileUri = intent.getParcelableExtra("EXTRA_FILE_URI");
        String description = intent.getStringExtra("EXTRA_DESCRIPTION");
        String contact = intent.getStringExtra("EXTRA_CONTACT");
        String userName = intent.getStringExtra("EXTRA_USER_NAME");
        String title = intent.getStringExtra("EXTRA_TITLE");

        UploadHelper.uploadFile(this, fileUri, title, description, userName, contact)
                .r(1l, TimeUnit.SECONDS)
                .h0((response) -> onComplete(response), (e1) -> onError(e1));
    }

    @Override
    public void onCreate() {
        super.onCreate();

        g.a.a_2.a("uploading started");

        // Posted before any upload begins, with an indeterminate bar until the first progress
        // call.
        notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(this, NotificationChannelSetup.UPLOAD_CONTENT_CHANNEL.toString())
                .u(AppContextHolder.getString(R.string.upload_content_notification_title))
                .t(AppContextHolder.getString(R.string.upload_content_notification_in_progress))
                .M(R.drawable.ic_notification)
                .setProgress(0, 0, true)
                .H(false);
        notificationManager.notify(NotificationChannelSetup.UPLOAD_CONTENT_CHANNEL.toString(), 1, notificationBuilder.c());
    }
}
