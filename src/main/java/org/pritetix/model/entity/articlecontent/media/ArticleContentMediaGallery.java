/*
 * Represents an article gallery, keeping the Gallery entity from the JSON key itemData alongside
 * its integer id. The id serves both as the adapter id and as getId. The preview URL is built from
 * the first photo of the gallery. Parceling writes the parent data, then the id, then the gallery.
 */
package org.pritetix.model.entity.articlecontent.media;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

import org.pritetix.frd.R;
import org.pritetix.model.entity.Gallery;
import org.pritetix.model.entity.articlecontent.ArticleContentMedia;
import org.pritetix.utils.AppUtils;

public class ArticleContentMediaGallery extends ArticleContentMedia {

    @SerializedName("itemData")
    private Gallery gallery;
    private int objectIdentifier;

    public ArticleContentMediaGallery(Gallery gallery) {
        // The id is copied out of the gallery here, so it survives on its own in the parcel.
        this.objectIdentifier = gallery.getId();
        this.gallery = gallery;
    }

    @Override
    public int getViewType() {
        return R.layout.item_article_detail_media_gallery;
    }

    @Override
    public int getAdapterId() {
        return objectIdentifier;
    }

    public Gallery getGallery() {
        return gallery;
    }

    public int getId() {
        return objectIdentifier;
    }

    public String getPreviewPhotoUrl(int imageSize) {
        // Expects at least one photo; get(0) throws on an empty list.
        String imageName = gallery.getPhotos().get(0).getUrl();

        // Builds the image name at the given size with 0 as the height and the retina flag set to
        // true.
        return AppUtils.buildImageNameWithRetina(imageName, imageSize, 0, true);
    }

    public String getTitle() {
        return gallery.getTitle();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.objectIdentifier);
        dest.writeParcelable(this.gallery, flags);
    }

    public ArticleContentMediaGallery(Parcel parcel) {
        super(parcel);
        // Reads the id before the gallery, matching writeToParcel.
        this.objectIdentifier = parcel.readInt();
        this.gallery = parcel.readParcelable(Gallery.class.getClassLoader());
    }
}
