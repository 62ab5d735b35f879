package com.bytedance.frameworks.plugin.reflect;

/** MethodUtils under the names some callers use. */
public class ReflectionHelper {

    public static Object invokeStatic(Class<?> cls, String name, Object[] args) throws Exception {
        return MethodUtils.invokeStaticMethod(cls, name, args);
    }

    public static Object invoke(Object target, String name, Object[] args, Class<?>[] types) throws Exception {
        return MethodUtils.invokeMethod(target, name, args, types);
    }
}
