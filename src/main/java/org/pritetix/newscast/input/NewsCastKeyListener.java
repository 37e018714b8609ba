package org.pritetix.newscast.input;

import android.view.KeyEvent;
import android.view.View;

import org.pritetix.leanback.activity.LeanbackKeyListener;
import org.pritetix.newscast.notification.NewsCastNotificationManager;

/**
 * Registered by every TV activity: while a newscast notification is on screen, keys go to it
 * before the activity's own dispatch. With none shown, no key is consumed.
 */
public class NewsCastKeyListener implements LeanbackKeyListener {

    public static NewsCastKeyListener getInstance() {
        return InstanceHolder.instance;
    }

    private NewsCastKeyListener() {
    }

    @Override
    public View getView() {
        return NewsCastNotificationManager.getInstance().getView();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return NewsCastNotificationManager.getInstance().onKey(v, keyCode, event);
    }

    /**
     * Holder class: the instance is created on first getInstance().
     */
    private static final class InstanceHolder {

        private static final NewsCastKeyListener instance = new NewsCastKeyListener();
    }
}
