package org.pritetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.evernote.android.job.v14.PlatformAlarmServiceExact;
import com.roughike.bottombar.BottomBar;

import java.util.ArrayList;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pritetix.activity.ArticleDetailActivity;
import org.pritetix.fragment.VideoScheduleFragment;
import org.pritetix.utils.DateTimeUtils;
import org.pritetix.frd.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * What reaches the phone's user from outside the screens: a link to an article, the app's version, and a reminder's
 * notification, posted by the job that the library runs when the reminder's alarm is due. A class of its own: the
 * job library keeps its first application for the JVM.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneLinkAndReminderTest {

    @Test
    public void linkVersionAndReminderReachTheUser() throws Exception {
        Activity home = PhoneScreensTest.home();
        // A link to an article on a service's site opens the article (under the primary service: no service's URL
        // has that host here).
        PhoneScreensTest.open(home, new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.pritetix.org/a/1001.html")).setClass(home, ArticleDetailActivity.class),
                "City council approves new budget for public transport");
        // A link to an article that the site does not have closes its screen instead of leaving it empty.
        home.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.pritetix.org/a/999999.html")).setClass(home, ArticleDetailActivity.class));
        Activity missing = LauncherHost.next(home);
        assertTrue("the screen of a missing article stays open", LauncherHost.idleUntil(v -> missing.isFinishing()));
        assertEquals("5.3.5.11", ((TextView) home.findViewById(R.id.activity_main_app_version_text)).getText().toString());

        // A reminder set on tomorrow's video schedule: the alarm, when due, runs the job that posts the notification.
        ((BottomBar) home.findViewById(R.id.shiftingBottomBar)).getTabWithId(R.id.bottommbar_menu_video).performClick();
        PhoneScreensTest.frames(home);
        Shadows.shadowOf(home).clickMenuItem(R.id.menu_media_schedule);
        LauncherHost.idleUntil(v -> Shadows.shadowOf(home).peekNextStartedActivity() != null);
        FragmentActivity schedule = (FragmentActivity) LauncherHost.next(home);
        Date tomorrow = new Date(System.currentTimeMillis() + 86_400_000L);
        schedule.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof VideoScheduleFragment).findFirst().get()
                .onActivityResult(99, Activity.RESULT_OK, new Intent().putExtra("selected_date_key", tomorrow));
        ArrayList<View> bells = new ArrayList<>();
        assertTrue(LauncherHost.idleUntil(v -> {
            schedule.getWindow().getDecorView().findViewsWithText(bells, schedule.getString(R.string.media_reminder_set), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            return !bells.isEmpty();
        }));
        bells.get(0).performClick();
        ShadowAlarmManager alarms = Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class));
        assertTrue(LauncherHost.idleUntil(v -> alarms.peekNextScheduledAlarm() != null));
        NotificationManager notifications = schedule.getSystemService(NotificationManager.class);
        int posted = Shadows.shadowOf(notifications).getAllNotifications().size();
        alarms.peekNextScheduledAlarm().operation.send();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent job;
        do { // the service the alarm's receiver starts, after those the app started before
            job = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!new ComponentName(home, PlatformAlarmServiceExact.class).equals(job.getComponent()));
        Robolectric.buildService(PlatformAlarmServiceExact.class, job).create().startCommand(0, 1);
        assertTrue(LauncherHost.idleUntil(v -> Shadows.shadowOf(notifications).getAllNotifications().size() > posted));

        // Turned, the schedule keeps the picked day, which its list shows, in its title too.
        FragmentActivity turned = (FragmentActivity) LauncherHost.recreate(schedule);
        VideoScheduleFragment shown = (VideoScheduleFragment) turned.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof VideoScheduleFragment).findFirst().get();
        assertEquals(DateTimeUtils.formatDate(tomorrow, turned), shown.getViewModel().title.get());
    }
}
