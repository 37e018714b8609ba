package org.pritetix.misc;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.pritetix.api.RfeApiFactory;

import timber.log.Timber;

/**
 * WebView whose page requests go through the app's OkHttp client, so they use the proxy when it
 * runs and are kept in a disk cache. Cached pages are served when the network fails, which lets
 * articles saved for later open offline (see f). init must run before the first page loads.
 */
public class ArticleOkHttpWebView extends WebView {

    private static final long CACHE_SIZE = 50L * 1024 * 1024;

    private static Cache cache;
    private static OkHttpClient cachingClient;

    private boolean disableCaching = false;

    public ArticleOkHttpWebView(Context context) {
        super(context);
    }

    public ArticleOkHttpWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleOkHttpWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Opens the page cache in the app's cache folder.
     */
    public static synchronized void init(Context context) {
        if (cache == null) {
            cache = new Cache(new File(context.getCacheDir(), "article_web_cache"), CACHE_SIZE);
        }
        cachingClient = null;
    }

    /**
     * Drops the client, so the next request is built on the client that matches the current
     * proxy state. The cache is kept.
     */
    public static synchronized void reset(Context context) {
        init(context);
    }

    private static synchronized OkHttpClient getCachingClient() {
        if (cachingClient == null) {
            OkHttpClient.Builder builder = RfeApiFactory.getClient().newBuilder()
                    .addInterceptor(new OfflineCacheInterceptor())
                    .addNetworkInterceptor(new CacheHeaderInterceptor());
            if (cache != null) {
                builder.cache(cache);
            }
            cachingClient = builder.build();
        }
        return cachingClient;
    }

    /**
     * Loads the page at url into the cache, so it can be shown later without a network.
     *
     * @throws IOException when the page can't be loaded
     */
    public static void cachePage(String url) throws IOException {
        Request request = new Request.Builder().url(url).build();
        try (Response response = getCachingClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("Unexpected code " + response.code() + " for " + url);
            }
            ResponseBody body = response.body();
            if (body != null) {
                // Reading the body to its end is what writes it to the cache.
                body.bytes();
            }
        }
    }

    /**
     * With caching disabled (live pages) requests skip the page cache and always go to the
     * network.
     */
    public void setDisableCaching(boolean disableCaching) {
        this.disableCaching = disableCaching;
    }

    /**
     * The client is wrapped, so page requests are loaded through OkHttp; its own callbacks still
     * run.
     */
    @Override
    public void setWebViewClient(WebViewClient client) {
        super.setWebViewClient(new OkHttpWebViewClient(client));
    }

    /**
     * Sets the client as it is, for clients that handle the requests themselves.
     */
    public void setSuperWebViewClient(WebViewClient client) {
        super.setWebViewClient(client);
    }

    private WebResourceResponse loadThroughOkHttp(WebResourceRequest webRequest) {
        Uri uri = webRequest.getUrl();
        String scheme = uri.getScheme();
        if (!"GET".equalsIgnoreCase(webRequest.getMethod())
                || (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme))) {
            return null;
        }

        Request.Builder builder = new Request.Builder().url(uri.toString());
        for (Map.Entry<String, String> header : webRequest.getRequestHeaders().entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        OkHttpClient client = disableCaching ? RfeApiFactory.getClient() : getCachingClient();

        try {
            Response response = client.newCall(builder.build()).execute();
            int code = response.code();
            // WebResourceResponse takes no redirects; the WebView then loads the page itself.
            if ((code >= 300 && code < 400) || response.body() == null) {
                response.close();
                return null;
            }

            String mimeType = "text/html";
            String encoding = null;
            okhttp3.MediaType contentType = response.body().contentType();
            if (contentType != null) {
                mimeType = contentType.type() + "/" + contentType.subtype();
                if (contentType.charset() != null) {
                    encoding = contentType.charset().name();
                }
            }

            Map<String, String> headers = new HashMap<>();
            for (String name : response.headers().names()) {
                headers.put(name, response.header(name));
            }
            String reason = response.message().isEmpty() ? "OK" : response.message();

            return new WebResourceResponse(mimeType, encoding, code, reason, headers,
                    response.body().byteStream());
        } catch (IOException | IllegalArgumentException e) {
            Timber.w(e, "Loading %s through OkHttp failed", uri);
            return null;
        }
    }

    /**
     * Passes every callback to the app's client and loads the requests it does not answer itself
     * through OkHttp.
     */
    private class OkHttpWebViewClient extends WebViewClient {
        private final WebViewClient client;

        OkHttpWebViewClient(WebViewClient client) {
            this.client = client != null ? client : new WebViewClient();
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            WebResourceResponse response = client.shouldInterceptRequest(view, request);
            if (response != null) {
                return response;
            }
            return loadThroughOkHttp(request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return client.shouldOverrideUrlLoading(view, request);
        }

        @Override
        @SuppressWarnings("deprecation")
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return client.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            client.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            client.onPageFinished(view, url);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            client.onLoadResource(view, url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            client.onReceivedError(view, request, error);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            client.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            client.onReceivedHttpError(view, request, errorResponse);
        }
    }
}
