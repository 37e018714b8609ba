/*
 * Audio clip built on the Media base class. Every constructor passes its arguments to Media
 * unchanged, and the subclass only fixes the media type to TYPE_AUDIO and reports itself as not
 * live. The Parcel constructor and CREATOR let Android rebuild an Audio from a Parcel, with all
 * fields read by the Media constructor.
 */
package org.pritetix.model.entity;

import android.os.Parcel;

import java.io.File;
import java.util.Date;

import org.pritetix.model.entity.base.Media;

/**
 * An audio clip. JSON media of type "b" (see MediaGsonAdapter).
 */
public class Audio extends Media {

    public Audio() {
    }

    public Audio(int id, int serviceId, String title, String introduction, String url, Date pubDate, int showId, String showTitle, String image, int duration, int tubeId, File offlineFile) {
        super(id, serviceId, title, introduction, url, pubDate, showId, showTitle, image, duration, tubeId, offlineFile);
    }

    // Copy constructor
    public Audio(Audio audio) {
        super(audio);
    }

    @Override
    public int getMediaType() {
        return TYPE_AUDIO;
    }

    @Override
    public boolean isLive() {
        // Always false for this class, whatever the fields hold.
        return false;
    }

    protected Audio(Parcel in) {
        super(in);
    }

    public static final Creator<Audio> CREATOR = new Creator<Audio>() {
        @Override
        public Audio createFromParcel(Parcel in) {
            return new Audio(in);
        }

        @Override
        public Audio[] newArray(int size) {
            return new Audio[size];
        }
    };
}
