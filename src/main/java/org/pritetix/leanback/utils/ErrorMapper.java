/*
 * Turns a playback exception into an error code and message pair.
 */
package org.pritetix.leanback.utils;

import android.util.Pair;

public interface ErrorMapper<T extends Exception> {

    Pair<Integer, String> mapError(T exception);

}
