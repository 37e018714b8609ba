/*
 * Represents a photo gallery keyed by an int id, with title, introduction, publication date,
 * photos and a local offline file, and can be passed as a Parcelable. Equality and hashing use the
 * id alone. The offline file is not written to the Parcel, so a copy rebuilt from a Parcel has no
 * offline file.
 */
package org.pritetix.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Gallery implements Parcelable {
  private int id;
  private String title;
  private String introduction;
  private Date pubDate;
  private List<Photo> photos;
  /**
   * Not part of writeToParcel, so this is lost whenever the gallery crosses a Parcel.
   */
  private File mOfflineFile;

  /**
   * Two galleries with the same id are equal whatever their other fields; hashCode returns the id
   * to stay consistent with this.
   */
  @Override
  public boolean equals(Object obj) {
    if (obj instanceof Gallery) {
      return this.id == ((Gallery) obj).id;
    }
    return super.equals(obj);
  }

  @Override
  public int hashCode() {
    return id;
  }

  public Gallery() {
  }

  public int getId() {
    return id;
  }

  public String getIntroduction() {
    return introduction;
  }

  public File getOfflineFile() {
    return mOfflineFile;
  }

  /**
   * Creates and stores an empty list on first access, so it never returns null and items added to
   * the returned list stay in the gallery.
   */
  public List<Photo> getPhotos() {
    if (photos == null) {
      photos = new ArrayList<>();
    }
    return photos;
  }

  public Date getPubDate() {
    return pubDate;
  }

  public String getTitle() {
    return title;
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setIntroduction(String introduction) {
    this.introduction = introduction;
  }

  public void setOfflineFile(File offlineFile) {
    this.mOfflineFile = offlineFile;
  }

  public void setPhotos(List<Photo> photos) {
    this.photos = photos;
  }

  public void setPubDate(Date pubDate) {
    this.pubDate = pubDate;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.id);
    dest.writeString(this.title);
    dest.writeString(this.introduction);
    // A null date is written as Long.MIN_VALUE, and the constructor maps that value back to null.
    dest.writeLong(this.pubDate != null ? this.pubDate.getTime() : Long.MIN_VALUE);
    // Writes the field itself, not getPhotos, so a null list reads back as null and getPhotos
    // later replaces it with an empty one.
    dest.writeTypedList(this.photos);
  }

  protected Gallery(Parcel in) {
    this.id = in.readInt();
    this.title = in.readString();
    this.introduction = in.readString();
    long tmpPubDate = in.readLong();
    this.pubDate = tmpPubDate == Long.MIN_VALUE ? null : new Date(tmpPubDate);
    this.photos = in.createTypedArrayList(Photo.CREATOR);
  }

  public static final Creator<Gallery> CREATOR = new Creator<Gallery>() {
    @Override
    public Gallery createFromParcel(Parcel source) {
      return new Gallery(source);
    }

    @Override
    public Gallery[] newArray(int size) {
      return new Gallery[size];
    }
  };
}
