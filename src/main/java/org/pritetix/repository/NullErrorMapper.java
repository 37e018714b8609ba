package org.pritetix.repository;

import io.reactivex.y.c.k;

/**
 * Maps any input to null. createHomeScreenRequest passes INSTANCE to a0.
 */
final class NullErrorMapper implements k {
    static final NullErrorMapper INSTANCE = new NullErrorMapper();

    private NullErrorMapper() {
    }

    @Override
    public final Object apply(Object t) throws Throwable {
        return null;
    }
}
