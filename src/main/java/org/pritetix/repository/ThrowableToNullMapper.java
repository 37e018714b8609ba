/*
 * Single shared Function instance, created in the static initializer, that turns an error into a
 * Service result after logging it.
 */
package org.pritetix.repository;

import io.reactivex.rxjava3.functions.Function;

import org.pritetix.model.entity.Service;

public final class ThrowableToNullMapper implements Function<Object, Service> {
    public static final ThrowableToNullMapper INSTANCE;

    private ThrowableToNullMapper() {
        super();
    }

    /**
     * Passes the throwable to ServicePreferences.logLookupError and always returns null.
     */
    @Override
    public final Service apply(final Object value) throws Throwable {
        // Anything other than a Throwable fails this cast with a ClassCastException.
        ServicePreferences.logLookupError((Throwable) value);
        return null;
    }

    static {
        INSTANCE = new ThrowableToNullMapper();
    }
}
