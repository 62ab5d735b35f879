/*
 * Uploads collected device information to an anti-spam service, reports each upload's outcome as a
 * tracked event, and keeps a periodic upload loop running. startAntiSpam, in the main process
 * only, fetches the on/off setting in the background, saves it to preferences and installs the
 * provider that supplies device, network, channel, version and location values. uploadDeviceInfo
 * and uploadIfEnabled start an upload only while eagleSetting is 1 and the scene is non-empty.
 * doUpload runs the request on TaskManager, and handleMsg receives the result as message 1001,
 * logs the event and, after a "cold_start" or "circle" upload, schedules another "circle" upload
 * after uploadInterval seconds. The static uploadInterval and eagleSetting are shared by the
 * background tasks and the handler.
 */
package com.ss.android.essay.base.antispam;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.common.utility.prefs.PrefsUtil;
import com.bytedance.frameworks.baselib.network.http.util.ProcessUtils;
import com.bytedance.ies.api.ApiClient;
import com.bytedance.ies.api.exceptions.server.ApiServerException;
import com.bytedance.ies.util.thread.TaskManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.applog.DeviceInfoCollector;
import com.ss.android.common.applog.GlobalContext;
import com.ss.android.common.location.LocationProvider;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.http.legacy.message.HttpParam;
import com.ss.android.newmedia.BaseAppData;
import com.ss.sys.ces.report.ReportCallback;
import com.ss.sys.ces.report.ReportManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;

public class AntiSpamManager implements WeakHandler.HandlerCallback {
    /**
     * Consulted by most PatchProxy checks here; a method's own body runs only when no replacement
     * is reported.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = AntiSpamManager.class.getSimpleName();
    // Seconds between periodic uploads, never below one hour.
    public static long uploadInterval = 3600;
    /**
     * The value 1 lets uploadIfEnabled upload, and any other value blocks it. It starts at 1, then
     * is overwritten by the saved value in the constructor and by the server value in
     * fetchSettings.
     */
    private static int eagleSetting = 1;
    /**
     * Created eagerly during class initialization, so GlobalContext must already hold a context
     * the first time this class is touched, because the constructor reads saved preferences
     * through it.
     */
    private static AntiSpamManager sInstance = new AntiSpamManager();
    private static boolean isUploading = false;
    /**
     * Matches the message id passed to TaskManager in doUpload and the case handled in handleMsg.
     */
    private final int uploadMessageId;
    /**
     * Routes both the delayed periodic uploads and the upload results back to this object through
     * handleMsg.
     */
    private WeakHandler handler;

    /**
     * Each construction resets the shared static eagleSetting from preferences, replacing any
     * value fetched from the server earlier.
     */
    public AntiSpamManager() {
        this.uploadMessageId = 1001;
        this.handler = new WeakHandler(this);
        eagleSetting = readEagleSetting(GlobalContext.getContext());
    }

    /**
     * Only returns the instance built at class load; nothing is created lazily, so the locks just
     * guard this read.
     */
    public static synchronized AntiSpamManager getInstance() {
        AntiSpamManager antiSpamManager;
        synchronized (AntiSpamManager.class) {
            antiSpamManager = sInstance;
        }
        return antiSpamManager;
    }

    /**
     * The delay is uploadInterval * 1000 milliseconds, read when scheduling, so an interval
     * changed later applies only to the next scheduling. Example: 3600 seconds gives a 3600000 ms
     * delay.
     */
    public void scheduleUpload(final String scene) {
        if (PatchProxy.isSupport(new Object[]{scene}, this, changeQuickRedirect, false, 1684, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{scene}, this, changeQuickRedirect, false, 1684, new Class[]{String.class}, Void.TYPE);
        } else if (!TextUtils.isEmpty(scene)) {
            this.handler.postDelayed(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1702, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1702, new Class[0], Void.TYPE);
                        return;
                    }
                    try {
                        // Calls doUpload directly, so eagleSetting is not rechecked when the
                        // delayed run fires; exceptions are printed, not rethrown.
                        AntiSpamManager.this.doUpload(GlobalContext.getContext(), scene);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, uploadInterval * 1000);
        }
    }

    /**
     * Delegates with an empty extra argument, so it is subject to the same setting and scene
     * checks as uploadIfEnabled.
     */
    public void uploadDeviceInfo(Context context, String scene) {
        if (PatchProxy.isSupport(new Object[]{context, scene}, this, changeQuickRedirect, false, 1685, new Class[]{Context.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, scene}, this, changeQuickRedirect, false, 1685, new Class[]{Context.class, String.class}, Void.TYPE);
        } else {
            uploadIfEnabled(context, scene, "");
        }
    }

    public void uploadIfEnabled(Context context, String scene, String str2) {
        if (PatchProxy.isSupport(new Object[]{context, scene, str2}, this, changeQuickRedirect, false, 1686, new Class[]{Context.class, String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, scene, str2}, this, changeQuickRedirect, false, 1686, new Class[]{Context.class, String.class, String.class}, Void.TYPE);
        } else if (eagleSetting != 1) {
            Logger.e(TAG);
        } else if (!TextUtils.isEmpty(scene)) {
            doUpload(context, scene);
        }
    }

    // Uploads asynchronously; the result arrives in handleMsg.
    private DeviceInfoResponse doUpload(final Context context, final String scene) {
        // On the normal path the return value is null; callers must take the response from
        // handleMsg instead.
        if (PatchProxy.isSupport(new Object[]{context, scene}, this, changeQuickRedirect, false, 1687, new Class[]{Context.class, String.class}, DeviceInfoResponse.class)) {
            return (DeviceInfoResponse) PatchProxy.accessDispatch(new Object[]{context, scene}, this, changeQuickRedirect, false, 1687, new Class[]{Context.class, String.class}, DeviceInfoResponse.class);
        }
        isUploading = true;
        // Passing the handler and 1001 ties the task's outcome to case 1001 in handleMsg.
        TaskManager.inst().commit(this.handler, new Callable<Object>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public Object call() throws Exception {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1695, new Class[0], Object.class)) {
                    return PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1695, new Class[0], Object.class);
                }
                List arrayList = new ArrayList();
                // The pair's first element is the collected info string, which is encoded into the
                // device_info parameter; its second element is a Long recorded as the upload's
                // duration.
                Pair info = DeviceInfoCollector.getInfo(context);
                arrayList.add(new HttpParam("device_info", DeviceInfoCollector.encodeInfo((String) info.first)));
                arrayList.add(new HttpParam("scene", scene));
                DeviceInfoResponse deviceInfoResponse = ApiClient.postForObject("https://i.api.example/ies/antispam/upload_device_info/", arrayList, DeviceInfoResponse.class);
                // A missing response or a non-positive nextInterval leaves uploadInterval
                // unchanged. Example: 600 is raised to 3600, 7200 is kept, and 0 keeps the
                // previous value.
                if (deviceInfoResponse == null || deviceInfoResponse.nextInterval <= 0) {
                    Logger.e(AntiSpamManager.TAG, "uploadDeviceInfo fail");
                } else {
                    Logger.e(AntiSpamManager.TAG, "" + deviceInfoResponse.nextInterval);
                    AntiSpamManager.uploadInterval = deviceInfoResponse.nextInterval;
                    if (AntiSpamManager.uploadInterval < 3600) {
                        AntiSpamManager.uploadInterval = 3600;
                    }
                }
                // Scene and duration are attached to the response here because handleMsg has no
                // other way to learn which scene it is reporting.
                if (deviceInfoResponse != null) {
                    deviceInfoResponse.scene = scene;
                    deviceInfoResponse.duration = ((Long) info.second).longValue();
                }
                return deviceInfoResponse;
            }
        }, 1001);
        return null;
    }

    /**
     * Runs the settings request on TaskManager without a handler, so nothing is reported back; the
     * result reaches other code only through eagleSetting and preferences.
     */
    private static void fetchSettings() {
        if (!PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 1688, new Class[0], Void.TYPE)) {
            TaskManager.inst().commit(new Callable<Object>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public Object call() throws Exception {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1703, new Class[0], Object.class)) {
                        return PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1703, new Class[0], Object.class);
                    }
                    AntiSpamSettingModel antiSpamSettingModel = ApiClient.getForObject("https://i.api.example/ies/antispam/settings/", AntiSpamSettingModel.class);
                    // A null model keeps the current setting, but that value is still saved below,
                    // so preferences always end up matching memory.
                    if (antiSpamSettingModel != null) {
                        AntiSpamManager.eagleSetting = antiSpamSettingModel.getEagleEyeOpen();
                    }
                    Logger.e(AntiSpamManager.TAG, "mEagleSetting = " + AntiSpamManager.eagleSetting);
                    AntiSpamManager.saveEagleSetting(GlobalContext.getContext(), AntiSpamManager.eagleSetting);
                    return antiSpamSettingModel;
                }
            });
        } else {
            PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 1688, new Class[0], Void.TYPE);
        }
    }

    @Override
    public void handleMsg(Message msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 1689, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, changeQuickRedirect, false, 1689, new Class[]{Message.class}, Void.TYPE);
            return;
        }
        Log.e(TAG, "handleMsg");
        switch (msg.what) {
            case 1001:
                String scene = null;
                long j = 0;
                int i = 0;
                // The status code stays 0 unless the result is an ApiServerException. A null
                // result (a failed upload) therefore also logs status "1" with a null scene.
                if (msg.obj instanceof ApiServerException) {
                    i = ((ApiServerException) msg.obj).getErrorCode();
                } else if (msg.obj instanceof DeviceInfoResponse) {
                    DeviceInfoResponse deviceInfoResponse = (DeviceInfoResponse) msg.obj;
                    scene = deviceInfoResponse.scene;
                    j = deviceInfoResponse.duration;
                }
                Logger.e(TAG, "code = " + i + "， scene=" + scene);
                JSONObject jSONObject = new JSONObject();
                try {
                    jSONObject.put("event_belong", "video");
                    jSONObject.put("event_type", "other");
                    jSONObject.put("source", scene);
                    // Example: a successful "cold_start" upload logs source "cold_start", status
                    // "1" and its duration; a server error with code 5 logs status "0" and a null
                    // source.
                    jSONObject.put("status", i == 0 ? "1" : "0");
                    jSONObject.put("duration", "" + j);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                EventTracker.getInstance().onEvent("device_param_upload_result", jSONObject);
                // Both branches together mean that a "cold_start" or "circle" result schedules the
                // next "circle" upload. Any other scene, a server error or a null result (scene
                // null) stops the periodic loop.
                if (!TextUtils.equals(scene, "circle")) {
                    if (TextUtils.equals(scene, "cold_start")) {
                        scheduleUpload("circle");
                    }
                } else if (TextUtils.equals(scene, "circle")) {
                    scheduleUpload("circle");
                }
                // Cleared only here, once a result has been handled.
                isUploading = false;
                return;
            default:
                return;
        }
    }

    /**
     * Defaults to 1 when nothing is saved, so uploads are enabled until the server says otherwise.
     */
    private static int readEagleSetting(Context context) {
        return PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 1690, new Class[]{Context.class}, Integer.TYPE) ? ((Integer) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 1690, new Class[]{Context.class}, Integer.TYPE)).intValue() : context.getSharedPreferences("AntispamOpen", Context.MODE_PRIVATE).getInt("AntispamOpen", 1);
    }

    private static void saveEagleSetting(Context context, int i) {
        if (PatchProxy.isSupport(new Object[]{context, new Integer(i)}, null, changeQuickRedirect, true, 1691, new Class[]{Context.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, new Integer(i)}, null, changeQuickRedirect, true, 1691, new Class[]{Context.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        SharedPreferences.Editor edit = context.getSharedPreferences("AntispamOpen", Context.MODE_PRIVATE).edit();
        edit.putInt("AntispamOpen", i);
        // Writes through PrefsUtil.apply, so the write is not committed synchronously before the
        // method returns.
        PrefsUtil.apply(edit);
    }

    /**
     * Does nothing outside the main process. The settings fetch is started before the provider is
     * installed, but it runs in the background and is not awaited.
     */
    public void startAntiSpam(final Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 1692, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 1692, new Class[]{Context.class}, Void.TYPE);
        } else if (ProcessUtils.isMainProcess(context)) {
            try {
                // This catch covers only submitting the task; failures inside the task happen on
                // TaskManager's thread.
                fetchSettings();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Each provider value replaces null with an empty string, so the collector never
            // receives null text; the install id, user id and session key are always empty.
            DeviceInfoCollector.setInfoProvider(new DeviceInfoCollector.InfoProvider() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public String getDeviceId() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1697, new Class[0], String.class)) {
                        return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1697, new Class[0], String.class);
                    }
                    String deviceId = AppLog.getDeviceId();
                    if (deviceId == null) {
                        return "";
                    }
                    return deviceId;
                }

                @Override
                public String getNetworkAccessType() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1698, new Class[0], String.class)) {
                        return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1698, new Class[0], String.class);
                    }
                    String networkAccessType = NetworkUtils.getNetworkAccessType(context);
                    if (networkAccessType == null) {
                        return "";
                    }
                    return networkAccessType;
                }

                @Override
                public String getInstallId() {
                    return "";
                }

                @Override
                public String getUserId() {
                    return "";
                }

                @Override
                public String getSessionKey() {
                    return "";
                }

                @Override
                public String getChannel() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1699, new Class[0], String.class)) {
                        return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1699, new Class[0], String.class);
                    }
                    String channel = BaseAppData.inst().getAppContext().getChannel();
                    if (channel == null) {
                        return "";
                    }
                    return channel;
                }

                @Override
                public String getVersion() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1700, new Class[0], String.class)) {
                        return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1700, new Class[0], String.class);
                    }
                    String version = BaseAppData.inst().getAppContext().getVersion();
                    if (version == null) {
                        return "";
                    }
                    return version;
                }

                @Override
                public Pair<Double, Double> getLocation() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1701, new Class[0], Pair.class)) {
                        return (Pair) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1701, new Class[0], Pair.class);
                    }
                    double d;
                    double d2;
                    // With no known address the location is reported as (0.0, 0.0), not null.
                    Address address = LocationProvider.getInstance(context).getAddress();
                    if (address != null) {
                        d = address.getLatitude();
                        d2 = address.getLongitude();
                    } else {
                        d = 0.0d;
                        d2 = 0.0d;
                    }
                    return new Pair<>(Double.valueOf(d), Double.valueOf(d2));
                }
            });
            DeviceInfoCollector.ensureWifiScan(context);
        }
    }

    /**
     * A null context is ignored, and a null or empty extraInfo is stored as an empty string, so
     * any earlier extra info is cleared.
     */
    public static void saveExtraInfo(Context context, String extraInfo) {
        if (PatchProxy.isSupport(new Object[]{context, extraInfo}, null, changeQuickRedirect, true, 1693, new Class[]{Context.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, extraInfo}, null, changeQuickRedirect, true, 1693, new Class[]{Context.class, String.class}, Void.TYPE);
        } else if (context != null) {
            ReportCallback ebit = ReportManager.get(context);
            if (!TextUtils.isEmpty(extraInfo)) {
                ebit.setExtraInfo(extraInfo);
            } else {
                ebit.setExtraInfo("");
            }
        }
    }
}
