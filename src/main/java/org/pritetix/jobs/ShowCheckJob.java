package org.pritetix.jobs;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;

import g.a.a_2;

import java.util.concurrent.TimeUnit;

import org.pritetix.model.entity.ShowWatch;
import org.pritetix.repository.ShowWatchStore;
import org.pritetix.utils.NotificationHelper;

import c.a.a.a.b_2;

public class ShowCheckJob extends Job {

	private static final long INTERVAL_MS = TimeUnit.MINUTES.toMillis(60);
	private static final long FLEX_MS = TimeUnit.MINUTES.toMillis(15);

	public static JobRequest oneOffRequest() {
		JobRequest.Builder builder = new JobRequest.Builder("ShowCheckScheduleJob");
		builder.B(true);
		builder.C();

		return builder.v();
	}

	/**
	 * Runs hourly with a 15 minute flex window. It shares its tag with oneOffRequest, so both map
	 * to this class.
	 */
	public static JobRequest periodicRequest() {
		JobRequest.Builder builder = new JobRequest.Builder("ShowCheckScheduleJob");
		builder.B(true);
		builder.A(INTERVAL_MS, FLEX_MS);

		return builder.v();
	}

	private void refreshWatch(ShowWatch watch) {
		// Only watches that have episodes produce a notification.
		if (!watch.getEpisodes()
				.isEmpty()) {
			NotificationHelper.showNewEpisodeNotification(watch);
		}
	}

	private void checkShows() {
		ShowWatchStore.observeAllWatches()
				.c(this::refreshWatch, error -> a_2.e(b_2.c(error)));
	}

	/**
	 * Returns SUCCESS immediately; errors from the watch stream are only logged.
	 */
	@Override protected Result onRunJob(Params params) {
		checkShows();
		return Result.SUCCESS;
	}
}
