package org.pritetix.util.io;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Provides utility methods for communicating via an Http client.
 */
public class HttpUtil {
    private static final String TAG = "HttpUtil";

    private static final int SOCKET_BUFFER_SIZE = 8192;

    /**
     * Timeouts are in milliseconds, so one second is 1000.
     */
    private static final int SECOND = 1000;
    private static final int PROXY_PORT = 8080;
    /**
     * The proxy variants send every request through port 8080 on the same host.
     */
    private static final String PROXY_HOST = "localhost";

    /**
     * Creates a new Http client, optionally configured for a proxy server, with
     * a User-Agent header that includes the package name and version of the
     * package requesting it.
     * 
     * @param context Context that includes package information.
     * @param isProxyNeeded Flag indicating that a proxy server is needed for
     *            the created client.
     * @return An Http client.
     */
    public static HttpClient newHttpClient(Context context, boolean isProxyNeeded) {
        // Every call builds a new client. The caller decides whether to share it.
        if (isProxyNeeded) {
            return newProxyHttpClient(context);
        } else {
            return newHttpClient(context);
        }
    }

    /**
     * Creates a new Http client, with a User-Agent header that includes the
     * package name and version of the package requesting it.
     * 
     * @param context Context that includes package information.
     * @return An Http client.
     */
    private static HttpClient newHttpClient(Context context) {
        // This uses the default connection manager, so one client is not meant for concurrent
        // requests. The thread-safe variant is for that.
        HttpParams params = newHttpParams(context);

        return new DefaultHttpClient(params);
    }

    /**
     * Creates a new proxy Http client, with a User-Agent header that includes
     * the package name and version of the package requesting it.
     * 
     * @param context Context that includes package information.
     * @return An Http client.
     */
    private static HttpClient newProxyHttpClient(Context context) {
        HttpClient client = newHttpClient(context);
        configureProxy(client);

        return client;
    }

    /**
     * Creates a new thread-safe Http client, optionally configured for a proxy
     * server, with a User-Agent header that includes the package name and
     * version of the package requesting it.
     * 
     * @param context Context that includes package information.
     * @param isProxyNeeded Flag indicating that a proxy server is needed for
     *            the created client.
     * @return An Http client.
     */
    public static HttpClient newThreadSafeHttpClient(Context context, boolean isProxyNeeded) {
        if (isProxyNeeded) {
            return newProxyThreadSafeHttpClient(context);
        } else {
            return newThreadSafeHttpClient(context);
        }
    }

    /**
     * Creates a new thread-safe proxy Http client, with a User-Agent header
     * that includes the package name and version of the package requesting it.
     * <p>
     * Useful when a single client will need to handle being used concurrently
     * by multiple threads.
     * </p>
     * 
     * @param context Context that includes package information.
     * @return An Http client.
     */
    private static HttpClient newProxyThreadSafeHttpClient(Context context) {
        HttpClient client = newThreadSafeHttpClient(context);
        configureProxy(client);

        return client;
    }

    /**
     * Creates a new thread-safe Http client, with a User-Agent header that
     * includes the package name and version of the package requesting it.
     * <p>
     * Useful when a single client will need to handle being used concurrently
     * by multiple threads.
     * </p>
     * 
     * @param context Context that includes package information.
     * @return An Http client.
     */
    private static HttpClient newThreadSafeHttpClient(Context context) {
        HttpParams params = newHttpParams(context);

        ThreadSafeClientConnManager conMan = newConnectionManager(params);

        // One shared connection manager lets a single client serve requests from several threads.
        return new DefaultHttpClient(conMan, params);
    }

    /**
     * Creates a connection manager that allows multi-threaded connections.
     * 
     * @param params Parameters to be used by the connection manager.
     * @return A ThreadSafeClientConnManager to manage thread-safe connections.
     */
    private static ThreadSafeClientConnManager newConnectionManager(HttpParams params) {
        // Only plain http on port 80 is registered, so this manager has no scheme for https URLs.
        SchemeRegistry schemes = new SchemeRegistry();
        schemes.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

        return new ThreadSafeClientConnManager(params, schemes);
    }

    /**
     * Creates a basic set of HttpParams to be used by Http clients.
     * 
     * @param context Context that includes package information.
     * @return HttpParams for client use.
     */
    private static HttpParams newHttpParams(Context context) {
        HttpParams params = new BasicHttpParams();

        // Connect and read timeouts are both 60 * 1000 = 60000 ms.
        HttpConnectionParams.setConnectionTimeout(params, 60 * SECOND);
        HttpConnectionParams.setSoTimeout(params, 60 * SECOND);
        HttpConnectionParams.setSocketBufferSize(params, SOCKET_BUFFER_SIZE);
        HttpProtocolParams.setUserAgent(params, buildUserAgent(context));

        return params;
    }

    private static void configureProxy(HttpClient client) {
        HttpHost proxy = new HttpHost(PROXY_HOST, PROXY_PORT);
        // The proxy is set on the client-wide params, so it applies to every request this client
        // makes.
        client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
    }

    public static void addGzipEncoding(HttpRequest request) {
        // This only asks for gzip. Decoding happens in getResponseStream, and only when the server
        // answers with Content-Encoding gzip.
        request.addHeader("Accept-Encoding", "gzip");
    }

    /**
     * Adds a KeepAliveTimeout request header that gives the server a hint
     * about how long the client is willing to maintain a persistent connection.
     * 
     * @param request to add the header to.
     * @param timeout value sent in the KeepAliveTimeout header.
     */
    public static void addKeepAlive(HttpRequest request, int timeout) {
        // The timeout is sent as a decimal string, so 30 becomes "30". addHeader appends, so
        // calling this twice sends two headers.
        request.addHeader("KeepAliveTimeout", "" + timeout);
    }

    /**
     * Returns null when the response has no entity or the entity has no content. The caller owns
     * the returned stream and must close it.
     */
    public static InputStream getResponseStream(HttpResponse response) throws IOException {
        InputStream inStream = null;

        HttpEntity entity = response.getEntity();

        if (entity != null) {
            Header contentEncoding = response.getFirstHeader("Content-Encoding");

            // Only an exact "gzip" value is decoded. Any other encoding value, or a missing
            // header, returns the raw content stream.
            if (contentEncoding != null && contentEncoding.getValue().equals("gzip")) {
                inStream = entity.getContent();
                if (inStream != null) {
                    // GZIPInputStream reads the gzip header as it is built, so a body that is not
                    // gzip throws IOException here rather than on a later read.
                    inStream = new GZIPInputStream(inStream);
                }
            } else {
                inStream = entity.getContent();
            }
        }

        return inStream;
    }

    /**
     * Only status 200 returns the entity. Any other status, including other 2xx codes, and any
     * protocol or IO failure are logged and give null.
     */
    public static HttpEntity get(HttpClient client, String url) {
        HttpGet httpGet = new HttpGet(url);

        try {
            HttpResponse response = client.execute(httpGet);
            int statusCode = response.getStatusLine().getStatusCode();

            if (statusCode == 200) {
                return response.getEntity();
            } else {
                Log.w(TAG, "HttpResponse status code: " + statusCode);
                httpGet.abort();
            }
        } catch (ClientProtocolException ex) {
            Log.w(TAG, "Error retreiving bitmap from " + url, ex);
        } catch (IOException ex) {
            Log.w(TAG, "Error retreiving bitmap from " + url, ex);
        }

        return null;
    }

    /**
     * Builds a User-Agent string for use with HTTP requests, made of the
     * package name, version name and version code.
     * 
     * @param context The application context
     * @return User-Agent String, or null if the package info is unavailable
     */
    private static String buildUserAgent(Context context) {
        String agent = null;

        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);

            // For example, package "com.example.app" with versionName "1.2" and versionCode 5
            // gives "com.example.app/1.2 (5) (gzip)".
            agent = info.packageName + "/" + info.versionName + " (" + info.versionCode + ") (gzip)";
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, agent stays null, so the user agent parameter is set to
            // null.
            Log.e(TAG, e.getMessage(), e);
        }
        return agent;
    }
}
