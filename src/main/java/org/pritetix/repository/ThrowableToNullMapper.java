package org.pritetix.repository;

import io.reactivex.rxjava3.functions.Function;

public final class ThrowableToNullMapper implements Function {
    public static final ThrowableToNullMapper INSTANCE;

    private ThrowableToNullMapper() {
        super();
    }

    /**
     * Passes the throwable to ServicePreferences.toNullResult and always returns null.
     */
    @Override
    public final Object apply(final Object value) throws Throwable {
        ServicePreferences.toNullResult((Throwable) value);
        return null;
    }

    static {
        INSTANCE = new ThrowableToNullMapper();
    }
}
