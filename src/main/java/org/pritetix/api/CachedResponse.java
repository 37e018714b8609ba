package org.pritetix.api;

import timber.log.Timber;

import org.pritetix.misc.OptionalValue;

import retrofit2.Response;

/**
 * Copies the body, ETag and status code when it is built, so the Response is not needed
 * afterwards.
 */
public class CachedResponse<T> {
    private T body;
    private String etag;
    private int code;

    public CachedResponse(Response<T> response) {
        this.body = response.body();
        // This is null when the server sends no ETag header.
        this.etag = response.headers().get("ETag");
        this.code = response.code();
    }

    /**
     * Wraps the response body in an optional value. If the body is missing,
     * the value is empty.
     *
     * @return EMPTY or wrapped object
     */
    public OptionalValue<T> toResult() {
        // An empty value here is what makes RxPaper.cacheOrLoad fall back to stored data.
        OptionalValue<T> result = new OptionalValue<>(body);

        if (result.isEmpty()) {
            Timber.w("isEmpty");
        } else {
            Timber.w("cacheResponse " + body.toString());
        }

        return result;
    }

    public String getEtag() {
        return etag;
    }

}
