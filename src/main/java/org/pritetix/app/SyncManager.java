/*
 * Starts a full sync through SyncService, at most one at a time, and tracks whether it is running.
 * start registers for eventSyncStopped before starting the service. stop only asks the service to
 * stop; started resets when the service broadcasts that it has stopped.
 */
package org.pritetix.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.pritetix.frd.R;
import org.pritetix.service.SyncService;
import org.pritetix.ui.Toaster;

public class SyncManager extends BroadcastReceiver {

  private App mApp;
  private boolean started = false;

  public SyncManager(App app) {
    mApp = app;
  }

  public synchronized void start() {
    if (!started) {
      // When offline nothing starts and started stays false, so a later start tries again.
      if (AppUtil.getConnectivityInfo(mApp).hasConnection()) {
        AppUtil.getBroadcaster(mApp).register(this,
            "eventSyncStopped");
        Intent intent = SyncService.INTENT_ALL(mApp);
        mApp.startService(intent);
        started = true;
      } else {
        Toaster.showText(mApp, R.string.msg_connection_error);
      }
    }
  }

  public synchronized void stop() {
    if (started) {
      // Does not clear started; that happens in onStop once eventSyncStopped arrives.
      AppUtil.getBroadcaster(mApp).send("eventSyncStop");
    }
  }

  protected synchronized void onStop() {
    started = false;
    AppUtil.getBroadcaster(mApp).unregister(this);
  }

  public boolean isStarted() {
    return started;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    onStop();
  }
}
