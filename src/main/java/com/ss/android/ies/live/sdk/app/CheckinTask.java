/*
 * Makes the check-in call for CheckinHelper: call() sends one request through ApiClient with no
 * response parser and returns null, so nothing is handed back, and any exception propagates to
 * whoever runs the Callable.
 */
package com.ss.android.ies.live.sdk.app;

import com.bytedance.ies.api.ApiClient;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.concurrent.Callable;

public final class CheckinTask implements Callable {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Package-private, so only classes in this package, such as CheckinHelper, can create it.
     */
    CheckinTask() {
    }

    @Override
    public Object call() throws Exception {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7349, new Class[0], Object.class)) {
            return PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7349, new Class[0], Object.class);
        }
        ApiClient.execute("https://live.example/api/checkin/", (ApiClient.ResponseParser) null);
        return null;
    }
}
