/*
 * Defines the contract between the app and its content provider: one authority, the URI shapes
 * built on it, MIME types, column names, sort orders and projections, plus plain data classes for
 * categories, articles, programs, clips, multimedia items, audio records and alarms. Each entity
 * has a column interface, a data class, a helper and a URI holder. The helper turns objects into
 * ContentValues for writes and rebuilds them from the current Cursor row for reads. The Parcelable
 * classes write fields to a Parcel in a fixed sequence, and their CREATORs read them back in that
 * same sequence. A field added to one side must be added at the same position on the other side.
 */
package org.pritetix.provider;

import java.util.List;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import org.pritetix.app.FileManager;
import org.pritetix.util.db.Mapper;

/**
 * Every member is static or a nested type, so callers reach them through qualified names such as
 * Contract.Articles.CONTENT_URI.
 */
public class Contract {

	/**
	 * Every URI below is derived from this authority through BASE_CONTENT_URI, so changing it
	 * moves all of them together.
	 */
	public static final String CONTENT_AUTHORITY = "org.pritetix.frd.news";

	public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

	/**
	 * Mixed into the other column interfaces so that every table shares the same row-id column
	 * name.
	 */
	public interface Identity {
		String ID = "_id";
	}

	/**
	 * Shared by the article, program, clip and multimedia column sets. Only the
	 * toFavoriteContentValues helpers write this column.
	 */
	public interface Favorite {
		String STARRED = "starred";
	}

	/**
	 * Shared by the article, program, clip and multimedia column sets. The helpers write and read
	 * these two columns on every row.
	 */
	public interface ServiceInfo {
		String SERVICE = "service";
		String RTL = "rtl";
	}

	/**
	 * Column names for the category table. ARTICLE_COUNT is used by CategoryQueries.ViewList.
	 * CategoryHelper neither writes nor reads it.
	 */
	public interface CategoryColumns extends Identity {
		String CATEGORY_ID = "category_id";
		String TITLE = "title";
		String HEADLINES_VISIBLE = "headlines_visible";
		String CATEGORY_VISIBLE = "category_visible";
		String EDITABLE = "editable";
		String UPDATE_CODE = "update_code";
		String ARTICLE_COUNT = "article_count";
		String ORDER = "categoryOrder";
	}

	/**
	 * Fields are boxed so that null can mean "not loaded". CategoryHelper.fromCursor leaves a
	 * field null when its column is not in the cursor.
	 */
	public static class Category {
		/**
		 * Ids of built-in categories are negative numbers kept as strings, because categoryId is
		 * handled as a String in every URI and column. No factory in CategoryHelper uses
		 * CATEGORY_SEARCH.
		 */
		public static final String CATEGORY_INNER = "-60";

		public static final String CATEGORY_TOP_STORIES = "-90";

		public static final String CATEGORY_BREAKING_NEWS = "-100";

		public static final String CATEGORY_MULTIMEDIA = "-80";

		public static final String CATEGORY_PUSH = "-70";
		
		public static final String CATEGORY_SEARCH = "-200";

		/**
		 * Row _id assigned by storage. It is separate from categoryId, which is the value used in
		 * URIs and in the article table's category_id column.
		 */
		public Long id;
		public String categoryId;
		public String title;
		public Boolean headlinesVisible;
		public Boolean categoryVisible;
		public Boolean editable;
		public String updateCode;
		/**
		 * Sort key that ViewList.ORDER_BY sorts on in ascending order. The factories below choose
		 * values that fix where the built-in categories appear.
		 */
		public Integer order;

		@Override
		public String toString() {
			// With id 5, title "World" and updateCode "3", this yields "5: World [3]". A missing
			// id prints as "null".
			return id + ": " + title + " [" + updateCode + "]";
		}
	}

	/**
	 * Ready-made query parts for the category list. The projection, selection, arguments and sort
	 * order are meant to be passed together to one query.
	 */
	public static class CategoryQueries {

		public static class ViewList {

			/**
			 * Includes ARTICLE_COUNT, which CategoryHelper.fromCursor ignores, so callers that
			 * need the count must read that column from the cursor themselves.
			 */
			public static final String[] PROJECTION = {
				Identity.ID,
				CategoryColumns.CATEGORY_ID,
				CategoryColumns.TITLE,
				CategoryColumns.ARTICLE_COUNT,
				CategoryColumns.CATEGORY_VISIBLE,
			};

			/**
			 * With SELECTION_ARGS this reads "category_visible = 1 AND CAST(article_count AS
			 * INTEGER) > 0". The cast makes the count compare as a number, so a category with zero
			 * articles is left out even though the argument is bound as text.
			 */
			public static final String SELECTION = "(" + CategoryColumns.CATEGORY_VISIBLE
				+ "=? AND CAST(" + CategoryColumns.ARTICLE_COUNT + " AS INTEGER)> ?)";

			/**
			 * Bound to the two ? placeholders in order: "1" for the visibility flag and "0" for
			 * the minimum count that must be exceeded.
			 */
			public static final String[] SELECTION_ARGS = { "1", "0", };

			/**
			 * No direction is given, so the sort is ascending: order -4 comes before -1, which
			 * comes before 100000.
			 */
			public static final String ORDER_BY = CategoryColumns.ORDER;
		}
	}

	/**
	 * Implements CategoryColumns only so that the column names resolve without qualification. The
	 * factories build the fixed built-in categories, and the two converters move Category objects
	 * between cursor rows and ContentValues.
	 */
	public static class CategoryHelper implements CategoryColumns {
		/**
		 * Visible, non-editable category with order 100000. Under the ascending ViewList sort it
		 * lands after every category whose order is lower. The caller supplies the title.
		 */
		public static Category newPushCategory(String title) {
			Category category = new Category();
			category.categoryId = Category.CATEGORY_PUSH;
			category.title = title;
			category.categoryVisible = true;
			category.headlinesVisible = false;
			category.editable = false;
			category.updateCode = "0";
			category.order = 100000;
			return category;
		}

		/**
		 * Order -4 puts breaking news first among the built-ins. categoryVisible is false, so the
		 * ViewList selection never returns it.
		 */
		public static Category newBreakingNewsCategory(String title) {
			Category category = new Category();
			category.categoryId = Category.CATEGORY_BREAKING_NEWS;
			category.title = title;
			category.categoryVisible = false;
			category.headlinesVisible = false;
			category.editable = false;
			category.updateCode = "0";
			category.order = -4;
			return category;
		}

		/**
		 * Order -3: directly after breaking news. Hidden from ViewList, but headlinesVisible is
		 * true, unlike breaking news and push.
		 */
		public static Category newTopStoriesCategory(String title) {
			Category category = new Category();
			category.categoryId = Category.CATEGORY_TOP_STORIES;
			category.title = title;
			category.categoryVisible = false;
			category.headlinesVisible = true;
			category.editable = false;
			category.updateCode = "0";
			category.order = -3;
			return category;
		}

		/**
		 * Order -2: after top stories. Hidden from ViewList, with headlines visible.
		 */
		public static Category newMultimediaCategory(String title) {
			Category category = new Category();
			category.categoryId = Category.CATEGORY_MULTIMEDIA;
			category.title = title;
			category.categoryVisible = false;
			category.headlinesVisible = true;
			category.editable = false;
			category.updateCode = "0";
			category.order = -2;
			return category;
		}

		/**
		 * The only factory that fixes its own title. Order -1 places it last among the negative
		 * built-ins: -4 breaking news, -3 top stories, -2 multimedia, -1 inner.
		 */
		public static Category newInnerCategory() {
			Category category = new Category();
			category.categoryId = Category.CATEGORY_INNER;
			category.title = "inner";
			category.categoryVisible = true;
			category.headlinesVisible = true;
			category.editable = false;
			category.updateCode = "0";
			category.order = -1;
			return category;
		}

		/**
		 * Reads only the row the cursor is already positioned on; the caller must move the cursor
		 * first. getColumnIndex returns -1 for a column the projection lacks, so each field is
		 * filled only when its column is present. This lets one method serve both
		 * ViewList.PROJECTION and full projections.
		 */
		public static Category fromCursor(Cursor c) {
			Category category = new Category();

			int idIndex = c.getColumnIndex(Identity.ID);
			int categoryIdIndex = c.getColumnIndex(CATEGORY_ID);
			int titleIndex = c.getColumnIndex(TITLE);
			int headlinesVisibleIndex = c.getColumnIndex(HEADLINES_VISIBLE);
			int categoryVisibleIndex = c.getColumnIndex(CATEGORY_VISIBLE);
			int editableIndex = c.getColumnIndex(EDITABLE);
			int updateCodeIndex = c.getColumnIndex(UPDATE_CODE);
			int orderIndex = c.getColumnIndex(ORDER);

			if (idIndex >= 0) {
				category.id = c.getLong(idIndex);
			}
			if (categoryIdIndex >= 0) {
				category.categoryId = c.getString(categoryIdIndex);
			}
			if (titleIndex >= 0) {
				category.title = c.getString(titleIndex);
			}
			if (headlinesVisibleIndex >= 0) {
				// Flags are stored as integers, and Mapper converts them back to Boolean. The same
				// Mapper pair is used in toContentValues, so the two directions stay in step.
				category.headlinesVisible = Mapper.booleanFromInt(c.getInt(headlinesVisibleIndex));
			}
			if (categoryVisibleIndex >= 0) {
				category.categoryVisible = Mapper.booleanFromInt(c.getInt(categoryVisibleIndex));
			}
			if (editableIndex >= 0) {
				category.editable = Mapper.booleanFromInt(c.getInt(editableIndex));
			}
			if (updateCodeIndex >= 0) {
				category.updateCode = c.getString(updateCodeIndex);
			}
			if (orderIndex >= 0) {
				category.order = c.getInt(orderIndex);
			}

			return category;
		}

		/**
		 * Leaves out _id and article_count, so an insert or update built from these values never
		 * writes either column. Null boxed fields are passed to Mapper.booleanToInt or put as-is.
		 * Their handling depends on Mapper and ContentValues.
		 */
		public static ContentValues toContentValues(Category c) {
			ContentValues values = new ContentValues();

			values.put(CATEGORY_ID, c.categoryId);
			values.put(TITLE, c.title);
			values.put(HEADLINES_VISIBLE, Mapper.booleanToInt(c.headlinesVisible));
			values.put(CATEGORY_VISIBLE, Mapper.booleanToInt(c.categoryVisible));
			values.put(EDITABLE, Mapper.booleanToInt(c.editable));
			values.put(UPDATE_CODE, c.updateCode);
			values.put(ORDER, c.order);

			return values;
		}

	}

	/**
	 * URI and MIME-type holder for categories. buildCategoryUri and getCategoryId are inverses for
	 * the two-segment shape categories/{categoryId}.
	 */
	public static class Categories {

		/**
		 * PATH_CATEGORIES is a compile-time string constant, so it can be used here although it is
		 * declared at the bottom of Contract.
		 */
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
				.appendPath(PATH_CATEGORIES)
				.build();

		/**
		 * The dir type marks a collection result and the item type a single row, following the
		 * vnd.android.cursor convention for provider getType.
		 */
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.pritetix.category";

		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.pritetix.category";

		public static final Uri buildCategoryUri(String categoryId) {
			return CONTENT_URI.buildUpon()
					.appendPath(categoryId)
					.build();
		}

		/**
		 * Path segments for categories/-70 are ["categories", "-70"], so index 1 returns "-70". A
		 * URI with fewer than two segments throws IndexOutOfBoundsException.
		 */
		public static final String getCategoryId(Uri categoryUri) {
			return categoryUri.getPathSegments().get(1);
		}
	}

	/**
	 * Article table columns, including the starred, service and rtl columns inherited from the
	 * mixed-in interfaces. CATEGORY_ID has the same name as in the category table, which links
	 * each article to a category's categoryId.
	 */
	public interface ArticleColumns extends Identity, Favorite, ServiceInfo {
		String CATEGORY_ID = "category_id";
		String ARTICLE_ID = "article_id";
		String URL = "url";
		String SHORT_URL = "short_url";
		String TITLE = "title";
		String CONTENT = "content";
		String PUB_DATE = "publication_date";
		String AUTHORS = "authors";
		String IMAGE_TITLE = "image_title";
		String IMAGE_ORIGINAL_URL = "image_original_url";
		String IMAGE_ORIGINAL_FILE = "image_original_file";
		String THUMBNAIL_URL = "thumbnail_url";
		String THUMBNAIL_FILE = "thumbnail_file";
		String IMAGE_URL = "image_url";
		String IMAGE_FILE = "image_file";
		String VIDEOS = "videos";
		String AUDIOS = "audios";
		String ARTICLE_IMAGES = "articleImages";
		String FULL_IMAGES = "fullImages";
	}

	/**
	 * Boxed fields use null for "not set". The media lists travel as text both in the Parcel and
	 * in the database, through MediaList.toString and MediaList.fromString.
	 */
	public static class Article implements Parcelable {

		public Long id;
		public String articleId;
		public String categoryId;
		public String url;
		public String shortUrl;
		public String title;
		public String content;
		public Long publicationDate;
		public String authors;
		public String imageTitle;
		public String imageOriginalUrl;
		public String imageUrl;
		public String imageOriginalFile;
		public String thumbnailUrl;
		public String thumbnailFile;
		public String imageFile;
		public Boolean starred;
		/**
		 * Stored and parceled as the string form from toString and parsed back with
		 * MediaList.fromString, so those two must stay inverse for round trips to keep their
		 * content.
		 */
		public MediaList videos;
		public MediaList audios;
		public MediaList articleImages;
		public MediaList fullImages;
		public String service;
		public Boolean rtl;

		/**
		 * Reads fields in exactly the sequence writeToParcel writes them. Parcels carry no field
		 * names, so a mismatch shifts every later field.
		 */
		public static Parcelable.Creator<Article> CREATOR = new Creator<Article>() {

			@Override
			public Article createFromParcel(Parcel source) {
				Article article = new Article();
				// -1 is the marker writeToParcel uses for a null id, so it is mapped back to null
				// here. An id equal to -1 cannot survive a round trip as a number.
				long articleId = source.readLong();

				article.id = articleId == -1
					? null
					: Long.valueOf(articleId);
				article.articleId = source.readString();
				article.categoryId = source.readString();
				article.url = source.readString();
				article.shortUrl = source.readString();
				article.title = source.readString();
				article.content = source.readString();

				// Same -1 marker as the id. A null publicationDate is written as -1 and restored
				// as null.
				long publicationDate = source.readLong();
				article.publicationDate = publicationDate != -1 ? publicationDate : null;
				article.authors = source.readString();
				article.imageTitle = source.readString();
				article.imageOriginalUrl = source.readString();
				article.imageOriginalFile = source.readString();
				article.thumbnailUrl = source.readString();
				article.thumbnailFile = source.readString();
				article.imageUrl = source.readString();
				article.imageFile = source.readString();
				// May receive the null that writeToParcel writes for an absent list. What comes
				// back for null is whatever MediaList.fromString returns.
				article.videos = MediaList.fromString(source.readString());
				article.audios = MediaList.fromString(source.readString());
				article.articleImages = MediaList.fromString(source.readString());
				article.fullImages = MediaList.fromString(source.readString());
				// starred comes after the four media lists here, matching its position in
				// writeToParcel rather than its position among the field declarations.
				article.starred = Mapper.booleanFromInt(source.readInt());
				article.service = source.readString();
				article.rtl = Mapper.booleanFromInt(source.readInt());

				return article;
			}

			@Override
			public Article[] newArray(int size) {
				return new Article[size];
			}
		};

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes the id, the strings, the date with -1 for null, the four media lists as strings,
		 * and then starred, service and rtl as ints and strings. Any change here must be mirrored
		 * in CREATOR.createFromParcel.
		 */
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeLong(this.id == null
				? -1
				: this.id);
			dest.writeString(articleId);
			dest.writeString(categoryId);
			dest.writeString(url);
			dest.writeString(shortUrl);
			dest.writeString(title);
			dest.writeString(content);
			dest.writeLong(publicationDate != null
				? publicationDate
				: -1);
			dest.writeString(authors);
			dest.writeString(imageTitle);
			dest.writeString(imageOriginalUrl);
			dest.writeString(imageOriginalFile);
			dest.writeString(thumbnailUrl);
			dest.writeString(thumbnailFile);
			dest.writeString(imageUrl);
			dest.writeString(imageFile);
			// An absent list is written as a null string. The CREATOR passes that null to
			// MediaList.fromString.
			dest.writeString(videos == null
				? null
				: videos.toString());
			dest.writeString(audios == null
				? null
				: audios.toString());
			dest.writeString(articleImages == null
				? null
				: articleImages.toString());
			dest.writeString(fullImages == null
				? null
				: fullImages.toString());
			// Booleans go through Mapper as ints, because the CREATOR reads them back with readInt
			// and Mapper.booleanFromInt.
			dest.writeInt(Mapper.booleanToInt(starred));
			dest.writeString(service);
			dest.writeInt(Mapper.booleanToInt(rtl));
		}
	}

	/**
	 * Converts Article objects to and from provider rows and derives the image URL and file
	 * fields. It implements ArticleColumns so that the column names resolve unqualified.
	 */
	public static class ArticleHelper implements ArticleColumns {

		/**
		 * Leaves out _id and starred, so an ordinary insert or update never changes the star flag.
		 * Only toFavoriteContentValues adds it.
		 */
		public static ContentValues toContentValues(Article article) {
			ContentValues values = new ContentValues();

			values.put(CATEGORY_ID, article.categoryId);
			values.put(ARTICLE_ID, article.articleId);
			values.put(URL, article.url);
			values.put(SHORT_URL, article.shortUrl);
			values.put(TITLE, article.title);
			values.put(CONTENT, article.content);
			values.put(PUB_DATE, article.publicationDate);
			values.put(AUTHORS, article.authors);
			values.put(IMAGE_TITLE, article.imageTitle);
			values.put(IMAGE_ORIGINAL_URL, article.imageOriginalUrl);
			values.put(IMAGE_ORIGINAL_FILE, article.imageOriginalFile);
			values.put(THUMBNAIL_URL, article.thumbnailUrl);
			values.put(THUMBNAIL_FILE, article.thumbnailFile);
			values.put(IMAGE_URL, article.imageUrl);
			values.put(IMAGE_FILE, article.imageFile);
			// Media lists are stored as their toString text, and fromCursor parses that text back
			// with MediaList.fromString.
			values.put(VIDEOS, article.videos == null
				? null
				: article.videos.toString());
			values.put(AUDIOS, article.audios == null
				? null
				: article.audios.toString());
			values.put(ARTICLE_IMAGES, article.articleImages == null
				? null
				: article.articleImages.toString());
			values.put(FULL_IMAGES, article.fullImages == null
				? null
				: article.fullImages.toString());
			// service and rtl are put directly, with rtl as a Boolean, while fromCursor reads rtl
			// with getInt through Mapper.booleanFromInt.
			values.put(SERVICE, article.service);
			values.put(RTL, article.rtl);
			return values;
		}

		/**
		 * Builds on toContentValues and adds only the starred flag, converted with Mapper. Use it
		 * for writes to the favorites URIs, where the flag must be stored.
		 */
		public static ContentValues toFavoriteContentValues(Article article) {
			ContentValues values = toContentValues(article);
			values.put(STARRED, Mapper.booleanToInt(article.starred));
			return values;
		}

		/**
		 * Reads the current row only. Each column is looked up by name and skipped when
		 * getColumnIndex returns -1, so partial projections leave the missing fields null. The
		 * lookup order has no effect on the result.
		 */
		public static Article fromCursor(Cursor c) {
			int idIndex = c.getColumnIndex(Identity.ID);
			int articleIdIndex = c.getColumnIndex(ARTICLE_ID);
			int categoryIdIndex = c.getColumnIndex(CATEGORY_ID);
			int urlIndex = c.getColumnIndex(URL);
			int shortUrlIndex = c.getColumnIndex(SHORT_URL);
			int titleIndex = c.getColumnIndex(TITLE);
			int contentIndex = c.getColumnIndex(CONTENT);
			int pubDateIndex = c.getColumnIndex(PUB_DATE);
			int authorsIndex = c.getColumnIndex(AUTHORS);
			int imageTitleIndex = c.getColumnIndex(IMAGE_TITLE);
			int imageOriginalUrlIndex = c.getColumnIndex(IMAGE_ORIGINAL_URL);
			int imageOriginalFileIndex = c.getColumnIndex(IMAGE_ORIGINAL_FILE);
			int imageUrlIndex = c.getColumnIndex(IMAGE_URL);
			int imageFileIndex = c.getColumnIndex(IMAGE_FILE);
			int thumbnailUrlIndex = c.getColumnIndex(THUMBNAIL_URL);
			int thumbnailFileIndex = c.getColumnIndex(THUMBNAIL_FILE);
			int audiosIndex = c.getColumnIndex(AUDIOS);
			int videosIndex = c.getColumnIndex(VIDEOS);
			int articleImagesIndex = c.getColumnIndex(ARTICLE_IMAGES);
			int fullImagesIndex = c.getColumnIndex(FULL_IMAGES);
			int starIndex = c.getColumnIndex(STARRED);
			int serviceIndex = c.getColumnIndex(SERVICE);
			int rtlIndex = c.getColumnIndex(RTL);

			Article article = new Article();
			if (idIndex >= 0) {
				article.id = c.getLong(idIndex);
			}
			if (articleIdIndex >= 0) {
				article.articleId = c.getString(articleIdIndex);
			}
			if (categoryIdIndex >= 0) {
				article.categoryId = c.getString(categoryIdIndex);
			}
			if (urlIndex >= 0) {
				article.url = c.getString(urlIndex);
			}
			if (shortUrlIndex >= 0) {
				article.shortUrl = c.getString(shortUrlIndex);
			}
			if (titleIndex >= 0) {
				article.title = c.getString(titleIndex);
			}
			if (contentIndex >= 0) {
				article.content = c.getString(contentIndex);
			}
			// publicationDate is read as a long whenever the column exists, with no -1 marker.
			// Only the Parcel path uses -1 for null.
			if (pubDateIndex >= 0) {
				article.publicationDate = c.getLong(pubDateIndex);
			}
			if (authorsIndex >= 0) {
				article.authors = c.getString(authorsIndex);
			}
			if (imageTitleIndex >= 0) {
				article.imageTitle = c.getString(imageTitleIndex);
			}
			if (imageOriginalUrlIndex >= 0) {
				article.imageOriginalUrl = c.getString(imageOriginalUrlIndex);
			}
			if (imageOriginalFileIndex >= 0) {
				article.imageOriginalFile = c.getString(imageOriginalFileIndex);
			}
			if (imageUrlIndex >= 0) {
				article.imageUrl = c.getString(imageUrlIndex);
			}
			if (imageFileIndex >= 0) {
				article.imageFile = c.getString(imageFileIndex);
			}
			if (thumbnailUrlIndex >= 0) {
				article.thumbnailUrl = c.getString(thumbnailUrlIndex);
			}
			if (thumbnailFileIndex >= 0) {
				article.thumbnailFile = c.getString(thumbnailFileIndex);
			}
			if (audiosIndex >= 0) {
				article.audios = MediaList.fromString(c.getString(audiosIndex));
			}
			if (videosIndex >= 0) {
				article.videos = MediaList.fromString(c.getString(videosIndex));
			}
			if (articleImagesIndex >= 0) {
				article.articleImages = MediaList.fromString(c.getString(articleImagesIndex));
			}
			if (fullImagesIndex >= 0) {
				article.fullImages = MediaList.fromString(c.getString(fullImagesIndex));
			}
			if (starIndex >= 0) {
				article.starred = Mapper.booleanFromInt(c.getInt(starIndex));
			}
			if (serviceIndex >= 0) {
				article.service = c.getString(serviceIndex);
			}
			if (rtlIndex >= 0) {
				article.rtl = Mapper.booleanFromInt(c.getInt(rtlIndex));
			}
			return article;
		}

		/**
		 * Fills all six image fields from one source URL. Each URL variant comes from MediaUtil,
		 * and each file name is derived from its URL with FileManager.fileNameFromUrl.
		 */
		public static void setImageUrls(Article article, String title, String originalUrl) {
			article.imageTitle = title;

			// The original URL must be assigned before the next line, which derives its file name
			// from this field and not from the raw argument.
			article.imageOriginalUrl = MediaUtil.maxUrl(originalUrl);
			article.imageOriginalFile = FileManager.fileNameFromUrl(article.imageOriginalUrl);

			// The thumbnail and detail URLs are computed from the raw originalUrl argument, not
			// from the maxUrl result stored just above.
			article.thumbnailUrl = MediaUtil.thumbnailUrl(originalUrl);
			article.thumbnailFile = FileManager.fileNameFromUrl(article.thumbnailUrl);

			article.imageUrl = MediaUtil.detailUrl(originalUrl);
			article.imageFile = FileManager.fileNameFromUrl(article.imageUrl);
		}
	}

	/**
	 * Article URIs, MIME types, sort orders and the full projection. Item ids are always the last
	 * path segment, and category ids sit at index 2 of the category-scoped shapes.
	 */
	public static class Articles implements ArticleColumns {

		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
				.appendPath("articles")
				.build();

		public static final Uri CONTENT_URI_FAVORITES = BASE_CONTENT_URI.buildUpon()
				.appendPath("favorites")
				.appendPath("articles")
				.build();

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.pritetix.article";

		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.pritetix.article";

		/**
		 * Sorts by _id descending, so the highest row id comes first.
		 */
		public static final String ORDER_PUSH_ARTICLES = ID + " DESC";
		
		/**
		 * No direction is given, so this sorts ascending by _id.
		 */
		public static final String ORDER_ARTICLES = ID;

		public static final String ORDER_FAVORITE_ARTICLES = ID + " DESC";

		/**
		 * Lists every column that ArticleHelper.fromCursor reads, so a query with this projection
		 * fills every Article field.
		 */
		public static final String[] DEFAULT_ARTICLE_PROJECTION = {
			ID,
			ARTICLE_ID,
			CATEGORY_ID,
			URL,
			SHORT_URL,
			TITLE,
			CONTENT,
			PUB_DATE,
			AUTHORS,
			IMAGE_TITLE,
			IMAGE_ORIGINAL_URL,
			IMAGE_ORIGINAL_FILE,
			THUMBNAIL_URL,
			THUMBNAIL_FILE,
			IMAGE_URL,
			IMAGE_FILE,
			VIDEOS,
			AUDIOS,
			ARTICLE_IMAGES,
			FULL_IMAGES,
			STARRED,
			SERVICE,
			RTL
		};

		/**
		 * For category "-90" and article "123" this yields articles/categories/-90/123.
		 * getArticleId reads "123" from the last segment, and getCategoryId reads "-90" from index
		 * 2.
		 */
		public static Uri buildCategoryArticleUri(String categoryId, String articleId) {
			return buildCategoryUri(categoryId).buildUpon()
					.appendPath(articleId)
					.build();
		}

		/**
		 * Yields articles/categories/{categoryId}. The fixed "categories" segment keeps these URIs
		 * apart from articles/{articleId}.
		 */
		public static Uri buildCategoryUri(String categoryId) {
			return CONTENT_URI.buildUpon()
					.appendPath("categories")
					.appendPath(categoryId)
					.build();
		}

		/**
		 * Yields articles/{articleId}. Its path has two segments, so getCategoryId cannot be used
		 * on it.
		 */
		public static Uri buildArticleUri(String articleId) {
			return CONTENT_URI.buildUpon()
					.appendPath(articleId)
					.build();
		}

		/**
		 * Yields favorites/articles/{articleId}. getArticleId still works because it reads only
		 * the last segment.
		 */
		public static Uri buildFavoriteArticleUri(String articleId) {
			return CONTENT_URI_FAVORITES.buildUpon()
					.appendPath(articleId)
					.build();
		}

		/**
		 * Works on every article item shape built above, because the id is always appended last.
		 */
		public static String getArticleId(Uri articleUri) {
			return articleUri.getLastPathSegment();
		}

		/**
		 * Segments of articles/categories/-90/123 are ["articles", "categories", "-90", "123"], so
		 * index 2 is "-90". On articles/123 there are only two segments, and get(2) throws
		 * IndexOutOfBoundsException.
		 */
		public static String getCategoryId(Uri articleUri) {
			List<String> segments = articleUri.getPathSegments();
			return segments.get(2);
		}
	}

	/**
	 * Program table columns. NOTIFICATION is listed in the projection and read by fromCursor, but
	 * ProgramHelper.toContentValues never writes it.
	 */
	public interface ProgramColumns extends Identity, Favorite, ServiceInfo {
		String PROGRAM_ID = "program_id";
		String TITLE = "title";
		String DESCRIPTION = "description";
		String TIME_FROM = "time_from";
		String TIME_TO = "time_to";
		String URL = "url";
		String FILE = "file";
		String NOTIFICATION = "notification";
		String PLAY_STATUS = "play_status";
	}

	/**
	 * Boxed fields use null for "not set". timeFrom and timeTo use the -1 Parcel marker that the
	 * id uses.
	 */
	public static class Program implements Parcelable {
		public Long id;
		public String programId;
		public String title;
		public String description;
		public Long timeFrom;
		public Long timeTo;
		public String url;
		public String file;
		public Boolean hasNotification;
		public Integer playStatus;
		public Boolean starred;
		public String service;
		public Boolean rtl;

		/**
		 * Field sequence must match Program.writeToParcel: id, three strings, timeFrom, timeTo,
		 * two strings, then four ints and strings.
		 */
		public static Parcelable.Creator<Program> CREATOR = new Creator<Program>() {

			@Override
			public Program[] newArray(int size) {
				return new Program[size];
			}

			@Override
			public Program createFromParcel(Parcel source) {
				Program program = new Program();

				long id = source.readLong();
				// -1 is the null marker for the id, as in Article.
				program.id = id != -1 ? id : null;
				program.programId = source.readString();
				program.title = source.readString();
				program.description = source.readString();

				// Both times use -1 for null. A real time of -1 would come back as null.
				long timeFrom = source.readLong();
				program.timeFrom = timeFrom != -1 ? timeFrom : null;
				long timeTo = source.readLong();
				program.timeTo = timeTo != -1 ? timeTo : null;
				program.url = source.readString();
				program.file = source.readString();
				program.hasNotification = Mapper.booleanFromInt(source.readInt());
				// playStatus is a plain int in the Parcel, so after unparceling it is always a
				// non-null Integer.
				program.playStatus = source.readInt();
				program.starred = Mapper.booleanFromInt(source.readInt());
				program.service = source.readString();
				program.rtl = Mapper.booleanFromInt(source.readInt());

				return program;
			}
		};

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Written in the sequence the CREATOR reads. playStatus is unboxed by writeInt, so it must
		 * be set before parceling.
		 */
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeLong(id == null
				? -1
				: id);
			dest.writeString(programId);
			dest.writeString(title);
			dest.writeString(description);

			dest.writeLong(timeFrom == null
				? -1
				: timeFrom);
			dest.writeLong(timeTo != null
				? timeTo
				: -1);
			dest.writeString(url);
			dest.writeString(file);
			dest.writeInt(Mapper.booleanToInt(hasNotification));
			dest.writeInt(playStatus);
			dest.writeInt(Mapper.booleanToInt(starred));
			dest.writeString(service);
			dest.writeInt(Mapper.booleanToInt(rtl));

		}

	}

	/**
	 * Converts Program objects to and from provider rows. It implements ProgramColumns so that the
	 * column names resolve unqualified.
	 */
	public static class ProgramHelper implements ProgramColumns {

		/**
		 * Leaves out _id, notification and starred. The notification flag therefore comes only
		 * from stored rows via fromCursor, and starred only through toFavoriteContentValues.
		 */
		public static ContentValues toContentValues(Program program) {
			ContentValues values = new ContentValues();
			values.put(PROGRAM_ID, program.programId);
			values.put(TITLE, program.title);
			values.put(DESCRIPTION, program.description);
			values.put(TIME_FROM, program.timeFrom);
			values.put(TIME_TO, program.timeTo);
			values.put(URL, program.url);
			values.put(FILE, program.file);
			values.put(PLAY_STATUS, program.playStatus);
			values.put(SERVICE, program.service);
			values.put(RTL, program.rtl);
			return values;
		}

		/**
		 * Adds the starred flag, converted with Mapper, on top of the ordinary values.
		 */
		public static ContentValues toFavoriteContentValues(Program program) {
			ContentValues values = toContentValues(program);
			values.put(STARRED, Mapper.booleanToInt(program.starred));
			return values;
		}

		/**
		 * Reads the current row. Each field is set only when its column is present, so the same
		 * method accepts DEFAULT_PROGRAM_PROJECTION or a narrower one.
		 */
		public static Program fromCursor(Cursor c) {
			int idIndex = c.getColumnIndex(ID);
			int programIdIndex = c.getColumnIndex(PROGRAM_ID);
			int titleIndex = c.getColumnIndex(TITLE);
			int descriptionIndex = c.getColumnIndex(DESCRIPTION);
			int timeFromIndex = c.getColumnIndex(TIME_FROM);
			int timeToIndex = c.getColumnIndex(TIME_TO);
			int urlIndex = c.getColumnIndex(URL);
			int fileIndex = c.getColumnIndex(FILE);
			int notificationIndex = c.getColumnIndex(NOTIFICATION);
			int playStatusIndex = c.getColumnIndex(PLAY_STATUS);
			int starredIndex = c.getColumnIndex(STARRED);
			int serviceIndex = c.getColumnIndex(SERVICE);
			int rtlIndex = c.getColumnIndex(RTL);

			Program program = new Program();

			if (idIndex >= 0) {
				program.id = c.getLong(idIndex);
			}
			if (programIdIndex >= 0) {
				program.programId = c.getString(programIdIndex);
			}
			if (titleIndex >= 0) {
				program.title = c.getString(titleIndex);
			}
			if (descriptionIndex >= 0) {
				program.description = c.getString(descriptionIndex);
			}
			if (timeFromIndex >= 0) {
				program.timeFrom = c.getLong(timeFromIndex);
			}
			if (timeToIndex >= 0) {
				program.timeTo = c.getLong(timeToIndex);
			}
			if (urlIndex >= 0) {
				program.url = c.getString(urlIndex);
			}
			if (fileIndex >= 0) {
				program.file = c.getString(fileIndex);
			}
			if (notificationIndex >= 0) {
				program.hasNotification = Mapper.booleanFromInt(c.getInt(notificationIndex));
			}
			if (playStatusIndex >= 0) {
				program.playStatus = c.getInt(playStatusIndex);
			}
			if (starredIndex >= 0) {
				program.starred = Mapper.booleanFromInt(c.getInt(starredIndex));
			}
			if (serviceIndex >= 0) {
				program.service = c.getString(serviceIndex);
			}
			if (rtlIndex >= 0) {
				program.rtl = Mapper.booleanFromInt(c.getInt(rtlIndex));
			}
			return program;
		}
	}

	/**
	 * Program URIs, MIME types, sort orders and the full projection. Items are
	 * programs/{programId}, and per-day lists are programs/date/{date}.
	 */
	public static class Programs implements ProgramColumns {

		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
				.appendPath("programs")
				.build();

		public static final Uri CONTENT_URI_FAVORITES = BASE_CONTENT_URI.buildUpon()
				.appendPath("favorites")
				.appendPath("programs")
				.build();

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.pritetix.program";

		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.pritetix.program";

		/**
		 * Sorts each day's programs by start time, ascending.
		 */
		public static final String ORDER_PROGRAMS_FOR_DAY = TIME_FROM;

		public static final String ORDER_FAVORITE_PROGRAMS = ID + " DESC";

		/**
		 * Covers every column ProgramHelper.fromCursor reads, including notification.
		 */
		public static final String[] DEFAULT_PROGRAM_PROJECTION = {
			ID,
			PROGRAM_ID,
			TITLE,
			TIME_FROM,
			TIME_TO,
			DESCRIPTION,
			URL,
			FILE,
			NOTIFICATION,
			PLAY_STATUS,
			STARRED,
			SERVICE,
			RTL
		};

		public static Uri buildProgramUri(String programId) {
			return CONTENT_URI.buildUpon()
					.appendPath(programId)
					.build();
		}

		/**
		 * For date 12345 this yields programs/date/12345, and getProgramsDate parses 12345L back
		 * out of it. Long.toString unboxes date, so date must not be null.
		 */
		public static Uri buildProgramsForDateUri(Long date) {
			return CONTENT_URI.buildUpon()
					.appendPath(PATH_DATE)
					.appendPath(Long.toString(date))
					.build();
		}

		public static Uri buildFavoriteProgramUri(String programId) {
			return CONTENT_URI_FAVORITES.buildUpon()
					.appendPath(programId)
					.build();
		}

		/**
		 * Returns the last segment, so on a date URI it returns the date text, not a program id.
		 * Match the URI shape before calling it.
		 */
		public static String getProgramId(Uri programUri) {
			return programUri.getLastPathSegment();
		}

		/**
		 * Long.parseLong throws NumberFormatException when the last segment is not a number, for
		 * example on a programs/{programId} URI with a non-numeric id.
		 */
		public static Long getProgramsDate(Uri programUri) {
			return Long.parseLong(programUri.getLastPathSegment());
		}

	}

	/**
	 * Same layout as ProgramColumns, but with clip_id and no notification column.
	 */
	public interface ClipColumns extends Identity, Favorite, ServiceInfo {
		String CLIP_ID = "clip_id";
		String TITLE = "title";
		String DESCRIPTION = "description";
		String TIME_FROM = "time_from";
		String TIME_TO = "time_to";
		String URL = "url";
		String FILE = "file";
		String PLAY_STATUS = "play_status";
	}

	/**
	 * Same conventions as Program: boxed fields, and -1 as the Parcel marker for a null id or
	 * time.
	 */
	public static class Clip implements Parcelable {
		public Long id;
		public String clipId;
		public String title;
		public String description;
		public Long timeFrom;
		public Long timeTo;
		public String url;
		public String file;
		public Integer playStatus;
		public Boolean starred;
		public String service;
		public Boolean rtl;

		/**
		 * Reads id, clipId, title, description, timeFrom, timeTo, url, file, playStatus, starred,
		 * service and rtl. This is the sequence writeToParcel uses.
		 */
		public static Parcelable.Creator<Clip> CREATOR = new Creator<Clip>() {

			@Override
			public Clip[] newArray(int size) {
				return new Clip[size];
			}

			@Override
			public Clip createFromParcel(Parcel source) {
				Clip clip = new Clip();

				long id = source.readLong();
				clip.id = id != -1 ? id : null;
				clip.clipId = source.readString();
				clip.title = source.readString();
				clip.description = source.readString();

				long timeFrom = source.readLong();
				clip.timeFrom = timeFrom != -1 ? timeFrom : null;
				long timeTo = source.readLong();
				clip.timeTo = timeTo != -1 ? timeTo : null;
				clip.url = source.readString();
				clip.file = source.readString();
				clip.playStatus = source.readInt();
				clip.starred = Mapper.booleanFromInt(source.readInt());
				clip.service = source.readString();
				clip.rtl = Mapper.booleanFromInt(source.readInt());

				return clip;
			}
		};

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * playStatus is unboxed by writeInt, so it must be set before parceling. The id and times
		 * use the -1 marker for null.
		 */
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeLong(id == null
				? -1
				: id);
			dest.writeString(clipId);
			dest.writeString(title);
			dest.writeString(description);

			dest.writeLong(timeFrom == null
				? -1
				: timeFrom);
			dest.writeLong(timeTo != null
				? timeTo
				: -1);
			dest.writeString(url);
			dest.writeString(file);
			dest.writeInt(playStatus);
			dest.writeInt(Mapper.booleanToInt(starred));
			dest.writeString(service);
			dest.writeInt(Mapper.booleanToInt(rtl));
		}

	}

	/**
	 * Converts Clip objects to and from provider rows. Like the program helper, it leaves _id and
	 * starred out of ordinary writes.
	 */
	public static class ClipHelper implements ClipColumns {
		public static ContentValues toContentValues(Clip clip) {
			ContentValues values = new ContentValues();
			values.put(CLIP_ID, clip.clipId);
			values.put(TITLE, clip.title);
			values.put(DESCRIPTION, clip.description);
			values.put(TIME_FROM, clip.timeFrom);
			values.put(TIME_TO, clip.timeTo);
			values.put(URL, clip.url);
			values.put(FILE, clip.file);
			values.put(PLAY_STATUS, clip.playStatus);
			values.put(SERVICE, clip.service);
			values.put(RTL, clip.rtl);
			return values;
		}

		/**
		 * Adds the starred flag, converted with Mapper, on top of the ordinary values.
		 */
		public static ContentValues toFavoriteContentValues(Clip clip) {
			ContentValues values = toContentValues(clip);
			values.put(STARRED, Mapper.booleanToInt(clip.starred));
			return values;
		}

		/**
		 * Reads the current row. Each field is filled only when its column is present.
		 */
		public static Clip fromCursor(Cursor c) {
			int idIndex = c.getColumnIndex(ID);
			int clipIdIndex = c.getColumnIndex(CLIP_ID);
			int titleIndex = c.getColumnIndex(TITLE);
			int descriptionIndex = c.getColumnIndex(DESCRIPTION);
			int timeFromIndex = c.getColumnIndex(TIME_FROM);
			int timeToIndex = c.getColumnIndex(TIME_TO);
			int urlIndex = c.getColumnIndex(URL);
			int fileIndex = c.getColumnIndex(FILE);
			int playStatusIndex = c.getColumnIndex(PLAY_STATUS);
			int starredIndex = c.getColumnIndex(STARRED);
			int serviceIndex = c.getColumnIndex(SERVICE);
			int rtlIndex = c.getColumnIndex(RTL);

			Clip clip = new Clip();

			if (idIndex >= 0) {
				clip.id = c.getLong(idIndex);
			}
			if (clipIdIndex >= 0) {
				clip.clipId = c.getString(clipIdIndex);
			}
			if (titleIndex >= 0) {
				clip.title = c.getString(titleIndex);
			}
			if (descriptionIndex >= 0) {
				clip.description = c.getString(descriptionIndex);
			}
			if (timeFromIndex >= 0) {
				clip.timeFrom = c.getLong(timeFromIndex);
			}
			if (timeToIndex >= 0) {
				clip.timeTo = c.getLong(timeToIndex);
			}
			if (urlIndex >= 0) {
				clip.url = c.getString(urlIndex);
			}
			if (fileIndex >= 0) {
				clip.file = c.getString(fileIndex);
			}
			if (playStatusIndex >= 0) {
				clip.playStatus = c.getInt(playStatusIndex);
			}
			if (starredIndex >= 0) {
				clip.starred = Mapper.booleanFromInt(c.getInt(starredIndex));
			}
			if (serviceIndex >= 0) {
				clip.service = c.getString(serviceIndex);
			}
			if (rtlIndex >= 0) {
				clip.rtl = Mapper.booleanFromInt(c.getInt(rtlIndex));
			}
			return clip;
		}
	}

	/**
	 * Clip URIs, MIME types, sort orders and projection. Item ids are always the last path
	 * segment.
	 */
	public static class Clips implements ClipColumns {

		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
				.appendPath("clips")
				.build();

		public static final Uri CONTENT_URI_FAVORITES = BASE_CONTENT_URI.buildUpon()
				.appendPath("favorites")
				.appendPath("clips")
				.build();

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.pritetix.clip";

		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.pritetix.clip";

		/**
		 * Ascending _id for the normal list. Favorites sort descending.
		 */
		public static final String ORDER_CLIPS = ID;

		public static final String ORDER_FAVORITE_CLIPS = ID + " DESC";

		/**
		 * Covers every column ClipHelper.fromCursor reads.
		 */
		public static String[] DEFAULT_CLIP_PROJECTION = {
			ID,
			CLIP_ID,
			TITLE,
			TIME_FROM,
			TIME_TO,
			DESCRIPTION,
			URL,
			FILE,
			PLAY_STATUS,
			STARRED,
			SERVICE,
			RTL
		};

		public static Uri buildClipUri(String clipId) {
			return CONTENT_URI.buildUpon()
					.appendPath(clipId)
					.build();
		}

		public static Uri buildFavoriteClipUri(String clipId) {
			return CONTENT_URI_FAVORITES.buildUpon()
					.appendPath(clipId)
					.build();
		}

		/**
		 * Works for both clips/{clipId} and favorites/clips/{clipId}, because it reads only the
		 * last segment.
		 */
		public static String getClipId(Uri clipUri) {
			return clipUri.getLastPathSegment();
		}
	}

	/**
	 * Multimedia table columns. TYPE is stored under multimedia_type and holds
	 * Multimedia.TYPE_VIDEO or TYPE_PHOTOGALLERY. VIDEO and both PHOTOGALERY columns hold
	 * serialized Media and MediaList text.
	 */
	public interface MultimediaColumns extends Identity, Favorite, ServiceInfo {
		String MULTIMEDIA_ID = "multimedia_id";
		String TYPE = "multimedia_type";
		String TITLE = "title";
		String PUB_DATE = "publication_date";
		String THUMBNAIL_URL = "thumbnail_url";
		String THUMBNAIL_FILE = "thumbnail_file";
		String URL = "url";
		String SHORT_URL = "short_url";
		String AUTHORS = "authors";
		String VIDEO = "video";
		String PHOTOGALERY = "photogalery";
		String PHOTOGALERY_THUMBNAILS = "photogalery_thumbnails";
	}

	/**
	 * One video or photo gallery entry. Identity for equals and hashCode is multimediaId alone, so
	 * two objects with the same multimediaId but different content compare equal.
	 */
	public static class Multimedia implements Parcelable {

		/**
		 * Codes stored in the type field and the multimedia_type column.
		 */
		public static final int TYPE_VIDEO = 1;

		public static final int TYPE_PHOTOGALLERY = 2;

		public Long id;

		public String multimediaId;
		public Integer type;
		public String title;
		public Boolean starred;
		public Long publicationDate;
		public String thumbnailUrl;
		public String thumbnailFile;
		public String url;
		public String shortUrl;
		public String authors;
		/**
		 * A single Media, unlike the list fields. It is serialized with Media.toString and parsed
		 * with Media.fromString.
		 */
		public Media video;
		public MediaList photogallery;
		public MediaList photogalleryThumbnails;
		public String service;
		public Boolean rtl;

		/**
		 * starred is read right after title here, unlike Article. The sequence follows
		 * Multimedia.writeToParcel.
		 */
		public static Parcelable.Creator<Multimedia> CREATOR = new Creator<Multimedia>() {

			@Override
			public Multimedia[] newArray(int size) {
				return new Multimedia[size];
			}

			@Override
			public Multimedia createFromParcel(Parcel source) {
				Multimedia multimedia = new Multimedia();
				long id = source.readLong();
				multimedia.id = id != -1 ? id : null;
				multimedia.multimediaId = source.readString();

				// type is read as a plain int, so it is never null after unparceling.
				multimedia.type = source.readInt();
				multimedia.title = source.readString();
				multimedia.starred = Mapper.booleanFromInt(source.readInt());

				long publicationDate = source.readLong();
				multimedia.publicationDate = publicationDate != -1 ? publicationDate : null;
				multimedia.thumbnailUrl = source.readString();
				multimedia.thumbnailFile = source.readString();
				multimedia.url = source.readString();
				multimedia.shortUrl = source.readString();
				multimedia.authors = source.readString();
				multimedia.video = Media.fromString(source.readString());
				multimedia.photogallery = MediaList.fromString(source.readString());
				multimedia.photogalleryThumbnails = MediaList.fromString(source.readString());
				multimedia.service = source.readString();
				multimedia.rtl = Mapper.booleanFromInt(source.readInt());

				return multimedia;
			}
		};

		/**
		 * String form of the gallery for storage. MultimediaHelper.toContentValues writes this
		 * value, and setPhotogaleryContent parses it back.
		 */
		public String getPhotogaleryContent() {
			return photogallery == null
				? null
				: photogallery.toString();
		}

		public void setPhotogaleryContent(String photogalleryContent) {
			photogallery = MediaList.fromString(photogalleryContent);
		}

		/**
		 * String form of the gallery thumbnails, mirrored by setPhotogaleryThumbnailsContent.
		 */
		public String getPhotogaleryThumbnailsContent() {
			return photogalleryThumbnails == null
				? null
				: photogalleryThumbnails.toString();
		}

		public void setPhotogaleryThumbnailsContent(String photogalleryThumbnailsContent) {
			photogalleryThumbnails = MediaList.fromString(photogalleryThumbnailsContent);
		}

		/**
		 * String form of the video, mirrored by setVideoContent through Media.fromString.
		 */
		public String getVideoContent() {
			return video == null
				? null
				: video.toString();
		}

		public void setVideoContent(String content) {
			video = Media.fromString(content);
		}

		/**
		 * Derives the thumbnail URL by replacing every ".jpg" in the URL, for example "a/b.jpg"
		 * becomes "a/b_w96.jpg". A URL without ".jpg" is kept unchanged. The file name is then
		 * derived from the new URL, so the two lines must stay in this order.
		 */
		public void setPhotoThumbnail(String url) {
			thumbnailUrl = url.replace(".jpg", "_w96.jpg");
			thumbnailFile = FileManager.fileNameFromUrl(thumbnailUrl);
		}

		/**
		 * Uses the given URL as is. The thumbnail file name is derived from it in the same way as
		 * for photos.
		 */
		public void setVideoThumbnail(String url) {
			thumbnailUrl = url;
			thumbnailFile = FileManager.fileNameFromUrl(thumbnailUrl);
		}

		/**
		 * Hashes multimediaId only, matching equals. With a null id the result is 31 * 1 + 0 = 31.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((multimediaId == null ? 0 : multimediaId.hashCode()));
			return result;
		}

		/**
		 * Compares multimediaId alone, with null equal to null. getClass rather than instanceof
		 * means subclasses never equal a plain Multimedia.
		 */
		@Override
		public boolean equals(Object obj) {
			if (this == obj) return true;
			if (obj == null) return false;
			if (getClass() != obj.getClass()) return false;
			Multimedia other = (Multimedia)obj;
			if (multimediaId == null) {
				if (other.multimediaId != null) return false;
			} else if (!multimediaId.equals(other.multimediaId)) return false;
			return true;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Written in the sequence the CREATOR reads: id, multimediaId, type, title, starred, date,
		 * then strings and serialized media. type is unboxed by writeInt, so it must be set before
		 * parceling.
		 */
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeLong(id == null
				? -1
				: id);
			dest.writeString(multimediaId);

			dest.writeInt(type);
			dest.writeString(title);
			dest.writeInt(Mapper.booleanToInt(starred));
			dest.writeLong(publicationDate != null
				? publicationDate
				: -1);
			dest.writeString(thumbnailUrl);
			dest.writeString(thumbnailFile);
			dest.writeString(url);
			dest.writeString(shortUrl);
			dest.writeString(authors);
			dest.writeString(video == null
				? null
				: video.toString());
			dest.writeString(photogallery == null
				? null
				: photogallery.toString());
			dest.writeString(photogalleryThumbnails == null
				? null
				: photogalleryThumbnails.toString());
			dest.writeString(service);
			dest.writeInt(Mapper.booleanToInt(rtl));
		}
	}

	/**
	 * Converts Multimedia objects to and from provider rows. The serialized fields go through the
	 * string accessors on Multimedia.
	 */
	public static class MultimediaHelper implements MultimediaColumns {

		/**
		 * Unlike the other helpers, these values include _id, which is null when the object has no
		 * row id yet. The video and gallery fields are stored as their string forms.
		 */
		public static ContentValues toContentValues(Multimedia multimedia) {
			ContentValues values = new ContentValues();
			values.put(ID, multimedia.id);
			values.put(MULTIMEDIA_ID, multimedia.multimediaId);
			values.put(TYPE, multimedia.type);
			values.put(TITLE, multimedia.title);
			values.put(PUB_DATE, multimedia.publicationDate);
			values.put(THUMBNAIL_URL, multimedia.thumbnailUrl);
			values.put(THUMBNAIL_FILE, multimedia.thumbnailFile);
			values.put(URL, multimedia.url);
			values.put(SHORT_URL, multimedia.shortUrl);
			values.put(AUTHORS, multimedia.authors);
			values.put(VIDEO, multimedia.getVideoContent());
			values.put(PHOTOGALERY, multimedia.getPhotogaleryContent());
			values.put(PHOTOGALERY_THUMBNAILS, multimedia.getPhotogaleryThumbnailsContent());
			values.put(SERVICE, multimedia.service);
			values.put(RTL, multimedia.rtl);
			return values;
		}

		/**
		 * Adds the starred flag, converted with Mapper, on top of the ordinary values.
		 */
		public static ContentValues toFavoriteContentValues(Multimedia multimedia) {
			ContentValues values = toContentValues(multimedia);
			values.put(STARRED, Mapper.booleanToInt(multimedia.starred));
			return values;
		}

		/**
		 * Reads the current row. The serialized columns are parsed with Media.fromString or
		 * MediaList.fromString only when present.
		 */
		public static Multimedia fromCursor(Cursor c) {
			int idIndex = c.getColumnIndex(ID);
			int multimediaIdIndex = c.getColumnIndex(MULTIMEDIA_ID);
			int typeIndex = c.getColumnIndex(TYPE);
			int titleIndex = c.getColumnIndex(TITLE);
			int starIndex = c.getColumnIndex(STARRED);
			int pubDateIndex = c.getColumnIndex(PUB_DATE);
			int thumbnailUrlIndex = c.getColumnIndex(THUMBNAIL_URL);
			int thumbnailFileIndex = c.getColumnIndex(THUMBNAIL_FILE);
			int urlIndex = c.getColumnIndex(URL);
			int shortUrlIndex = c.getColumnIndex(SHORT_URL);
			int authorsIndex = c.getColumnIndex(AUTHORS);
			int videoIndex = c.getColumnIndex(VIDEO);
			int photogaleryIndex = c.getColumnIndex(PHOTOGALERY);
			int photogaleryThumbnailsIndex = c.getColumnIndex(PHOTOGALERY_THUMBNAILS);
			int serviceIndex = c.getColumnIndex(SERVICE);
			int rtlIndex = c.getColumnIndex(RTL);

			Multimedia multimedia = new Multimedia();
			if (idIndex >= 0) {
				multimedia.id = c.getLong(idIndex);
			}
			if (multimediaIdIndex >= 0) {
				multimedia.multimediaId = c.getString(multimediaIdIndex);
			}
			if (typeIndex >= 0) {
				multimedia.type = c.getInt(typeIndex);
			}
			if (titleIndex >= 0) {
				multimedia.title = c.getString(titleIndex);
			}
			if (starIndex >= 0) {
				multimedia.starred = Mapper.booleanFromInt(c.getInt(starIndex));
			}
			if (pubDateIndex >= 0) {
				multimedia.publicationDate = c.getLong(pubDateIndex);
			}
			if (thumbnailUrlIndex >= 0) {
				multimedia.thumbnailUrl = c.getString(thumbnailUrlIndex);
			}
			if (thumbnailFileIndex >= 0) {
				multimedia.thumbnailFile = c.getString(thumbnailFileIndex);
			}
			if (urlIndex >= 0) {
				multimedia.url = c.getString(urlIndex);
			}
			if (shortUrlIndex >= 0) {
				multimedia.shortUrl = c.getString(shortUrlIndex);
			}
			if (authorsIndex >= 0) {
				multimedia.authors = c.getString(authorsIndex);
			}
			if (videoIndex >= 0) {
				multimedia.video = Media.fromString(c.getString(videoIndex));
			}
			if (photogaleryIndex >= 0) {
				multimedia.photogallery = MediaList.fromString(c.getString(photogaleryIndex));
			}
			if (photogaleryThumbnailsIndex >= 0) {
				multimedia.photogalleryThumbnails = MediaList.fromString(
						c.getString(photogaleryThumbnailsIndex));
			}
			if (serviceIndex >= 0) {
				multimedia.service = c.getString(serviceIndex);
			}
			if (rtlIndex >= 0) {
				multimedia.rtl = Mapper.booleanFromInt(c.getInt(rtlIndex));
			}
			return multimedia;
		}

	}

	/**
	 * Multimedia URIs, MIME types, sort orders and projection. Item ids are always the last path
	 * segment.
	 */
	public static class Multimedias implements MultimediaColumns {

		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
				.appendPath("multimedia")
				.build();

		public static final Uri CONTENT_URI_FAVORITES = BASE_CONTENT_URI.buildUpon()
				.appendPath("favorites")
				.appendPath("multimedia")
				.build();

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.pritetix.multimedia";

		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.pritetix.multimedia";

		public static final String ORDER_MULTIMEDIA = ID;

		/**
		 * Sorts by _id descending. The extra space between the column and DESC is ordinary SQL
		 * whitespace.
		 */
		public static final String ORDER_FAVORITE_MULTIMEDIA = ID + "  DESC";

		public static final String[] DEFAULT_MULTIMEDIA_PROJECTION = {
			ID,
			MULTIMEDIA_ID,
			TYPE,
			TITLE,
			PUB_DATE,
			THUMBNAIL_URL,
			THUMBNAIL_FILE,
			URL,
			SHORT_URL,
			AUTHORS,
			VIDEO,
			PHOTOGALERY,
			PHOTOGALERY_THUMBNAILS,
			STARRED,
			SERVICE,
			RTL
		};

		public static Uri buildMultimediaUri(String multimediaId) {
			return CONTENT_URI.buildUpon()
					.appendPath(multimediaId)
					.build();
		}

		public static Uri buildFavoriteMultimediaUri(String multimediaId) {
			return CONTENT_URI_FAVORITES.buildUpon()
					.appendPath(multimediaId)
					.build();
		}

		public static String getMultimediaId(Uri multimediaUri) {
			return multimediaUri.getLastPathSegment();
		}
	}

	/**
	 * Audio record columns. DATE is stored under recording_date.
	 */
	public interface AudioRecordColumns extends Identity {
		String NAME = "name";
		String NOTE = "note";
		String DATE = "recording_date";
	}

	/**
	 * Implements AudioRecordColumns as well, so the column names are visible through the class
	 * itself. Identity for equals and hashCode is the row id.
	 */
	public static class AudioRecord implements Parcelable, AudioRecordColumns {
		public Long id;
		public Long date;
		public String name;
		public String note;

		/**
		 * Unlike the other CREATORs, this one has no -1 marker: id and date are read as plain
		 * longs and boxed, so they are never null after unparceling.
		 */
		public static Parcelable.Creator<AudioRecord> CREATOR = new Creator<AudioRecord>() {

			@Override
			public AudioRecord[] newArray(int size) {
				return new AudioRecord[size];
			}

			@Override
			public AudioRecord createFromParcel(Parcel source) {
				AudioRecord audio = new AudioRecord();
				audio.id = source.readLong();
				audio.date = source.readLong();
				audio.name = source.readString();
				audio.note = source.readString();
				return audio;
			}
		};

		/**
		 * Hashes the id only, matching equals. A null id gives 31.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((id == null ? 0 : id.hashCode()));
			return result;
		}

		/**
		 * Two records are equal when their ids match, or when both ids are null, whatever their
		 * name, note or date.
		 */
		@Override
		public boolean equals(Object obj) {
			if (this == obj) return true;
			if (obj == null) return false;
			if (getClass() != obj.getClass()) return false;
			AudioRecord other = (AudioRecord)obj;
			if (id == null) {
				if (other.id != null) return false;
			} else if (!id.equals(other.id)) return false;
			return true;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * id and date are unboxed by writeLong, so both must be set before parceling. The field
		 * sequence matches the CREATOR.
		 */
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeLong(id);
			dest.writeLong(date);
			dest.writeString(name);
			dest.writeString(note);
		}
	}

	/**
	 * Converts AudioRecord objects to and from provider rows. The helper offers a full write and a
	 * note-only write.
	 */
	public static class AudioRecordHelper implements AudioRecordColumns {

		/**
		 * Leaves out _id, so these values never change a row id.
		 */
		public static ContentValues toContentValues(AudioRecord audioRecord) {
			ContentValues values = new ContentValues();
			values.put(NAME, audioRecord.name);
			values.put(NOTE, audioRecord.note);
			values.put(DATE, audioRecord.date);
			return values;
		}

		/**
		 * Contains only the note, so an update with these values leaves name and date untouched.
		 */
		public static ContentValues toUpdateNoteContentValues(AudioRecord audioRecord) {
			ContentValues values = new ContentValues();
			values.put(NOTE, audioRecord.note);
			return values;
		}

		/**
		 * Reads the current row. Each field is filled only when its column is present.
		 */
		public static AudioRecord fromCursor(Cursor c) {
			AudioRecord audio = new AudioRecord();

			int idIndex = c.getColumnIndex(ID);
			int nameIndex = c.getColumnIndex(NAME);
			int dateIndex = c.getColumnIndex(DATE);
			int noteIndex = c.getColumnIndex(NOTE);

			if (idIndex >= 0) {
				audio.id = c.getLong(idIndex);
			}
			if (nameIndex >= 0) {
				audio.name = c.getString(nameIndex);
			}
			if (dateIndex >= 0) {
				audio.date = c.getLong(dateIndex);
			}
			if (noteIndex >= 0) {
				audio.note = c.getString(noteIndex);
			}
			return audio;
		}
	}

	/**
	 * Audio record URIs and MIME types. Items are audiorecords/{id}, where id is the numeric row
	 * id.
	 */
	public static class AudioRecords implements AudioRecordColumns {

		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
				.appendPath(PATH_AUDIO_RECORDS)
				.build();

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.pritetix.audiorecord";

		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.pritetix.audiorecord";

		/**
		 * For id 42 this yields audiorecords/42. Long.toString unboxes the id, so it must not be
		 * null.
		 */
		public static Uri buildAudioRecordUri(Long audioId) {
			return CONTENT_URI.buildUpon()
					.appendPath(Long.toString(audioId))
					.build();
		}

		/**
		 * Segments of audiorecords/42 are ["audiorecords", "42"], so index 1 returns "42" as text.
		 */
		public static String getAudioRecordId(Uri audioRecordUri) {
			return audioRecordUri.getPathSegments().get(1);
		}
	}

	/**
	 * Alarm columns. PROGRAM_ID has the same name as the program table's column.
	 */
	public interface AlarmColumns extends Identity {
		String PROGRAM_ID = "program_id";
		String ALARM_TITLE = "alarm_title";
		String ALARM_TIME = "alarm_time";
		String PROGRAM_TIME = "program_time";
	}

	/**
	 * Boxed fields use null for "not loaded". The class has no Parcel support.
	 */
	public static class Alarm {
		public Long id;
		public String programId;
		public String alarmTitle;
		public Long alarmTime;
		public Long programTime;
	}

	public static class AlarmHelper implements AlarmColumns {

		/**
		 * Tests != -1 rather than >= 0. For getColumnIndex results these are the same check,
		 * because -1 is the only value it returns for a missing column.
		 */
		public static Alarm fromCursor(Cursor c) {
			Alarm alarm = new Alarm();

			int idIndex = c.getColumnIndex(ID);
			int programIdIndex = c.getColumnIndex(PROGRAM_ID);
			int alarmTitleIndex = c.getColumnIndex(ALARM_TITLE);
			int alarmTimeIndex = c.getColumnIndex(ALARM_TIME);
			int programTimeIndex = c.getColumnIndex(PROGRAM_TIME);

			if (idIndex != -1) {
				alarm.id = c.getLong(idIndex);
			}
			if (programIdIndex != -1) {
				alarm.programId = c.getString(programIdIndex);
			}
			if (alarmTitleIndex != -1) {
				alarm.alarmTitle = c.getString(alarmTitleIndex);
			}
			if (alarmTimeIndex != -1) {
				alarm.alarmTime = c.getLong(alarmTimeIndex);
			}
			if (programTimeIndex != -1) {
				alarm.programTime = c.getLong(programTimeIndex);
			}
			return alarm;
		}

		/**
		 * Leaves out _id, so inserts and updates built from it never write the row id.
		 */
		public static ContentValues toContentValues(Alarm alarm) {
			ContentValues values = new ContentValues();
			values.put(PROGRAM_ID, alarm.programId);
			values.put(ALARM_TITLE, alarm.alarmTitle);
			values.put(ALARM_TIME, alarm.alarmTime);
			values.put(PROGRAM_TIME, alarm.programTime);
			return values;
		}
	}

	/**
	 * Alarm URIs and MIME types. Items are alarms/{id}, built from the numeric row id.
	 */
	public static class Alarms {

		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
				.appendPath(PATH_ALARMS)
				.build();

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.pritetix.alarm";

		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.pritetix.alarm";

		/**
		 * For id 7 this yields alarms/7. The id is unboxed, so it must not be null.
		 */
		public static final Uri buildAlarmUri(Long alarmId) {
			return CONTENT_URI.buildUpon()
					.appendPath(Long.toString(alarmId))
					.build();
		}

		/**
		 * Segments of alarms/7 are ["alarms", "7"], so index 1 returns "7".
		 */
		public static final String getAlarmId(Uri alarmUri) {
			return alarmUri.getPathSegments().get(1);
		}
	}

	/**
	 * Path segment constants. They are compile-time strings, so the URI fields above can use them
	 * even though they are declared at the end of Contract.
	 */
	public static final String PATH_CATEGORIES = "categories";

	public static final String PATH_HEADLINES = "headlines";

	public static final String PATH_MULTIMEDIA = "multimedia";

	public static final String PATH_PROGRAMS = "programs";

	public static final String PATH_ARTICLES = "articles";

	public static final String PATH_DATE = "date";

	public static final String PATH_FAVORITES = "favorites";

	public static final String PATH_CLIPS = "clips";

	public static final String PATH_AUDIO_RECORDS = "audiorecords";

	public static final String PATH_ALARMS = "alarms";
}
