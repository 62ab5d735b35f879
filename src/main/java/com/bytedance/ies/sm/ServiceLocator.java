package com.bytedance.ies.sm;

import com.bytedance.ies.sm.service.ModuleService;
import com.bytedance.ies.sm.service.ServiceImpl;
import com.bytedance.ies.sm.service.creator.ICreator;

import java.util.HashMap;
import java.util.Map;

/**
 * Finds the implementation of a module interface. The interface names its module's provider
 * class in an annotation (@ServiceImpl or @ModuleService); the first lookup
 * loads that module (ModuleLoader), which registers a creator for each service it offers, and the
 * creator then gives the implementation. Null when no module offers the interface.
 */
public class ServiceLocator {

    private static final Map<String, ModuleLoader> sLoaders = new HashMap<String, ModuleLoader>();

    public static <T> T getService(Class<T> cls, Object... args) {
        if (cls == null) {
            return null;
        }
        ICreator<T> creator = ServiceRegistry.getCreator(cls);
        if (creator == null) {
            String className = moduleClassName(cls);
            if (className != null && loadModule(className)) {
                creator = ServiceRegistry.getCreator(cls);
            }
        }
        if (creator == null) {
            return null;
        }
        Object service = creator.get(args == null ? new Object[0] : args);
        return cls.isInstance(service) ? cls.cast(service) : null;
    }

    /** The same lookup under its short name. */
    public static <T> T get(Class<T> cls, Object... args) {
        return getService(cls, args);
    }

    static String moduleClassName(Class<?> cls) {
        ServiceImpl impl = cls.getAnnotation(ServiceImpl.class);
        if (impl != null) {
            return impl.className();
        }
        ModuleService module = cls.getAnnotation(ModuleService.class);
        if (module != null) {
            return module.className();
        }
        return null;
    }

    /** Loads the module whose provider class is named, once; true when its services are registered. */
    static boolean loadModule(String className) {
        ModuleLoader loader;
        synchronized (sLoaders) {
            loader = sLoaders.get(className);
            if (loader == null) {
                loader = new ModuleLoader(className, className, true, null, 0);
                sLoaders.put(className, loader);
            }
        }
        synchronized (loader) {
            return loader.loadServices();
        }
    }
}
