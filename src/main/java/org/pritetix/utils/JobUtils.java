/*
 * Thin wrappers over the android-job JobManager that cancel a job by id, schedule a media reminder
 * job and schedule ShowCheckJob's periodic request.
 */
package org.pritetix.utils;

import com.evernote.android.job.JobManager;

import org.pritetix.model.entity.ScheduledMedia;
import org.pritetix.jobs.ScheduleMediaJob;
import org.pritetix.jobs.ShowCheckJob;

public class JobUtils {

    public static void cancelJob(int jobId) {
        JobManager.instance().cancel(jobId);
    }

    /**
     * Schedules the reminder job for the media and returns the job id from schedule(), which
     * cancelJob accepts later.
     */
    public static int getReminderId(ScheduledMedia scheduledMedia) throws IllegalStateException {
        return ScheduleMediaJob.createRequest(scheduledMedia).schedule();
    }

    public static void cancelNotifications() {
        ShowCheckJob.periodicRequest().schedule();
    }
}
