/*
 * Shows one article's web page in a WebView and passes presenter callbacks on to the host
 * activity's toolbar, app bar, offline bar and bookmark menu. Loading starts in onActivityCreated
 * once the WebView is configured; on recreation, the WebView state saved in onSaveInstanceState is
 * restored instead. The WebViewClient keeps four flags across its callbacks to tell the main page
 * apart from redirects, and to send links out of the app once a page has finished. A local
 * broadcast receiver, registered in onCreate and unregistered in onDestroy, reloads the article
 * when a proxy connection reports that it is enabled.
 */
package org.pritetix.fragment;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import eu.inloop.viewmodel.binding.ViewModelBindingConfig;

import org.pritetix.activity.base.BaseRfeActivity;
import org.pritetix.databinding.ArticleDetailBinding;
import org.pritetix.frd.R;
import org.pritetix.fragment.base.BaseFragment;
import org.pritetix.listeners2.ToggleListener;
import org.pritetix.misc.ToolbarConfig;
import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.model.entity.Video;
import org.pritetix.presenter2.ArticlePresenter;
import org.pritetix.repository.BookmarkRepository;
import org.pritetix.repository.ServicePreferences;
import org.pritetix.utils.ShareUtils;

public class ArticleFragment extends BaseFragment<ArticleDetailBinding, ArticlePresenter, ArticlePresenter.ArticleView> implements ArticlePresenter.ArticleView, SwipeRefreshLayout
    .OnRefreshListener {

  /**
   * Cached from the binding in onViewCreated, so setupContent and onDestroy can reach the WebView
   * directly.
   */
  private WebView webView;
  /**
   * Listens for the "proxy-connecting-finished" local broadcast. It reloads the article only when
   * the "proxy-enabled" extra is true and a view is still bound; a missing extra counts as false.
   */
  private BroadcastReceiver proxyReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (intent.getBooleanExtra("proxy-enabled", false) && getBinding() != null) {
        Article article = getViewModel().getArticle();
        getViewModel().startLoading();
        getBinding().webView.loadUrl(article.getUrl());
      }

    }
  };

  /**
   * Called last in onActivityCreated, when the inflated offline layout with the retry button
   * already exists.
   */
  private void setupRetryButton() {
    getBinding().getRoot().findViewById(R.id.offline_layout_retry_button).setOnClickListener(this::onRetryClicked);
  }

  /**
   * Counts the app as installed only when its package is found with a version code of at least 22;
   * a missing package gives false instead of an exception.
   */
  private static boolean isSoundcloudInstalled(Context context) {
    try {
      PackageInfo pInfo = context.getPackageManager().getPackageInfo("com.soundcloud.android", PackageManager.GET_META_DATA);
      return pInfo != null && pInfo.versionCode >= 22;
    } catch (PackageManager.NameNotFoundException e) {
      // Ignore
    }
    return false;
  }

  private static boolean isSoundcloudUrl(String url) {
    return url.contains("com.soundcloud.android");
  }

  /**
   * Reloads the presenter's current URL, which can differ from the article URL used on the first
   * load and on swipe refresh.
   */
  private void onRetryClicked(View view) {
    Article article = getViewModel().getArticle();
    getViewModel().startLoading();
    getBinding().webView.loadUrl(getViewModel().getUrl());
  }

  /**
   * Puts the article under the "arg_article" key; newInstance uses this bundle as the fragment
   * arguments.
   */
  public static Bundle createArguments(Article article) {
    Bundle args = new Bundle();
    args.putParcelable("arg_article", article);
    return args;
  }

  public static ArticleFragment newInstance(Article article) {
    Bundle args = createArguments(article);
    ArticleFragment i = new ArticleFragment();
    i.setArguments(args);
    return i;
  }

  /**
   * Tries the store app's market: URI first, and falls back to the web store page when no activity
   * can handle that URI.
   */
  private static void openPlayStore(Context context) {
    try {
      context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.soundcloud.android")));
    } catch (ActivityNotFoundException anfe) {
      context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.soundcloud.android")));
    }
  }

  // Turns an intent link into a soundcloud link
  private static String toSoundcloudUrl(String url) {
    int end = url.indexOf("#Intent;");
    return (end >= 0 ? url.substring(0, end) : url).replace("intent", "soundcloud");
  }

  /**
   * Must run before the first loadUrl in onActivityCreated so both clients see every page.
   * LOAD_CACHE_ELSE_NETWORK serves cached copies even if they are stale.
   */
  private void configureWebView() {
    WebSettings webSettings = getBinding().webView.getSettings();
    webSettings.setJavaScriptEnabled(true);
    webSettings.setBuiltInZoomControls(false);
    webSettings.setLoadWithOverviewMode(true);
    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
    getBinding().webView.setWebChromeClient(new WebChromeClient() {
      @Override
      public void onProgressChanged(WebView view, int newProgress) {
        // Acts only at full progress and only while a view is bound, so callbacks arriving after
        // the view is gone do nothing.
        if (newProgress == 100 && getBinding() != null) {
          getViewModel().removeBookmark();
        }
      }
    });

    getBinding().webView.setWebViewClient(new WebViewClient() {

      // firstPage is true only until a load starts or a URL is overridden, and onPageFinished sets
      // it again when no redirect is pending. redirecting marks an override that happens after a
      // page has started, pageLoaded becomes true after the first finished page, and hasError
      // suppresses the finished-page handling after a main-URL error.
      boolean firstPage = true;
      boolean redirecting = false;
      boolean pageLoaded = false;
      boolean hasError = false;

      private void handleError() {
        // Setting hasError first makes the next onPageFinished skip removeBookmark and showOffline
        // while the presenter fetches the article again.
        hasError = true;
        getViewModel().fetchArticle(getViewModel().getArticle());
      }

      @Override
      public void onPageFinished(WebView view, String url) {
        // Example: on a plain load, onPageStarted clears firstPage and this branch sets it again,
        // so the page is handled as finished. When a page started and was then redirected,
        // redirecting is true, so the else branch only clears the flag and the interrupted page is
        // ignored.
        if (!redirecting) {
          firstPage = true;
        }

        if (firstPage && !redirecting) {
          if (!hasError) {
            getViewModel().removeBookmark();
            showOffline();
          }
        } else {
          redirecting = false;
        }
        pageLoaded = true;
      }

      @Override
      public void onPageStarted(WebView view, String url, Bitmap facicon) {
        super.onPageStarted(view, url, facicon);
        // hasError is reset only when a new top-level load starts, so an error stays in force
        // through that load's redirects.
        if (firstPage) {
          hasError = false;
        }
        firstPage = false;
        getViewModel().startLoading();
      }

      @Override
      public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // Only failures of the presenter's URL count; errors from images, scripts and other
        // resources are ignored.
        if (failingUrl.equals(getViewModel().getUrl())) {
          handleError();
        }
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // An override after a page has already started is treated as a redirect of that page.
        if (!firstPage) {
          redirecting = true;
        }
        firstPage = false;

        // When a URL names the SoundCloud package, it is rewritten to its soundcloud: form; if the
        // app is missing, the store opens and the link goes no further.
        if (isSoundcloudUrl(url)) {
          url = toSoundcloudUrl(url);
          if (!isSoundcloudInstalled(view.getContext())) {
            openPlayStore(view.getContext());
            return true;
          }
        }
        // Before any page has finished, navigations stay inside the WebView. After that, every
        // link goes to an external ACTION_VIEW activity, and the link does nothing when no
        // activity can handle it.
        if (pageLoaded) {
          try {
            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
          } catch (ActivityNotFoundException e) {
            // Ignore
          }
        } else {
          getBinding().webView.loadUrl(url);
        }
        // Always true, so the WebView never follows a URL on its own; every navigation goes
        // through the branches above.
        return true;
      }

      @Override
      public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
        // Request-based variant of the error callback; it applies the same main-URL check as the
        // string-based variant.
        super.onReceivedError(view, req, rerr);

        String errorUrl = req.getUrl().toString();
        if (errorUrl.equals(getViewModel().getUrl())) {
          handleError();
        }
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Delegates to the string variant so both callback paths share the same flag updates and
        // routing.
        String url = request.getUrl().toString();
        return shouldOverrideUrlLoading(view, url);
      }

    });
  }

  @Override
  public ToolbarConfig.Screens getToolbarScreen() {
    // Photo-gallery articles get their own toolbar screen.
    return getViewModel().getArticle().isPhotoGallery() ? ToolbarConfig.Screens.ARTICLE_DETAIL_GALLERY : ToolbarConfig.Screens.ARTICLE_DETAIL;
  }

  @Override
  public void setupContent() {
    // Animates the WebView's scrollY from its current offset back to 0 over 500 ms.
    ObjectAnimator xTranslate = ObjectAnimator.ofInt(webView, "scrollY", webView.getScrollY(), 0);
    xTranslate.setDuration(500).start();
  }

  @Override
  public ViewModelBindingConfig getViewModelBindingConfig() {
    // Binds this fragment to the fragment_live_blog layout.
    return new ViewModelBindingConfig(R.layout.fragment_live_blog, getContext());
  }

  @Override
  public void openVideo(Video video) {
    getBaseActivity().playMediaWithStartOption(video, true);
  }

  @Override
  public void showOffline() {
    // Skipped while detached. When attached, it hides the offline bar and expands the app bar.
    if (getBaseActivity() != null) {
      getBaseActivity().hideOfflineBar();
      setAppBarExpanded(true);
    }
  }

  @Override
  public void refreshBookmarkState() {
    if (getActivity() != null) {
      // Rebuilding the menu makes onCreateOptionsMenu read the bookmark state again.
      getActivity().invalidateOptionsMenu();
    }
  }

  @Override
  public void showBookmark(Bookmark bookmark) {
    if (getBaseActivity() != null) {
      getBaseActivity().onBookmarkClicked(bookmark);
    }
  }

  public void setAppBarExpanded(boolean expanded) {
    // The host activity must implement ToggleListener or this throws. It does nothing while
    // detached. true calls expandAppBar(true); false calls collapseAppBar(false).
    if (getActivity() != null) {
      if (!(getActivity() instanceof ToggleListener)) {
        throw new IllegalStateException("Activity has to implement IAppBarToggle.");
      }
      if (expanded)
        ((ToggleListener) getActivity()).expandAppBar(true);
      else
        ((ToggleListener) getActivity()).collapseAppBar(false);
    }
  }

  @Override
  public void onRefresh() {
    // Shows the bookmark again and reloads the original article URL. Unlike the first load and
    // retry, it does not call startLoading.
    getViewModel().bookmarkVisible.set(true);
    Article article = getViewModel().getArticle();
    getBinding().webView.loadUrl(article.getUrl());
  }

  @Override
  public void showLoading() {
    getActivity().setResult(Activity.RESULT_OK);
  }

  @Override
  public void showError() {
    getActivity().finish();
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    // Steps run in this order: collapse the app bar, install the clients, then load or restore the
    // page, and wire the retry button last.
    super.onActivityCreated(savedInstanceState);

    setAppBarExpanded(false);

    configureWebView();

    // On a fresh start, live articles get caching turned off through setDisableCaching before the
    // load. After recreation, the saved back/forward state is restored and no new load is started.
    if (savedInstanceState == null) {
      Article article = getViewModel().getArticle();
      getViewModel().startLoading();
      getBinding().webView.setDisableCaching(article.isLive());
      getBinding().webView.loadUrl(article.getUrl());
    } else {
      getBinding().webView.restoreState(savedInstanceState);
    }

    setupRetryButton();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
    // Registered here and unregistered in onDestroy, so the receiver lives for the whole fragment
    // lifetime, including the time when no view is bound.
    LocalBroadcastManager.getInstance(getContext()).registerReceiver(proxyReceiver, new IntentFilter("proxy-connecting-finished"));
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    // Galleries use the inverted menu. With an article, exactly one of the add or remove items
    // stays visible, depending on BookmarkRepository; without one, both are hidden.
    inflater.inflate(getViewModel().getArticle() != null && getViewModel().getArticle().isPhotoGallery() ? R.menu.menu_article_detail_inverted : R.menu.menu_article_detail, menu);

    if (getViewModel().getArticle() != null) {
      if (BookmarkRepository.isArticleBookmarked(getViewModel().getArticle())) {
        menu.findItem(R.id.menu_article_detail_add_to_bookmarks).setVisible(false);
      } else {
        menu.findItem(R.id.menu_article_detail_remove_from_bookmarks).setVisible(false);
      }
    } else {
      menu.findItem(R.id.menu_article_detail_add_to_bookmarks).setVisible(false);
      menu.findItem(R.id.menu_article_detail_remove_from_bookmarks).setVisible(false);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Loads about:blank into the cached WebView before the receiver registered in onCreate is
    // removed.
    webView.loadUrl("about:blank");
    LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(proxyReceiver);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // Both bookmark items toggle the bookmark; invalidating the menu then swaps which of the two
      // is visible.
      case R.id.menu_article_detail_add_to_bookmarks:
        getViewModel().toggleBookmark();
        getActivity().invalidateOptionsMenu();
        return true;

      case R.id.menu_article_detail_remove_from_bookmarks:
        getViewModel().toggleBookmark();
        getActivity().invalidateOptionsMenu();
        return true;

      case R.id.menu_article_detail_share:
        ShareUtils.shareArticle(getActivity(), getViewModel().getArticle());
        return true;

      default:
        // If we got here, the user's action was not recognized.
        // Invoke the superclass to handle it.
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Looks up the article's service by id and shows its inverted logo for photo galleries and its
    // normal logo otherwise.
    if (getViewModel().getArticle().isPhotoGallery()) {
      ((BaseRfeActivity) getActivity()).setToolbarLogo(ServicePreferences.findServiceById(getViewModel().getArticle().getService().getServiceId()).getLogoResInverted());
    } else {
      ((BaseRfeActivity) getActivity()).setToolbarLogo(ServicePreferences.findServiceById(getViewModel().getArticle().getService().getServiceId()).getLogoRes());
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Writes the WebView history into the same bundle that onActivityCreated passes to
    // restoreState.
    getBinding().webView.saveState(outState);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    getBinding().swipeRefreshLayout.setOnRefreshListener(this);
    getBinding().swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.colorAccent));
    // Cached here because setupContent and onDestroy use the field rather than the binding.
    webView = getBinding().webView;
  }

  @Override
  public void showArticle(Article article) {
    // While attached, shows the offline bar and expands the app bar; the URL is loaded either way.
    if (getBaseActivity() != null) {
      getBaseActivity().showOfflineBar();
      setAppBarExpanded(true);
    }
    getBinding().webView.loadUrl(article.getUrl());
  }
}
