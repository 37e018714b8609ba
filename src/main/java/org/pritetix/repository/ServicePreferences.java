package org.pritetix.repository;

import android.net.Uri;

import io.paperdb.Paper;
import io.reactivex.rxjava3.core.l;

import java.util.List;

import org.pritetix.AppState;
import org.pritetix.bookmark.ServiceSelectionViewModel;
import org.pritetix.database.RxPaper;
import org.pritetix.misc.OptionalValue;
import org.pritetix.model.entity.Language;
import org.pritetix.model.entity.Service;
import org.pritetix.utils.AppPreferences;

public class ServicePreferences
{
    /**
     * Matches services whose asLanguage() equals language, using Language's equals, over
     * AppState.getServices().
     */
    public static l<List<Service>> getServicesByLanguage(Language language)
    {
        return observeAllServices()
                .H(x -> l.P(x))
                .E(x -> x.asLanguage().equals(language))
                .p0()
                .j();
    }
    
    /**
     * Writes service as the ITEM_SERVICE_PRIMARY entry of BOOK_GLOBAL, the same entry
     * observePrimaryService reads back.
     */
    public static l<Boolean> observePrimaryFlag(Service service)
    {
        return RxPaper.writeEntry("BOOK_GLOBAL", "ITEM_SERVICE_PRIMARY", service);
    }
    
    /**
     * Stored through setAutoDownloadEnabled; isOfflineMode reads the same preference back.
     */
    public static void setFlagEnabled(boolean enabled)
    {
        AppPreferences.setAutoDownloadEnabled(enabled);
    }
    
    /**
     * Stored through setNotificationEnabled; isDebugBuild reads the same preference back.
     */
    public static void setFlagPersisted(boolean persisted)
    {
        AppPreferences.setNotificationEnabled(persisted);
    }
    
    /**
     * For each selected language, gathers the services whose language matches it.
     */
    static l<List<Service>> loadServices()
    {
        return LanguageRepository.getSelectedLanguages()
                .H(x -> l.P(x))
                .H(ServicePreferences::getServicesByLanguage);
    }
    
    /**
     * Keyed by the service's language, so each language keeps one preselected service and a later
     * write replaces the earlier one.
     */
    public static void savePrimaryService(Service service)
    {
        Paper.book("BOOK_PRESELECTED_PRIMARY_SERVICES").write(service.getLanguage(), service);
    }
    
    public static l<List<Service>> observeAllServices()
    {
        return l.T(AppState.getServices());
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
     * Only the stored id is used. It is looked up again in AppState.getServices(), so current
     * service data is returned, and an id no longer present yields no service.
     */
    public static l<Service> observePrimaryService()
    {
        return RxPaper.readEntryOrDefault("BOOK_GLOBAL", "ITEM_SERVICE_PRIMARY", getDefaultService()).U(Service::getId).H(id -> findServiceWrapperById(id)).H(service ->
        {
            if (service.isEmpty())
            {
                return l.B();
            }
            else
            {
                return l.T(service.getValue());
            }
        });
    }
    
    /**
     * Returns null when nothing was saved under language.
     */
    public static Service loadPrimaryService(String language)
    {
        return Paper.book("BOOK_PRESELECTED_PRIMARY_SERVICES").read(language, null);
    }
    
    public static Service getPrimaryService()
    {
        return observePrimaryService().a();
    }
    
    /**
     * Returns null when no service in AppState.getServices() has serviceId.
     */
    public static Service findServiceById(int serviceId)
    {
        OptionalValue<Service> service = findServiceWrapperById(serviceId)
                .a0(ThrowableLoggerFunction.INSTANCE)
                .a();
        if (service.isEmpty())
        {
            return null;
        }
        else
        {
            return service.getValue();
        }
    }
    
    /**
     * Hosts are compared ignoring case, against the host parsed from each service URL.
     */
    public static Service findServiceByHost(String host)
    {
        return findServicesByHost(host).a0(ThrowableToNullMapper.INSTANCE).a();
    }
    
    /**
     * Same language match as getServicesByLanguage, but over AppState.getAllServices().
     */
    public static l<List<Service>> observeServicesForLanguage(Language language)
    {
        return observeOtherServices()
                .H(x -> l.P(x))
                .E(x -> x.asLanguage().equals(language))
                .p0()
                .j();
    }
    
    public static l<List<ServiceSelectionViewModel>> observeServiceItems(Language language, ServiceSelectionViewModel.ServiceSelectionListener listener)
    {
        // Read once here, so the selected mark reflects the primary service at call time, matched
        // with equals.
        Service primaryService = getPrimaryService();
        return observeOtherServices()
                .H(x -> l.P(x))
                .E(x -> x.asLanguage().equals(language))
                .U(x -> new ServiceSelectionViewModel(x, listener))
                .y(x ->
                {
                    if (x.service.get().equals(primaryService))
                    {
                        x.selected.set(true);
                    }
                })
                .p0()
                .j();
    }
    
    public static l<List<Service>> observeOtherServices()
    {
        return l.T(AppState.getAllServices());
    }
    
    /**
     * An OptionalValue holding null stands for no matching id.
     */
    private static l<OptionalValue<Service>> findServiceWrapperById(final int serviceId)
    {
        return observeAllServices()
                .H(x -> l.P(x))
                .E(x -> x.getId() == serviceId)
                .U(OptionalValue::new)
                .p(new OptionalValue<>(null));
    }
    
    private static l<Service> findServicesByHost(String host)
    {
        return observeAllServices().H(x -> l.P(x)).E(service -> Uri.parse(service.getServiceUrl()).getHost().equalsIgnoreCase(host));
    }
    
    public static boolean isOfflineMode()
    {
        return AppPreferences.isAutoDownloadEnabled();
    }
    
    public static boolean isDebugBuild()
    {
        return AppPreferences.isNotificationEnabled();
    }
}
