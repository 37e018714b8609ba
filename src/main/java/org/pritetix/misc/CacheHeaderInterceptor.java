/*
 * Rewrites the Cache-Control header of each response once the chain has returned it, so the cache
 * policy depends on whether the app sees a network at that moment. The request itself goes through
 * unchanged. Only the returned response carries the new header.
 */
package org.pritetix.misc;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.pritetix.RfeApplication;
import org.pritetix.utils.ConnectivityChecker;

public class CacheHeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        Response originalResponse = chain.proceed(request);

        if (ConnectivityChecker.isNetworkAvailable(RfeApplication.getInstance().getApplicationContext())) {
            // 60 * 60 * 24 = 86,400 seconds, so a fresh copy may be served from cache for that
            // many seconds.
            int maxAge = 60 * 60 * 24;// read from the cache for the next 1 day
            return originalResponse.newBuilder()
                    .header("Cache-Control", "public, max-age=" + maxAge)
                    .build();
        } else {
            // 60 * 60 * 24 * 365 * 10 = 315,360,000 seconds, which still fits in an int.
            int maxStale = 60 * 60 * 24 * 365 * 10;// tolerate 10-year stale
            return originalResponse.newBuilder()
                    .header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                    .build();
        }
    }


}
