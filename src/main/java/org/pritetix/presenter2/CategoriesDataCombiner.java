package org.pritetix.presenter2;

import io.reactivex.rxjava3.functions.Function5;

import java.util.List;

import org.pritetix.model.entity.CategoriesDataWrapper;
import org.pritetix.model.entity.LiveDataWrapper;

/**
 * Stateless five-argument combiner, shared through INSTANCE.
 */
public final class CategoriesDataCombiner implements Function5<Object, Object, Object, Object, Object, CategoriesDataWrapper> {

    public static final CategoriesDataCombiner INSTANCE = new CategoriesDataCombiner();

    private CategoriesDataCombiner() {
    }

    @Override
    public final CategoriesDataWrapper apply(Object o, Object o1, Object o2, Object o3, Object o4) {
        return new CategoriesDataWrapper((LiveDataWrapper) o, (List) o1, (List) o2, (List) o3, (List) o4);
    }
}
