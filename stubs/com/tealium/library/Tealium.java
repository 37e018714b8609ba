package com.tealium.library;

import android.app.Application;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the unserved Tealium analytics library: named instances that accept tracked
 * events and views and send them nowhere. getInstance returns null for a name never created.
 */
public class Tealium {

    private static final Map<String, Tealium> instances = new ConcurrentHashMap<>();

    private Tealium() {
    }

    public static Tealium createInstance(String instanceName, Config config) {
        Tealium instance = new Tealium();
        instances.put(instanceName, instance);
        return instance;
    }

    public static Tealium getInstance(String instanceName) {
        return instances.get(instanceName);
    }

    public void trackEvent(String eventName, Map<String, ?> data) {
    }

    public void trackView(String viewName, Map<String, ?> data) {
    }

    public static class Config {

        private Config() {
        }

        public static Config create(Application application, String accountName, String profileName,
                                    String environmentName) {
            return new Config();
        }
    }
}
