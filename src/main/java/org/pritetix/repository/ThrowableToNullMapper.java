package org.pritetix.repository;

import io.reactivex.rxjava3.functions.Function;

public final class ThrowableToNullMapper implements Function {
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
