package com.bytedance.frameworks.plugin.d;

import com.bytedance.frameworks.plugin.reflect.MethodUtils;

/** MethodUtils under its short name: a = invokeStaticMethod. */
public class b {

    public static Object a(Class<?> cls, String name, Object[] args) throws Exception {
        return MethodUtils.invokeStaticMethod(cls, name, args);
    }
}
