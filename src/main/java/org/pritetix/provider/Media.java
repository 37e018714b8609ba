package org.pritetix.provider;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One media file of an article or multimedia item: its URL, the local file name it is saved under
 * and a title. It is stored as one text record, "url;file;title", where a missing value is written
 * as MediaUtil.NULL. Line breaks in the title become spaces, so a record stays on one line of a
 * MediaList.
 */
public class Media implements Parcelable {

    public String url;
    public String file;
    public String title;

    public Media() {
    }

    @Override
    public String toString() {
        return MediaUtil.encodeNull(url) + MediaUtil.SEPARATOR_ATTR
                + MediaUtil.encodeNull(file) + MediaUtil.SEPARATOR_ATTR
                + MediaUtil.encodeNull(title == null ? null : title.replaceAll("[\r\n]", " "));
    }

    /**
     * Reads a record written by toString. The title is last and may itself hold the separator.
     * Null or a record with fewer than three parts gives null.
     */
    public static Media fromString(String string) {
        if (string == null) {
            return null;
        }
        String[] parts = string.split(MediaUtil.SEPARATOR_ATTR, 3);
        if (parts.length < 3) {
            return null;
        }
        Media media = new Media();
        media.url = MediaUtil.resolveNull(parts[0]);
        media.file = MediaUtil.resolveNull(parts[1]);
        media.title = MediaUtil.resolveNull(parts[2]);
        return media;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(file);
        dest.writeString(title);
    }

    public static final Parcelable.Creator<Media> CREATOR = new Parcelable.Creator<Media>() {
        @Override
        public Media createFromParcel(Parcel source) {
            Media media = new Media();
            media.url = source.readString();
            media.file = source.readString();
            media.title = source.readString();
            return media;
        }

        @Override
        public Media[] newArray(int size) {
            return new Media[size];
        }
    };
}
