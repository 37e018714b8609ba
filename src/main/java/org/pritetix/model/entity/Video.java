package org.pritetix.model.entity;

import android.os.Parcel;

import java.io.File;
import java.util.Date;

import org.pritetix.model.entity.base.Media;

/**
 * A video clip. JSON media of type "v" (see MediaGsonAdapter). Width and height are the frame size
 * in pixels.
 */
public class Video extends Media {
    private int width;
    private int height;

    public Video() {
    }

    public Video(int id, int serviceId, String title, String introduction, String url, Date pubDate, int showId, String showTitle, String image, int duration, int tubeId, File offlineFile) {
        super(id, serviceId, title, introduction, url, pubDate, showId, showTitle, image, duration, tubeId, offlineFile);
    }

    // Copy constructor
    public Video(Video video) {
        super(video);
        this.width = video.width;
        this.height = video.height;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public int getMediaType() {
        return TYPE_VIDEO;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public boolean isLive() {
        return false;
    }

    /**
     * True for a square frame, for example 720 x 720. An unknown size (0 x 0) also counts.
     */
    public boolean isSquared() {
        return width == height;
    }

    /**
     * The size follows the Media fields, matching Video(Parcel).
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    protected Video(Parcel in) {
        super(in);
        width = in.readInt();
        height = in.readInt();
    }

    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) {
            return new Video(in);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };
}
