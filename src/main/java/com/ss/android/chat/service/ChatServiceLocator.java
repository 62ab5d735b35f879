/*
 * Static facade over the frameworks ServiceLocator and ServiceRegistry for chat services. Before
 * using the registry, get loads the chat SDK registrar class once and records that in a static
 * flag. Each public method first asks PatchProxy whether it supports the call. If it does, the
 * result comes from PatchProxy.accessDispatch and the normal body is skipped.
 */
package com.ss.android.chat.service;

import com.bytedance.frameworks.services.ServiceRegistry;
import com.bytedance.frameworks.services.ServiceLocator;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ChatServiceLocator {
    public static ChangeQuickRedirect quickRedirect;
    /**
     * Set to true after the first attempt even when Class.forName throws, because the Throwable is
     * swallowed, so a failed load is never retried.
     */
    private static boolean initialized = false;
    private static void ensureInitialized() {
        if (PatchProxy.isSupport(new Object[0], null, quickRedirect, true, 10838, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], null, quickRedirect, true, 10838, new Class[0], Void.TYPE);
            return;
        }
        if (!initialized) {
            try {
                // triggers static initialization of the chat SDK class
                Class.forName("com.ss.android.chat.sdk.im.SdkRegistrar");
            } catch (Throwable e) {
            }
            initialized = true;
        }
    }

    /**
     * Runs ensureInitialized before the lookup, so anything the loaded class registers while it
     * initializes is in place before ServiceLocator.get runs.
     */
    public static <T> T get(Class<T> clazz) {
        if (PatchProxy.isSupport(new Object[]{clazz}, null, quickRedirect, true, 10839, new Class[]{Class.class}, Object.class)) {
            return (T) PatchProxy.accessDispatch(new Object[]{clazz}, null, quickRedirect, true, 10839, new Class[]{Class.class}, Object.class);
        }
        ensureInitialized();
        return ServiceLocator.get(clazz);
    }

    /**
     * Unlike get, this does not trigger ensureInitialized, so a registration made here can precede
     * the SDK's own registrations.
     */
    public static <T> void register(Class<T> clazz, T service) {
        if (PatchProxy.isSupport(new Object[]{clazz, service}, null, quickRedirect, true, 10840, new Class[]{Class.class, Object.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{clazz, service}, null, quickRedirect, true, 10840, new Class[]{Class.class, Object.class}, Void.TYPE);
        } else {
            ServiceLocator.put(clazz, service);
        }
    }

    /**
     * Stores into ServiceRegistry, the store that getImpl reads, not the ServiceLocator that get
     * and register use.
     */
    public static <T, K extends T> void registerImpl(final Class<T> clazz, final K service) {
        if (PatchProxy.isSupport(new Object[]{clazz, service}, null, quickRedirect, true, 10842, new Class[]{Class.class, Object.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{clazz, service}, null, quickRedirect, true, 10842, new Class[]{Class.class, Object.class}, Void.TYPE);
        } else {
            ServiceRegistry.register(clazz, service);
        }
    }

    public static <T, K extends T> void registerImplIfAbsent(final Class<T> clazz, final K service) {
        if (PatchProxy.isSupport(new Object[]{clazz, service}, null, quickRedirect, true, 10843, new Class[]{Class.class, Object.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{clazz, service}, null, quickRedirect, true, 10843, new Class[]{Class.class, Object.class}, Void.TYPE);
        } else {
            ServiceRegistry.unregister(clazz, service);
        }
    }

    /**
     * Returns ServiceRegistry.createProxy for the class without calling ensureInitialized.
     */
    public static <T> T getImpl(Class<T> clazz) {
        if (PatchProxy.isSupport(new Object[]{clazz}, null, quickRedirect, true, 10845, new Class[]{Class.class}, Object.class)) {
            return (T) PatchProxy.accessDispatch(new Object[]{clazz}, null, quickRedirect, true, 10845, new Class[]{Class.class}, Object.class);
        }
        return ServiceRegistry.createProxy(clazz);
    }
}
