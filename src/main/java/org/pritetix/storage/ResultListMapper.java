/*
 * A Function that ignores its input and always returns the list given at construction, used to
 * replace a write result with the list that was written.
 */
package org.pritetix.storage;

import io.reactivex.rxjava3.functions.Function;

import java.util.ArrayList;

public final class ResultListMapper implements Function {
    public final ArrayList list;

    public ResultListMapper(ArrayList list) {
        this.list = list;
    }

    @Override
    public final Object apply(Object o) throws Throwable {
        return list;
    }
}
