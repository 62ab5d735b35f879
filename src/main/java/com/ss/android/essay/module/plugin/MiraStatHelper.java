/*
 * Reports plugin lifecycle events to EssayMonitor as status-rate records. Each report method fixes
 * an event name and service, then funnels into reportStat, which builds a JSON extra and logs it
 * before sending. Only reportResolve also notifies the PluginListener registered through
 * setListener.
 */
package com.ss.android.essay.module.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.frameworks.plugin.log.Logger2;
import com.ss.android.sdk.EssayMonitor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * mira统计
 */
public final class MiraStatHelper {
    private static final String TAG = "MiraStatHelper";
    /**
     * Service for the download, install, resolve, start and final-download events; version reports
     * use SERVICE_INFO instead.
     */
    private static final String SERVICE = "mira_plugin_stat";
    private static final String SERVICE_INFO = "mira_plugin_info_stat";

    public interface PluginListener {
        void addPlugin(Context context, String packageName, int versionCode);
    }

    /**
     * Static and unsynchronized; while null, resolve reports reach no listener.
     */
    private static PluginListener listener;

    /**
     * 下载事件
     */
    public static void reportDownload(String packageName, int versionCode, int status, String message) {
        reportStat(SERVICE, packageName, versionCode, status, "plugin_download", message);
    }

    /**
     * 安装事件
     */
    public static void reportInstall(String packageName, int versionCode, int status, String message) {
        reportStat(SERVICE, packageName, versionCode, status, "plugin_install", message);
    }

    /**
     * 解析事件
     */
    public static void reportResolve(Context context, String packageName, int versionCode, int status, String message) {
        reportStat(SERVICE, packageName, versionCode, status, "plugin_resolve", message);
        // The stat is sent first, so the listener runs after it.
        if (null != listener) {
            // The listener's versionCode parameter receives the plugin versionCode here.
            listener.addPlugin(context, packageName, versionCode);
        }
    }

    /**
     * 启动事件
     */
    public static void reportStart(String packageName, int versionCode, int status, String message) {
        reportStat(SERVICE, packageName, versionCode, status, "plugin_start", message);
    }

    /**
     * 下载最终事件
     */
    public static void reportDownloadFinal(String packageName, int versionCode, int status, String message) {
        reportStat(SERVICE, packageName, versionCode, status, "plugin_download_final", message);
    }

    /**
     * 版本/插件事件
     */
    public static void reportVersion(String packageName, int versionCode) {
        // Version reports carry no separate status, so versionCode also fills the status slot; for
        // example, version 5 gives status 5.
        reportStat(SERVICE_INFO, packageName, versionCode, versionCode, "plugin_version", null);
    }

    /**
     * 统计mira插件事件
     */
    public static void reportStat(String serviceName,
                                  String packageName, int versionCode, int status, String eventName, String message) {
        // An empty or null package name drops the event entirely, so no record is sent.
        if (TextUtils.isEmpty(packageName)) {
            return;
        }

        // ext stays null when eventName is empty, and the monitor then receives a null extra.
        JSONObject ext = null;
        if (!TextUtils.isEmpty(eventName)) {
            ext = new JSONObject();
            try {
                ext.put("plugin_name", packageName);
                ext.put("version_code", versionCode);
                ext.put("event_name", eventName);
                ext.put("status_value", status);
                // The message key is omitted rather than set to an empty value.
                if (!TextUtils.isEmpty(message)) {
                    ext.put("message", message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The debug line prints an empty string when ext is missing.
        Logger2.debug(TAG, String.format("serviceName: %s   status: %d   ext: %s", serviceName, status, ext == null ? "" : ext.toString()));
        EssayMonitor.monitorStatusRate(serviceName, status, ext);
    }

    public static void setListener(PluginListener listener) {
        MiraStatHelper.listener = listener;
    }
}
