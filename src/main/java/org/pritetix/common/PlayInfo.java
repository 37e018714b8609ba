/*
 * Describes one playable audio item (a live stream, the last live programme, a news cast, or the
 * audio of an article, programme or clip) and carries it between Android components as a
 * Parcelable. Instances come from the static factories or from a Parcel, since the no-argument
 * constructor is private. Each factory sets the type code, the stream and favorite flags, the
 * identifiers, and a Media holding title, url and file. writeToParcel and the Parcel constructor
 * must handle the same seven values in the same order, with media passed as its string form.
 */
package org.pritetix.common;

import android.os.Parcel;
import android.os.Parcelable;

import org.pritetix.provider.Contract;
import org.pritetix.provider.Media;
import org.pritetix.util.db.Mapper;

public class PlayInfo implements Parcelable{
    
    /**
     * Defaults to -1, outside the 0 to 5 range of the TYPE_ constants below.
     */
    public int         type                   = -1;
    public boolean     isFavorite;
    public boolean     isStream;
    public String      title                  = "";
    public Media       media;
    public String      contentId;
    public String      categoryId;
    
    public static final int TYPE_LIVE         = 0;    
    public static final int TYPE_LIVE_LAST    = 1;
    public static final int TYPE_AUDIO_NEWS_CAST = 2;
    public static final int TYPE_ARTICLE      = 3;
    public static final int TYPE_AUDIO_PROGRAM = 4;
    public static final int TYPE_AUDIO_CLIP = 5;
        
    /**
     * Live factories leave contentId, categoryId and media.file null because a live item is played
     * only from its address.
     */
    public static PlayInfo newLiveRadioStream(String title,String address) {
        PlayInfo ret = new PlayInfo();
        ret.type = TYPE_LIVE;
        ret.isStream = true;
        ret.isFavorite = false;
        ret.title = title;
        ret.contentId = null;
        ret.categoryId = null;
        ret.media = new Media();
        ret.media.file = null;
        ret.media.title = title;
        ret.media.url = address;
        return ret;
    }
    
    public static PlayInfo newLiveLastProgram(String title,String address) {
        PlayInfo ret = new PlayInfo();
        ret.type = TYPE_LIVE_LAST;
        ret.isStream = true;
        ret.isFavorite = false;
        ret.title = title;
        ret.contentId = null;
        ret.categoryId = null;
        Media m = new Media();
        m.title = title;
        m.url = address;
        m.file = null;
        ret.media = m;
        return ret;
    }
    
    public static PlayInfo newNewsCast(String title,String address) {
        PlayInfo ret = new PlayInfo();
        ret.type = TYPE_AUDIO_NEWS_CAST;
        ret.isStream = true;
        ret.isFavorite = false;
        ret.title = title;
        ret.contentId = null;
        ret.categoryId = null;
        Media m = new Media();
        m.title = title;
        m.url = address;
        m.file = null;
        ret.media = m;
        return ret;
    }

    /**
     * Content factories set isStream to the inverse of isFavorite, so a favorite is marked as not
     * streamed. The media fields are copied into a new Media, so later changes to the caller's
     * object do not reach this PlayInfo.
     */
    public static PlayInfo newArticleAudio(Contract.Article article, Media media, boolean isFavorite) {
        PlayInfo ret = new PlayInfo();
        ret.type = TYPE_ARTICLE;
        ret.isStream = !isFavorite;
        ret.isFavorite = isFavorite;
        ret.title = article.title;
        ret.contentId = article.articleId;
        ret.categoryId = article.categoryId;
        ret.media = new Media();
        ret.media.url = media.url;
        ret.media.file = media.file;
        ret.media.title = media.title;
        return ret;
    }
    
    /**
     * Programmes and clips get the fixed categoryId "0" instead of a category taken from the
     * source object.
     */
    public static PlayInfo newProgramAudio(Contract.Program program,boolean isFavorite) {
        PlayInfo ret = new PlayInfo();
        ret.type = TYPE_AUDIO_PROGRAM;
        ret.isStream = !isFavorite;
        ret.isFavorite = isFavorite;
        ret.title = program.title;
        ret.contentId = program.programId;
        ret.categoryId = "0";
        ret.media = new Media();
        ret.media.url = program.url;
        ret.media.file = program.file;
        ret.media.title = program.title;
        return ret;
    }
    
    public static PlayInfo newClipAudio(Contract.Clip clip,boolean isFavorite) {
        PlayInfo ret = new PlayInfo();
        ret.type = TYPE_AUDIO_CLIP;
        ret.isStream = !isFavorite;
        ret.isFavorite = isFavorite;
        ret.title = clip.title;
        ret.contentId = clip.clipId;
        ret.categoryId = "0";
        ret.media = new Media();
        ret.media.url = clip.url;
        ret.media.file = clip.file;
        ret.media.title = clip.title;
        return ret;
    }
    
    /**
     * Private so that every instance is built by a factory or rebuilt from a Parcel.
     */
    private PlayInfo() {
        
    }
    
    /**
     * Reads fields in exactly the order writeToParcel wrote them; swapping two reads would, for
     * example, assign the isFavorite int to isStream.
     */
    public PlayInfo(Parcel source) {
        media = Media.fromString(source.readString());
        isStream = Mapper.booleanFromInt(source.readInt());
        isFavorite = Mapper.booleanFromInt(source.readInt());
        type = source.readInt();
        title = source.readString();
        contentId = source.readString();
        categoryId = source.readString();
    }
    
    /**
     * Used by Android to rebuild PlayInfo objects and arrays from a Parcel.
     */
    public static Parcelable.Creator<PlayInfo> CREATOR = new Parcelable.Creator<PlayInfo>() {

        @Override
        public PlayInfo createFromParcel(Parcel source) {
            return new PlayInfo(source);
        }

        @Override
        public PlayInfo[] newArray(int size) {
            return new PlayInfo[size];
        }
    };
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // media must be non-null here; it is flattened to a string that Media.fromString parses
        // back, and the booleans go through Mapper as ints.
        dest.writeString(media.toString());
        dest.writeInt(Mapper.booleanToInt(isStream));
        dest.writeInt(Mapper.booleanToInt(isFavorite));
        dest.writeInt(type);
        dest.writeString(title);
        dest.writeString(contentId);
        dest.writeString(categoryId);
    }

    @Override
    public String toString() {
        return type + ": " + media.toString();
    }
}
