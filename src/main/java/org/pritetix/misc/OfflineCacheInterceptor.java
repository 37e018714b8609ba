/*
 * Makes two passes down the chain for each call. The first is forced to the cache only, and the
 * second is the original request. A successful network response wins; a failed or thrown network
 * attempt falls back to the cached one.
 */
package org.pritetix.misc;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class OfflineCacheInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Both limits are 3650 days, so any stored copy is accepted. When nothing is stored,
        // OkHttp answers an only-if-cached request with an unsatisfiable 504 instead of going to
        // the network.
        CacheControl cacheControl = new CacheControl.Builder()
                .onlyIfCached()
                .maxStale(3650, TimeUnit.DAYS)
                .maxAge(3650, TimeUnit.DAYS)
                .build();

        Request cachedRequest = request.newBuilder()
                .cacheControl(cacheControl)
                .build();

        Response cachedResponse = chain.proceed(cachedRequest);

        Response networkResponse;
        try {
            networkResponse = chain.proceed(request);
            if (!networkResponse.isSuccessful()) {
                // The losing response is closed so that its body does not keep the connection or
                // cache entry open.
                networkResponse.close();
                return cachedResponse;
            }
        } catch (IOException e) {
            return cachedResponse;
        }

        cachedResponse.close();
        return networkResponse;
    }
}
