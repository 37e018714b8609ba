/*
 * Shows one article in a WebView, reading the article, its category title and a favorites flag
 * from the fragment arguments. onCreate reads the arguments, onCreateView inflates a right-to-left
 * or normal layout, and onActivityCreated builds the HTML, loads it and wires the star, video and
 * audio buttons, in that order. The star button flips the article's starred flag, updates the
 * headlines cache and then updates, inserts or deletes the favorite row through the
 * ContentResolver. Links tapped in the page are routed by ArticleWebClient to another article, a
 * photo gallery or a web view activity.
 */
package org.pritetix.ui.fragment.article;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.actionbarsherlock.app.SherlockFragment;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

import org.pritetix.app.AppUtil;
import org.pritetix.app.Cfg;
import org.pritetix.app.FileManager;
import org.pritetix.frd.R;
import org.pritetix.provider.Contract;
import org.pritetix.provider.Media;
import org.pritetix.provider.MediaList;
import org.pritetix.ui.Toaster;
import org.pritetix.ui.activity.article.ArticlePagerActivity;
import org.pritetix.ui.activity.article.WebViewActivity;
import org.pritetix.ui.activity.multimedia.PhotogalleryActivity;
import org.pritetix.util.HtmlUtil;
import org.pritetix.util.MultimediaUtil;
import org.pritetix.util.TrackingUtils;

/**
 * Fragment of a single article
 */
public class ArticleFragment extends SherlockFragment implements View.OnClickListener {

	private static final String TAG = ArticleFragment.class.getSimpleName();
	private static final boolean LOGD = false;

	/**
	 * Bundle keys written by newInstance and read back later; the category title is read only when
	 * an inner article link is opened.
	 */
	private static final String ARG_CATEGORY_TITLE = "categoryTitle";
	private static final String ARG_ARTICLE = "article";
	private static final String ARG_FAVORITE = "favorite";

	private Contract.Article mArticle;
	/**
	 * Set in onActivityCreated; getFontSize divides by it, so it is zero until then.
	 */
	private float mDisplayDensity;
	private boolean mFavorite;
	private DateFormat mDateTimeFormatDsp;
	private WebView mContentView;
	private ImageButton mVideoBtn;
	private ImageButton mAudioBtn;
	private ImageButton mStarBtn;

	/**
	 * The arguments bundle is kept when the system recreates the fragment, and since the instance
	 * is not retained, all fields are read again from it.
	 */
	public static ArticleFragment newInstance(String categoryTitle, Contract.Article article, boolean favorite) {
		ArticleFragment newFragment = new ArticleFragment();
		Bundle args = new Bundle();
		args.putString(ARG_CATEGORY_TITLE, categoryTitle);
		args.putParcelable(ARG_ARTICLE, article);
		args.putBoolean(ARG_FAVORITE, favorite);
		newFragment.setArguments(args);
		newFragment.setRetainInstance(false);
		return newFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mArticle = getArguments().getParcelable(ARG_ARTICLE);
		mFavorite = getArguments().getBoolean(ARG_FAVORITE);
		// Long date with short time in the default locale, handed to HtmlUtil to format the
		// article date.
		mDateTimeFormatDsp = SimpleDateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Both layouts must contain the four view ids looked up below.
		View pageView = inflater.inflate(mArticle.rtl ? R.layout.f_article_rtl : R.layout.f_article, container, false);
		mContentView = pageView.findViewById(R.id.f_article_webView);
		mContentView.setWebViewClient(new ArticleWebClient());
		mVideoBtn = pageView.findViewById(R.id.f_article_video);
		mAudioBtn = pageView.findViewById(R.id.f_article_audio);
		mStarBtn = pageView.findViewById(R.id.f_article_star);
		return pageView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		final DisplayMetrics dm = getResources().getDisplayMetrics();
		mDisplayDensity = dm.density;
		final String html = prepareHtmlContent(dm, mArticle);

		String baseUrl;
		if (mFavorite) {
			baseUrl = "file://" + AppUtil.getFileManager(getActivity()).getImagesDir() + File.separator;
		} else {
			baseUrl = AppUtil.getCfg(getActivity()).serviceUrl();
		}

		mContentView.loadDataWithBaseURL(baseUrl, html, "text/html", "UTF-8", null);
		applyFontSize();
		mStarBtn.setOnClickListener(this);
		// starred is a nullable Boolean; null is shown as not starred.
		updateStarImage(mArticle.starred != null ? mArticle.starred : false);

		// Each media button gets a listener only when its list exists; otherwise it is hidden, so
		// onClick never sees it.
		if (mArticle.videos != null) {
			mVideoBtn.setOnClickListener(this);
		} else {
			mVideoBtn.setVisibility(View.GONE);
		}
		if (mArticle.audios != null) {
			mAudioBtn.setOnClickListener(this);
		} else {
			mAudioBtn.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		// Clicks from any other view id fall through and are ignored.
		switch (v.getId()) {
		case R.id.f_article_star:
			onStarBtnClick(v);
			break;
		case R.id.f_article_audio:
			onAudioBtnClick(v);
			break;
		case R.id.f_article_video:
			onVideoBtnClick(v);
			break;
		}
	}

	private void onStarBtnClick(View v) {
		final ContentResolver resolver = getActivity().getContentResolver();
		// Null or false becomes true, true becomes false.
		mArticle.starred = mArticle.starred == null || !mArticle.starred;

		// cache headlines
		if (mArticle.starred) {
			AppUtil.getHeadlinesCache(getActivity()).getHolder().setFavoriteArticle(mArticle.articleId);
		} else {
			AppUtil.getHeadlinesCache(getActivity()).getHolder().unsetFavoriteArticle(mArticle.articleId);
		}

		// update or delete
		if (mFavorite) {
			final ContentValues cv = new ContentValues();
			cv.put("starred", mArticle.starred);
			resolver.update(Contract.Articles.buildFavoriteArticleUri(mArticle.articleId), cv, null, null);
		} else {
			// Starring from a normal list copies the article into favorites and starts its
			// downloads, passing true as the last argument only when videos or audios exist.
			if (mArticle.starred) {
				final ContentValues cv = Contract.ArticleHelper.toFavoriteContentValues(mArticle);
				resolver.insert(Contract.Articles.CONTENT_URI_FAVORITES, cv);
				TrackingUtils.articleStarred(mArticle.articleId, mArticle.title);
				if (mArticle.videos != null || mArticle.audios != null) {
					AppUtil.getDownloadManager(getActivity()).downloadFiles(mArticle, getActivity(), true);
				} else {
					AppUtil.getDownloadManager(getActivity()).downloadFiles(mArticle, getActivity(), false);
				}
			} else {
				resolver.delete(Contract.Articles.buildFavoriteArticleUri(mArticle.articleId), null, null);
			}
			// Observers registered on the category article URI are told of the change; this runs
			// for both insert and delete.
			resolver.notifyChange(Contract.Articles.buildCategoryArticleUri(mArticle.categoryId, mArticle.articleId), null);
		}

		updateStarImage(mArticle.starred);
	}

	private void onVideoBtnClick(View v) {
		MultimediaUtil.playVideo(getActivity(), getSherlockActivity().getSupportFragmentManager(), mArticle, mFavorite);
	}

	private void onAudioBtnClick(View v) {
		MultimediaUtil.playAudio(getActivity(), getSherlockActivity().getSupportFragmentManager(), mArticle, mFavorite);
	}

	private void updateStarImage(boolean starred) {
		if (starred) {
			mStarBtn.setImageResource(R.drawable.ic_star_on);
		} else {
			mStarBtn.setImageResource(R.drawable.ic_star_off);
		}
	}

	/**
	 * Call only after onActivityCreated, which sets mDisplayDensity and mContentView; before that
	 * the density is still zero.
	 */
	public void applyFontSize() {
		int fontSize = getFontSize();
		mContentView.getSettings().setDefaultFontSize(fontSize);
	}

	/**
	 * Returns default font size for the user selected font level, scaled by display density
	 */
	private int getFontSize() {
		// Levels 1 to 5 map to text dimensions; any other stored level throws, so the config must
		// keep the value in that range.
		int level = AppUtil.getCfg(getActivity()).userArticleFontSize();
		int fontSizeDimenRes;
		switch (level) {
		case 1:
			fontSizeDimenRes = R.dimen.text_micro;
			break;
		case 2:
			fontSizeDimenRes = R.dimen.text_small;
			break;
		case 3:
			fontSizeDimenRes = R.dimen.text_medium;
			break;
		case 4:
			fontSizeDimenRes = R.dimen.text_large;
			break;
		case 5:
			fontSizeDimenRes = R.dimen.text_xlarge;
			break;
		default:
			throw new IllegalArgumentException("Unsupported font level: " + level);
		}
		// getDimension returns pixels already scaled by density, and dividing undoes that: 24 px
		// at density 1.5 gives 16; the cast truncates.
		return (int) (getResources().getDimension(fontSizeDimenRes) / mDisplayDensity);
	}

	/**
	 * Returns html content of current article fragment
	 */
	private String prepareHtmlContent(DisplayMetrics dm, Contract.Article article) {
		String html;
		Cfg cfg = AppUtil.getCfg(getActivity());
		// The user's article CSS is passed to both HTML builders.
		String serverProvideCss = AppUtil.getCfg(getActivity()).userArticleCss();
		if (mFavorite) {
			// Favorites look up the typeface by the article's own service, other articles by the
			// current service; a null name is passed on unchanged.
			String typefaceName = cfg.serviceCustomTypefaceName(article.service);
			if (typefaceName != null) {
				typefaceName = Cfg.typefacePathFromName(typefaceName);
			}
			html = HtmlUtil.toFavoriteHtml(article, serverProvideCss, mDateTimeFormatDsp, dm.density, dm.heightPixels, dm.widthPixels, typefaceName);
		} else {
			String typefaceName = cfg.serviceCustomTypefaceName();
			if (typefaceName != null) {
				typefaceName = Cfg.typefacePathFromName(typefaceName);
			}
			html = HtmlUtil.toHtml(article, serverProvideCss, mDateTimeFormatDsp, dm.density, dm.heightPixels, dm.widthPixels, typefaceName);
		}
		return html;
	}

	/**
	 * WebViewClient for handling links click from article html content
	 */
	class ArticleWebClient extends WebViewClient {
		private static final String INNER_ARTICLE_LINK = "innerlink:";
		private static final String INNER_IMG_LINK = "inner_img:";

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Article links must start with their marker, while the image marker is matched
			// anywhere in the URL, so text before it is allowed. Returning true stops the WebView
			// from loading any URL itself.
			if (url.startsWith(INNER_ARTICLE_LINK)) {
				startArticle(url);
			} else if (url.contains(INNER_IMG_LINK)) {
				startPhotogallery(url);
			} else {
				startWebView(url);
			}
			return true;
		}

		private void startArticle(String url) {
			// open local article
			String[] split = url.split(INNER_ARTICLE_LINK);
			if (split.length == 2) {
				startActivity(ArticlePagerActivity.INTENT_ARTICLE(getActivity(), getArguments().getString(ARG_CATEGORY_TITLE), split[1]));
			} else {
				Toaster.showText(getActivity(), R.string.msg_article_wrong_url);
			}
		}

		private void startPhotogallery(String url) {
			// open local image
			String[] split = url.split(INNER_IMG_LINK);
			if (split.length == 2) {
				// Builds a one-image list; the file name is derived from the URL and used to find
				// the image title, and the serialized list is passed twice to the gallery.
				Media image = new Media();
				image.url = split[1];
				image.file = FileManager.fileNameFromUrl(image.url);
				image.title = findImageTitle(image.file);
				MediaList images = new MediaList();
				images.getMedias().add(image);
				String imagesContent = images.toString();
				startActivity(PhotogalleryActivity.INTENT_NEW(getActivity(), imagesContent, imagesContent, mArticle.rtl, mArticle.service));
			} else {
				Toaster.showText(getActivity(), R.string.msg_article_wrong_image_url);
			}
		}

		private void startWebView(String url) {
			// open web url
			Contract.Article article = getArguments().getParcelable(ARG_ARTICLE);
			startActivity(WebViewActivity.INTENT(getActivity(), url, article.title));
		}

		private String findImageTitle(String fileName) {
			// The main image is checked first, then each full image; null is returned when no file
			// name matches or the full image list is null.
			if (fileName.equals(mArticle.imageOriginalFile)) {
				return mArticle.imageTitle;
			} else {
				if (mArticle.fullImages != null) {
					for (Media image : mArticle.fullImages.getMedias()) {
						if (image.file.equals(fileName)) {
							return image.title;
						}
					}
				}
				return null;
			}
		}
	}

}
