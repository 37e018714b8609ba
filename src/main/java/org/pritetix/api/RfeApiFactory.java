/*
 * Builds Retrofit service interfaces for the JSON and XML APIs and keeps them in static fields, in
 * two variants: one sent through a proxied OkHttp client and one over a direct client. Base URLs
 * come from the primary service in ServicePreferences, and the XML variants rewrite "mobapp2" to
 * "mobapp" in that URL. Public getters check ProxyUtils.isProxyRunning() on every call to choose a
 * variant. All builds share one Gson, one RxJava3 call adapter factory and one XML converter
 * factory, each created on first use. clearCachedApis drops the proxy-side objects so the next
 * access rebuilds them, and resetApis rebuilds the direct ones against the current primary URL.
 */
package org.pritetix.api;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import timber.log.Timber;

import org.pritetix.AppState;
import org.pritetix.RfeApplication;
import org.pritetix.misc.DateFormatTransform;
import org.pritetix.model.entity.MediaGsonAdapter;
import org.pritetix.model.entity.Service;
import org.pritetix.model.entity.articlecontent.ArticleContentGsonAdapter;
import org.pritetix.model.entity.articlecontent.ArticleContentItem;
import org.pritetix.model.entity.base.Media;
import org.pritetix.repository.ServicePreferences;
import org.pritetix.utils.proxy.ProxyUtils;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.transform.RegistryMatcher;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

public class RfeApiFactory {

    /**
     * Proxy-side services, built on first access and set back to null by clearCachedApis.
     */
    private static RfeRestInterface proxyRestApi;
    private static RfeXmlRestInterface proxyXmlRestApi;

    /**
     * Direct services. Both are replaced eagerly by resetApis, and neither is touched by
     * clearCachedApis.
     */
    private static RfeRestInterface restApi;
    private static RfeXmlRestInterface xmlRestApi;

    /**
     * Each client is built once with the log level current at that moment. proxyClient also
     * captures the proxy current at that moment, so a new proxy only takes effect after
     * clearCachedApis.
     */
    private static OkHttpClient proxyClient;
    private static OkHttpClient client, spareClient;

    private static RxJava3CallAdapterFactory callAdapterFactory;
    private static Gson gson;
    private static SimpleXmlConverterFactory xmlConverterFactory;

    /**
     * Via proxy interface
     */
    private static RfeRestInterface createProxyRestApi() {
        // The primary URL is read only when the service is built. Because getProxyRestApi caches
        // the result, a later change of primary service is not seen until clearCachedApis runs.
        return createProxyRestApiAt(ServicePreferences.getPrimaryService().getServiceUrl());
    }

    /**
     * Nothing here is cached. Each call builds a new Retrofit instance at the given URL, and all
     * of them share the single proxy client.
     */
    private static RfeRestInterface createProxyRestApiAt(String url) {
        return new Retrofit.Builder()
                .addCallAdapterFactory(getCallAdapterFactory())
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create(getGson()))
                .client(getProxyClient())
                .build()
                .create(RfeRestInterface.class);
    }

    /**
     * String.replace rewrites every occurrence, so a base URL ending in "mobapp2/" becomes one
     * ending in "mobapp/".
     */
    private static RfeXmlRestInterface createProxyXmlRestApi() {
        return new Retrofit.Builder()
                .addCallAdapterFactory(getCallAdapterFactory())
                .baseUrl(ServicePreferences.getPrimaryService().getServiceUrl().replace("mobapp2", "mobapp"))
                .addConverterFactory(getXmlConverterFactory())
                .client(getProxyClient())
                .build()
                .create(RfeXmlRestInterface.class);
    }

    /**
     * Regular interface
     */

    private static RfeRestInterface createRestApi() {
        return createRestApiAt(ServicePreferences.getPrimaryService().getServiceUrl());
    }

    /**
     * Same as createProxyRestApiAt but on the direct client, and again uncached.
     */
    private static RfeRestInterface createRestApiAt(String url) {
        return new Retrofit.Builder()
                .addCallAdapterFactory(getCallAdapterFactory())
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create(getGson()))
                .client(getRegularClient())
                .build()
                .create(RfeRestInterface.class);
    }

    private static RfeXmlRestInterface createXmlRestApi() {
        return new Retrofit.Builder()
                .addCallAdapterFactory(getCallAdapterFactory())
                .baseUrl(ServicePreferences.getPrimaryService().getServiceUrl().replace("mobapp2", "mobapp"))
                .addConverterFactory(getXmlConverterFactory())
                .client(getRegularClient())
                .build()
                .create(RfeXmlRestInterface.class);
    }

    /**
     * Only proxy-side state is cleared. restApi, xmlRestApi and the direct client survive, so
     * resetApis is needed to pick up a new primary URL on the direct path.
     */
    public static void clearCachedApis() {
        proxyRestApi = null;
        proxyXmlRestApi = null;
        proxyClient = null;
        spareClient = null;
    }

    /**
     * This returns the proxied instance whether or not the proxy is running. Callers that must
     * follow the proxy state use getRestApiForVpn or getRestApiForService.
     */
    public static RfeRestInterface getProxyRestApi() {
        if (proxyRestApi == null) proxyRestApi = createProxyRestApi();
        return proxyRestApi;
    }

    /**
     * The choice is made on each call, so a caller that keeps the returned client stays on that
     * route after the proxy state changes.
     */
    public static OkHttpClient getClient() {
        if (ProxyUtils.isProxyRunning()) {
            return getProxyClient();
        } else {
            return getRegularClient();
        }
    }

    public static RfeRestInterface getRestApi() {
        if (restApi == null) restApi = createRestApi();
        return restApi;
    }

    /**
     * On the direct path this builds a new instance on every call instead of returning the cached
     * restApi.
     */
    public static RfeRestInterface getRestApiForVpn() {
        if (ProxyUtils.isProxyRunning()) {
            Timber.d("VPN get ciphered");
            return getProxyRestApi();
        } else {
            Timber.d("VPN get regular");
            return createRestApi();
        }
    }

    /**
     * When the service is null or primary, this returns the shared cached instance for the current
     * mode. Any other service gets a freshly built instance at its own URL, through the proxy if
     * it is running.
     */
    public static RfeRestInterface getRestApiForService(Service service) {
        if (ProxyUtils.isProxyRunning()) {
            Timber.d("VPN get ciphered");
            if (service != null && !service.isPrimary()) {
                return createProxyRestApiAt(service.getServiceUrl());
            } else {
                return getProxyRestApi();
            }
        } else {
            Timber.d("VPN get regular");
            if (service != null && !service.isPrimary()) {
                return createRestApiAt(service.getServiceUrl());
            } else {
                return getRestApi();
            }
        }
    }

    /**
     * Each mode has its own cached XML instance, so switching modes reuses whichever instance was
     * built earlier for that mode.
     */
    public static RfeXmlRestInterface getXmlRestApi() {
        if (ProxyUtils.isProxyRunning()) {
            Timber.d("VPN get ciphered");
            if (proxyXmlRestApi == null) proxyXmlRestApi = createProxyXmlRestApi();
            return proxyXmlRestApi;
        } else {
            Timber.d("VPN get regular");
            if (xmlRestApi == null) xmlRestApi = createXmlRestApi();
            return xmlRestApi;
        }
    }

    /**
     * The rebuilt services reuse the existing direct client, which is not recreated.
     */
    public static void resetApis() {
        restApi = createRestApi();
        xmlRestApi = createXmlRestApi();
    }

    /**
     * Logging is an application interceptor and Stetho a network interceptor. Stetho therefore
     * sees each actual network exchange, including redirects, while logging sees each call once.
     */
    private static OkHttpClient getProxyClient() {
        if (proxyClient == null) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(AppState.logLevel);
            proxyClient = new OkHttpClient.Builder()
                    .addInterceptor(loggingInterceptor)
                    .proxy(RfeApplication.getInstance().getProxyManager().getProxy())
                    .addNetworkInterceptor(new StethoInterceptor())
                    .build();

        }
        return proxyClient;
    }

    /**
     * Dates in JSON are parsed with the RFC 1123-style pattern. ArticleContentItem and Media get
     * custom adapters, so their polymorphic content is decoded by those adapters rather than by
     * reflection.
     */
    private static Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder()
                    .setDateFormat("EEE, dd MMM yyyy HH:mm:ss z")
                    .registerTypeAdapter(ArticleContentItem.class, new ArticleContentGsonAdapter())
                    .registerTypeAdapter(Media.class, new MediaGsonAdapter())
                    .create();
        }
        return gson;
    }

    /**
     * Same interceptors as the proxy client, without a proxy.
     */
    private static OkHttpClient getRegularClient() {
        if (client == null) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(AppState.logLevel);
            client = new OkHttpClient.Builder()
                    .addInterceptor(loggingInterceptor)
                    .addNetworkInterceptor(new StethoInterceptor())
                    .build();
        }
        return client;
    }

    private static RxJava3CallAdapterFactory getCallAdapterFactory() {
        if (callAdapterFactory == null) {
            callAdapterFactory = RxJava3CallAdapterFactory.create();
        }
        return callAdapterFactory;
    }

    /**
     * Locale.US is fixed so day and month names in the date pattern parse the same on every device
     * locale. The RegistryMatcher makes the Persister convert every Date field through
     * DateFormatTransform.
     */
    private static SimpleXmlConverterFactory getXmlConverterFactory() {
        if (xmlConverterFactory == null) {
            SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
            RegistryMatcher matcher = new RegistryMatcher();
            matcher.bind(Date.class, new DateFormatTransform(format));
            xmlConverterFactory = SimpleXmlConverterFactory.create(new Persister(matcher));
        }

        return xmlConverterFactory;
    }
}
