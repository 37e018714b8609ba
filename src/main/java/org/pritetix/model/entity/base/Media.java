/*
 * Base model for audio and video items that Gson fills from JSON and that can be written to a
 * Parcel. Subclasses supply the media type and whether the item is live. Time windows, progress
 * and the playback address are derived here from the stored fields and from MediaRepository's
 * saved progress. Times are a publish date plus a duration in seconds, where -1 means unknown, and
 * registerFollowingMediaShowWrapper turns the end time into a delayed callback on the
 * PlayerListener's handler.
 */
package org.pritetix.model.entity.base;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.pritetix.model.entity.MediaShowWrapper;
import org.pritetix.model.entity.Service;
import org.pritetix.player3.PlayerListener;
import org.pritetix.repository.MediaRepository;
import org.pritetix.repository.ServicePreferences;
import org.pritetix.utils.DateTimeUtils;

/**
 * General audio and video objects.
 */
public abstract class Media implements Parcelable {

    /**
     * Values returned by getMediaType; isAudio, isVideo and getTypeId are built on them.
     */
    public static final int TYPE_AUDIO = 0;
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_LIVEAUDIO = 2;
    public static final int TYPE_LIVEVIDEO = 3;

    public static final float MAXIMUM_PROGRES_TO_SEEK = 0.9f;

    // Whether the player should show this media's image
    private transient boolean playerImage = true;

    // When offline file is set and exists then it's used to play instead of url.
    private File offlineFile;

    private int id;
    @SerializedName("siteId")
    private int serviceId;
    private String title;
    private String introduction;
    private String url;
    private Date pubDate;
    @SerializedName("zone")
    private int showId;
    @SerializedName("zoneTitle")
    private String showTitle;
    private String image;
    private int duration;
    private int tubeId;

    /**
     * Filled lazily by getService and carried through the parcel, but not copied by the copy
     * constructor.
     */
    private Service service;

    /**
     * Empty constructor
     */
    public Media() {
    }

    /**
     * Creates media that only has an offline file set.
     *
     * @param offlineFile File to be played from
     */
    public Media(File offlineFile) {
        this.offlineFile = offlineFile;
    }

    protected Media(int id, int serviceId, String title, String introduction, String url, Date pubDate, int showId, String showTitle, String image, int duration, int tubeId, File offlineFile) {
        this.id = id;
        this.serviceId = serviceId;
        this.title = title;
        this.introduction = introduction;
        this.url = url;
        this.pubDate = pubDate;
        this.showId = showId;
        this.showTitle = showTitle;
        this.image = image;
        this.duration = duration;
        this.tubeId = tubeId;
        this.offlineFile = offlineFile;
    }

    // Copy contruct
    public Media(Media video) {
        // Copies every stored field except service and playerImage, so the copy looks its service
        // up again on demand and shows the player image by default; pubDate and offlineFile are
        // shared references, not cloned.
        this.id = video.id;
        this.serviceId = video.serviceId;
        this.title = video.title;
        this.introduction = video.introduction;
        this.url = video.url;
        this.pubDate = video.pubDate;
        this.showId = video.showId;
        this.showTitle = video.showTitle;
        this.image = video.image;
        this.duration = video.duration;
        this.tubeId = video.tubeId;
        this.offlineFile = video.offlineFile;
    }

    protected Media(Parcel parcel) {
        // Reads fields in exactly the order writeToParcel writes them; reordering either side
        // shifts every later value.
        this.id = parcel.readInt();
        this.serviceId = parcel.readInt();
        this.title = parcel.readString();
        this.introduction = parcel.readString();
        this.url = parcel.readString();
        long longTime = parcel.readLong();
        this.pubDate = longTime == -1 ? null : new Date(longTime);
        this.showId = parcel.readInt();
        this.showTitle = parcel.readString();
        this.image = parcel.readString();
        this.duration = parcel.readInt();
        this.tubeId = parcel.readInt();
        this.offlineFile = (File) parcel.readSerializable();
        this.service = parcel.readParcelable(Service.class.getClassLoader());
    }

    @Override
    public boolean equals(Object obj) {
        // Identity is the id alone, so two Media of different subclasses with the same id are
        // equal, and hashCode returns that id to stay consistent; anything that is not a Media is
        // unequal.
        if (obj instanceof Media) {
            Media media = (Media) obj;
            return this.getId() == media.getId();
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return getId();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Date getActualEndDate() {
        // A duration of -1 marks an unknown length, for which no end is reported.
        if (getDuration()==-1)
            return null;
        return getEndDate();
    }

    public String getDownloadUrl() {
        return url;
    }

    public int getDuration() {
        return duration;
    }

    public Date getEndDate() {
        if (getPubDate()==null && getDuration()!=-1) {
            return null;
        }
        // Publish date plus duration in seconds, e.g. 10:00:00 with 1800 s gives 10:30:00. Because
        // getPubDate substitutes the current time, an unset date yields now plus the duration, and
        // a duration of -1 lands one second before the start, which getActualEndDate filters out.
        return new Date(getPubDate().getTime() + (getDuration() * 1000));
    }

    public String getFormattedDuration() {
        return DateTimeUtils.formatDuration(this.duration * 1000);
    }

    public String getFormattedProgress() {
        return DateTimeUtils.formatDuration(getProgressInMillis());
    }

    public int getId() {
        return id;
    }

    public int getIdForSharing() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getIntroduction() {
        return introduction;
    }

    public abstract boolean isLive();

    /**
     * @return TYPE_AUDIO, TYPE_LIVEAUDIO, TYPE_VIDEO or TYPE_LIVEVIDEO
     */
    public abstract int getMediaType();

    public File getOfflineFile() {
        return offlineFile;
    }

    public String getPlaybackUrl() {
        // An existing offline file wins and is returned as a file URI; a file that is set but no
        // longer exists falls back to the network url.
        if (getOfflineFile() != null && getOfflineFile().exists()) {
            return Uri.fromFile(getOfflineFile()).toString();
        }
        return getUrl();
    }

    /**
     * Player progress
     *
     * @return Progress of player in percent
     */
    public int getProgress() {
        // The repository value is a fraction of the whole, e.g. 0.456 rounds to 46 percent.
        return Math.round(MediaRepository.getMediaProgress(this) * 100);
    }

    public int getProgressInMillis() {
        // Seconds times fraction times 1000, e.g. 120 s at 0.25 gives 30000 ms.
        return Math.round(getDuration() * MediaRepository.getMediaProgress(this) * 1000);
    }

    /**
     * Player progress
     *
     * @return Progress of player in milliseconds, capped at MAXIMUM_PROGRES_TO_SEEK of the duration
     */
    public int getProgressInMillsWithLimitBeforeEnd() {
        // E.g. 600 s at progress 0.95 gives 570000 ms, capped to 600 × 0.9 × 1000 = 540000 ms.
        return Math.min(getProgressInMillis(), Math.round(getDuration() * MAXIMUM_PROGRES_TO_SEEK * 1000));
    }

    public Date getPubDate() {
        // A missing date becomes a new Date of the current moment on each call, so repeated calls
        // return slightly different values and never null.
        if (pubDate != null) {
            return pubDate;
        } else {
            return new Date();
        }
    }

    public long getPubDateTimestamp() {
        return getPubDate().getTime();
    }

    public Service getService() {
        // Cached after the first successful lookup; while the lookup yields null it is repeated on
        // each call.
        if (service==null) {
            service = ServicePreferences.findServiceById(serviceId);
        }
        return service;
    }

    public int getServiceId() {
        return serviceId;
    }

    public int getShowId() {
        return showId;
    }

    public String getShowTitle() {
        return showTitle;
    }

    public String getTitle() {
        return title;
    }

    public int getTubeId() {
        return tubeId;
    }

    public String getTypeId() {
        // Prefixing the media type keeps ids distinct across types, e.g. type 1 with id 42 gives
        // "1-42".
        return getMediaType() + "-" + getId();
    }

    public String getUrl() {
        return url;
    }

    public String getWideImage() {
        return getImage();
    }

    public boolean hasPlayerImage() {
        return playerImage;
    }

    public boolean isAudio() {
        return getMediaType() == TYPE_AUDIO || getMediaType() ==  TYPE_LIVEAUDIO;
    }

    public boolean isBroadcastingNow() {
        return DateTimeUtils.isMediaRecent(this);
    }

    /**
     * Check if inserted video is following this video
     * Conditions are:
     * <p>
     * Both videos have same tubeId
     * Gap between those two videos is less than 1 minute
     *
     * @param video that should be checked if it's following this
     * @return whether the given video follows this one
     */
    public boolean isFollowingEpisode(Media video) {
        if (video.getEndDate()==null) {
            throw new IllegalStateException("Following episode can't be checked this way when end date is unknown");
        }
        // Requires the same tube and a start of the other item at this one's end or less than 60 s
        // after it, e.g. end 10:30:00 accepts 10:30:45 but not 10:31:00 because before is strict;
        // an earlier start never counts.
        return getTubeId() == video.getTubeId() &&
                (
                        video.getPubDate().equals(getEndDate()) ||
                                video.getPubDate().after(getEndDate()) && video.getPubDate().before(new Date(getEndDate().getTime() + (60 * 1000)))
                );
    }

    public boolean isPlannedForFuture() {
        return DateTimeUtils.isScheduled(this);
    }

    public boolean isSameEpisodeAs(Media video) {
        // Needs both the show and the item id to match, unlike equals, which compares only the id.
        return video.getShowId() == getShowId() && video.getId() == getId();
    }

    public boolean isVideo() {
        return getMediaType() == TYPE_VIDEO || getMediaType() == TYPE_LIVEVIDEO;
    }

    public void loadFollowingEpisode(final PlayerListener playerListener) {
        // Empty by default; subclasses that need to update their media override this
    }

    /**
     * Schedules the next update on the listener's handler: with no wrapper, onMediaEnded fires at
     * this item's end; with a wrapper, onShowUpdated fires at this item's actual end or, when that
     * is unknown, at the next item's publish date. Each delay adds the listener's update interval.
     */
    protected void registerFollowingMediaShowWrapper(MediaShowWrapper wrapper, final PlayerListener playerListener) {
        if (wrapper == null) {
            if (getShowId() == -1) {
                return; // This is media that has no next episode
            }
            if (getEndDate() == null) {
                throw new IllegalStateException("No upcoming episode was loaded but no end date could be determined");
            }

            // Because following episode has been loaded and there was none
            // There should be another update in exactly time when this one finishes + timeMargin
            long timeUntilPossibleNextEpisode = (getEndDate().getTime() - (new Date()).getTime()) +
                    playerListener.getUpdateInterval();
            // Clears every pending callback and message on the handler, so only the update posted
            // next remains. E.g. an end 5 minutes away with a 30000 ms interval gives a 330000 ms
            // delay; an end already past gives a negative delay, which the handler runs without
            // waiting.
            playerListener.getHandler().removeCallbacksAndMessages(null);
            playerListener.getHandler().postDelayed(() -> playerListener.onMediaEnded(this), timeUntilPossibleNextEpisode);
        } else {
            // Prefers this item's own end and uses the following item's start only when the
            // duration is unknown.
            Date updateTime = getActualEndDate() == null ?
                    wrapper.getMedia().getPubDate() :
                    getActualEndDate();
            if (updateTime == null) {
                throw new RuntimeException(
                        "Loaded following episode for video with ID " + getId() + " "
                                + "while this video didn't have end time specified and "
                                + "following wideo didn't have publish time specified."
                );
            }
            // Same clearing as the other branch, so a second call replaces the earlier schedule
            // instead of adding to it.
            playerListener.getHandler().removeCallbacksAndMessages(null);
            long timeUntilPossibleNextEpisode = (updateTime.getTime() - (new Date()).getTime()) + playerListener.getUpdateInterval();
            playerListener.getHandler().postDelayed(() -> playerListener.onShowUpdated(this, wrapper), timeUntilPossibleNextEpisode);
        }
    }

    public void setHasPlayerImage(boolean playerImage) {
        this.playerImage = playerImage;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setOfflineFile(File offlineFile) {
        this.offlineFile = offlineFile;
    }

    public void setPubDate(Date pubDate) {
        this.pubDate = pubDate;
    }

    public void setShowId(int show_id) {
        this.showId = show_id;
    }

    public void setShowTitle(String showTitle) {
        this.showTitle = showTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Media setUrl(String url) {
        this.url = url;
        return this;
    }

    public String startEndTime() {
        // A show id of -1 gets an empty string; otherwise both times print as HH:mm in the device
        // locale, e.g. "10:00 - 10:30".
        if (showId!=-1) {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
            return sdf.format(getPubDate()) + " - " + sdf.format(getEndDate());
        } else {
            return "";
        }
    }

    @Override
    public String toString() {
        return title;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor; playerImage is not written, so an unparcelled
        // item shows the player image again.
        dest.writeInt(id);
        dest.writeInt(serviceId);
        dest.writeString(title);
        dest.writeString(introduction);
        dest.writeString(url);
        dest.writeLong(pubDate != null ? pubDate.getTime() : -1); // -1 stands for no date
        dest.writeInt(showId);
        dest.writeString(showTitle);
        dest.writeString(image);
        dest.writeInt(duration);
        dest.writeInt(tubeId);
        dest.writeSerializable(offlineFile);
        dest.writeParcelable(service, flags);
    }
}
