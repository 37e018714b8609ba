/*
 * Adapts CategoryRepository.applyCategoryOrder into an RxJava BiFunction through the shared
 * instance. The CategoryOrder is changed in place using the list, and that same object is
 * returned.
 */
package org.pritetix.repository;

import io.reactivex.rxjava3.functions.BiFunction;

import java.util.List;

import org.pritetix.model.entity.CategoryOrder;

public final class CategoryOrderMerger implements BiFunction<CategoryOrder, List, CategoryOrder>
{
    public static final CategoryOrderMerger instance = new CategoryOrderMerger();
    
    private CategoryOrderMerger()
    {
    }
    
    public CategoryOrder apply(CategoryOrder from, List to) throws Throwable
    {
        CategoryRepository.applyCategoryOrder(from, to);
        return from;
    }
}
