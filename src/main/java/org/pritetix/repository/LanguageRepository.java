package org.pritetix.repository;

import io.reactivex.rxjava3.core.l;

import java.util.ArrayList;
import java.util.List;

import org.pritetix.database.RxPaper;
import org.pritetix.model.entity.Language;
import org.pritetix.model.entity.Service;
import org.pritetix.storage.CategoryOrderStore;
import org.pritetix.adapter.LanguageListAdapter.LanguageItem;
import org.pritetix.bookmark.ServiceItemViewModel;

public class LanguageRepository {

    public static Language getDefaultLanguageBlocking() {
        return getDefaultLanguage().G().c();
    }

    public static Language getCurrentLanguage() {
        return ServicePreferences.getPrimaryService().asLanguage();
    }

    /**
     * Services with an id of zero or below are left out.
     */
    public static l<List<Service>> getServices() {
        return ServicePreferences.observeAllServices()
                .H(l::P)
                .E(service -> service.getId() > 0)
                .t(Service::getLanguage)
                .p0()
                .j();
    }

    /**
     * Picks the service whose id equals 3 and converts it with Service::asLanguage.
     */
    public static l<Language> getDefaultLanguage() {
        return ServicePreferences.observeAllServices()
                .H(l::P)
                .E(service -> service.getId() == 3)
                .U(Service::asLanguage);
    }

    public static l<List<ServiceItemViewModel>> getServiceWrappers(ServiceItemViewModel.ServiceItemListener listener) {
        return getOtherServices()
                .H(l::P)
                .U(service -> new ServiceItemViewModel(service, listener))
                .p0()
                .j();
    }

    public static l<List<Service>> getOtherServices() {
        return ServicePreferences.observeOtherServices()
                .H(l::P)
                .E(service -> service.getId() > 0)
                .t(Service::getLanguage)
                .p0()
                .j();
    }

    /**
     * Produces one LanguageItem per service language. The first flag is true when the language
     * equals the primary service's language. The last flag is true when the saved selection
     * contains it.
     */
    public static l<List<LanguageItem>> getLanguageSelections() {
        return l.h(ServicePreferences.observePrimaryService(),
                getSelectedLanguages(),
                getServices().H(l::P).U(Service::asLanguage),
                (service, languages, language) -> new LanguageItem(
                        language.equals(service.asLanguage()),
                        language,
                        languages.contains(language)))
                .p0()
                .j();
    }

    public static l<Language> getUserLanguage() {
        return ServicePreferences.observePrimaryService().U(Service::asLanguage);
    }

    /**
     * Reads LIST_SELECTED_LANGUAGES from BOOK_GLOBAL. A new empty ArrayList is the default when
     * nothing is stored yet.
     */
    public static l<List<Language>> getSelectedLanguages() {
        return RxPaper.readEntryOrDefault("BOOK_GLOBAL",
                    "LIST_SELECTED_LANGUAGES",
                    new ArrayList<Language>())
                    .H(CategoryOrderStore::restoreSelectedLanguages);
    }

    /**
     * Storage is written only when the language was actually in the list. Otherwise the result is
     * Boolean.FALSE and nothing is written.
     */
    public static l<Boolean> removeSelectedLanguage(Language language) {
        return getSelectedLanguages().H(currentList -> {
            if (currentList.remove(language)) {
                return RxPaper.writeEntry("BOOK_GLOBAL",
                            "LIST_SELECTED_LANGUAGES",
                            currentList);
            } else {
                return l.T(Boolean.FALSE);
            }
        });
    }

    /**
     * A language already present is not added again, so the saved list never holds duplicates. The
     * list is still rewritten in that case.
     */
    public static l<Boolean> addSelectedLanguage(Language language) {
        return getSelectedLanguages()
                .y(currentList -> {
                    if (!currentList.contains(language)) {
                        currentList.add(language);
                    }
                }).H(currentList -> RxPaper.writeEntry("BOOK_GLOBAL",
                            "LIST_SELECTED_LANGUAGES",
                            currentList));
    }
}
