/*
 * A Video that always reports itself live and is bound to a LiveStream. The stream's URL replaces
 * the video's own, and the stream's 24-hour flag decides broadcasting when the show id is -1.
 * Instances come either from a playing episode paired with its stream or from a stream alone.
 * Parcels carry the Video fields followed by the stream. loadFollowingEpisode asks the live feed
 * repository what follows this video and hands a MediaShowWrapper, or null, to
 * registerFollowingMediaShowWrapper on the main schedulers.
 */
package org.pritetix.model.entity;

import android.os.Parcel;

import org.pritetix.misc.OptionalValue;
import org.pritetix.model.entity.base.Media;
import org.pritetix.player3.PlayerListener;
import org.pritetix.repository.LiveFeedRepository;
import org.pritetix.repository.MediaRepository;
import org.pritetix.repository.ServicePreferences;
import org.pritetix.utils.RxUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.NoSuchElementException;

import com.akaita.java.rxjava2debug.RxJava2Debug;
import timber.log.Timber;

public class LiveVideo extends Video implements LiveStreamCapable {
    private LiveFeed.LiveStream liveStream;
    private LiveVideo followingEpisode;

    @Override
    public boolean isLive() {
        return true;
    }

    public LiveVideo() {
        super();
    }

    /**
     * Wraps the stream itself as a Video. Title, description, URL, image and tube id come from the
     * stream, and the service id from the primary service; the remaining slots are -1 or null.
     */
    public LiveVideo(LiveFeed.LiveStream liveStream) {
        super(new Video(-1, ServicePreferences.getPrimaryService().getServiceId(), liveStream.getTitle(), liveStream.getDescription(), liveStream.getUrl(), null, -1, null, liveStream.getImage(), -1, liveStream.getTubeId(), null));
        this.liveStream             = liveStream;
    }

    public LiveVideo(Video video, LiveFeed.LiveStream liveStream) {
        super(video);
        this.liveStream = liveStream;
    }

    /**
     * Leaves liveStream null, so getUrl throws IllegalStateException until setLiveStream is
     * called; setLiveStream returns this for chaining.
     */
    public LiveVideo(Video media) {
        super(media);
    }

	@Override
	public LiveFeed.LiveStream getLiveStream() {
		return liveStream;
	}

	@Override
    public String getUrl() {
        if (getLiveStream() == null)
            throw new IllegalStateException("Setup LiveStream for this video as first.");

        return getLiveStream().getUrl();
    }

    @Override
    public boolean isBroadcastingNow() {
        // A show id of -1 hands the answer to the stream's 24-hour flag; any other show id uses
        // the Video check.
        return getShowId() == -1 ? liveStream.is24() : super.isBroadcastingNow();
    }

	/**
	 * When both IDs are unknown, compares the live streams the videos refer to.
	 * @param object  media object to compare with
	 * @return true if they are the same, false otherwise
	 */
	@Override
	public boolean isSameEpisodeAs(Media object) {
		// For example, two LiveVideos that both have id -1 and tube id 7 match here even if their
		// other fields differ.
		if (object instanceof LiveVideo &&      /*both object types are the same*/
				getId() == -1 &&         /* IDs are unknown*/
				object.getId() == -1)
			/* so they are the same if they refer to the same live stream */
			return ((LiveVideo)object).getLiveStream().getTubeId() == getLiveStream().getTubeId();
		return super.isSameEpisodeAs(object);
	}

	public static final Creator<LiveVideo> CREATOR = new Creator<LiveVideo>() {
        @Override
        public LiveVideo createFromParcel(Parcel in) {
            return new LiveVideo(in);
        }

        @Override
        public LiveVideo[] newArray(int size) {
            return new LiveVideo[size];
        }
    };

    public LiveVideo setLiveStream(LiveFeed.LiveStream liveStream) {
		this.liveStream = liveStream;
		return this;
	}

    /**
     * Prints for example "Live tubeId: 7 is24: true " followed by the Video's own text.
     */
    public String toString() {
        return "Live tubeId: " + liveStream.getTubeId() +
                " is24: " + (liveStream.is24() ? "true" : "false") + " " +
                super.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The stream is written after the Video fields and read back in the same order by the
        // parcel constructor.
        super.writeToParcel(dest,flags);
        dest.writeParcelable(liveStream, flags);
    }

    protected LiveVideo(Parcel in) {
        super(in);
        liveStream = in.readParcelable(LiveFeed.LiveStream.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

	@Override
	public int getMediaType() {
		return TYPE_LIVEVIDEO;
	}

	@Override
    public void loadFollowingEpisode(final PlayerListener playerListener) {
	    // Mapping to OptionalValue plus defaultIfEmpty makes an empty result still reach the
	    // subscriber, as an empty optional.
	    LiveFeedRepository.getLiveVideoWithStream(this)
                .map(OptionalValue::new)
                .defaultIfEmpty(new OptionalValue<>(null))
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(
                        followingLive -> {
                            // Has three outcomes. If nothing follows, null is registered. A
                            // following item with show id -1 is played alone in a one-item
                            // playlist with no show. Any other item gets its full show wrapper
                            // from MediaRepository.
                            if (followingLive.isEmpty())
                                registerFollowingMediaShowWrapper(null, playerListener);
                            else if (!followingLive.isEmpty() && followingLive.getValue().getShowId() == -1) {
                                    // just single live
                                MediaShowWrapper mediaShowWrapper =
                                        new MediaShowWrapper(
                                                (Media) followingLive.getValue(),
                                                null,
                                                new ArrayList<>(Collections.singletonList((Media) followingLive.getValue()))
                                        );
                                registerFollowingMediaShowWrapper(mediaShowWrapper, playerListener);
                            } else {
                                MediaRepository.getMediaShowWrapper((Media) followingLive.getValue())
                                        .compose(RxUtils.applyMainSchedulers())
                                        .subscribe(
                                                mediaShowWrapper ->
                                                    registerFollowingMediaShowWrapper(mediaShowWrapper, playerListener),
                                                throwable -> {
                                                    // A failed show lookup is logged and then falls back
                                                    // to registering null, so the listener is still
                                                    // told.
                                                    Timber.e(RxJava2Debug.getEnhancedStackTrace(throwable));
                                                    registerFollowingMediaShowWrapper(null, playerListener);
                                                }
                                        );

                            }
                        },
                        error -> {
                            Timber.e(RxJava2Debug.getEnhancedStackTrace(error));
                            // Only NoSuchElementException leads to registering null; any other
                            // error is logged and registerFollowingMediaShowWrapper is not called.
                            if (error instanceof NoSuchElementException) {
                                registerFollowingMediaShowWrapper(null, playerListener);
                            }
                        });
    }
}
