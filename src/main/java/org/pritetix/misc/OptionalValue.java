/*
 * Wraps a value that may be null. Callers check isEmpty before getValue, because getValue throws
 * NoSuchElementException when the value is null.
 */
package org.pritetix.misc;

import java.util.NoSuchElementException;

public class OptionalValue<T> {

    private final T value;

    public OptionalValue(T value) {
        this.value = value;
    }

    public T getValue() {
        if (value == null) {
            throw new NoSuchElementException("No value present");
        }
        return value;
    }

    public boolean isEmpty() {
        return value == null;
    }

}
