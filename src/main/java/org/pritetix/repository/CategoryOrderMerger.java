package org.pritetix.repository;

import io.reactivex.y.c.c_2;

import java.util.List;

import org.pritetix.model.entity.CategoryOrder;

/**
 * Hands both arguments to CategoryRepository.applyCategoryOrder, then returns the same from
 * object.
 */
public final class CategoryOrderMerger implements c_2<CategoryOrder, List, CategoryOrder>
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
