package org.pritetix.misc;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Counts the application's started and resumed activities. RfeApplication registers it for the
 * activity lifecycle callbacks; listeners hear when the app comes to the foreground, that is
 * when the first activity starts after none was started, and when it goes to the background.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    private static ActivityTracker instance;

    private final List<ActivityTrackerListener> listeners = new CopyOnWriteArrayList<>();

    private int startedCount = 0;
    private int resumedCount = 0;

    public static synchronized ActivityTracker getInstance() {
        if (instance == null) {
            instance = new ActivityTracker();
        }
        return instance;
    }

    public void addListener(ActivityTrackerListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ActivityTrackerListener listener) {
        listeners.remove(listener);
    }

    /**
     * True while at least one activity is started, that is visible.
     */
    public boolean isInForeground() {
        return startedCount > 0;
    }

    /**
     * True while at least one activity is resumed, that is the user is interacting with the app.
     */
    public boolean isActive() {
        return resumedCount > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        if (startedCount == 1) {
            for (ActivityTrackerListener listener : listeners) {
                listener.onAppForeground();
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedCount++;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (resumedCount > 0) {
            resumedCount--;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedCount > 0) {
            startedCount--;
            if (startedCount == 0) {
                for (ActivityTrackerListener listener : listeners) {
                    listener.refreshNewsCast();
                }
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    public interface ActivityTrackerListener {
        void onAppForeground();

        /**
         * Called when the app goes to the background, that is when the last started activity stops.
         */
        default void refreshNewsCast() {
        }
    }
}
