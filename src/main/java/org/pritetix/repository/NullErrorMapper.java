package org.pritetix.repository;

import io.reactivex.rxjava3.functions.Function;

/**
 * Maps any input to null. createHomeScreenRequest passes INSTANCE to onErrorReturn.
 */
final class NullErrorMapper implements Function {
    static final NullErrorMapper INSTANCE = new NullErrorMapper();

    private NullErrorMapper() {
    }

    @Override
    public final Object apply(Object t) throws Throwable {
        return null;
    }
}
