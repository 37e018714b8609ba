/*
 * Describes an embedded infographic that carries a source string, an integer identifier and an
 * item data block of URL parameters, width, height and caption. Instances come either from JSON,
 * through the serialized names on the nested type, or from a Parcel. The Parcel constructor reads
 * fields in exactly the order writeToParcel writes them, after the superclass's own fields.
 * Subclasses such as the video embed reuse this parcel layout by calling the Parcel constructor.
 */
package org.pritetix.model.entity.articlecontent.embed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.pritetix.model.entity.articlecontent.ArticleContentEmbed;

public class ArticleContentEmbedInfographics extends ArticleContentEmbed {

    private String source;
    private int objectIdentifier;
    private ItemData itemData;

    public ArticleContentEmbedInfographics() {
    }

    /**
     * Protected so subclasses can read the embed's source string.
     */
    protected String getSource() {
        return source;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass fields must come first because the Parcel constructor calls super(parcel)
        // before reading the identifier, source and item data.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.objectIdentifier);
        dest.writeString(this.source);
        dest.writeParcelable(this.itemData, flags);
    }

    public ArticleContentEmbedInfographics(Parcel parcel) {
        super(parcel);
        // Reads in the same order as writeToParcel: identifier, source, then item data; any change
        // to one side must be mirrored on the other.
        this.objectIdentifier = parcel.readInt();
        this.source = parcel.readString();
        this.itemData = parcel.readParcelable(ItemData.class.getClassLoader());
    }

    /**
     * Holds the embed's item data as raw strings; width and height stay text, not numbers.
     */
    static class ItemData implements Parcelable {
        @SerializedName("UrlParameters")
        private String urlParameters;
        @SerializedName("Width")
        private String width;
        @SerializedName("Height")
        private String height;
        @SerializedName("Caption")
        private String caption;

        /**
         * Field order here must match writeToParcel below.
         */
        protected ItemData(Parcel in) {
            this.urlParameters = in.readString();
            this.width = in.readString();
            this.height = in.readString();
            this.caption = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.urlParameters);
            dest.writeString(this.width);
            dest.writeString(this.height);
            dest.writeString(this.caption);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ItemData> CREATOR = new Creator<ItemData>() {
            @Override
            public ItemData createFromParcel(Parcel in) {
                return new ItemData(in);
            }

            @Override
            public ItemData[] newArray(int size) {
                return new ItemData[size];
            }
        };
    }
}
