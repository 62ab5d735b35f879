/*
 * Both invoke methods resolve a Method with find and call it through reflection.
 * invokeStaticMethod derives the parameter types from the arguments' runtime classes, while
 * invokeMethod takes them from the caller. find walks from the given class up through its
 * superclasses and takes the first declared method of any visibility whose name and parameters
 * match. It makes that method accessible before returning it.
 */
package com.bytedance.frameworks.plugin.reflect;

import java.lang.reflect.InvocationTargetException;

import java.lang.reflect.Method;

/** Calls methods of classes loaded from plugins, by name. */
public class MethodUtils {

    /** Calls a public static method whose parameter types match the arguments' classes. */
    public static Object invokeStaticMethod(Class<?> cls, String name, Object[] args) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        // A null argument gets a null type, which matches any non-primitive parameter in matches.
        Method method = find(cls, name, classesOf(args));
        return method.invoke(null, args);
    }

    public static Object invokeMethod(Object target, String name, Object[] args, Class<?>[] types) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        // The search starts at the target's runtime class, so methods declared on its superclasses
        // are found too.
        Method method = find(target.getClass(), name, types);
        return method.invoke(target, args);
    }

    static Class<?>[] classesOf(Object[] args) {
        // A null argument array gives zero types, so only methods without parameters match.
        Class<?>[] types = new Class<?>[args == null ? 0 : args.length];
        for (int i = 0; i < types.length; i++) {
            types[i] = args[i] == null ? null : args[i].getClass();
        }
        return types;
    }

    /** The method with that name and parameter types (null type: any reference type), searched up the class chain. */
    static Method find(Class<?> cls, String name, Class<?>[] types) throws NoSuchMethodException {
        // getSuperclass never visits interfaces. When several overloads in one class match,
        // getDeclaredMethods has no fixed order, so which one is returned is not fixed either.
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(name) && matches(method.getParameterTypes(), types)) {
                    method.setAccessible(true);
                    return method;
                }
            }
        }
        // The message names the class the search started from, not the class where it stopped.
        throw new NoSuchMethodException(cls.getName() + "." + name);
    }

    private static boolean matches(Class<?>[] params, Class<?>[] types) {
        // Null types are treated like an empty array, so they match only methods without
        // parameters.
        int count = types == null ? 0 : types.length;
        if (params.length != count) {
            return false;
        }
        for (int i = 0; i < count; i++) {
            if (types[i] == null) {
                // A primitive parameter cannot take null, so a null argument rules that method
                // out.
                if (params[i].isPrimitive()) {
                    return false;
                }
            } else if (!params[i].isAssignableFrom(types[i]) && !boxes(params[i], types[i])) {
                return false;
            }
        }
        return true;
    }

    private static boolean boxes(Class<?> primitive, Class<?> boxed) {
        return (primitive == int.class && boxed == Integer.class) || (primitive == long.class && boxed == Long.class)
                || (primitive == boolean.class && boxed == Boolean.class) || (primitive == float.class && boxed == Float.class)
                || (primitive == double.class && boxed == Double.class) || (primitive == char.class && boxed == Character.class)
                || (primitive == short.class && boxed == Short.class) || (primitive == byte.class && boxed == Byte.class);
    }
}
