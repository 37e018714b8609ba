/*
 * Adapts CategoryRepository.removeDeepCopies into an RxJava BiFunction through the shared
 * instance. After the call, the wrapper passed as the second argument is handed on, not a new
 * object.
 */
package org.pritetix.repository;

import io.reactivex.rxjava3.functions.BiFunction;

import java.util.List;

import org.pritetix.model.entity.CategoryItemWrapper;

public final class CategoryWrapperMerger implements BiFunction<List, CategoryItemWrapper, CategoryItemWrapper>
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
