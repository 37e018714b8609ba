package org.pritetix.repository;

import io.reactivex.rxjava3.functions.Function;

import org.pritetix.model.entity.HomeScreenResponse;

/**
 * Maps any input to null. createHomeScreenRequest passes INSTANCE to onErrorReturn.
 */
final class NullErrorMapper implements Function<Object, HomeScreenResponse> {
    static final NullErrorMapper INSTANCE = new NullErrorMapper();

    private NullErrorMapper() {
    }

    @Override
    public final HomeScreenResponse apply(Object t) throws Throwable {
        return null;
    }
}
