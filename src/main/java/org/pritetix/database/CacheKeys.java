/*
 * Builds storage keys prefixed with the primary service's code and keeps ETags in app preferences.
 * cacheAndLoad joins a conditional HTTP response with the Paper cache: it records the response's
 * ETag, then writes a present body to the cache or reads the stored copy when the body is absent.
 */
package org.pritetix.database;

import io.reactivex.rxjava3.core.Observable;

import timber.log.Timber;

import org.pritetix.RfeApplication;
import org.pritetix.api.CachedResponse;
import org.pritetix.misc.RequestWrapper;
import org.pritetix.model.entity.Language;
import org.pritetix.repository.ServicePreferences;
import org.pritetix.utils.AppPreferences;

import retrofit2.Response;

public class CacheKeys {

    /**
     * defer runs the null check at each subscription. A null response completes empty and never
     * reaches cacheOrLoad. Otherwise the ETag is saved under etagSite before caching, even when
     * the body is missing.
     */
    public static <T> Observable<T> cacheAndLoad(Response<T> response, String etagSite, String bookName, String key) {
        return Observable.defer(() -> {
            if (response == null) {
                return Observable.empty();
            } else {
                return Observable.just(response)
                        .map(CachedResponse::new)
                        .doOnNext(item -> {
                            CacheKeys.putStoredValue(etagSite, item.getEtag());
                        })
                        .map(CachedResponse::toResult);

            }
        }).flatMap(data -> RxPaper.cacheOrLoad(bookName, key, data));
    }

    /**
     * getAllServices() is evaluated when this method is called, not on subscription. The zip emits
     * exactly one ConfiguredRequest pairing that service list with the item.
     */
    public static <T> Observable<RequestWrapper.ConfiguredRequest<T>> withRequestConfig(T item) {
        return Observable.zip(
                Observable.just(RfeApplication.getInstance().getAppState().getAllServices()),
                Observable.just(item), RequestWrapper.ConfiguredRequest::new
        );
    }

    public static String getAudioNewsCheckKey() {
        return buildKey("BOOK_AUDIO_NEWS_CHECK");
    }

    public static String getMediaSchedulesKey() {
        return buildKey("BOOK_MEDIA_SCHEDULES");
    }

    public static String getVideoNewsCheckKey() {
        return buildKey("BOOK_VIDEO_NEWS_CHECK");
    }

    /**
     * Unlike buildKey, this carries no service-code prefix. For example, locale "en" and list key
     * "top" give "en_top".
     */
    public static String getLocaleKey(Language language, String listKey) {
        return language.getServiceIsoLocale() + "_" + listKey;
    }

    public static String getDefaultKey() {
        return buildKey("BOOK_DEFAULT");
    }

    private static String buildKey(String suffix) {
        return ServicePreferences.getPrimaryService().getServiceCode() + "_" + suffix;
    }

    /**
     * The prefix is added here, so callers pass the unprefixed key used with putStoredValue. For
     * example, code "ab" and key "config" read "ab_config", and an absent entry returns "".
     */
    public static String getStoredValue(String key) {
        key = ServicePreferences.getPrimaryService().getServiceCode() + "_" + key;
        String value = AppPreferences.getPreferences().getString(key, "");

        Timber.w(value);
        return value;
    }

    public static void putStoredValue(String key, String value) {
        key = ServicePreferences.getPrimaryService().getServiceCode() + "_" + key;
        AppPreferences.getPreferences().edit()
                .putString(key, value)
                .apply();
    }
}
