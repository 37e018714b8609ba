/*
 * Job service whose work only logs; its onTaskRemoved callback, run when the app's task is removed
 * from recents, releases the application's resources and stops the service.
 */
package org.pritetix.service;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import org.pritetix.RfeApplication;

import timber.log.Timber;

public class OnClearFromRecentService extends JobIntentService {

    public static void start(Context context) {
        JobIntentService.enqueueWork(context, OnClearFromRecentService.class, 50, new Intent());
    }

    @Override
    protected void onHandleWork(Intent intent) {
        Timber.d("Service Started");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Timber.d("Service Destroyed");
    }
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Timber.e("END");

        // Runs before stopSelf and before the super call, so resources are released first.
        RfeApplication.getInstance().releaseResources();

        stopSelf();
        super.onTaskRemoved(rootIntent);
    }
}
