/*
 * Adapts an Audio item to a live stream: its URL, broadcasting state and, for stream-only items,
 * episode identity come from the attached LiveFeed.LiveStream. Parceling appends the stream after
 * the parent's fields. loadFollowingEpisode asks LiveFeedRepository for the audio now on this
 * stream, turns the result into a MediaShowWrapper or null, and passes it with the player listener
 * to registerFollowingMediaShowWrapper. A showId of -1 marks audio with no show, and an id of -1
 * marks an item built from a stream alone.
 */
package org.pritetix.model.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.akaita.java.rxjava2debug.RxJava2Debug;

import timber.log.Timber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.NoSuchElementException;

import org.pritetix.misc.OptionalValue;
import org.pritetix.model.entity.base.Media;
import org.pritetix.player3.PlayerListener;
import org.pritetix.repository.LiveFeedRepository;
import org.pritetix.repository.MediaRepository;
import org.pritetix.repository.ServicePreferences;
import org.pritetix.utils.RxUtils;

public class LiveAudio extends Audio implements LiveStreamCapable {
  private LiveFeed.LiveStream liveStream;
  private LiveAudio followingEpisode;

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public LiveFeed.LiveStream getLiveStream() {
    return liveStream;
  }

  @Override
  public int getMediaType() {
    return TYPE_LIVEAUDIO;
  }

  /**
   * The no-stream constructors leave liveStream null, so setLiveStream must run before the URL is
   * read or this throws.
   */
  @Override
  public String getUrl() {
    if (getLiveStream() == null) {
      throw new IllegalStateException("Setup LiveStream for this audio as first.");
    }
    return getLiveStream().getUrl();
  }

  @Override
  public boolean isBroadcastingNow() {
    // Without a show, the stream's 24/7 flag decides
    if (getShowId() == -1) {
      return liveStream.is24();
    } else {
      return super.isBroadcastingNow();
    }
  }

  @Override
  public boolean isLive() {
    return true;
  }

  /**
   * Two items that both have id -1, as built from a stream alone, match when their streams share a
   * tubeId; any other pairing uses the parent's rule. The other item's stream must not be null.
   */
  @Override
  public boolean isSameEpisodeAs(Media obj) {
    if (obj instanceof LiveAudio && getId() == -1 && obj.getId() == -1) {
      return ((LiveAudio) obj).getLiveStream().getTubeId()
          == getLiveStream().getTubeId();
    } else {
      return super.isSameEpisodeAs(obj);
    }
  }

  @Override
  public void loadFollowingEpisode(PlayerListener playerListener) {
    // Maps the repository's result into an OptionalValue, and defaultIfEmpty supplies an empty one
    // when the source completes without an item, so the subscriber always receives a value.
    LiveFeedRepository.getLiveAudioWithStream(this)
        .map(OptionalValue::new)
        .defaultIfEmpty(new OptionalValue<>(null))
        .compose(RxUtils.applyMainSchedulers())
        .subscribe(nextLiveAudio -> {
          // Three cases: nothing found registers null; a showId of -1 wraps the audio as the only
          // item without any lookup; otherwise the wrapper is fetched from MediaRepository.
          if (nextLiveAudio.isEmpty()) {
            registerFollowingMediaShowWrapper(null, playerListener);
          } else if (!nextLiveAudio.isEmpty() && nextLiveAudio.getValue().getShowId() == -1) {
            MediaShowWrapper wrapper = new MediaShowWrapper(nextLiveAudio.getValue(),  null, new ArrayList<>(Collections.singletonList(nextLiveAudio.getValue())));
            registerFollowingMediaShowWrapper(wrapper, playerListener);
          } else {
            // Errors in this lookup are logged and register null for the listener.
            MediaRepository.getMediaShowWrapper(nextLiveAudio.getValue())
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(wrapper -> registerFollowingMediaShowWrapper(wrapper, playerListener), error -> {
                  Timber.e(RxJava2Debug.getEnhancedStackTrace(error));
                  registerFollowingMediaShowWrapper(null, playerListener);
                });
          }
        }, throwable -> {
          // Only a NoSuchElementException registers null with the listener; for any other error it
          // is just logged and the listener gets no call.
          Timber.e(RxJava2Debug.getEnhancedStackTrace(throwable));
          if (throwable instanceof NoSuchElementException) {
              registerFollowingMediaShowWrapper(null, playerListener);
          }
          Log.d("FOLLOWING VID", "Error");
        });
  }

  /**
   * Returns this so the call can be chained after a constructor.
   */
  public LiveAudio setLiveStream(LiveFeed.LiveStream liveStream) {
    this.liveStream = liveStream;
    return this;
  }

  @Override
  public String toString() {
    // Reads the stream directly, so this throws if no stream has been set.
    return "Live tubeId: " + liveStream.getTubeId()
        + " is24: " + (liveStream.is24() ? "true" : "false")
        + " "
        + super.toString();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Parent fields go first and the stream last, matching the read order in LiveAudio(Parcel).
    super.writeToParcel(dest, flags);
    dest.writeParcelable(this.liveStream, flags);
  }

  protected LiveAudio(Parcel in) {
    super(in);
    this.liveStream = in.readParcelable(LiveFeed.LiveStream.class.getClassLoader());
  }

  public static final Creator<LiveAudio> CREATOR = new Creator<LiveAudio>() {
    @Override
    public LiveAudio createFromParcel(Parcel source) {
      return new LiveAudio(source);
    }

    @Override
    public LiveAudio[] newArray(int size) {
      return new LiveAudio[size];
    }
  };

  public LiveAudio(Audio audio) {
    super(audio);
  }

  public LiveAudio(Audio audio, LiveFeed.LiveStream liveStream) {
    super(audio);
    this.liveStream = liveStream;
  }

  /**
   * Builds the parent Audio from the stream's title, description, URL, image and tubeId, taking
   * the primary service's id at construction time and passing -1 for three numeric arguments and
   * null for three others.
   */
  public LiveAudio(LiveFeed.LiveStream liveStream) {
    super(new Audio(-1, ServicePreferences.getPrimaryService()
        .getServiceId(),
        liveStream.getTitle(),
        liveStream.getDescription(),
        liveStream.getUrl(),
        null,
        -1,
        null,
        liveStream.getImage(),
        -1,
        liveStream.getTubeId(),
        null));
    this.liveStream = liveStream;
  }

  public LiveAudio() {
  }
}
