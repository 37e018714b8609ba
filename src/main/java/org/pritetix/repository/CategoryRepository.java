/*
 * Loads, caches, selects and orders categories through RxJava streams over the REST API and
 * RxPaper storage. Remote lists are fetched per service and cached under keys built from the
 * service id. Selected categories are stored in per-language books keyed by category id, and the
 * user order is one list in BOOK_GLOBAL. getCategoryOrder merges the stored order with the
 * selected set, and sortCategoriesByOrder applies it, so getOrderedSelectedCategories reads the
 * selected set twice.
 */
package org.pritetix.repository;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Function;

import java.util.ArrayList;
import java.util.List;

import org.pritetix.api.BodyHolder;
import org.pritetix.api.RfeApiFactory;
import org.pritetix.database.CacheKeys;
import org.pritetix.database.RxPaper;
import org.pritetix.misc.OptionalValue;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.CategoryItemWrapper;
import org.pritetix.model.entity.CategoryOrder;
import org.pritetix.model.entity.Language;
import org.pritetix.model.entity.Service;
import org.pritetix.storage.CategoryOrderStore;
import org.pritetix.utils.AppUtils;

public class CategoryRepository {
    /**
     * Passing null makes fetchCategories use the primary service from ServicePreferences.
     */
    public static Observable<OptionalValue<List<Category>>> getCategories() {
        return fetchCategories(null);
    }

    public static Observable<OptionalValue<List<Category>>> fetchCategories(final Service service) {
        // Keys depend on the resolved service: for service id 7 the request tag is
        // TAG_CATEGORY_LIST_7 and the cached list is LIST_CATEGORIES_7.
        final Service svc = (service == null) ? ServicePreferences.getPrimaryService() : service;
        return RfeApiFactory.getRestApiForService(svc)
                .getArticleZones(CacheKeys.getStoredValue("TAG_CATEGORY_LIST_" + svc.getServiceId()))
                .map(OptionalValue::new)
                //an error gives an empty holder so that the stream goes on
                .onErrorReturn(throwable -> new OptionalValue<>(null))
                //a non-empty response is passed through the cache of the service's category list
                .flatMap(storedCategoryHolder -> {
                    if (storedCategoryHolder.isEmpty()) {
                        return Observable.just(new OptionalValue<>(null));
                    }
                    // cacheAndLoad is awaited with blockingGet inside flatMap, so the stream's
                    // thread waits for the write and reload.
                    return Observable.just(new OptionalValue<>(
                            CacheKeys.cacheAndLoad(
                                    storedCategoryHolder.getValue(),
                                    "TAG_CATEGORY_LIST_" + svc.getServiceId(),
                                    CacheKeys.getDefaultKey(),
                                    "LIST_CATEGORIES_" + svc.getServiceId()
                            ).firstElement().blockingGet()
                    ));
                });
    }

    /**
     * Uses the VPN API with the primary service's keys, and zip emits once per pair of API result
     * and stored list. A failed call or an empty list gives false, so an outage never reports a
     * change.
     */
    public static Observable<Boolean> hasCategoriesChanged() {
        return Observable.zip(
                RfeApiFactory.getRestApiForVpn()
                        .getArticleZones(CacheKeys.getStoredValue("TAG_CATEGORY_LIST_" + ServicePreferences.getPrimaryService().getServiceId()))
                        .map(BodyHolder::new)
                        .map(BodyHolder::toResult)
                        .onErrorReturn(throwable -> new OptionalValue<>(null)),
                RxPaper.<List<Category>>readEntryOrDefault(CacheKeys.getDefaultKey(), "LIST_CATEGORIES_" + ServicePreferences.getPrimaryService().getServiceId(), null),
                //changed when the API returns a non-empty list that differs from the stored one
                (categoryHolder, storedCategoriesList) -> !categoryHolder.isEmpty()
                        && !categoryHolder.getValue().isEmpty()
                        && !AppUtils.haveSameElements(categoryHolder.getValue(), storedCategoriesList));
    }

    /**
     * Orders come from the sorted index: three sorted categories get orders 0, 1 and 2, so the
     * wrappers hold a dense sequence from 0.
     */
    public static Observable<List<CategoryOrder.CategoryOrderWrapper>> getCategoryOrderWrappers() {
        return getStoredSelectedCategories()
                //sort categories by order
                .flatMap(CategoryRepository::sortCategoriesByOrder)
                //create wrapper for each category containing its order
                .map(categories -> {
                    List<CategoryOrder.CategoryOrderWrapper> wrappers = new ArrayList<>();
                    for (int i = 0; i < categories.size(); i++) {
                        wrappers.add(new CategoryOrder.CategoryOrderWrapper(categories.get(i), i));
                    }
                    return wrappers;
                });
    }

    /**
     * Categories without a service get the primary service before wrapping. combineLatest pairs
     * each wrapper with the latest selected list, and toList gathers them once both sources
     * complete. An empty remote list completes that source with no values, which gives an empty
     * result.
     */
    public static Observable<List<CategoryItemWrapper>> getCategoryItems() {
        return Observable
                .combineLatest(
                        getStoredSelectedCategories(),
                        getCategories()
                                .flatMap(categoryHolder -> categoryHolder.isEmpty() ? Observable.empty() : Observable.just(categoryHolder.getValue()))
                                .flatMap(Observable::fromIterable)
                                .doOnNext(category -> {
                                    if (!category.isServiceSet()) {
                                        category.setService(ServicePreferences.getPrimaryService());
                                    }
                                })
                                .map(CategoryItemWrapper::new),
                        //marks each category that is already selected
                        (selectedCategories, wrapper) -> {
                            wrapper.isSelected.set(selectedCategories.contains(wrapper.category.get()));
                            return wrapper;
                        }
                )
                .toList()
                .toObservable();
    }

    /**
     * The whole list replaces the previous entry; getCategoryOrder reads it back from the same
     * book and key.
     */
    public static Observable<Boolean> saveCategoryOrder(List<CategoryOrder.CategoryOrderWrapper> orderList) {
        return RxPaper.writeEntry(
                "BOOK_GLOBAL",
                "LIST_ORDERED_CATEGORIES",
                orderList
        );
    }

    /**
     * The book is the locale key of the category's service language, and the entry key is the id
     * as text, so id 42 is stored under 42. removeSelectedCategory must use the same pair.
     */
    public static Observable<Boolean> saveSelectedCategory(Category category) {
        final String bookTag = CacheKeys.getLocaleKey(category.getService().asLanguage(), "BOOK_SELECTED_CATEGORIES");
        return RxPaper.writeEntry(bookTag, Integer.toString(category.getId()), category);
    }

    /**
     * The comparator subtracts positions: orders 2 and 5 give -3, so the first category sorts
     * ahead. Equal orders keep their input order.
     */
    static Observable<List<Category>> sortCategoriesByOrder(List<Category> categories) {
        return getCategoryOrder().flatMap(order ->
                //order categories
                Observable.fromIterable(categories)
                        .toSortedList((category1, category2) -> order.getCategoryOrder(category1) - order.getCategoryOrder(category2))
                        .toObservable()
        );
    }

    /**
     * Deletes by the same language book and id key that saveSelectedCategory writes.
     */
    public static Observable<Boolean> removeSelectedCategory(Category category) {
        final String bookTag = CacheKeys.getLocaleKey(category.getService().asLanguage(), "BOOK_SELECTED_CATEGORIES");
        return RxPaper.deleteEntry(bookTag, Integer.toString(category.getId()));
    }

    /**
     * Blocks the calling thread until the first stored list arrives.
     */
    public static List<Category> getSelectedCategories() {
        return getStoredSelectedCategories()
                .firstElement()
                .blockingGet();
    }

    /**
     * Membership relies on Category equality as used by List.contains.
     */
    public static boolean isSelectedCategory(Category category) {
        return getSelectedCategories().contains(category);
    }

    /**
     * Every service from loadServices is fetched, and flatMap may interleave their results, so
     * order across services is not fixed. A service whose fetch yields an empty holder adds
     * nothing. Each category is tagged with its source service, or with the primary one when that
     * service is null.
     */
    public static Single<List<Category>> getCategoriesForSelectedService() {
        return ServicePreferences.loadServices()
                .flatMap(Observable::fromIterable)
                .flatMap(service -> fetchCategories(service)
                        .flatMap(categoryHolder -> !categoryHolder.isEmpty() ? Observable.just(categoryHolder.getValue()) : Observable.empty())
                        .flatMap(Observable::fromIterable)
                        .map(category -> category.setService(service == null ? ServicePreferences.getPrimaryService() : service))
                )
                .toList();
    }

    public static Observable<List<Category>> getStoredSelectedCategories() {
        // Raw Observable and Function types let one flattening function serve both the language
        // list and each book's entries, which is why casts appear below.
        Observable selectedLanguages = LanguageRepository.getSelectedLanguages();
        //flattens the list of languages and each stored book of categories
        Function<List, Observable> fromIterable = Observable::fromIterable;
        // For every selected language, all entries of its selected-category book are read and
        // gathered into one list before CategoryOrderStore restores them.
        return selectedLanguages
                .flatMap(fromIterable)
                .flatMap(language -> RxPaper.readAll(CacheKeys.getLocaleKey((Language) language, "BOOK_SELECTED_CATEGORIES")))
                .flatMap(fromIterable)
                .toList()
                .toObservable()
                .flatMap(categories -> CategoryOrderStore.restoreSelectedCategories((List<Category>) categories));
    }

    /**
     * Null or empty holders are skipped, so nothing is emitted when the remote list is
     * unavailable.
     */
    public static Observable<List<Category>> getSortedCategories() {
        return CategoryRepository.getCategories()
                .flatMap(categoryHolder -> categoryHolder != null && !categoryHolder.isEmpty() ? Observable.just(categoryHolder.getValue()) : Observable.empty())
                //sort categories by order
                .flatMap(CategoryRepository::sortCategoriesByOrder);
    }

    /**
     * The stored selection is sorted by getCategoryOrder, which reads the selection again.
     */
    public static Observable<List<Category>> getOrderedSelectedCategories() {
        return getStoredSelectedCategories()
                //sort categories by order
                .flatMap(CategoryRepository::sortCategoriesByOrder);
    }

    /**
     * A missing order entry defaults to an empty list, so the CategoryOrder starts empty and is
     * then extended by addSelectedCategories. zipWith pairs the first order with the first
     * selected list.
     */
    public static Observable<CategoryOrder> getCategoryOrder() {
        return RxPaper.<List<CategoryOrder.CategoryOrderWrapper>>readEntryOrDefault("BOOK_GLOBAL", "LIST_ORDERED_CATEGORIES", new ArrayList<>())
                .flatMap(CategoryOrderStore::restoreOrderedCategories)
                .map(CategoryOrder::new)
                //the stored order is extended with the selected categories
                .zipWith(CategoryRepository.getStoredSelectedCategories(), (order, selectedCategories) -> {
                    order.addSelectedCategories(selectedCategories);
                    return order;
                });
    }

    /**
     * Uses the same pairing as getCategoryItems, but over categories from every loaded service,
     * and returns a Single.
     */
    public static Single<List<CategoryItemWrapper>> getCategoryItemsForService() {
        return Observable
                .combineLatest(
                        getStoredSelectedCategories(),
                        getCategoriesForSelectedService()
                                .toObservable()
                                .flatMap(Observable::fromIterable)
                                .map(CategoryItemWrapper::new),
                        //marks each category that is already selected
                        (selectedCategories, wrapper) -> {
                            wrapper.isSelected.set(selectedCategories.contains(wrapper.category.get()));
                            return wrapper;
                        }
                )
                .toList();
    }
}
