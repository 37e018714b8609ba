package org.pritetix.model.entity.articlecontent;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import org.pritetix.model.entity.articlecontent.embed.ArticleContentUnsupported;

/**
 * One block of a native article's content. The JSON "objectType" picks the family (html, media or
 * embed) and "itemType" (with "itemSubType" for embeds) the class; see ArticleContentGsonAdapter.
 * The layout id a block returns from getViewType is also its row type in NativeArticleAdapter.
 */
public abstract class ArticleContentItem implements Parcelable {
	private String objectType;
	private String itemType;

	public ArticleContentItem() {
	}

	public abstract int getViewType();

	/**
	 * Stable id of the block's row.
	 */
	public abstract int getAdapterId();

	/**
	 * Lets the block prepare itself before it is shown. Nothing to do by default.
	 */
	public void preload(Context context) {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The two types come first, so CREATOR can read them before it picks the class. Subclasses
	 * write their own fields after these.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(objectType);
		parcel.writeString(itemType);
	}

	protected ArticleContentItem(Parcel in) {
		objectType = in.readString();
		itemType = in.readString();
	}

	/**
	 * Reads the types ahead (and, for embeds, the sub type their class writes right after them),
	 * goes back and lets the family's fromSource build the item. An unsupported item reads nothing
	 * there, so its two types are skipped here.
	 */
	public static final Creator<ArticleContentItem> CREATOR = new Creator<ArticleContentItem>() {
		@Override
		public ArticleContentItem createFromParcel(Parcel in) {
			int start = in.dataPosition();
			String objectType = in.readString();
			String itemType = in.readString();
			ArticleContentType contentType = ArticleContentType.fromString(objectType);
			String itemSubType = contentType == ArticleContentType.EMBED ? in.readString() : null;
			in.setDataPosition(start);

			ArticleContentItem item;
			switch (contentType) {
				case HTML:
					item = ArticleContentHtml.fromSource(itemType == null ? "" : itemType, in);
					break;
				case MEDIA:
					item = ArticleContentMedia.fromSource(itemType == null ? "" : itemType, in);
					break;
				case EMBED:
					item = ArticleContentEmbed.fromSource(itemType == null ? "" : itemType,
							itemSubType == null ? "" : itemSubType, in);
					break;
				default:
					item = new ArticleContentUnsupported();
					break;
			}
			if (in.dataPosition() == start) {
				item.objectType = in.readString();
				item.itemType = in.readString();
			}
			return item;
		}

		@Override
		public ArticleContentItem[] newArray(int size) {
			return new ArticleContentItem[size];
		}
	};

	/**
	 * The families of "objectType", matched ignoring case, for example "Embed" gives EMBED. Any
	 * other value gives UNKNOWN.
	 */
	public enum ArticleContentType {
		HTML, MEDIA, EMBED, UNKNOWN;

		public static ArticleContentType fromString(String objectType) {
			for (ArticleContentType type : values()) {
				if (type != UNKNOWN && type.name().equalsIgnoreCase(objectType)) {
					return type;
				}
			}
			return UNKNOWN;
		}
	}
}
