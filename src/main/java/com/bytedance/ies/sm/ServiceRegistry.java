package com.bytedance.ies.sm;

import com.bytedance.ies.sm.service.creator.ICreator;

import java.util.HashMap;
import java.util.Map;

/** The creators that the loaded modules registered, by the service interface they create. */
public class ServiceRegistry {

    private static final Map<Class<?>, ICreator<?>> sCreators = new HashMap<Class<?>, ICreator<?>>();

    /** A creator without a key is ignored; a later creator for the same key replaces the earlier. */
    public static void register(ICreator<?> creator) {
        if (creator == null || creator.getKey() == null) {
            return;
        }
        synchronized (sCreators) {
            sCreators.put(creator.getKey(), creator);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> ICreator<T> getCreator(Class<T> key) {
        synchronized (sCreators) {
            return (ICreator<T>) sCreators.get(key);
        }
    }
}
