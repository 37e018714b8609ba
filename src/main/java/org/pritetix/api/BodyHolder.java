/*
 * Keeps only a Retrofit response's body, read at construction, and returns it wrapped in an
 * OptionalValue.
 */
package org.pritetix.api;

import org.pritetix.misc.OptionalValue;

import retrofit2.Response;

public class BodyHolder<T> {
    private T body;

    public BodyHolder(Response<T> response) {
        this.body = response.body();
    }

    public OptionalValue<T> toResult() {
        return new OptionalValue<>(body);
    }

}
