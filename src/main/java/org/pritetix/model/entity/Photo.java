/*
 * One photo of a gallery, holding an id, title, URL and sort order that callers fill through the
 * setters. ORDER_COMPARATOR sorts photos by that order. The Parcelable methods write and read the
 * same four fields in the same sequence, so a Photo can cross Android component boundaries.
 */
package org.pritetix.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;

/**
 * One photo of a gallery. Galleries list their photos in ascending order.
 */
public class Photo implements Parcelable {

    /**
     * Lower order first, for example orders 3, 1, 2 sort as 1, 2, 3.
     */
    public static final Comparator<Photo> ORDER_COMPARATOR = (lhs, rhs) -> Integer.compare(lhs.order, rhs.order);

    private int id;
    private String title;
    private String url;
    /**
     * No getter exposes the order; it is only read for sorting and parceling.
     */
    private int order;

    public Photo() {
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same sequence the Parcel constructor reads: id, title, url, order.
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeString(this.url);
        dest.writeInt(this.order);
    }

    protected Photo(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.url = in.readString();
        this.order = in.readInt();
    }

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel source) {
            return new Photo(source);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
}
