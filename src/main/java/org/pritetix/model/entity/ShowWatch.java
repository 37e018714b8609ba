/*
 * Holds one show, the list of episodes known for it and whether it is audio, and carries them
 * between Android components as a Parcelable. New instances come from createInstance, which copies
 * the caller's list, while getEpisodes hands out the stored list so callers can add to it.
 * writeToParcel and the Parcel constructor must keep the same field order: show, episodes, then
 * the audio byte. MediaInfo keeps only an episode's id and title, and its equality and hash rest
 * on the id alone.
 */
package org.pritetix.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.pritetix.model.entity.base.Media;

/**
 * A followed audio or video show with the episodes known for it (see ShowWatchStore).
 */
public class ShowWatch implements Parcelable {
    private Category show;
    private List<MediaInfo> episodes;
    private boolean audio;

    public static ShowWatch createInstance(Category show, List<MediaInfo> episodes, boolean isAudio) {
        ShowWatch watch = new ShowWatch();
        watch.show = show;
        // Copies the caller's list, so later changes to that list don't reach this watch; a null
        // list throws here.
        watch.episodes = new ArrayList<>(episodes);
        watch.audio = isAudio;
        return watch;
    }

    /**
     * Private, so instances come only from createInstance or from CREATOR.
     */
    private ShowWatch() {
    }

    /**
     * The stored list itself, so episodes added to it are kept.
     */
    public List<MediaInfo> getEpisodes() {
        return episodes;
    }

    public Category getShow() {
        return show;
    }

    public boolean isAudio() {
        return audio;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.show, flags);
        dest.writeTypedList(this.episodes);
        // Stored as byte 1 or 0; the Parcel constructor reads any non-zero byte back as true.
        dest.writeByte((byte) (this.audio ? 1 : 0));
    }

    /**
     * Reads in exactly the order writeToParcel wrote; changing one order without the other shifts
     * every later field.
     */
    protected ShowWatch(Parcel in) {
        this.show = in.readParcelable(Category.class.getClassLoader());
        this.episodes = in.createTypedArrayList(MediaInfo.CREATOR);
        this.audio = in.readByte() != 0;
    }

    public static final Creator<ShowWatch> CREATOR = new Creator<ShowWatch>() {
        @Override
        public ShowWatch createFromParcel(Parcel source) {
            return new ShowWatch(source);
        }

        @Override
        public ShowWatch[] newArray(int size) {
            return new ShowWatch[size];
        }
    };

    /**
     * One episode of the show. Episodes with the same id are equal.
     */
    public static class MediaInfo implements Parcelable {
        private int id;
        private String title;

        public MediaInfo(Media media) {
            this.id = media.getId();
            this.title = media.getTitle();
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof MediaInfo) {
                // Titles are ignored, so two episodes with the same id and different titles are
                // equal, and List.contains or remove finds an episode by id.
                return id == ((MediaInfo) obj).id;
            }
            // The object here is not a MediaInfo, so it cannot be this instance and Object.equals
            // returns false, null included.
            return super.equals(obj);
        }

        @Override
        public int hashCode() {
            // Matches equals: equal ids give equal hashes, for example id 42 hashes to 42.
            return id;
        }

        public String getTitle() {
            return title;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Id first, then title, the order MediaInfo(Parcel) reads them.
            dest.writeInt(this.id);
            dest.writeString(this.title);
        }

        protected MediaInfo(Parcel in) {
            this.id = in.readInt();
            this.title = in.readString();
        }

        public static final Creator<MediaInfo> CREATOR = new Creator<MediaInfo>() {
            @Override
            public MediaInfo createFromParcel(Parcel source) {
                return new MediaInfo(source);
            }

            @Override
            public MediaInfo[] newArray(int size) {
                return new MediaInfo[size];
            }
        };
    }
}
