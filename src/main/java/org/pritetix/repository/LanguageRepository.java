/*
 * Derives language lists from the services exposed by ServicePreferences and keeps the user's
 * chosen languages through RxPaper under BOOK_GLOBAL and LIST_SELECTED_LANGUAGES. Service lists
 * drop ids of zero or below and keep one service per language. The add and remove methods read
 * that stored list, change it, and write it back.
 */
package org.pritetix.repository;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.List;

import org.pritetix.database.RxPaper;
import org.pritetix.model.entity.Language;
import org.pritetix.model.entity.Service;
import org.pritetix.storage.CategoryOrderStore;
import org.pritetix.adapter.LanguageListAdapter.LanguageItem;
import org.pritetix.bookmark.ServiceItemViewModel;

public class LanguageRepository {

    /**
     * Blocks the calling thread until the first matching language arrives; if the source completes
     * with none, firstElement is empty and blockingGet returns null.
     */
    public static Language getDefaultLanguageBlocking() {
        return getDefaultLanguage().firstElement().blockingGet();
    }

    public static Language getCurrentLanguage() {
        return ServicePreferences.getPrimaryService().asLanguage();
    }

    /**
     * distinct keeps the first service seen for each language, and toList emits only once the
     * upstream completes.
     */
    public static Observable<List<Service>> getServices() {
        return ServicePreferences.observeAllServices()
                .flatMap(Observable::fromIterable)
                .filter(service -> service.getId() > 0)
                .distinct(Service::getLanguage)
                .toList()
                .toObservable();
    }

    /**
     * Picks the service whose id is 3 and converts it to a language, emitting once per match in
     * each emission of the service list.
     */
    public static Observable<Language> getDefaultLanguage() {
        return ServicePreferences.observeAllServices()
                .flatMap(Observable::fromIterable)
                .filter(service -> service.getId() == 3)
                .map(Service::asLanguage);
    }

    public static Observable<List<ServiceItemViewModel>> getServiceWrappers(ServiceItemViewModel.ServiceItemListener listener) {
        return getOtherServices()
                .flatMap(Observable::fromIterable)
                .map(service -> new ServiceItemViewModel(service, listener))
                .toList()
                .toObservable();
    }

    public static Observable<List<Service>> getOtherServices() {
        return ServicePreferences.observeOtherServices()
                .flatMap(Observable::fromIterable)
                .filter(service -> service.getId() > 0)
                .distinct(Service::getLanguage)
                .toList()
                .toObservable();
    }

    /**
     * combineLatest builds a LanguageItem whenever any of the three sources emits, flagging
     * whether the language is the primary service's and whether it is in the selected list; toList
     * gathers them all once every source completes.
     */
    public static Observable<List<LanguageItem>> getLanguageSelections() {
        return Observable.combineLatest(ServicePreferences.observePrimaryService(),
                getSelectedLanguages(),
                getServices().flatMap(Observable::fromIterable).map(Service::asLanguage),
                (service, languages, language) -> new LanguageItem(
                        language.equals(service.asLanguage()),
                        language,
                        languages.contains(language)))
                .toList()
                .toObservable();
    }

    public static Observable<Language> getUserLanguage() {
        return ServicePreferences.observePrimaryService().map(Service::asLanguage);
    }

    public static Observable<List<Language>> getSelectedLanguages() {
        return RxPaper.readEntryOrDefault("BOOK_GLOBAL",
                    "LIST_SELECTED_LANGUAGES",
                    new ArrayList<Language>())
                    .flatMap(CategoryOrderStore::restoreSelectedLanguages);
    }

    public static Observable<Boolean> removeSelectedLanguage(Language language) {
        // List.remove drops only the first equal element; the list is written back only when
        // something was removed, otherwise false is emitted without a write.
        return getSelectedLanguages().flatMap(currentList -> {
            if (currentList.remove(language)) {
                return RxPaper.writeEntry("BOOK_GLOBAL",
                            "LIST_SELECTED_LANGUAGES",
                            currentList);
            } else {
                return Observable.just(Boolean.FALSE);
            }
        });
    }

    public static Observable<Boolean> addSelectedLanguage(Language language) {
        return getSelectedLanguages()
                .doOnNext(currentList -> {
                    // The contains check prevents duplicates, but the list is written back even
                    // when the language was already present.
                    if (!currentList.contains(language)) {
                        currentList.add(language);
                    }
                }).flatMap(currentList -> RxPaper.writeEntry("BOOK_GLOBAL",
                            "LIST_SELECTED_LANGUAGES",
                            currentList));
    }
}
