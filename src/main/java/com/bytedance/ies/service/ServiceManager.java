package com.bytedance.ies.service;

import com.bytedance.ies.sm.ServiceLocator;

/** The module lookup of com.bytedance.ies.sm under this package's name. */
public class ServiceManager {

    public static <T> T getService(Class<T> cls, Object... args) {
        return ServiceLocator.getService(cls, args);
    }
}
