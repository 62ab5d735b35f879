package com.bytedance.ies.sm;

/** ServiceLocator under its short name: a = getService. */
public class d {

    public static <T> T a(Class<T> cls, Object... args) {
        return ServiceLocator.getService(cls, args);
    }
}
