/*
 * Fills in stored category and language lists when the current ones are empty. Each method returns
 * a non-empty input unchanged. For an empty input, the category methods read an older entry under
 * the default key, rewrite it in its current location and delete the old entry. The language
 * method seeds the stored list with the user's language instead.
 */
package org.pritetix.storage;

import io.paperdb.Paper;
import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.pritetix.database.CacheKeys;
import org.pritetix.database.RxPaper;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.CategoryOrder;
import org.pritetix.model.entity.Language;
import org.pritetix.repository.LanguageRepository;
import org.pritetix.repository.ServicePreferences;

public class CategoryOrderStore {

    /**
     * Only an empty list triggers reading the older default-key entry. A non-empty list goes to
     * Observable.just as it is.
     */
    public static Observable<List<CategoryOrder.CategoryOrderWrapper>> restoreOrderedCategories(final List<CategoryOrder.CategoryOrderWrapper> list) {
        if (list.isEmpty()) {
            // Each stored wrapper is converted to CategoryOrder.CategoryOrderWrapper and collected
            // back into a single list before the write.
            return RxPaper.<List<org.pritetix.model.entity.CategoryOrderWrapper>>readEntryOrDefault(CacheKeys.getDefaultKey(), "LIST_ORDERED_CATEGORIES", new ArrayList<>())
                    .flatMap(Observable::fromIterable)
                    .map(CategoryOrder.CategoryOrderWrapper::new)
                    .toList().toObservable().doOnNext(orderedList -> {
                        // The converted list is written to BOOK_GLOBAL before the old entry is
                        // deleted, so the data is stored in its new place first.
                        Paper.book("BOOK_GLOBAL").write("LIST_ORDERED_CATEGORIES", orderedList);
                        Paper.book(CacheKeys.getDefaultKey()).delete("LIST_ORDERED_CATEGORIES");
                    });
        }
        return Observable.just(list);
    }


    public static Observable<List<Category>> restoreSelectedCategories(final List<Category> list) {
        // Each stored category without a service gets the primary service and is then written to
        // the locale book of its service's language, keyed by its id. The old list entry is
        // deleted afterwards, and the emitted list includes the services just set.
        if (list.isEmpty()) {
            return RxPaper.<List<Category>>readEntryOrDefault(CacheKeys.getDefaultKey(), "LIST_SELECTED_CATEGORIES", new ArrayList<>()).doOnNext(categories -> {
                for (final Category category : categories) {
                    if (!category.isServiceSet()) {
                        category.setService(ServicePreferences.getPrimaryService());
                    }
                    Paper.book(CacheKeys.getLocaleKey(category.getService().asLanguage(), "BOOK_SELECTED_CATEGORIES")).write(Integer.toString(category.getId()), category);
                }
                Paper.book(CacheKeys.getDefaultKey()).delete("LIST_SELECTED_CATEGORIES");
            });
        }
        return Observable.just(list);
    }

    public static Observable<List<Language>> restoreSelectedLanguages(final List<Language> list) {
        // With no languages, the user's language becomes a one-item list. That list is written to
        // BOOK_GLOBAL and then emitted through ResultListMapper in place of the write result.
        if (list.isEmpty()) {
            return LanguageRepository.getUserLanguage()
                    .map(language -> new ArrayList<>(Collections.singletonList(language)))
                    .flatMap(userLanguages -> RxPaper.writeEntry("BOOK_GLOBAL", "LIST_SELECTED_LANGUAGES", userLanguages).map(new ResultListMapper(userLanguages)));
        }
        return Observable.just(list);
    }
}
