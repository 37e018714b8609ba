/*
 * Routes GCM broadcasts to GCMIntentService by giving the library's receiver that class's name.
 */
package org.pritetix.receiver;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

import org.pritetix.service.GCMIntentService;

public class GCMReceiver extends GCMBroadcastReceiver {

    @Override
    protected String getGCMIntentServiceClassName(Context context) {
        return GCMIntentService.class.getName();
    }

}
