/*
 * Shows an upcoming notification shortly before a stored media item's start time, then removes the
 * item from storage. createRequest stores the media id in the request extras and times the job
 * five minutes before the start. onRunJob reads the id back, loads the item and checks that it has
 * a future start time and a non-negative type. It then notifies, deletes the item, and posts a
 * ServiceState event once the delete emits.
 */
package org.pritetix.jobs;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.support.PersistableBundleCompat;

import com.akaita.java.rxjava2debug.RxJava2Debug;
import timber.log.Timber;

import java.util.Date;
import java.util.NoSuchElementException;

import org.greenrobot.eventbus.EventBus;
import org.pritetix.misc.OptionalValue;
import org.pritetix.model.entity.ScheduledMedia;
import org.pritetix.repository.ScheduledMediaStorage;
import org.pritetix.utils.NotificationHelper;
import org.pritetix.utils.state.ServiceState;

public class ScheduleMediaJob extends Job {

	private void postScheduleEvent(ScheduledMedia media) {
		ServiceState serviceState = ServiceState.of(media.getId(), false);
		EventBus.getDefault().post(serviceState);
	}

	/**
	 * Returns null when the id has no stored item, either because the optional is empty or because
	 * the stream completes without emitting, which makes blockingFirst throw
	 * NoSuchElementException. A missing extra reads as id 0.
	 */
	private ScheduledMedia loadMedia(Params params) {
		final long mediaId = params.getExtras().getLong("mediaId", 0);

		try {
			OptionalValue<ScheduledMedia> value = ScheduledMediaStorage.getScheduledMedia(mediaId)
					.blockingFirst();
			if (!value.isEmpty()) {
				return value.getValue();
			}
		}
		catch (NoSuchElementException ignored) {
			// value not found
		}

		return null;
	}

	private static PersistableBundleCompat buildParams(ScheduledMedia broadcast) {
		PersistableBundleCompat params = new PersistableBundleCompat();
		params.putLong("mediaId", broadcast.getId());

		return params;
	}

	private static long delayMillis(Date scheduledAt) {
		if (scheduledAt == null) {
			return 0L;
		}

		long delay = scheduledAt.getTime() - System.currentTimeMillis();
		// Takes off five minutes of lead time so the job fires before the start; a start 10 min
		// away gives 5 min.
		delay -= 300000L;

		return delay;
	}

	public static JobRequest createRequest(ScheduledMedia media) throws IllegalStateException {
		PersistableBundleCompat params = buildParams(media);
		JobRequest.Builder builder = new JobRequest.Builder("MediaScheduleJob");

		builder.setExtras(params);
		builder.setUpdateCurrent(false);
		// A null scheduledAt gives a delay of 0, which starts the job at once below rather than
		// throwing.
		long nextStartDelay = delayMillis(media.getScheduledAt());
		// Inside the five-minute window the lead time is added back to check that the start is
		// still ahead, and the job then runs at once. For example, a start 2 min away gives -3 min,
		// then 2 min.
		if (nextStartDelay <= 0) {
			nextStartDelay += 300000L;
			if (nextStartDelay > 0) {
				builder.startNow();
				return builder.build();
			}
		}

		// This branch is reached with the re-added value when the start has already passed: 6 min
		// ago gives -11 min, then -6 min, which throws.
		if (nextStartDelay > 0) {
			builder.setExact(nextStartDelay);
		}
		else {
			throw new IllegalStateException("Media is already started");
		}

		return builder.build();
	}

	private boolean isInFuture(ScheduledMedia media) {
		return media.getScheduledAt().compareTo(new Date()) > 0;
	}

	private boolean isScheduleValid(ScheduledMedia media) {
		return media.getScheduledAt() != null
				&& media.getType() >= 0;
	}

	private void onMediaScheduled(ScheduledMedia broadcast, Boolean result) throws Throwable {
		postScheduleEvent(broadcast);
	}

	@Override protected Result onRunJob(Params params) {
		ScheduledMedia media = loadMedia(params);
		if (media == null) {
			Timber.d("Job was unscheduled because of NULL input");
			return Result.SUCCESS;
		}

		Result result;
		// The null check runs first, so isInFuture never dereferences a null start time.
		if (isScheduleValid(media) && isInFuture(media)) {
			NotificationHelper.showUpcomingNotification(media);

			ScheduledMediaStorage.deleteScheduledMedia(media)
					.subscribe(res -> onMediaScheduled(media, res), error -> Timber.e(RxJava2Debug.getEnhancedStackTrace(error)));

			Timber.d("Success scheduleMedia task %d", params.getId());
			// SUCCESS is returned whatever the delete later does; its errors are only logged.
			result = Result.SUCCESS;
		}
		else {
			Timber.d("Unknown state for task %d", params.getId());
			result = Result.FAILURE;
		}

		return result;
	}

}
