/*
 * Represents an article image whose rendering data sits in two nested parcelable parts.
 * ObjectIdentifier holds the link, crop parameters, ratio and display flags. ItemData holds the
 * id, type, title and URL. getImage turns the link, ratio and crop parameters into a sized image
 * name. createPhoto builds a Photo entity from both parts. Both parts are parceled after the
 * parent data, in a fixed order.
 */
package org.pritetix.model.entity.articlecontent.media;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.pritetix.frd.R;
import org.pritetix.model.entity.Photo;
import org.pritetix.model.entity.articlecontent.ArticleContentMedia;
import org.pritetix.utils.AppUtils;

public class ArticleContentMediaImage extends ArticleContentMedia {

    ObjectIdentifier objectIdentifier;

    ItemData itemData;

    /**
     * Reads the identifier before the item data, the same order writeToParcel uses.
     */
    public ArticleContentMediaImage(Parcel parcel) {
        super(parcel);
        objectIdentifier = parcel.readParcelable(ObjectIdentifier.class.getClassLoader());
        itemData = parcel.readParcelable(ItemData.class.getClassLoader());
    }

    /**
     * The photo URL comes from objectIdentifier.link, not itemData.url, and its order is always 0.
     */
    public Photo createPhoto() {
        Photo photo = new Photo();
        photo.setId(itemData.id);
        photo.setTitle(itemData.title);
        photo.setUrl(objectIdentifier.link);
        photo.setOrder(0);
        return photo;
    }

    @Override
    public int getAdapterId() {
        // Hashes the link string into an adapter id; two images with the same link get the same
        // id, and a null link throws.
        return objectIdentifier.link.hashCode();
    }

    public String getImage(int imageSize) {
        // Any ratio other than exactly "Original", including a null ratio, counts as a big source.
        // For example, a ratio of "16x9" gives true and "Original" gives false.
        boolean sourceBig = !"Original".equals(objectIdentifier.ratio);
        // Empty or null crop parameters are both passed on as null, so the builder never receives
        // an empty string.
        return AppUtils.buildImageName(
                objectIdentifier.link,
                imageSize,
                0,
                sourceBig,
                true,
                objectIdentifier.cropParams !=null && !objectIdentifier.cropParams.isEmpty() ? objectIdentifier.cropParams : null
        );
    }

    public String getTitle() {
        return itemData.title;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.objectIdentifier, flags);
        dest.writeParcelable(this.itemData, flags);
    }

    @Override
    public int getViewType() {
        return R.layout.item_article_detail_media_image;
    }


    /**
     * The JSON key is given only for type; the other fields use Gson's default field-name mapping.
     */
    static class ItemData implements Parcelable {
        private int id;

        @SerializedName("Type")
        private String type;

        private String title;

        private String url;

        /**
         * Reads type, id, title, url, which is the order writeToParcel writes.
         */
        protected ItemData(Parcel in) {
            this.type = in.readString();
            this.id = in.readInt();
            this.title = in.readString();
            this.url = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.type);
            dest.writeInt(this.id);
            dest.writeString(this.title);
            dest.writeString(this.url);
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

    static class ObjectIdentifier implements Parcelable {
        @SerializedName("Link")
        private String link;

        @SerializedName("CropParams")
        private String cropParams;

        @SerializedName("IsSmallSize")
        private boolean isSmallSize;

        @SerializedName("IsContentWarning")
        private boolean isContentWarning;

        @SerializedName("Ratio")
        private String ratio;

        @SerializedName("ImagePosition")
        private String imagePosition;

        /**
         * Each boolean is stored as one byte, where any nonzero value reads back as true, matching
         * the 1/0 written below.
         */
        protected ObjectIdentifier(Parcel in) {
            link = in.readString();
            cropParams = in.readString();
            isSmallSize = in.readByte() != 0;
            isContentWarning = in.readByte() != 0;
            ratio = in.readString();
            imagePosition = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(link);
            dest.writeString(cropParams);
            dest.writeByte((byte) (isSmallSize ? 1 : 0));
            dest.writeByte((byte) (isContentWarning ? 1 : 0));
            dest.writeString(ratio);
            dest.writeString(imagePosition);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ObjectIdentifier> CREATOR = new Creator<ObjectIdentifier>() {
            @Override
            public ObjectIdentifier createFromParcel(Parcel in) {
                return new ObjectIdentifier(in);
            }

            @Override
            public ObjectIdentifier[] newArray(int size) {
                return new ObjectIdentifier[size];
            }
        };
    }
}
