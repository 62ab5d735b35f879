/*
 * Holds one target so calls can be chained, each invoke replacing the stored result that get()
 * casts to whatever type the caller assigns it to.
 */
package com.bytedance.common.utility.reflect;

import java.lang.reflect.Method;

/**
 * Calls a method by name on a wrapped object (searching its class and superclasses, including
 * non-public methods); get() returns the last result.
 */
public class Reflector {

    private final Object mTarget;
    private Object mResult;

    private Reflector(Object target) {
        mTarget = target;
    }

    public static Reflector wrap(Object target) {
        return new Reflector(target);
    }

    public Reflector invoke(String name, Class<?>[] types, Object... args) throws Exception {
        if (mTarget == null) {
            throw new NullPointerException("target");
        }
        Method method = null;
        // Walks up from the runtime class until a declaration matches the name and exact parameter
        // types, so the most derived match wins.
        for (Class<?> c = mTarget.getClass(); c != null && method == null; c = c.getSuperclass()) {
            try {
                method = c.getDeclaredMethod(name, types);
            } catch (NoSuchMethodException ignored) {
            }
        }
        if (method == null) {
            throw new NoSuchMethodException(name);
        }
        method.setAccessible(true);
        // When the called method throws, it surfaces as InvocationTargetException and mResult
        // keeps its earlier value.
        mResult = method.invoke(mTarget, args);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> T get() {
        return (T) mResult;
    }
}
