/*
 * Keeps FCM-related settings in AppPreferences: a selected service stored as an id, the registered
 * service code and the registration token. It also sends the unregister request. The selected
 * service is found by looking the stored id up in ServicePreferences. unregisterFcm clears the
 * stored registered code once the server answers.
 */
package org.pritetix.repository;

import io.reactivex.rxjava3.core.Observable;

import org.pritetix.api.RfeApiFactory;
import org.pritetix.model.entity.FcmRegistrationResponse;
import org.pritetix.model.entity.Service;
import org.pritetix.utils.AppPreferences;
import org.pritetix.utils.Md5Utils;

public class ServiceSettings {

    /**
     * The stored id is replaced with -2 only when both services exist and their ids are equal.
     */
    public static void unsetSelectedServiceIfMatches(Service service) {
        if (service == null || getSelectedService() == null || getSelectedService().getId() != service.getId()) {
            return;
        }
        AppPreferences.setPendingFcmUnregistration(-2);
    }

    public static Service getSelectedService() {
        return ServicePreferences.findServiceById(AppPreferences.getPendingFcmUnregistration());
    }

    public static String getRegisteredServiceCode() {
        return AppPreferences.getFcmRegisteredService();
    }

    public static String getRegistrationToken() {
        return AppPreferences.getFcmRegistrationToken();
    }

    /**
     * Writes only when a selected service is already found, so the very first selection is not
     * stored through this method.
     */
    public static void saveSelectedService(Service service) {
        if (service == null || getSelectedService() == null) {
            return;
        }
        AppPreferences.setPendingFcmUnregistration(service.getId());
    }

    public static void saveRegisteredServiceCode(String serviceCode) {
        AppPreferences.setFcmRegisteredService(serviceCode);
    }

    public static Observable<FcmRegistrationResponse> unregisterFcm(String serviceCode, String appId) {
        // When the service code equals the stored one, no request is made and nothing is emitted.
        if (serviceCode.equals(getRegisteredServiceCode())) {
            return Observable.empty();
        }
        // The last argument is the MD5 of the literal prefix AND_ joined with the token; token abc
        // gives md5 of AND_abc.
        return RfeApiFactory.getXmlRestApi()
                .unregisterGcm(getRegistrationToken(), appId, "AND", Md5Utils.md5("AND_" + getRegistrationToken()))
                .doOnNext(response -> {
                    saveRegisteredServiceCode(null);
                    saveSelectedService(null);
                });
    }
}
