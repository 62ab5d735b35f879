/*
 * Lets several listeners subscribe to one interface and receive its calls through a single dynamic
 * proxy. register adds a weak reference under the interface's class name and unregister removes
 * it. getAll collects the references still alive into a fresh list. The proxy from createProxy
 * calls getAll on each invocation and forwards the call to every entry. All access to the shared
 * map is synchronized on it, and the weak references mean registration alone does not keep a
 * listener alive.
 */
package com.bytedance.frameworks.services;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ServiceRegistry {
    /**
     * Keyed by class name, so interfaces with the same name from different class loaders share one
     * list. Cleared references stay in the lists and getAll skips them.
     */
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
        // to each delegate in turn, and an exception stops the rest. The proxy returns null, or
        // zero or false for a primitive return type. equals, hashCode and toString act on the
        // proxy itself.
        InvocationHandler invocationHandler = new InvocationHandler() {
            @Override
            public Object invoke(Object object, Method method, Object[] args)
                    throws Throwable {
                // toString yields the interface name, "@" and the proxy's identity hash in hex.
                if (method.getDeclaringClass() == Object.class) {
                    if ("equals".equals(method.getName())) {
                        return object == args[0];
                    }
                    if ("hashCode".equals(method.getName())) {
                        return System.identityHashCode(object);
                    }
                    return clazz.getName() + "@" + Integer.toHexString(System.identityHashCode(object));
                }

                List<T> delegateList = getAll(clazz);

                if (delegateList != null) {
                    for (T delegate : delegateList) {
                        // A delegate's exception arrives wrapped in InvocationTargetException.
                        // Unless the interface method declares that type, the proxy mechanism
                        // rethrows it to the caller as UndeclaredThrowableException.
                        method.invoke(delegate, args);
                    }
                }

                return defaultValue(method.getReturnType());
            }
        };

        return (T) Proxy.newProxyInstance(clazz.getClassLoader(),
                new Class<?>[] { clazz }, invocationHandler);
    }

    /**
     * Returning null for a primitive return type would make the proxy throw NullPointerException
     * at the caller. Void and object return types get null.
     */
    private static Object defaultValue(Class<?> type) {
        if (type == boolean.class) return Boolean.FALSE;
        if (type == char.class) return Character.valueOf('\0');
        if (type == byte.class) return Byte.valueOf((byte) 0);
        if (type == short.class) return Short.valueOf((short) 0);
        if (type == int.class) return Integer.valueOf(0);
        if (type == long.class) return Long.valueOf(0L);
        if (type == float.class) return Float.valueOf(0f);
        if (type == double.class) return Double.valueOf(0d);
        return null;
    }

    /**
     * A null class or delegate is ignored. There is no duplicate check, so a delegate registered
     * twice is reached twice per proxy call.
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

    /**
     * Compares by identity and removes every matching entry, so duplicates from repeated register
     * calls all go. Entries whose referent is already cleared are left in place.
     */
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
