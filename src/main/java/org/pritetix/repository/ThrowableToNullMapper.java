package org.pritetix.repository;

import io.reactivex.y.c.k;

public final class ThrowableToNullMapper implements k {
    public static final ThrowableToNullMapper INSTANCE;

    private ThrowableToNullMapper() {
        super();
    }

    /**
     * Passes the throwable to ServicePreferences.access$3000 and always returns null.
     */
    @Override
    public final Object apply(final Object value) throws Throwable {
        ServicePreferences.access$3000((Throwable) value);
        return null;
    }

    static {
        INSTANCE = new ThrowableToNullMapper();
    }
}
