/* Stand-in for Meituan Robust (hot-patch runtime, not served on Maven Central). Every patched
 * method asks isSupport first; while a class's changeQuickRedirect is null (always, since this
 * stand-in loads no patch) the answer is false and the method runs its own body. */
package com.meituan.robust;

public class PatchProxy {

    public static boolean isSupport(Object[] params, Object current, ChangeQuickRedirect redirect,
            boolean isStatic, int methodNumber, Class[] paramTypes, Class returnType) {
        return redirect != null && redirect.isSupport(key(current, isStatic, methodNumber), params);
    }

    public static Object accessDispatch(Object[] params, Object current, ChangeQuickRedirect redirect,
            boolean isStatic, int methodNumber, Class[] paramTypes, Class returnType) {
        return redirect == null ? null : redirect.accessDispatch(key(current, isStatic, methodNumber), params);
    }

    public static void accessDispatchVoid(Object[] params, Object current, ChangeQuickRedirect redirect,
            boolean isStatic, int methodNumber, Class[] paramTypes, Class returnType) {
        accessDispatch(params, current, redirect, isStatic, methodNumber, paramTypes, returnType);
    }

    /** The older five-argument form (no parameter and return types), as some classes call it. */
    public static boolean isSupport(Object[] params, Object current, ChangeQuickRedirect redirect,
            boolean isStatic, int methodNumber) {
        return isSupport(params, current, redirect, isStatic, methodNumber, null, null);
    }

    public static Object accessDispatch(Object[] params, Object current, ChangeQuickRedirect redirect,
            boolean isStatic, int methodNumber) {
        return accessDispatch(params, current, redirect, isStatic, methodNumber, null, null);
    }

    public static void accessDispatchVoid(Object[] params, Object current, ChangeQuickRedirect redirect,
            boolean isStatic, int methodNumber) {
        accessDispatch(params, current, redirect, isStatic, methodNumber, null, null);
    }

    private static String key(Object current, boolean isStatic, int methodNumber) {
        return (isStatic || current == null ? "static" : current.getClass().getName()) + ":" + methodNumber;
    }
}
