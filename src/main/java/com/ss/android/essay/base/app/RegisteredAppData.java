/*
 * An AppData subclass that also keeps a service class given at construction. Its static accessor
 * returns the shared AppData instance only when that instance is of this subclass, and otherwise
 * fails at once.
 */
package com.ss.android.essay.base.app;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.AppContext;

public class RegisteredAppData extends AppData {
    public static ChangeQuickRedirect changeQuickRedirect;
    private Class<?> serviceClass;

    /**
     * Throws IllegalStateException when mInstance is null or another AppData type, since
     * instanceof is false for both.
     */
    public static RegisteredAppData onComplete() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 812, new Class[0],
                RegisteredAppData.class)) {
            return (RegisteredAppData) PatchProxy.accessDispatch(new Object[0], null,
                    changeQuickRedirect, true, 812, new Class[0], RegisteredAppData.class);
        } else if (mInstance instanceof RegisteredAppData) {
            return (RegisteredAppData) mInstance;
        } else {
            throw new IllegalStateException(
                    "AppData not registerVideoPlayControlService or invalid");
        }
    }

    public RegisteredAppData(AppContext appContext, String name, String installed_channel,
            Class<?> targetServiceClass) {
        super(appContext, name, installed_channel);
        this.serviceClass = targetServiceClass;
    }
}
