package org.pritetix.repository;

import io.reactivex.rxjava3.core.l;
import io.reactivex.rxjava3.core.s;
import io.reactivex.y.c.k;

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

/**
 * Static reads and writes of category lists. Selected categories are stored per language book,
 * while the user's order is one global entry.
 */
public class CategoryRepository {
    /**
     * A null service makes fetchCategories use the primary service.
     */
    public static l<OptionalValue<List<Category>>> getCategories() {
        return fetchCategories(null);
    }

    public static l<OptionalValue<List<Category>>> fetchCategories(final Service service) {
        // A null service falls back to the primary service, so the API call and every cache key
        // always get a service id.
        final Service svc = (service == null) ? ServicePreferences.getPrimaryService() : service;
        return RfeApiFactory.getRestApiForService(svc)
                .getArticleZones(CacheKeys.getStoredValue("TAG_CATEGORY_LIST_" + svc.getServiceId()))
                .U(OptionalValue::new)
                //an error gives an empty holder so that the stream goes on
                .a0(throwable -> new OptionalValue<>(null))
                //a non-empty response is passed through the cache of the service's category list
                .H(storedCategoryHolder -> {
                    if (storedCategoryHolder.isEmpty()) {
                        return l.T(new OptionalValue<>(null));
                    }
                    // The tag key, default book and list key must match the ones read in
                    // hasCategoriesChanged, or that comparison reads another entry.
                    return l.T(new OptionalValue<>(
                            CacheKeys.cacheAndLoad(
                                    storedCategoryHolder.getValue(),
                                    "TAG_CATEGORY_LIST_" + svc.getServiceId(),
                                    CacheKeys.getDefaultKey(),
                                    "LIST_CATEGORIES_" + svc.getServiceId()
                            ).G().c()
                    ));
                });
    }

    /**
     * Checks the primary service only. An API error or an empty list yields false, never true.
     */
    public static l<Boolean> hasCategoriesChanged() {
        // Unlike fetchCategories, this request goes through getRestApiForVpn rather than the
        // service's own API.
        return l.v0(
                RfeApiFactory.getRestApiForVpn()
                        .getArticleZones(CacheKeys.getStoredValue("TAG_CATEGORY_LIST_" + ServicePreferences.getPrimaryService().getServiceId()))
                        .U(BodyHolder::new)
                        .U(BodyHolder::toResult)
                        .a0(throwable -> new OptionalValue<>(null)),
                RxPaper.readEntryOrDefault(CacheKeys.getDefaultKey(), "LIST_CATEGORIES_" + ServicePreferences.getPrimaryService().getServiceId(), null),
                //changed when the API returns a non-empty list that differs from the stored one
                (categoryHolder, storedCategoriesList) -> !categoryHolder.isEmpty()
                        && !categoryHolder.getValue().isEmpty()
                        && !AppUtils.haveSameElements(categoryHolder.getValue(), storedCategoriesList));
    }

    /**
     * Each wrapper gets its 0-based position after sorting. For example, three sorted categories
     * get 0, 1 and 2.
     */
    public static l<List<CategoryOrder.CategoryOrderWrapper>> getCategoryOrderWrappers() {
        return getStoredSelectedCategories()
                //sort categories by order
                .H(CategoryRepository::sortCategoriesByOrder)
                //create wrapper for each category containing its order
                .U(categories -> {
                    List<CategoryOrder.CategoryOrderWrapper> wrappers = new ArrayList<>();
                    for (int i = 0; i < categories.size(); i++) {
                        wrappers.add(new CategoryOrder.CategoryOrderWrapper(categories.get(i), i));
                    }
                    return wrappers;
                });
    }

    /**
     * Marks each category from the API as selected when the stored selection contains it, using
     * Category equality.
     */
    public static l<List<CategoryItemWrapper>> getCategoryItems() {
        return l
                .i(
                        getStoredSelectedCategories(),
                        getCategories()
                                .H(categoryHolder -> categoryHolder.isEmpty() ? l.B() : l.T(categoryHolder.getValue()))
                                .H(l::P)
                                .y(category -> {
                                    // Categories without a service get the primary one, which is
                                    // also the service that getCategories requested.
                                    if (!category.isServiceSet()) {
                                        category.setService(ServicePreferences.getPrimaryService());
                                    }
                                })
                                .U(CategoryItemWrapper::new),
                        //marks each category that is already selected
                        (selectedCategories, wrapper) -> {
                            wrapper.isSelected.set(selectedCategories.contains(wrapper.category.get()));
                            return wrapper;
                        }
                )
                .p0()
                .j();
    }

    /**
     * The order is kept in "BOOK_GLOBAL", so one order covers all languages, unlike the
     * per-language selected books.
     */
    public static l<Boolean> saveCategoryOrder(List<CategoryOrder.CategoryOrderWrapper> orderList) {
        return RxPaper.writeEntry(
                "BOOK_GLOBAL",
                "LIST_ORDERED_CATEGORIES",
                orderList
        );
    }

    /**
     * The key is the category id as text, so saving the same category again overwrites it instead
     * of adding a duplicate. The book depends on the service language, so the service must be set.
     */
    public static l<Boolean> saveSelectedCategory(Category category) {
        final String bookTag = CacheKeys.getLocaleKey(category.getService().asLanguage(), "BOOK_SELECTED_CATEGORIES");
        return RxPaper.writeEntry(bookTag, Integer.toString(category.getId()), category);
    }

    /**
     * The comparator subtracts order values. For example, orders 2 and 5 give -3, which puts the
     * first category ahead.
     */
    static l<List<Category>> sortCategoriesByOrder(List<Category> categories) {
        return getCategoryOrder().H(order ->
                //order categories
                l.P(categories)
                        .r0((category1, category2) -> order.getCategoryOrder(category1) - order.getCategoryOrder(category2))
                        .j()
        );
    }

    /**
     * Uses the same book and key as saveSelectedCategory, so it only removes an entry saved under
     * the same service language.
     */
    public static l<Boolean> removeSelectedCategory(Category category) {
        final String bookTag = CacheKeys.getLocaleKey(category.getService().asLanguage(), "BOOK_SELECTED_CATEGORIES");
        return RxPaper.deleteEntry(bookTag, Integer.toString(category.getId()));
    }

    public static List<Category> getSelectedCategories() {
        return getStoredSelectedCategories()
                .G()
                .c();
    }

    /**
     * Membership uses Category equality across the selections of every selected language.
     */
    public static boolean isSelectedCategory(Category category) {
        return getSelectedCategories().contains(category);
    }

    /**
     * Fetches categories for every loaded service and merges them into one list. A service whose
     * fetch fails or is empty adds nothing.
     */
    public static s<List<Category>> getCategoriesForSelectedService() {
        return ServicePreferences.loadServices()
                .H(l::P)
                .H(service -> fetchCategories(service)
                        .H(categoryHolder -> !categoryHolder.isEmpty() ? l.T(categoryHolder.getValue()) : l.B())
                        .H(l::P)
                        .U(category -> category.setService(service == null ? ServicePreferences.getPrimaryService() : service))
                )
                .p0();
    }

    /**
     * Reads every entry in each selected language's book and joins them into one list. The entry
     * keys are category ids.
     */
    public static l<List<Category>> getStoredSelectedCategories() {
        l selectedLanguages = LanguageRepository.getSelectedLanguages();
        //flattens the list of languages and each stored book of categories
        k<List, l> fromIterable = l::P;
        return selectedLanguages
                .H(fromIterable)
                .H(language -> RxPaper.readAll(CacheKeys.getLocaleKey((Language) language, "BOOK_SELECTED_CATEGORIES")))
                .H(fromIterable)
                .p0()
                .j()
                .H(CategoryOrderStore::toCategories);
    }

    /**
     * A null or empty holder emits no list, so there is nothing to sort.
     */
    public static l<List<Category>> getSortedCategories() {
        return CategoryRepository.getCategories()
                .H(categoryHolder -> categoryHolder != null && !categoryHolder.isEmpty() ? l.T(categoryHolder.getValue()) : l.B())
                //sort categories by order
                .H(CategoryRepository::sortCategoriesByOrder);
    }

    public static l<List<Category>> getOrderedSelectedCategories() {
        return getStoredSelectedCategories()
                //sort categories by order
                .H(CategoryRepository::sortCategoriesByOrder);
    }

    public static l<CategoryOrder> getCategoryOrder() {
        // A missing stored order defaults to an empty list.
        return RxPaper.readEntryOrDefault("BOOK_GLOBAL", "LIST_ORDERED_CATEGORIES", new ArrayList<>())
                .H(CategoryOrderStore::restoreOrderedCategories)
                .U(CategoryOrder::new)
                //the stored order is extended with the selected categories
                .x0(CategoryRepository.getStoredSelectedCategories(), (order, selectedCategories) -> {
                    order.addSelectedCategories(selectedCategories);
                    return order;
                });
    }

    /**
     * Same selection marking as getCategoryItems, but over the categories of all loaded services.
     */
    public static s<List<CategoryItemWrapper>> getCategoryItemsForService() {
        return l
                .i(
                        getStoredSelectedCategories(),
                        getCategoriesForSelectedService()
                                .j()
                                .H(l::P)
                                .U(CategoryItemWrapper::new),
                        //marks each category that is already selected
                        (selectedCategories, wrapper) -> {
                            wrapper.isSelected.set(selectedCategories.contains(wrapper.category.get()));
                            return wrapper;
                        }
                )
                .p0();
    }
}
