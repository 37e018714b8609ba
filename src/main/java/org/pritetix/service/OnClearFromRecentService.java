package org.pritetix.service;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.g_2;
import androidx.core.app.p;

import org.pritetix.RfeApplication;

/**
 * Lets the app react when its task is removed from recents by releasing application resources.
 */
public class OnClearFromRecentService extends p {

    public static void start(Context context) {
        g_2.e(context, OnClearFromRecentService.class, 50, new Intent());
    }

    @Override
    protected void h(Intent intent) {
        g.a.a_2.a("Service Started");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        g.a.a_2.a("Service Destroyed");
    }
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        g.a.a_2.d("END");

        // Resources are released before the service stops itself in response to the task removal.
        RfeApplication.getInstance().releaseResources();

        stopSelf();
        super.onTaskRemoved(rootIntent);
    }
}
