package org.pritetix.repository;

import io.reactivex.y.c.c_2;

import java.util.List;

import org.pritetix.model.entity.CategoryItemWrapper;

/**
 * Hands both arguments to CategoryRepository.joinDeepCopies, then returns the same to object.
 */
public final class CategoryWrapperJoiner implements c_2<List, CategoryItemWrapper, CategoryItemWrapper>
{
    public static final CategoryWrapperJoiner instance = new CategoryWrapperJoiner();
    
    private CategoryWrapperJoiner()
    {
    }
    
    public CategoryItemWrapper apply(List from, CategoryItemWrapper to) throws Throwable
    {
        CategoryRepository.joinDeepCopies(from, to);
        return to;
    }
}
