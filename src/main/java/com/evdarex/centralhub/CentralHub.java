package com.evdarex.centralhub;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The services of the app, registered once at start and fetched by their interface.
 */
public final class CentralHub {
    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    private CentralHub() {
    }

    public static <T> void registerService(Class<T> cls, T service) {
        SERVICES.put(cls, service);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> cls) {
        return (T) SERVICES.get(cls);
    }
}
