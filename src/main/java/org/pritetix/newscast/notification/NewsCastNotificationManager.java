/*
 * A singleton that keeps at most one newscast notification tracked and forwards the host's key
 * events and view requests to it. show dismisses the tracked notification, registers itself as a
 * listener on the new one and starts its image load. The new notification becomes tracked only
 * when its onShown fires, and onDismissed releases it only if it is the tracked one.
 */
package org.pritetix.newscast.notification;

import android.view.KeyEvent;
import android.view.View;

import org.pritetix.leanback.activity.LeanbackKeyListener;

public class NewsCastNotificationManager implements NewsCastNotification.Listener, LeanbackKeyListener {

    private NewsCastNotification notification;

    public static NewsCastNotificationManager getInstance() {
        return InstanceHolder.instance;
    }

    private NewsCastNotificationManager() {
    }
    
    @Override
    public void onDismissed(NewsCastNotification notification) {
        // The identity check keeps a late dismissal of an older notification from clearing a newer
        // one.
        if (this.notification == notification) {
            this.notification = null;
        }
    }

    @Override
    public void onShown(NewsCastNotification notification) {
        this.notification = notification;
    }

    public void show(NewsCastNotification notification) {
        if (this.notification != null) {
            // The tracked notification is dismissed before the new one starts loading, so two are
            // never shown from here at once.
            this.notification.dismiss();
        }
        notification.addListener(this);
        notification.loadImage();
    }

    @Override
    public View getView() {
        // Returns null while nothing is shown.
        return notification == null ? null : notification.getView();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // With no notification shown this returns false, so every key passes through to the host.
        return notification != null && notification.onKey(v, keyCode, event);
    }

    private static final class InstanceHolder {

        /**
         * The instance is created when InstanceHolder is first loaded, which happens on the first
         * getInstance call.
         */
        private static final NewsCastNotificationManager instance = new NewsCastNotificationManager();
    }
}
