/*
 * Abstract base for media blocks that maps an itemType to the image, gallery, video or audio
 * subclass. It does this both as a class for Gson and as an instance rebuilt from a Parcel,
 * falling back to ArticleContentUnsupported.
 */
package org.pritetix.model.entity.articlecontent;

import android.os.Parcel;

import org.pritetix.model.entity.articlecontent.embed.ArticleContentUnsupported;
import org.pritetix.model.entity.articlecontent.media.ArticleContentMediaAudio;
import org.pritetix.model.entity.articlecontent.media.ArticleContentMediaGallery;
import org.pritetix.model.entity.articlecontent.media.ArticleContentMediaImage;
import org.pritetix.model.entity.articlecontent.media.ArticleContentMediaVideo;

public abstract class ArticleContentMedia extends ArticleContentItem {

	/**
	 * Cases must stay aligned with getClass; an unknown type returns ArticleContentUnsupported
	 * without reading from the Parcel.
	 */
	public static ArticleContentItem fromSource(String itemType, Parcel in) {
		switch (itemType) {
			case "Image":
				return new ArticleContentMediaImage(in);
			case "Gallery":
				return new ArticleContentMediaGallery(in);
			case "Video":
				return new ArticleContentMediaVideo(in);
			case "Audio":
				return new ArticleContentMediaAudio(in);
			default:
				return new ArticleContentUnsupported();
		}
	}

	public static Class<?> getClass(String itemType) {
		switch (itemType) {
			case "Image":
				return ArticleContentMediaImage.class;
			case "Gallery":
				return ArticleContentMediaGallery.class;
			case "Video":
				return ArticleContentMediaVideo.class;
			case "Audio":
				return ArticleContentMediaAudio.class;
			default:
				return ArticleContentUnsupported.class;
		}
	}

	public ArticleContentMedia() {
	}

	/**
	 * Adds no fields of its own, so this level writes only what the superclass writes.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		super.writeToParcel(parcel, flags);
	}

	protected ArticleContentMedia(Parcel in) {
		super(in);
	}
}
