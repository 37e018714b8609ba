/*
 * Article author holding an id, first and last name and a description, filled through the
 * no-argument constructor when an article is parsed. getName hands the name joining to AppUtils.
 * Parcelable support lets an Author travel between Android components: writeToParcel and the
 * Parcel constructor handle the same four fields in the same order.
 */
package org.pritetix.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.pritetix.utils.AppUtils;

/**
 * Author of an article. The description may hold HTML.
 */
public class Author implements Parcelable {
    private int id;
    private String firstName;
    private String lastName;
    private String description;

    public Author() {
    }

    public String getDescription() {
        return description;
    }

    public String getFirstName() {
        return firstName;
    }

    public int getId() {
        return id;
    }

    public String getLastName() {
        return lastName;
    }

    /**
     * First and last name joined by a space, leaving out a missing part.
     */
    public String getName() {
        return AppUtils.getAuthorName(this);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is id, first name, last name, description. The Parcel constructor reads in
        // exactly this order, so adding a field means changing both places.
        dest.writeInt(this.id);
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
        dest.writeString(this.description);
    }

    protected Author(Parcel in) {
        this.id = in.readInt();
        this.firstName = in.readString();
        this.lastName = in.readString();
        this.description = in.readString();
    }

    public static final Creator<Author> CREATOR = new Creator<Author>() {
        @Override
        public Author createFromParcel(Parcel source) {
            return new Author(source);
        }

        @Override
        public Author[] newArray(int size) {
            return new Author[size];
        }
    };
}
