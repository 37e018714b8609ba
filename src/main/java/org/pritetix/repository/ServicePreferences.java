/*
 * Answers questions about the content services the app offers and about which one is primary, and
 * forwards two app settings to AppPreferences. Service lists come from AppState as Observables
 * that emit a single list. Lookups flatten that list, filter it by language, id or URL host, and
 * then either collect a new list or take the first match. The primary service is stored through
 * RxPaper in BOOK_GLOBAL, with getDefaultService used when nothing is stored. A separate choice
 * for each language is kept in another Paper book. Several methods block the calling thread until
 * their lookup finishes.
 */
package org.pritetix.repository;

import android.net.Uri;

import io.paperdb.Paper;
import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import org.pritetix.AppState;
import org.pritetix.bookmark.ServiceSelectionViewModel;
import org.pritetix.database.RxPaper;
import org.pritetix.misc.OptionalValue;
import org.pritetix.model.entity.Language;
import org.pritetix.model.entity.Service;
import org.pritetix.utils.AppPreferences;

import timber.log.Timber;

public class ServicePreferences
{
    /**
     * Emits exactly one list, possibly empty, holding the AppState.getServices entries whose
     * language equals the given one, in their original order.
     */
    public static Observable<List<Service>> getServicesByLanguage(Language language)
    {
        return observeAllServices()
                .flatMap(x -> Observable.fromIterable(x))
                .filter(x -> x.asLanguage().equals(language))
                .toList()
                .toObservable();
    }
    
    /**
     * Stores the given service as the primary one, under the same book and key that
     * observePrimaryService reads back.
     */
    public static Observable<Boolean> observePrimaryFlag(Service service)
    {
        return RxPaper.writeEntry("BOOK_GLOBAL", "ITEM_SERVICE_PRIMARY", service);
    }
    
    public static void setAutoDownloadEnabled(boolean enabled)
    {
        AppPreferences.setAutoDownloadEnabled(enabled);
    }
    
    public static void setNotificationEnabled(boolean enabled)
    {
        AppPreferences.setNotificationEnabled(enabled);
    }
    
    /**
     * Emits one list per selected language rather than one combined list.
     */
    static Observable<List<Service>> loadServices()
    {
        return LanguageRepository.getSelectedLanguages()
                .flatMap(x -> Observable.fromIterable(x))
                .flatMap(ServicePreferences::getServicesByLanguage);
    }
    
    /**
     * Keyed by the service's language, so saving another service of the same language replaces the
     * earlier one. loadPrimaryService reads it back.
     */
    public static void savePrimaryService(Service service)
    {
        Paper.book("BOOK_PRESELECTED_PRIMARY_SERVICES").write(service.getLanguage(), service);
    }
    
    public static Observable<List<Service>> observeAllServices()
    {
        return Observable.just(AppState.getServices());
    }
    
    // the service with id 3 is the default primary service
    private static Service getDefaultService()
    {
        for (Service service : AppState.getServices())
        {
            if(service.getId() == 3)
            {
                return service;
            }
        }
        
        return null;
    }
    
    /**
     * Reads the stored primary service, or the default one, and looks its id up again among the
     * current AppState services, so the emitted object is the one from that list. If no current
     * service has that id, the Observable completes without emitting.
     */
    public static Observable<Service> observePrimaryService()
    {
        return RxPaper.readEntryOrDefault("BOOK_GLOBAL", "ITEM_SERVICE_PRIMARY", getDefaultService()).map(Service::getId).flatMap(id -> findServiceWrapperById(id)).flatMap(service ->
        {
            if (service.isEmpty())
            {
                return Observable.empty();
            }
            else
            {
                return Observable.just(service.getValue());
            }
        });
    }
    
    public static Service loadPrimaryService(String language)
    {
        // Returns null when nothing was saved for this language.
        return Paper.book("BOOK_PRESELECTED_PRIMARY_SERVICES").read(language, null);
    }
    
    public static Service getPrimaryService()
    {
        // Blocks until the first primary service arrives. When observePrimaryService completes
        // empty, blockingGet on the resulting Maybe returns null.
        return observePrimaryService().firstElement().blockingGet();
    }
    
    public static Service findServiceById(int serviceId)
    {
        // findServiceWrapperById emits at least one item because of defaultIfEmpty. So
        // blockingFirst gets either the first service with this id or an empty wrapper, which
        // becomes null below.
        OptionalValue<Service> service = findServiceWrapperById(serviceId)
                .onErrorReturn(ThrowableLoggerFunction.INSTANCE)
                .blockingFirst();
        if (service.isEmpty())
        {
            return null;
        }
        else
        {
            return service.getValue();
        }
    }
    
    public static Service findServiceByHost(String host)
    {
        // Blocks and returns the first service whose URL host equals the given host, ignoring
        // case. The result is null when none match, because firstElement then completes empty.
        return findServicesByHost(host).onErrorReturn(ThrowableToNullMapper.INSTANCE).firstElement().blockingGet();
    }
    
    /**
     * Filters the same way as getServicesByLanguage, but over AppState.getAllServices instead of
     * AppState.getServices.
     */
    public static Observable<List<Service>> observeServicesForLanguage(Language language)
    {
        return observeOtherServices()
                .flatMap(x -> Observable.fromIterable(x))
                .filter(x -> x.asLanguage().equals(language))
                .toList()
                .toObservable();
    }
    
    public static Observable<List<ServiceSelectionViewModel>> observeServiceItems(Language language, ServiceSelectionViewModel.ServiceSelectionListener listener)
    {
        // Looked up once, and blocking, when this method is called rather than when the result is
        // subscribed to. A later change of primary service is therefore not reflected in the items
        // built here.
        Service primaryService = getPrimaryService();
        return observeOtherServices()
                .flatMap(x -> Observable.fromIterable(x))
                .filter(x -> x.asLanguage().equals(language))
                .map(x -> new ServiceSelectionViewModel(x, listener))
                .doOnNext(x ->
                {
                    // Only the item whose service equals the primary service is marked selected;
                    // every other item keeps its default state.
                    if (x.service.get().equals(primaryService))
                    {
                        x.selected.set(true);
                    }
                })
                .toList()
                .toObservable();
    }
    
    public static Observable<List<Service>> observeOtherServices()
    {
        return Observable.just(AppState.getAllServices());
    }
    
    /**
     * Emits one wrapped service for each service with this id, or a single empty wrapper when
     * there is none, so callers always receive an item.
     */
    private static Observable<OptionalValue<Service>> findServiceWrapperById(final int serviceId)
    {
        return observeAllServices()
                .flatMap(x -> Observable.fromIterable(x))
                .filter(x -> x.getId() == serviceId)
                .map(OptionalValue::new)
                .defaultIfEmpty(new OptionalValue<>(null));
    }
    
    private static Observable<Service> findServicesByHost(String host)
    {
        // Compares the host parsed from each service URL. The stream emits every service that
        // shares the host, and callers keep only the first.
        return observeAllServices().flatMap(x -> Observable.fromIterable(x)).filter(service -> Uri.parse(service.getServiceUrl()).getHost().equalsIgnoreCase(host));
    }
    
    /**
     * Logs a failed service lookup; the functions that call it turn the failure into a null result.
     */
    static void logLookupError(Throwable throwable)
    {
        Timber.e(throwable);
    }
    
    public static boolean isAutoDownloadEnabled()
    {
        return AppPreferences.isAutoDownloadEnabled();
    }
    
    public static boolean isNotificationEnabled()
    {
        return AppPreferences.isNotificationEnabled();
    }
}
