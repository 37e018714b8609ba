/*
 * Shared singleton error handler for RxJava chains that produce OptionalValue<Service>, created
 * once in the static initializer.
 */
package org.pritetix.repository;

import io.reactivex.rxjava3.functions.Function;

import org.pritetix.misc.OptionalValue;
import org.pritetix.model.entity.Service;

public final class ThrowableLoggerFunction implements Function<Object, OptionalValue<Service>> {
    public static final ThrowableLoggerFunction INSTANCE;

    private ThrowableLoggerFunction() {
        super();
    }

    /**
     * Hands the throwable to ServicePreferences.logLookupError and always returns an empty value.
     */
    @Override
    public final OptionalValue<Service> apply(final Object value) throws Throwable {
        // The argument must be a Throwable, or this cast throws a ClassCastException.
        ServicePreferences.logLookupError((Throwable) value);
        return new OptionalValue<>(null);
    }

    static {
        INSTANCE = new ThrowableLoggerFunction();
    }
}
