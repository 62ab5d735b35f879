/*
 * Forwards both calls to MethodUtils unchanged, including its lookup rules and exceptions.
 */
package com.bytedance.frameworks.plugin.reflect;

import java.lang.reflect.InvocationTargetException;

/** MethodUtils under the names some callers use. */
public class ReflectionHelper {

    public static Object invokeStatic(Class<?> cls, String name, Object[] args) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        return MethodUtils.invokeStaticMethod(cls, name, args);
    }

    /**
     * The explicit types decide the match; the arguments themselves are not examined for it.
     */
    public static Object invoke(Object target, String name, Object[] args, Class<?>[] types) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        return MethodUtils.invokeMethod(target, name, args, types);
    }
}
