/*
 * Maps each job tag to a new job instance. A tag must match the string its request builder uses,
 * such as "MediaScheduleJob" for ScheduleMediaJob; any other tag is logged and gives null.
 */
package org.pritetix.jobs;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

import timber.log.Timber;

import org.pritetix.newscast.job.NewsCastCheckJob;

/**
 * Creates the {@link Job} for each registered tag
 */
public class AppJobCreator implements JobCreator {
	@Override public Job create(String tag) {
		switch (tag) {
			case "MediaScheduleJob":
				return new ScheduleMediaJob();
			case "ShowCheckScheduleJob":
				return new ShowCheckJob();
			case "NewsCastCheckJob":
				return new NewsCastCheckJob();
			default:
				break;
		}

		Timber.w("No Job registered for tag %s", tag);
		return null;
	}
}
