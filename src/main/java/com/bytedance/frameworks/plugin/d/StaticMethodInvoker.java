package com.bytedance.frameworks.plugin.d;

import com.bytedance.frameworks.plugin.reflect.MethodUtils;

/** Calls a static method of a plugin class by name through MethodUtils.invokeStaticMethod. */
public class StaticMethodInvoker {

    public static Object invokeStaticMethod(Class<?> cls, String name, Object[] args) throws Exception {
        return MethodUtils.invokeStaticMethod(cls, name, args);
    }
}
