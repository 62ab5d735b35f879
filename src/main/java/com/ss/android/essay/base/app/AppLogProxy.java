/*
 * Returns one shared IAppLogService that is a java.lang.reflect.Proxy rather than the service
 * itself. Every call on the proxy goes to LazyInvocationHandler. The handler looks up the real
 * service through ServiceManager until it finds one, then forwards the call to it. When no service
 * is found, the call does nothing and the caller gets a default return value, so callers never
 * need a null check.
 */
package com.ss.android.essay.base.app;

import com.bytedance.ies.sm.ServiceManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.module_applog.IAppLogService;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class AppLogProxy {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * volatile, so that the double-checked creation in getInstance makes a fully built proxy
     * visible to other threads.
     */
    private static volatile IAppLogService instance;

    // Resolves the real service on first call; calls are dropped while it is unavailable.
    private static class LazyInvocationHandler implements InvocationHandler {
        public static ChangeQuickRedirect patchRedirect;
        /**
         * Cached once found. It stays null while ServiceManager.getService returns null, so each
         * call tries the lookup again.
         */
        private IAppLogService target;

        private LazyInvocationHandler() {
        }

        private void loadTarget() {
            if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 480, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 480, new Class[0], Void.TYPE);
            } else if (this.target == null) {
                this.target = ServiceManager.getService(IAppLogService.class);
            }
        }

        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if (PatchProxy.isSupport(new Object[]{proxy, method, args}, this, patchRedirect, false, 481, new Class[]{Object.class, Method.class, Object[].class}, Object.class)) {
                return PatchProxy.accessDispatch(new Object[]{proxy, method, args}, this, patchRedirect, false, 481, new Class[]{Object.class, Method.class, Object[].class}, Object.class);
            }
            // The lookup happens on every invoke until a target is cached, so a service registered
            // later is picked up by the next call.
            loadTarget();
            if (this.target != null) {
                try {
                    // Arguments pass through unchanged. For a method with no arguments, args is
                    // null, which Method.invoke accepts.
                    return method.invoke(this.target, args);
                } catch (InvocationTargetException e) {
                    // Unwraps the reflection wrapper, so the caller sees the exception the service
                    // itself threw rather than an InvocationTargetException.
                    throw e.getCause();
                }
            }
            // While the service is missing, every call is dropped and the caller gets null (or
            // false / 0 for a method of a primitive type, which null can't stand for).
            Class<?> type = method.getReturnType();
            if (type == Boolean.TYPE) {
                return Boolean.FALSE;
            }
            if (type == Long.TYPE) {
                return 0L;
            }
            if (type == Integer.TYPE) {
                return 0;
            }
            return null;
        }
    }

    public static IAppLogService getInstance() {
        if (PatchProxy.isSupport(new Object[0], null, patchRedirect, true, 482, new Class[0], IAppLogService.class)) {
            return (IAppLogService) PatchProxy.accessDispatch(new Object[0], null, patchRedirect, true, 482, new Class[0], IAppLogService.class);
        }
        if (instance == null) {
            // The second null check, inside the lock, stops two threads that both saw null from
            // each building a proxy.
            synchronized (AppLogProxy.class) {
                if (instance == null) {
                    // Example: calling getInstance().onEvent(...) before any service is registered
                    // finds no target, returns null for that void method, and drops the event. A
                    // call made after registration reaches the service.
                    instance = (IAppLogService) Proxy.newProxyInstance(AppLogProxy.class.getClassLoader(), new Class[]{IAppLogService.class}, new LazyInvocationHandler());
                }
            }
        }
        return instance;
    }
}
