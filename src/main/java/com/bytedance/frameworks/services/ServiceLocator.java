/*
 * Keeps one instance per class key, either stored directly by put or built on the first get from a
 * provider in factories, after which that provider is dropped. Once an instance is cached, lookups
 * take no lock; creation runs under a lock on the instance map.
 */
package com.bytedance.frameworks.services;

import java.util.concurrent.ConcurrentHashMap;

public class ServiceLocator {

    private static final ConcurrentHashMap<Class, Object> instances = new ConcurrentHashMap<Class, Object>();
    private static final ConcurrentHashMap<Class, Provider<?>> factories = new ConcurrentHashMap<Class, Provider<?>>();

    /**
     * Returns the cached instance, lazily creating it once from a registered provider.
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(Class<T> clazz) {
        // The second read inside the lock stops two threads that both missed from each running the
        // provider. An unknown class yields null. A provider returning null makes put throw,
        // because ConcurrentHashMap refuses null values.
        T service = (T) instances.get(clazz);
        
        if (service == null) {
            synchronized (instances) {
                service = (T) instances.get(clazz);
                
                if (service == null) {
                    Provider<?> provider = factories.get(clazz);
                    
                    if (provider != null) {
                        service = (T) provider.get();
                        
                        instances.put(clazz, service);
                        factories.remove(clazz);
                    }
                }
            }
        }
        
        return service;
    }

    /**
     * Replaces any cached instance, after which a pending provider for that class is not used by
     * get. A null instance is refused by ConcurrentHashMap.
     */
    public static <T> void put(Class<T> clazz, T instance) {
        instances.put(clazz, instance);
    }
}
