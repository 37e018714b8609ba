/*
 * Raises a new-episode notification for each watched show that has episodes. Both request
 * factories use one tag with update-current set, so scheduling either one replaces pending
 * requests for that tag. The periodic request runs hourly with a 15-minute flex window. onRunJob
 * subscribes to all watches and returns SUCCESS right after subscribing, whatever the stream later
 * emits; stream errors are only logged.
 */
package org.pritetix.jobs;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;

import timber.log.Timber;

import java.util.concurrent.TimeUnit;

import org.pritetix.model.entity.ShowWatch;
import org.pritetix.repository.ShowWatchStore;
import org.pritetix.utils.NotificationHelper;

import com.akaita.java.rxjava2debug.RxJava2Debug;

public class ShowCheckJob extends Job {

	private static final long INTERVAL_MS = TimeUnit.MINUTES.toMillis(60);
	private static final long FLEX_MS = TimeUnit.MINUTES.toMillis(15);

	public static JobRequest oneOffRequest() {
		JobRequest.Builder builder = new JobRequest.Builder("ShowCheckScheduleJob");
		builder.setUpdateCurrent(true);
		builder.startNow();

		return builder.build();
	}

	public static JobRequest periodicRequest() {
		JobRequest.Builder builder = new JobRequest.Builder("ShowCheckScheduleJob");
		builder.setUpdateCurrent(true);
		builder.setPeriodic(INTERVAL_MS, FLEX_MS);

		return builder.build();
	}

	private void refreshWatch(ShowWatch watch) {
		if (!watch.getEpisodes()
				.isEmpty()) {
			NotificationHelper.showNewEpisodeNotification(watch);
		}
	}

	private void checkShows() {
		ShowWatchStore.observeAllWatches()
				.subscribe(this::refreshWatch, error -> Timber.e(RxJava2Debug.getEnhancedStackTrace(error)));
	}

	@Override protected Result onRunJob(Params params) {
		checkShows();
		return Result.SUCCESS;
	}
}
