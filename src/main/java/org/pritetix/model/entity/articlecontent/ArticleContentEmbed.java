/*
 * Represents an article block that shows third-party embed markup in a WebView. It also maps type
 * strings to the concrete embed subclass, as a class for Gson (getClass) and as an instance
 * rebuilt from a Parcel (fromSource), falling back to ArticleContentUnsupported. preload posts
 * createWebView to the UI thread; that method inflates the layout, configures and loads the
 * WebView once, and keeps the views in transient fields. EmbedWebClient then drives setState from
 * page and error callbacks, switching between the web view, a progress bar and an error layout
 * whose button reloads. Subclasses adjust loading through getBaseUrl, shouldDisableCaching and
 * setUpClient.
 */
package org.pritetix.model.entity.articlecontent;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.AudioPlaybackConfiguration;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Parcel;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.pritetix.adapter.NativeArticleAdapter;
import org.pritetix.frd.R;
import org.pritetix.misc.ArticleOkHttpWebView;
import org.pritetix.model.entity.articlecontent.embed.ArticleContentEmbedFacebookPost;
import org.pritetix.model.entity.articlecontent.embed.ArticleContentEmbedFacebookVideo;
import org.pritetix.model.entity.articlecontent.embed.ArticleContentEmbedInstagram;
import org.pritetix.model.entity.articlecontent.embed.ArticleContentEmbedSoundcloud;
import org.pritetix.model.entity.articlecontent.embed.ArticleContentEmbedTelegram;
import org.pritetix.model.entity.articlecontent.embed.ArticleContentEmbedTwitter;
import org.pritetix.model.entity.articlecontent.embed.ArticleContentEmbedVkontaktePost;
import org.pritetix.model.entity.articlecontent.embed.ArticleContentEmbedVkontakteVideo;
import org.pritetix.model.entity.articlecontent.embed.ArticleContentEmbedYoutube;
import org.pritetix.model.entity.articlecontent.embed.ArticleContentUnsupported;
import org.pritetix.utils.ThreadUtils;

public class ArticleContentEmbed extends ArticleContentItem {

	/**
	 * View states consumed by setState; the values only need to be distinct from one another.
	 */
	private static final transient int STATE_CONTENT = 1;
	private static final transient int STATE_LOADING = STATE_CONTENT + 1;
	private static final transient int STATE_ERROR = STATE_LOADING + 1;
	/**
	 * Only touched by the Parcel code in this class.
	 */
	private String itemSubType;
	/**
	 * Raw embed markup given to loadEmbed; its hashCode also serves as the adapter id.
	 */
	protected String html;

	/**
	 * These views exist only after createWebView and are not written to the Parcel, so a restored
	 * item must build them again.
	 */
	protected transient View rootView;
	protected transient ArticleOkHttpWebView webView;
	protected transient ProgressBar progressBar;
	protected transient View emptyLayout;
	private transient AudioManager.AudioPlaybackCallback playbackCallback;

	/**
	 * Rebuilds the concrete embed from a Parcel, with checks that mirror getClass so both pick the
	 * same subclass. For example ("ExternalMedia", "Soundcloud 1") yields
	 * ArticleContentEmbedSoundcloud. An Infographics type not listed in the switch falls through
	 * to ArticleContentUnsupported, which is built without reading the Parcel.
	 */
	public static ArticleContentItem fromSource(String objectType, String itemType, Parcel in) {
		if (objectType.equals("ExternalMedia") && itemType.equals("Youtube")) {
			return new ArticleContentEmbedYoutube(in);
		}
		if (objectType.equals("Infographics")) {
			switch (itemType) {
				case "Twitter Embed Tweet or Video":
					return new ArticleContentEmbedTwitter(in);
				case "Facebook Post":
					return new ArticleContentEmbedFacebookPost(in);
				case "Facebook Video":
					return new ArticleContentEmbedFacebookVideo(in);
				case "VKontakte video":
					return new ArticleContentEmbedVkontakteVideo(in);
				case "VKontakte post":
					return new ArticleContentEmbedVkontaktePost(in);
				case "Instagram Embed Photo or Video":
					return new ArticleContentEmbedInstagram(in);
				case "Telegram Share Link":
					return new ArticleContentEmbedTelegram(in);
			}
		}
		if (objectType.equals("ExternalMedia") && itemType.equals("Soundcloud 1")) {
			return new ArticleContentEmbedSoundcloud(in);
		}
		return new ArticleContentUnsupported();
	}

	/**
	 * ArticleContentGsonAdapter calls this with the JSON itemType as objectType and itemSubType as
	 * itemType, and Gson instantiates the class chosen here. Any unmatched pair returns
	 * ArticleContentUnsupported rather than null.
	 */
	public static Class<?> getClass(String objectType, String itemType) {
		if (objectType.equals("ExternalMedia") && itemType.equals("Youtube")) {
			return ArticleContentEmbedYoutube.class;
		}
		if (objectType.equals("Infographics")) {
			switch (itemType) {
				case "Twitter Embed Tweet or Video":
					return ArticleContentEmbedTwitter.class;
				case "Facebook Post":
					return ArticleContentEmbedFacebookPost.class;
				case "VKontakte post":
					return ArticleContentEmbedVkontaktePost.class;
				case "Facebook Video":
					return ArticleContentEmbedFacebookVideo.class;
				case "VKontakte video":
					return ArticleContentEmbedVkontakteVideo.class;
				case "Instagram Embed Photo or Video":
					return ArticleContentEmbedInstagram.class;
				case "Telegram Share Link":
					return ArticleContentEmbedTelegram.class;
			}
		}
		if (objectType.equals("ExternalMedia") && itemType.equals("Soundcloud 1")) {
			return ArticleContentEmbedSoundcloud.class;
		}
		return ArticleContentUnsupported.class;
	}

	public ArticleContentEmbed() {
	}

	@Override
	public int getViewType() {
		return R.layout.item_article_detail_embed;
	}

	@Override
	public int getAdapterId() {
		// Equal markup gives equal ids, so two embeds with identical html share an id.
		return html.hashCode();
	}

	public void setAdapter(NativeArticleAdapter adapter) {

	}

	public View getEmbedView() {
		return rootView;
	}

	protected String getHtml() {
		return html;
	}

	/**
	 * Loads markup as a document rather than a URL; with getBaseUrl returning null, the WebView
	 * uses about:blank as the base.
	 */
	protected void loadEmbed(ArticleOkHttpWebView webView, String html) {
		webView.loadDataWithBaseURL(getBaseUrl(), html, "text/html", "utf-8", null);
	}
	protected String getBaseUrl() {
		return null;
	}
	private void setWebView(ArticleOkHttpWebView webView) {
		this.webView = webView;
	}

	/**
	 * Passed to ArticleOkHttpWebView.setDisableCaching in createWebView; subclasses return true to
	 * opt out of caching.
	 */
	protected boolean shouldDisableCaching() {
		return false;
	}

	/**
	 * Subclasses can install their own client here; the default EmbedWebClient is what drives
	 * setState.
	 */
	protected void setUpClient(ArticleOkHttpWebView webView, Context context) {
		webView.setWebViewClient(new EmbedWebClient(context));
	}

	@Override
	public void preload(Context context) {
		// createWebView touches views, so ThreadUtils posts it to the UI thread.
		ThreadUtils.runOnUiThread(() -> createWebView(context));
	}

	/**
	 * Runs its body once per item: after setWebView has stored the view, the null check turns
	 * later calls into no-ops.
	 */
	public void createWebView(Context context) {
		if (webView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated without a parent; the caller attaches rootView later through getEmbedView.
			rootView = layoutInflater.inflate(R.layout.item_article_detail_embed_web_layout, null, false);

			ArticleOkHttpWebView view;
			view = rootView.findViewById(R.id.article_detail_embed_web_view);
			progressBar = rootView.findViewById(R.id.article_detail_embed_web_view_progress);
			emptyLayout = rootView.findViewById(R.id.article_detail_embed_web_view_empty);
			View refreshButton = rootView.findViewById(R.id.article_detail_embed_web_view_empty_button);

			// The error layout's button reloads the page; onPageStarted then clears the error
			// flag.
			refreshButton.setOnClickListener((s) -> reload());

			WebSettings settings = view.getSettings();
			settings.setJavaScriptEnabled(true);
			settings.setBuiltInZoomControls(false);
			settings.setLoadWithOverviewMode(true);
			settings.setJavaScriptCanOpenWindowsAutomatically(true);
			// Serves cached responses whenever present, even expired ones, and goes to the network
			// only otherwise.
			settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

			//force chrome client
			view.setWebChromeClient(new WebChromeClient(){});
			view.setDisableCaching(shouldDisableCaching());

			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				view.setNestedScrollingEnabled(false);
			}

			//html resizing client
			view.addJavascriptInterface(this, "RfeAppResizer");

			//client
			setUpClient(view, context);
			// EmbedWebClient callbacks call setState, which reads the webView field. They are
			// delivered on the UI thread after this method returns, by which time setWebView has
			// stored the view.
			loadEmbed(view, getHtml());
			setWebView(view);

			AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

			// The playback callback only logs, on API 26+, until release. new Handler() binds to
			// the calling thread's looper, here the UI thread.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				audioManager.registerAudioPlaybackCallback(playbackCallback = new AudioManager.AudioPlaybackCallback() {
					@Override
					public void onPlaybackConfigChanged(List<AudioPlaybackConfiguration> configs) {
						super.onPlaybackConfigChanged(configs);
						if (configs.isEmpty()) {
							Log.d("PLAYBACK", "Configs changed: empty");
						} else {
							Log.d("PLAYBACK", "Configs changed: " + configs.get(0).toString());
						}
					}
				}, new Handler());
			}
		}
	}

	/**
	 * Page scripts can pass markup here through the RfeAppResizer bridge, and it is only logged.
	 * WebView calls bridge methods on a background thread, not the UI thread.
	 */
	@JavascriptInterface
	public void showHTML(String html) {
		Log.d("NATIVE", html);
	}

	/**
	 * Loading about:blank halts embed scripts and media but keeps the WebView for reuse. The
	 * playback callback is unregistered. createWebView must have run first.
	 */
	public void release() {
		webView.stopLoading();
		webView.loadUrl("about:blank");
		if (playbackCallback != null) {
			((AudioManager) webView.getContext().getSystemService(Context.AUDIO_SERVICE)).unregisterAudioPlaybackCallback(playbackCallback);
			playbackCallback = null;
		}
	}

	/**
	 * Assumes createWebView has run; it is reached from the error layout's button.
	 */
	private void reload() {
		webView.reload();
	}

	/**
	 * Returns the first double-quoted src value, or null when none matches. Example: <iframe
	 * width="5" src="a.html"> gives a.html; a single-quoted or unquoted src is not matched.
	 */
	protected String parseSrc(String embedHtml) {
		String src = null;
		Pattern p = Pattern.compile("src=\"([^\"]+)\"");
		Matcher m = p.matcher(embedHtml);
		if(m.find()) src = m.group(1);

		return src;
	}

	/**
	 * If no installed app handles the URI, startActivity throws ActivityNotFoundException, which
	 * reaches the caller.
	 */
	protected void loadOutsideApp(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		context.startActivity(intent);
	}

	/**
	 * The error state uses INVISIBLE rather than GONE, so the web view keeps its place in the
	 * layout while the error layout shows. All three views must already be set by createWebView.
	 */
	private void setState(int state) {
		switch (state) {
			case STATE_CONTENT:
				webView.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.GONE);
				break;
			case STATE_LOADING:
				webView.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.VISIBLE);
				emptyLayout.setVisibility(View.GONE);
				break;
			case STATE_ERROR:
				webView.setVisibility(View.INVISIBLE);
				progressBar.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Field order must match the Parcel constructor: superclass fields, then itemSubType, then
	 * html.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		super.writeToParcel(parcel, flags);
		parcel.writeString(itemSubType);
		parcel.writeString(html);
	}

	protected ArticleContentEmbed(Parcel in) {
		super(in);
		itemSubType = in.readString();
		html = in.readString();
	}

	/**
	 * Its flags carry state from one callback to the next for the WebView it is installed on.
	 */
	public class EmbedWebClient extends WebViewClient {
		protected Context context;
		/**
		 * Becomes true when the first page finishes; from then on every navigation the page
		 * attempts is blocked, keeping the WebView on the embed.
		 */
		boolean redirectOut = false;
		boolean finished = false;
		/**
		 * Set by handleError for network-type failures only, and read in onPageFinished.
		 */
		boolean error = false;
		public EmbedWebClient(Context context) {
			this.context = context;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			if (redirectOut) {
				// Returning true cancels the navigation inside the WebView.
				return true;
			} else {
				return super.shouldOverrideUrlLoading(view, request);
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			setState(STATE_LOADING);
			// A new load clears the previous load's error, so a successful reload ends in the
			// content state.
			finished = false;
			error = false;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			redirectOut = true;
			// Example: a main-frame ERROR_TIMEOUT sets error, so the page ends in STATE_ERROR.
			// ERROR_FILE_NOT_FOUND shows STATE_ERROR only until this point and then ends in
			// STATE_CONTENT.
			if (!error) {
				setState(STATE_CONTENT);
			} else {
				setState(STATE_ERROR);
			}
			finished = true;
			Log.w("NATIVE", "Page finished");
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (redirectOut) {
				return true;
			} else {
				return super.shouldOverrideUrlLoading(view, url);
			}
		}

		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			super.onReceivedError(view, request, error);
			// Subresource failures are ignored; only a failure of the main document changes the
			// state.
			if (request.isForMainFrame()) {
				handleError(error.getErrorCode());
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			handleError(errorCode);
		}

		private void handleError(int errorCode) {
			setState(STATE_ERROR);
			// Only these four codes keep the error state after onPageFinished.
			if (errorCode == WebViewClient.ERROR_TIMEOUT ||
					errorCode == WebViewClient.ERROR_CONNECT ||
					errorCode == WebViewClient.ERROR_HOST_LOOKUP ||
					errorCode == WebViewClient.ERROR_UNKNOWN) {
				error = true;
			}
		}

	}
}
