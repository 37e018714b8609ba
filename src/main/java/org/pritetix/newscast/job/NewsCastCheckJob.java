/*
 * A background job that, only while the app is in the foreground, asks MediaRepository for the
 * newest newscast video and passes it to the player as preview media. The first time a video id is
 * seen, the job hands the video to VideoShareHelper.shareVideo on the UI thread. An empty result
 * emits nothing, while a NoSuchElementException from the stream clears the notified marks and the
 * preview media; any other error is only logged. Two static builders create one-off and periodic
 * requests under the same job tag.
 */
package org.pritetix.newscast.job;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;

import timber.log.Timber;

import io.reactivex.rxjava3.core.Observable;

import java.util.NoSuchElementException;
import java.util.concurrent.TimeUnit;

import org.pritetix.leanback.utils.VideoShareHelper;
import org.pritetix.misc.ActivityTracker;
import org.pritetix.model.entity.Video;
import org.pritetix.player.PlayerManager;
import org.pritetix.repository.MediaRepository;
import org.pritetix.utils.RxUtils;
import org.pritetix.utils.ThreadUtils;

public class NewsCastCheckJob extends Job {

    /**
     * Passed to setPeriodic as a 60-minute period with a 15-minute flex, that is 3 600 000 and 900
     * 000 ms.
     */
    private static final long periodMillis = TimeUnit.MINUTES.toMillis(60);
    private static final long flexMillis = TimeUnit.MINUTES.toMillis(15);

    @Override
    protected Result onRunJob(Job.Params params) {
        // The repository query is asynchronous, so SUCCESS is returned before its outcome is
        // known, and also when the app is in the background and nothing was queried.
        if (ActivityTracker.getInstance().isInForeground()) {
            queryNewestVideo();
        }
        return Result.SUCCESS;
    }

    private void onVideoAvailable(Video video) {
        // The preview media is set before the notified check, so it is refreshed even for a video
        // that was already shared.
        PlayerManager.getInstance().setPreviewMedia(video);
        // Checking and then marking the id means each video id is shared at most once, until
        // clearNewscastNotified wipes the marks.
        if (MediaRepository.isNewscastNotified(video.getId())) {
            // User has been notified about the video, do not notify again
            return;
        } else {
            MediaRepository.markNewscastNotified(video.getId());
        }
        ThreadUtils.runOnUiThread(() -> VideoShareHelper.shareVideo(video));
    }

    private void clearCurrentVideo() {
        // Once the marks are wiped, a video that shows up again later is treated as new and is
        // shared again.
        MediaRepository.clearNewscastNotified();
        PlayerManager.getInstance().setPreviewMedia(null);
    }

    private void queryNewestVideo() {
        MediaRepository.getNewscastVideo()
            .flatMap(optional -> {
                // Emit nothing when no newscast video is available
                if (optional.isEmpty()) {
                    // An empty optional triggers neither onVideoAvailable nor clearCurrentVideo,
                    // so the existing preview media stays as it is.
                    return Observable.empty();
                }
                return Observable.just(optional.getValue());
            })
            .compose(RxUtils.applyMainSchedulers())
            .subscribe(this::onVideoAvailable, this::handleError);
    }

    public static JobRequest buildOneOffRequest() {
        JobRequest.Builder builder = new JobRequest.Builder("NewsCastCheckJob");
        // With updateCurrent false, an already scheduled request with the same tag is not
        // replaced.
        builder.setUpdateCurrent(false);
        // An exact window of 1 ms asks for the job to run almost at once.
        builder.setExact(1);
        return builder.build();
    }

    public static JobRequest buildPeriodicRequest() {
        JobRequest.Builder builder = new JobRequest.Builder("NewsCastCheckJob");
        builder.setUpdateCurrent(false);
        builder.setPeriodic(periodMillis, flexMillis);
        return builder.build();
    }

    private void handleError(Throwable throwable) throws Throwable {
        // NoSuchElementException is the only error treated as "no newscast"; it resets both the
        // notified marks and the preview.
        if (throwable instanceof NoSuchElementException) {
            clearCurrentVideo();
        } else {
            Timber.e(throwable);
        }
    }
}
