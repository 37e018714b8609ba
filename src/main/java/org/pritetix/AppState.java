/*
 * Static access point for the HTTP logging level and for service lists, which it forwards to
 * ServiceCatalog without caching.
 */
package org.pritetix;

import java.util.List;

import okhttp3.logging.HttpLoggingInterceptor;

import org.pritetix.model.entity.Service;

public class AppState {
    public static final HttpLoggingInterceptor.Level logLevel = HttpLoggingInterceptor.Level.NONE;

    public static List<Service> getServices() {
        return ServiceCatalog.getServices();
    }

    /**
     * @return List of all available services
     */
    public static List<Service> getAllServices() {
        return ServiceCatalog.getPersianServices();
    }

    public static boolean hasSingleService() {
        // An empty list gives false, as do two or more services.
        return getServices().size() == 1;
    }
}
