/*
 * Serves as the request hook for NetworkUtils. It leaves the success and failure reports empty and
 * takes config values and extra request parameters from the AppLogProxy service. It also holds
 * back the first request made off the ActionReaper thread. The delay state, requestDelayLock and
 * requestDelayDone, lives on the BaseApplication host, so every hook with the same host shares it.
 */
package com.ss.android.essay.base.app;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.http.legacy.params.NameValuePair;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetworkListener implements NetworkUtils.RequestHook {
    public static ChangeQuickRedirect patchRedirect;
    final BaseApplication host;

    NetworkListener(BaseApplication host) {
        this.host = host;
    }

    @Override
    public void onRequestFailed(String url, Throwable t, long delta, NetworkUtils.RequestInfo metrics) {
    }

    @Override
    public void onRequestSucceeded(String url, long delta, NetworkUtils.RequestInfo metrics) {
    }

    @Override
    public String getConfigValue(String key, boolean defValue) {
        if (PatchProxy.isSupport(new Object[]{key, new Byte(defValue ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 407, new Class[]{String.class, Boolean.TYPE}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{key, new Byte(defValue ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 407, new Class[]{String.class, Boolean.TYPE}, String.class);
        }
        // Through the proxy, this returns null while no IAppLogService is registered, because the
        // handler returns null for a String result.
        return AppLogProxy.getInstance().getConfigValue(key, defValue);
    }

    @Override
    public void addExtraParams(List<NameValuePair> extraParams, boolean isMulti) {
        if (PatchProxy.isSupport(new Object[]{extraParams, new Byte(isMulti ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 408, new Class[]{List.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{extraParams, new Byte(isMulti ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 408, new Class[]{List.class, Boolean.TYPE}, Void.TYPE);
            return;
        }
        // The service fills this map. With no service, the proxy drops the call, the map stays
        // empty and nothing is added.
        Map<String, String> params = new HashMap();
        AppLogProxy.getInstance().setExtraParams(params, isMulti);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Pairs are appended rather than merged, so a key already in extraParams ends up with
            // a second pair.
            extraParams.add(new NameValuePair(entry.getKey(), entry.getValue()));
        }
    }

    // Holds back the first request once by 1.5 s, except on the ActionReaper thread.
    @Override
    public void onBeforeRequest() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 409, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 409, new Class[0], Void.TYPE);
        } else if (!"ActionReaper".equals(Thread.currentThread().getName())) {
            // Other threads that arrive during the sleep block on the same lock. Every request
            // started in that window waits until the first thread's 1.5 s ends, then finds
            // requestDelayDone set and goes on at once.
            synchronized (this.host.requestDelayLock) {
                if (!this.host.requestDelayDone) {
                    try {
                        Thread.sleep(1500);
                    } catch (Exception e) {
                    }
                    // Set even when the sleep is cut short by an exception, so the delay is tried
                    // only once per host.
                    this.host.requestDelayDone = true;
                }
            }
        }
    }
}
