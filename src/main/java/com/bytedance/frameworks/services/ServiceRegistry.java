package com.bytedance.frameworks.services;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Static registry of delegates per interface, keyed by class name. Delegates are held through weak
 * references, so registering one does not keep it alive.
 */
public class ServiceRegistry {
    private static HashMap<String, LinkedList<WeakReference<?>>> listeners = new HashMap<String, LinkedList<WeakReference<?>>>();

    @SuppressWarnings("unchecked")
    public static <T> List<T> getAll(final Class<T> clazz) {
        synchronized (listeners) {
            if (listeners == null) {
                return null;
            }

            List<WeakReference<?>> delegateList = listeners.get(clazz.getName());

            LinkedList<T> resolvedList = new LinkedList<T>();

            if (delegateList != null && delegateList.size() > 0) {
                for (WeakReference<?> ref : delegateList) {
                    final T delegate = (T) ref.get();

                    if (delegate != null) {
                        resolvedList.add(delegate);
                    }
                }
            }

            return resolvedList;
        }
    }

    /**
     * Creates a proxy that forwards every call to all live delegates registered for the interface.
     */
    @SuppressWarnings("unchecked")
    public static <T> T createProxy(final Class<T> clazz) {
        // Each call re-reads the live delegates, so later registrations are reached. Arguments go
        // to each delegate in turn, and an exception stops the rest. The proxy always returns
        // null.
        InvocationHandler invocationHandler = new InvocationHandler() {
            @Override
            public Object invoke(Object object, Method method, Object[] args)
                    throws Throwable {
                List<T> delegateList = getAll(clazz);

                if (delegateList != null) {
                    for (T delegate : delegateList) {
                        method.invoke(delegate, args);
                    }
                }

                return null;
            }
        };

        return (T) Proxy.newProxyInstance(clazz.getClassLoader(),
                new Class<?>[] { clazz }, invocationHandler);
    }

    /**
     * A null class or delegate is ignored. A delegate registered twice is stored and called twice.
     */
    public static <T, K extends T> void register(Class<T> clazz, K delegate) {
        if (delegate == null || clazz == null) {
            return;
        }

        synchronized (listeners) {
            if (listeners == null) {
                listeners = new HashMap<String, LinkedList<WeakReference<?>>>();
            }

            String key = clazz.getName();

            LinkedList<WeakReference<?>> delegateList;
            
            delegateList = listeners.get(key);

            if (delegateList == null) {
                delegateList = new LinkedList<WeakReference<?>>();
                listeners.put(key, delegateList);
            }
            
            delegateList.add(new WeakReference<K>(delegate));
        }
    }

    @SuppressWarnings("unchecked")
    public static <T, K extends T> void unregister(Class<T> clazz, K delegate) {
        if (delegate == null || clazz == null) {
            return;
        }
        
        synchronized (listeners) {
            if (listeners == null) {
                return;
            }
            
            String key = clazz.getName();
            
            LinkedList<WeakReference<?>> delegateList;
            
            delegateList = listeners.get(key);
            
            if (delegateList != null) {
                Iterator<WeakReference<?>> it = delegateList.iterator();
                
                while (it.hasNext()) {
                    WeakReference<?> ref = it.next();
                    
                    T target = (T) ref.get();
                    
                    if (target == delegate) {
                        it.remove();
                    }
                }
            }
        }
    }
}
