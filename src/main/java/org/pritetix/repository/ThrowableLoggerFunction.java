package org.pritetix.repository;

import io.reactivex.rxjava3.functions.Function;

public final class ThrowableLoggerFunction implements Function {
    public static final ThrowableLoggerFunction INSTANCE;

    private ThrowableLoggerFunction() {
        super();
    }

    /**
     * Hands the throwable to ServicePreferences.toNullResult and always returns null, whatever
     * that call returns.
     */
    @Override
    public final Object apply(final Object value) throws Throwable {
        ServicePreferences.toNullResult((Throwable) value);
        return null;
    }

    static {
        INSTANCE = new ThrowableLoggerFunction();
    }
}
