package org.pritetix.repository;

import io.reactivex.y.c.c_2;

import java.util.List;

import org.pritetix.model.entity.CategoryItemWrapper;

/**
 * Hands both arguments to CategoryRepository.removeDeepCopies, then returns the same to object.
 */
public final class CategoryWrapperMerger implements c_2<List, CategoryItemWrapper, CategoryItemWrapper>
{
    public static final CategoryWrapperMerger instance = new CategoryWrapperMerger();
    
    private CategoryWrapperMerger()
    {
    }
    
    public CategoryItemWrapper apply(List from, CategoryItemWrapper to) throws Throwable
    {
        CategoryRepository.removeDeepCopies(from, to);
        return to;
    }
}
