package com.bytedance.ies.d;

import com.bytedance.ies.sm.ServiceLocator;

/** The module lookup under its short name: a = ServiceLocator.getService. */
public class d {

    public static <T> T a(Class<T> cls, Object... args) {
        return ServiceLocator.getService(cls, args);
    }
}
