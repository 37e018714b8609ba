/*
 * Builds a list of articles from the elements that FeedHandler passes in from inside
 * rss/channel/item. An article start tag resets every per-article field and opens a
 * Contract.Article when its id, url and twitter attributes are present. The child elements then
 * fill title, content, author names and media into fields. The article end tag moves the title and
 * content onto the open article and appends it to the list. Media and author values are attached
 * at their own end tags, so they only land on an article that is open at that point.
 */
package org.pritetix.io.feed;

import android.util.Log;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.pritetix.app.FileManager;
import org.pritetix.common.Stoppable;
import org.pritetix.provider.Contract;
import org.pritetix.provider.Media;
import org.pritetix.provider.MediaList;
import org.pritetix.util.ArticleContentImageParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parser for RFEL feed. It able to parse articles
 */
public class ArticleHandler extends FeedHandler {
	private static final String TAG = ArticleHandler.class.getSimpleName();

	private static final String ELEMENT_ARTICLE = "article",
			ELEMENT_TITLE = "title",
			ELEMENT_CONTENT = "content",
			ELEMENT_AUTHORS = "authors",
			ELEMENT_NAME = "name",
			ELEMENT_IMAGE = "image",
			ELEMENT_IMAGE_TITLE = "imageTitle",
			ELEMENT_AUDIO = "audio",
			ELEMENT_AUDIO_TITLE = "audioTitle",
			ELEMENT_VIDEO = "video",
			ELEMENT_VIDEO_TITLE = "videoTitle";

	/**
	 * Attribute names. The several url constants all name the same attribute, each read from a
	 * different element.
	 */
	private static final String ARTICLE_ID = "id",
			ARTICLE_URL = "url",
			ARTICLE_SHORTURL = "twitter",
			ARTICLE_PUB_DATE = "pubDate",
			NAME_FIRST = "first",
			NAME_LAST = "last",
			NAME_MIDDLE = "middle",
			VIDEO_URL = "url",
			AUDIO_URL = "url",
			IMAGE_URL = "url";

	private static final boolean LOGD = false;

	private String mArticleTitle,
			mArticleContent;
	private Contract.Article mCurrentArticle;

	/**
	 * Reused for every article: it is cleared at each article start and each authors start, and
	 * filled by the name elements.
	 */
	private StringBuilder mArticleAuthors;

	private String mImageTitle,
			mImageUrl,
			mAudioTitle,
			mAudioUrl,
			mVideoTitle,
			mVideoUrl;

	/**
	 * One parser instance serves every content element.
	 */
	private ArticleContentImageParser mImageParser = new ArticleContentImageParser();
	private String mCategoryId;
	private DateFormat mDateFormat;
	/**
	 * Holds articles in document order; getArticles hands out this same list, not a copy.
	 */
	private List<Contract.Article> mArticles = new ArrayList<Contract.Article>();

	/**
	 * @param categoryId - id category for parser
	 * @param feedDateFormat - format for parsing dates
	 */
	public ArticleHandler(Stoppable stoppable, String service, boolean rtl, String categoryId, DateFormat feedDateFormat) {
		super(stoppable, service, rtl);
		mArticleAuthors = new StringBuilder();
		mCategoryId = categoryId;
		mDateFormat = feedDateFormat;
	}

	public List<Contract.Article> getArticles() {
		return mArticles;
	}

	@Override
	protected void startElement(String tagname, XmlPullParser parser)
			throws XmlPullParserException, IOException {
		if (tagname.equalsIgnoreCase(ELEMENT_ARTICLE)) {
			startArticle(parser.getAttributeValue(null, ARTICLE_ID),
					parser.getAttributeValue(null, ARTICLE_URL),
					parser.getAttributeValue(null, ARTICLE_SHORTURL),
					parser.getAttributeValue(null, ARTICLE_PUB_DATE));
		}
		else if (tagname.equalsIgnoreCase(ELEMENT_TITLE)) {
			// nextText consumes the text and leaves the parser on this element's end tag, so the
			// loop in FeedHandler never reports that end tag to endElement.
			mArticleTitle = parser.nextText();
		}
		else if (tagname.equalsIgnoreCase(ELEMENT_CONTENT)) {
			mArticleContent = parser.nextText();
			MediaList[] imageList = mImageParser.parse(mArticleContent);
			// Only an exact pair of lists is used, the first as full images and the second as
			// article images. Content met with no open article keeps its text but gets no images.
			if (null != imageList && 2 ==  imageList.length && null != mCurrentArticle) {
				mCurrentArticle.fullImages = imageList[0];
				mCurrentArticle.articleImages = imageList[1];
			}
		}
		else if (tagname.equalsIgnoreCase(ELEMENT_AUTHORS)) {
			// A new authors element starts the name list afresh instead of appending to an earlier
			// one.
			mArticleAuthors.setLength(0);
		}
		else if (tagname.equalsIgnoreCase(ELEMENT_NAME)) {
			startName(parser.getAttributeValue(null, NAME_FIRST),
					parser.getAttributeValue(null, NAME_MIDDLE),
					parser.getAttributeValue(null, NAME_LAST));
		}
		else if (tagname.equals(ELEMENT_IMAGE)) {
			mImageUrl = parser.getAttributeValue(null, IMAGE_URL);
		}
		else if (tagname.equalsIgnoreCase(ELEMENT_IMAGE_TITLE)) {
			mImageTitle = parser.nextText();
		}
		else if (tagname.equals(ELEMENT_AUDIO)) {
			mAudioUrl = parser.getAttributeValue(null, AUDIO_URL);
		}
		else if (tagname.equalsIgnoreCase(ELEMENT_AUDIO_TITLE)) {
			mAudioTitle = parser.nextText();
		}
		else if (tagname.equals(ELEMENT_VIDEO)) {
			mVideoUrl = parser.getAttributeValue(null, VIDEO_URL);
		}
		else if (tagname.equalsIgnoreCase(ELEMENT_VIDEO_TITLE)) {
			mVideoTitle = parser.nextText();
		}
	}

	@Override
	protected void endElement(String tagname) {
		if (tagname.equalsIgnoreCase(ELEMENT_ARTICLE)) {
			endArticle();
		}
		else if (tagname.equals(ELEMENT_AUTHORS)) {
			endAuthors();
		}
		else if (tagname.equals(ELEMENT_AUDIO)) {
			endAudio();
		}
		else if (tagname.equals(ELEMENT_VIDEO)) {
			endVideo();
		}
	}

	// parse start article element
	private void startArticle(String articleId, String url,
			String shortUrl, String pubDate) {
		// 1. reset old values
		resetArticleValues();
		// 2. check input and create the new article
		if (null == articleId || null == url || null == shortUrl) {
			// Without id, url and twitter attributes no article is opened, so this article's child
			// elements and endArticle are all skipped.
			return;
		}
		Long parsedPubDate = null;
		// A missing or unparseable pubDate leaves publicationDate null and still keeps the
		// article; a parse failure is only logged.
		if (null != pubDate) {
			try {
				Date date = mDateFormat.parse(pubDate);
				if (null != date) {
					parsedPubDate = date.getTime();
				}
			} catch (ParseException e) {
				Log.e(TAG, e.getMessage(), e);
			}
		}
		try {
			mCurrentArticle = new Contract.Article();
			mCurrentArticle.rtl = mRtl;
			mCurrentArticle.service = mServiceCode;
			mCurrentArticle.categoryId = mCategoryId;
			mCurrentArticle.articleId = articleId;
			mCurrentArticle.url = url;
			mCurrentArticle.shortUrl = shortUrl;
			mCurrentArticle.publicationDate = parsedPubDate;

		} catch (NumberFormatException e) {
			Log.e(TAG, "Invalid number in attributes id, categoryId", e);
		}

	}

	// parse end article element
	private void endArticle() {
		// Title and content are required, and an article lacking either is dropped; authors and
		// media are optional.
		if (null != mArticleTitle && null != mArticleContent && null != mCurrentArticle) {
			mCurrentArticle.title = mArticleTitle;
			mCurrentArticle.content = mArticleContent;
			// Image data is set only when an image url was seen; the image title may still be
			// null.
			if (null !=  mImageUrl) {
				Contract.ArticleHelper.setImageUrls(mCurrentArticle,  mImageTitle, mImageUrl);
			}
			mArticles.add(mCurrentArticle);
		}
	}

	/**
	 * Runs at every article start so that no value of the previous article carries over.
	 */
	private void resetArticleValues() {
		mCurrentArticle = null;
		mArticleTitle = null;
		mArticleContent = null;
		mArticleAuthors.setLength(0);
		mImageUrl = null;
		mImageTitle = null;
		mImageUrl = null;
		mAudioTitle = null;
		mAudioUrl = null;
		mVideoTitle = null;
		mVideoUrl = null;
	}

	// parse end authors element
	private void endAuthors() {
		if (null != mCurrentArticle) {
			String authors = mArticleAuthors.toString();
			// Author text made only of whitespace is not stored.
			if (authors.trim().length() > 0) {
				mCurrentArticle.authors = authors;
			}
		}
	}

	// parse start name element
	private void startName(String first, String middle, String last) {
		// Names are joined with ", ", and each part is followed by a space except the last name.
		// For example, first Ann and last Lee, then first Bo, gives "Ann Lee, Bo ".
		if (mArticleAuthors.length() > 0) {
			mArticleAuthors.append(", ");
		}
		if (null != first && first.length() > 0) {
			mArticleAuthors.append(first).append(" ");
		}
		if (null != middle && middle.length() > 0) {
			mArticleAuthors.append(middle).append(" ");
		}
		if (null != last && last.length() > 0) {
			mArticleAuthors.append(last);
		}
	}

	// parse end video element
	private void endVideo() {
		if (null != mVideoUrl && null != mCurrentArticle) {
			// The list is created on the first video, and each video end tag appends one Media to
			// it.
			if (null == mCurrentArticle.videos) {
				mCurrentArticle.videos = new MediaList();
			}
			Media video = new Media();
			video.url = mVideoUrl;
			video.file = FileManager.fileNameFromUrl(mVideoUrl);
			video.title = mVideoTitle;
			mCurrentArticle.videos.getMedias().add(video);
			// Clearing both keeps a later video element that has no title of its own from taking
			// this one's title.
			mVideoUrl = null;
			mVideoTitle = null;
		}
	}

	// parse end audio element
	private void endAudio() {
		if (null != mAudioUrl && null != mCurrentArticle) {
			if (null == mCurrentArticle.audios) {
				mCurrentArticle.audios = new MediaList();
			}
			Media audio = new Media();
			audio.url = mAudioUrl;
			audio.file = FileManager.fileNameFromUrl(mAudioUrl);
			audio.title = mAudioTitle;
			mCurrentArticle.audios.getMedias().add(audio);
			mAudioUrl = null;
			mAudioTitle = null;
		}
	}
}
