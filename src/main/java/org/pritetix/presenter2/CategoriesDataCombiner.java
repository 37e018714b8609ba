/*
 * A stateless singleton zip function that casts five stream results into one
 * CategoriesDataWrapper. The fixed order is live data, my programs, all programs, last media and
 * bookmarks.
 */
package org.pritetix.presenter2;

import io.reactivex.rxjava3.functions.Function5;

import java.util.List;

import org.pritetix.model.entity.CategoriesDataWrapper;
import org.pritetix.model.entity.LiveDataWrapper;

public final class CategoriesDataCombiner implements Function5<Object, Object, Object, Object, Object, CategoriesDataWrapper> {

    public static final CategoriesDataCombiner INSTANCE = new CategoriesDataCombiner();

    private CategoriesDataCombiner() {
    }

    @Override
    public final CategoriesDataWrapper apply(Object liveData, Object myPrograms, Object allPrograms, Object lastMedia, Object bookmarkList) {
        // Argument order must match the order of the zipped sources, or a cast fails with
        // ClassCastException.
        return new CategoriesDataWrapper((LiveDataWrapper) liveData, (List) myPrograms, (List) allPrograms, (List) lastMedia, (List) bookmarkList);
    }
}
