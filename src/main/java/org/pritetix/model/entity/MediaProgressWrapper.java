/*
 * Pairs a media item with its playback progress and the date it was last viewed, and carries the
 * three through a Parcel. Progress is a fraction that toString shows as a percentage, so 1.0 is
 * 100%. Equality and hashing use progress and media only, so two wrappers that differ only in
 * lastViewed are equal.
 */
package org.pritetix.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.pritetix.model.entity.base.Media;

public class MediaProgressWrapper implements Parcelable {
    private Media media;
    private Float progress;
    private Date lastViewed;

    public MediaProgressWrapper(Media media, Float pozition, Date lastViewed) {
        this.media = media;
        this.progress = pozition;
        this.lastViewed = lastViewed;
    }

    @Override
    public boolean equals(Object object) {
        if (object instanceof MediaProgressWrapper) {
            MediaProgressWrapper mediaProgressWrapper = (MediaProgressWrapper) object;
            // Progress may be null, and two null progresses count as equal.
            return (getProgress() == null ? mediaProgressWrapper.getProgress() == null
                    : getProgress().equals(mediaProgressWrapper.getProgress())) &&
                    getMedia().equals(mediaProgressWrapper.getMedia());
        }
        return super.equals(object);
    }

    @Override
    public int hashCode() {
        int result = progress != null ? progress.hashCode() : 0;
        result = 31 * result + (media != null ? media.hashCode() : 0);
        return result;
    }

    public Date getLastViewed() {
        return lastViewed;
    }

    public Media getMedia() {
        return media;
    }

    public Float getProgress() {
        return progress;
    }

    protected MediaProgressWrapper(Parcel in) {
        media = in.readParcelable(Media.class.getClassLoader());
        progress = (Float) in.readValue(Float.class.getClassLoader());
        // A -1 here means writeToParcel had a null date, so a Date of exactly -1 ms also comes
        // back as null.
        long lastViewedMillis = in.readLong();
        lastViewed = lastViewedMillis == -1 ? null : new Date(lastViewedMillis);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(media, flags);
        // writeValue tags the value's type, so a null progress survives the round trip.
        dest.writeValue(progress);
        dest.writeLong(lastViewed != null ? lastViewed.getTime() : -1);
    }

    public static final Creator<MediaProgressWrapper> CREATOR = new Creator<MediaProgressWrapper>() {
        @Override
        public MediaProgressWrapper createFromParcel(Parcel in) {
            return new MediaProgressWrapper(in);
        }

        @Override
        public MediaProgressWrapper[] newArray(int size) {
            return new MediaProgressWrapper[size];
        }
    };

    @Override
    public String toString() {
        // A progress of 0.25 prints as " (25%)" after the media text; a null progress adds
        // nothing.
        return getMedia().toString() + (getProgress() != null
                ? String.format(" (%.0f%%)", getProgress() * 100.0f) : "");
    }
}
