/*
 * Supplies the host-side callbacks that the TtNetDepend interface asks for. Each method forwards
 * to the TtNetSession, forwards to the AppContext and AppLogger taken from the NetworkConfig,
 * calls a static helper, or returns a fixed value. The session and the config-derived fields are
 * set once in the constructor and checked for null in the methods that use them. When one is
 * missing, those methods return defaults or do nothing instead of failing.
 */
package com.ss.android.socialbase.network_ttnet.depend;

import android.content.Context;
import android.location.Address;

import com.bytedance.common.utility.Logger;
import com.bytedance.framwork.core.monitor.MonitorSender;
import com.bytedance.ttnet.TtNetDepend;
import com.ss.android.common.AppContext;
import com.ss.android.common.applog.AppLogUrls;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.module_applog.AppLogger;
import com.ss.android.socialbase.network.config.NetworkConfig;
import com.ss.android.socialbase.network_ttnet.adapter.TtNetSession;

import java.util.Map;

import org.json.JSONObject;

public class NetworkDepend implements TtNetDepend {

    /**
     * Source of the Android Context; it stays null when the constructor got no config.
     */
    private AppContext appInfo;
    private AppLogger appLog;
    /**
     * Backs the plugin, provider, map-saving and location calls below, and each of them checks it
     * for null first.
     */
    private TtNetSession session;

    /**
     * config may be null; then appInfo and appLog stay null, so getContext() returns null and
     * event logging is skipped.
     */
    public NetworkDepend(TtNetSession session, NetworkConfig config) {
        this.session = session;
        if (config != null) {
            this.appInfo = config.getClient();
            this.appLog = config.getAppLog();
        }
    }

    @Override // com.bytedance.ttnet.TtNetDepend
    public Context getContext() {
        if (this.appInfo != null) {
            return this.appInfo.getContext();
        }
        return null;
    }

    @Override // com.bytedance.ttnet.TtNetDepend
    public boolean isCronetPluginInstalled() {
        // Stays false when no session is attached, so the plugin is then reported as absent.
        boolean isInstalled = false;
        if (this.session != null) {
            isInstalled = this.session.isCronetPluginInstalled();
        }
        Logger.d("TTNetDepend", "isCronetPluginInstalled:" + isInstalled);
        return isInstalled;
    }

    @Override // com.bytedance.ttnet.TtNetDepend
    public void mobOnEvent(Context applicationContext, String event, String label,
                  JSONObject extraValue) {
        // Both checks must pass; otherwise the event is dropped, but the debug line below is still
        // written.
        if (applicationContext != null && this.appLog != null) {
            // Without extra data the three-argument overload is used; with it, the long overload
            // gets a fixed category string, the event and label, two long arguments set to 0, and
            // the JSON.
            if (extraValue == null) {
                this.appLog.onEvent(applicationContext, event, label);
            } else {
                this.appLog.onEvent(applicationContext, "umeng", event, label, 0L, 0L, extraValue);
            }
        }
        Logger.d("TTNetDepend", "mobOnEvent called.");
    }

    @Override // com.bytedance.ttnet.TtNetDepend
    public String[] getConfigServers() {
        // Builds a new three-element array on each call, so callers can change the returned array
        // without affecting later calls.
        return new String[]{"dm.news.example", "dm.company.example", "dm.static.example"
        };
    }

    @Override // com.bytedance.ttnet.TtNetDepend
    public String getDomainSuffix() {
        return ".service.example";
    }

    @Override // com.bytedance.ttnet.TtNetDepend
    public String getAppShortName() {
        return "ib";
    }

    @Override // com.bytedance.ttnet.TtNetDepend
    public String getProviderString(Context applicationContext, String key, String defaultValue) {
        // Without a session the result is an empty string, not defaultValue.
        if (this.session != null) {
            return this.session.getProviderString(applicationContext, key, defaultValue);
        }
        return "";
    }

    @Override // com.bytedance.ttnet.TtNetDepend
    public void onAppConfigUpdated(Context appContext, JSONObject object) {
        Logger.d("TTNetDepend", "onAppConfigUpdated called.");
    }

    @Override // com.bytedance.ttnet.TtNetDepend
    public int getProviderInt(Context context, String key, int defaultValue) {
        return 0;
    }

    @Override // com.bytedance.ttnet.TtNetDepend
    public void saveMapToProvider(Context context, Map<String, ?> map) {
        // With no session the map is not saved and nothing signals it.
        if (this.session != null) {
            this.session.saveMapToProvider(context, map);
        }
    }

    @Override // com.bytedance.ttnet.TtNetDepend
    public Address getLocationAddress(Context context) {
        // Returns null when no session is attached.
        if (this.session != null) {
            return this.session.getAddress(context);
        }
        return null;
    }

    @Override // com.bytedance.ttnet.TtNetDepend
    public String executeGet(int method, String urlStr) throws Exception {
        return NetworkUtils.executeGet(-1, urlStr);
    }

    @Override // com.bytedance.ttnet.TtNetDepend
    public int checkHttpRequestException(Throwable throwable, String[] filterCase) {
        // The returned int is whatever AppLogUrls computes for this throwable and filter list.
        return AppLogUrls.checkHttpRequestException(throwable, filterCase);
    }

    @Override // com.bytedance.ttnet.TtNetDepend
    public void sendMonitorEvent(String eventName, JSONObject info) {
        MonitorSender.monitorCommonLog(eventName, info);
        Logger.d("TTNetDepend", "mobOnEvent called.");
    }
}
