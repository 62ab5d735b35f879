package com.bytedance.ies.sm;

/** The module lookup of ServiceLocator under the name some callers use. */
public class ServiceManager {

    public static <T> T get(Class<T> cls, Object... args) {
        return ServiceLocator.getService(cls, args);
    }

    public static <T> T getService(Class<T> cls, Object... args) {
        return ServiceLocator.getService(cls, args);
    }

    public static <T> T executeCommand(Class<T> cls, Object... args) {
        return ServiceLocator.getService(cls, args);
    }
}
