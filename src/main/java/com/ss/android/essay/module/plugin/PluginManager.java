/*
 * Wires the app to the SaveU plugin and patch services and turns their events into statistics.
 * init configures the patch manager and starts SaveUService. setupSaveU installs the network
 * delegate, the SaveUService callback, a download-error listener and a PluginHost install
 * listener. The SaveUService callback records each event through PluginStatHelper or
 * MobClickCombiner and then passes it to every listener in the shared static set. The install
 * listener looks that callback up again on each event.
 */
package com.ss.android.essay.module.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.frameworks.plugin.PluginHost;
import com.bytedance.frameworks.plugin.PluginInstallListener;
import com.bytedance.frameworks.plugin.dependency.BaseAttribute;
import com.bytedance.frameworks.plugin.pm.PluginPackageManager;
import com.meituan.robust.Patch;
import com.ss.android.common.JsonCommonParams;
import com.ss.android.common.lib.MobClickCombiner;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.saveu.DownloadErrorListener;
import com.ss.android.saveu.NetworkDelegate;
import com.ss.android.saveu.NetworkDelegateProxy;
import com.ss.android.saveu.PluginCallback;
import com.ss.android.saveu.SaveUConstants;
import com.ss.android.saveu.SaveUService;
import com.ss.android.saveu.SaveuManager;
import com.ss.android.saveu.SaveuNetwork;
import com.ss.android.saveu.util.SaveUPatchListener;
import com.ss.android.saveu.util.SaveUPatchManager;
import com.ss.android.saveu.util.StorageUtils;
import com.ss.android.sdk.EssayMonitor;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 插件管理器。
 */
public class PluginManager {

    /**
     * Extra callbacks fed by the SaveUService callback below. The set ignores duplicates, and each
     * loop walks a snapshot, so a listener may add or remove listeners while an event is being
     * delivered.
     */
    private static final CopyOnWriteArraySet<PluginCallback> listeners = new CopyOnWriteArraySet<>();
    /**
     * Becomes true only when init gets past its network check; refresh reads it to choose between
     * calling init and updating the only-WiFi flag.
     */
    private static boolean initialized = false;

    public static void init(Context context) {
        // With no network, nothing is set up and initialized stays false, so a later refresh call
        // tries init again.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }

        initPatch(context);
        SaveUService.getInstance(context.getApplicationContext()).start();
        initialized = true;
    }

    /**
     * Null is ignored; adding a listener that is already present changes nothing, so it is not
     * called twice.
     */
    public static void addListener(PluginCallback listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public static void removeListener(PluginCallback listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Once initialized, only the only-WiFi flag of the SaveU plugin manager changes. Before that,
     * init runs instead and onlyWifi is not applied on this call, so the flag takes effect only on
     * a later refresh.
     */
    public static void refresh(final Context context, boolean onlyWifi) {
        if (initialized) {
            com.ss.android.saveu.plugin.PluginManager
                    .getInstance(context.getApplicationContext())
                    .setOnlyWifi(onlyWifi);
        } else {
            init(context);
        }
    }

    /**
     * PluginInstallCallback and PluginReportReceiver read the stat callback set here each time they
     * report.
     */
    public static void registerCallbacks(Context context) {
        // Gives SaveU an HTTP client adapter and a stat adapter, and gives PluginHost a reporter,
        // so their network calls and reports go through the app's own classes.
        SaveuNetwork.getInstance().setNetworkClient(new PluginNetworkAdapter());
        SaveuManager.getInstance(context.getApplicationContext()).setStatCallback(new PluginStatAdapter(context));
        PluginHost.setReporter(new PluginInstallCallback(context));
    }

    /**
     * 设置 SaveU 的相关回调。
     */
    public static void setupSaveU(final Context context) {
        // 设置网络请求的回调。
        NetworkDelegateProxy.getInstance().setDelegate(new NetworkDelegate() {
            @Override
            public String get(String url, boolean addCommonParams) {
                return NetworkUtils
                        .addCommonParams(url, addCommonParams);
            }

            @Override
            public String request(int method, String url,
                                  byte[] content,
                                  com.bytedance.common.utility.NetworkUtils.CompressType compressType,
                                  String contentType)
                    throws Exception {
                // The common utility library's compress type is mapped to the one NetworkUtils
                // expects before the request is made.
                return NetworkUtils.executePost(method, url, content,
                        PluginUtils.translateCompressType(compressType),
                        contentType);
            }

            @Override
            public boolean processResult(JSONObject jsonObject)
                    throws JSONException {
                return JsonCommonParams.isSuccess(jsonObject);
            }

            @Override
            public boolean isEnabled() {
                return BaseAppData.inst()
                        .isSocialBaseDownloaderEnable();
            }
        });

        // 设置 SaveUService 的回调。
        SaveUService.getInstance(context.getApplicationContext()).setPluginCallback(new PluginCallback() {
            @Override
            public void onStatus(String packageName, int minVersion, int maxVersion,
                                 int status, String url) {
                // Success and failure both get a final download stat, and every status other than
                // success also gets statDownload. A failed download therefore records both, and an
                // in-between status records only statDownload.
                if (status == SaveUConstants.STATUS_SUCCESS || status == SaveUConstants.STATUS_FAILED) {
                    PluginStatHelper.statDownloadFinal(packageName, minVersion, maxVersion, url);
                }
                if (status != SaveUConstants.STATUS_SUCCESS) {
                    PluginStatHelper.statDownload(packageName, minVersion, maxVersion, url);
                }

                // 调用其他地方注册的回调。
                for (PluginCallback object : listeners) {
                    object.onStatus(packageName, minVersion, maxVersion, status, url);
                }
            }

            @Override
            public void onInstall(String packageName, int version, int status,
                                  String reason) {
                PluginStatHelper.statInstall(packageName, version, status, reason);

                // 调用其他地方注册的回调。
                for (PluginCallback object : listeners) {
                    object.onInstall(packageName, version, status, reason);
                }
            }

            @Override
            public void onResolve(String packageName, int version, int status,
                                  String reason) {
                // Unlike the install stat, the resolve stat receives the application context
                // captured by setupSaveU.
                PluginStatHelper.statResolve(context.getApplicationContext(), packageName, version, status, reason);

                // 调用其他地方注册的回调。
                for (PluginCallback object : listeners) {
                    object.onResolve(packageName, version, status, reason);
                }
            }

            @Override
            public void onStatEvent(Context context, String tag, String label,
                                    long value, long extValue,
                                    JSONObject extJson) {
                // The stat goes to MobClickCombiner with the context passed in with the event, not
                // the one given to setupSaveU.
                MobClickCombiner.onEvent(context, tag, label, value, extValue, extJson);

                // 调用其他地方注册的回调。
                for (PluginCallback object : listeners) {
                    object.onStatEvent(context, tag, label, value, extValue, extJson);
                }
            }
        });

        // 设置 SaveU 下载出错时的回调。
        SaveUService
                .getInstance(context.getApplicationContext())
                .setDownloadErrorListener(new DownloadErrorListener() {
                    @Override
                    public void onDownloadError(DownloadInfo info,
                            Exception e, int retryCount) {
                        // Every download error is sent with its retry count to PluginStatHelper;
                        // nothing is forwarded to the listeners.
                        PluginStatHelper.reportDownloadStatus(info, e,
                                retryCount);
                    }
                });


        // 插件安装等事件的回调。
        PluginHost.addInstallListener(new PluginInstallListener() {
            @Override
            public void onPluginEvent(int event, int status, String reason,
                                      String apkPath, String packageName, int packageVersion) {
                // Looked up on every event rather than captured, so it is whatever SaveUService
                // holds at that moment and may be null.
                PluginCallback pluginCallback = SaveUService
                        .getInstance(context).getPluginCallback();

                if (pluginCallback != null) {
                    // Event 1 goes to onInstall and event 3 to onResolve. Event 100 is only
                    // recorded by statStart and returns before any plugin stat event is built.
                    // With a null callback none of these branches run, and every event, 100
                    // included, falls through to the naming code below.
                    if (event == 1) {
                        pluginCallback.onInstall(packageName, packageVersion,
                                status, reason);
                    } else if (event == 3) {
                        pluginCallback.onResolve(packageName, packageVersion,
                                status, reason);
                    } else if (event == 100) {
                        PluginStatHelper.statStart(packageName, packageVersion,
                                status, reason);
                        return;
                    }
                }

                // Naming: event 1 with status 0 gives plugin_install_fail and event 2 gives
                // plugin_delete. Every other pair keeps plugin_install_success, for example event
                // 1 with status 1 or event 3 with any status.
                String eventName = "plugin_install_success";
                if (status == 0 && event == 1) {
                    eventName = "plugin_install_fail";
                }
                if (event == 2) {
                    eventName = "plugin_delete";
                }

                // putOpt skips null values, so a null package name is left out. apkPath is added
                // only when it is non-empty, and causeReason only when status is 1.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.putOpt("packageName", packageName);
                    jsonObject.putOpt("versionCode", packageVersion);
                    if (!TextUtils.isEmpty(apkPath)) {
                        jsonObject.putOpt("apkPath", apkPath);
                    }
                    if (status == 1) {
                        jsonObject.putOpt("causeReason", reason);
                    }
                } catch (Exception e) {
                    // 不需要处理。
                }

                // The event is reported only through the SaveUService callback, so with none set
                // the JSON built above is dropped.
                if (pluginCallback != null) {
                    pluginCallback.onStatEvent(context, "plugin",
                            eventName, 0, 0, jsonObject);
                }
            }
        });
    }

    /**
     * 上报所有已安装的插件版本。
     */
    public static void reportInstalledPlugins() {
        // A null or empty list reports nothing, and null entries are skipped; each remaining
        // plugin is reported once with its package name and version code.
        List<BaseAttribute> plugins = PluginPackageManager
                .getInstalledPlugins();
        if (plugins != null && !plugins.isEmpty()) {
            for (BaseAttribute attribute : plugins) {
                if (attribute != null) {
                    PluginStatHelper.statPluginVersion(
                            attribute.mPackageName, attribute.mVersionCode);
                }
            }
        }
    }

    /**
     * Called only from init, so it runs only when the network check passes, and before
     * SaveUService is started.
     */
    private static void initPatch(Context context) {
        String patchFileRootDir = StorageUtils.getPatchDir(context); // 下载好的补丁包根目录。
        SaveUPatchManager.getInstance(context).setPatchDir(patchFileRootDir);
        SaveUPatchManager.getInstance(context).setListener(new SaveUPatchListener() {
            @Override
            public void onDownloadStatus(int status, String statusDesc) {
                try {
                    JSONObject logObject = new JSONObject();
                    // statusDesc is logged under the patch_md5 key, and the raw status is passed
                    // as the rate status.
                    logObject.put("patch_md5", statusDesc);
                    logObject.put("download_status", status);
                    EssayMonitor.monitorStatusRate("essay_patch_success_download_rate", status,
                            logObject);
                } catch (JSONException e) {
                    // ignore
                }
            }

            @Override
            public void onPatchResult(boolean isSuccess, Patch patch) {
                // Success is reported as status 0 and failure as 1.
                EssayMonitor.monitorStatusRate("essay_patch_success_rate", isSuccess ? 0 : 1,
                        null);
            }

            @Override
            public void onServerResponse(String response) {
                JSONObject object = new JSONObject();
                try {
                    // A JSONException from put is only printed, and the log is still sent with
                    // whatever the object holds.
                    object.put("essay_patch_server_response", response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                EssayMonitor.monitorCommonLog("type_patch_service_response_log", object);
            }

            @Override
            public void onError(String errorLog) {
                JSONObject object = new JSONObject();
                try {
                    object.put("essay_patch", errorLog);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                EssayMonitor.monitorCommonLog("eaaay_patch_error_new_log", object);
            }
        });

    }
}
