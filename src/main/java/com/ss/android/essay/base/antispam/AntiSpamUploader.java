/*
 * Drives device-info uploads for anti-spam. start, in the main process only, launches the settings
 * fetch and registers an AppInfoProvider. requestUploadIfEnabled requires the shared
 * antiSpamEnabled switch and a non-empty scene, then doUploadDeviceInfo submits a
 * DeviceInfoUploadCallable to TaskManager with the WeakHandler as callback. handleMsg receives the
 * result under code 1001, sends an app-log event, posts a delayed UploadTask for the "circle" and
 * "cold_start" scenes, and clears the uploading flag. The static fields are also written by
 * AntiSpamSettingCallable and DeviceInfoUploadCallable from background tasks.
 */
package com.ss.android.essay.base.antispam;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.common.utility.Logger;
import com.bytedance.ies.api.exceptions.server.ApiServerException;
import com.bytedance.ies.util.thread.TaskManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.applog.GlobalContext;
import com.ss.android.common.applog.ad;
import com.ss.android.essay.base.app.AppLogProxy;

import org.json.JSONObject;

/**
 * 用于上传用户设备相关信息, 供反作弊使用
 */
public class AntiSpamUploader implements com.bytedance.common.utility.collection.WeakHandler.IHandler {
  public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Also used as the log tag by AntiSpamSettingCallable and DeviceInfoUploadCallable.
     */
    final static String TAG = AntiSpamUploader.class.getSimpleName();

    /**
     * 上传间隔(秒), 由后台返回的 next_interval 更新, 最小 3600
     */
    public static long uploadIntervalSeconds = 3600;
    /**
     * Built eagerly when the class loads, so the constructor reads preferences through
     * GlobalContext.getContext() at that moment, and GlobalContext needs to hold a context before
     * this class is first used.
     */
    private static AntiSpamUploader mInstance = new AntiSpamUploader();
    /**
     * Passed to TaskManager.commit together with the handler and matched in handleMsg, which
     * ignores every other code.
     */
    private final int uploadMessageWhat = 1001;
    /**
     * 用于保存后台服务请求返回的控制开关.
     */
    static int antiSpamEnabled;
    /**
     * Set in doUploadDeviceInfo and cleared only at the end of the 1001 branch of handleMsg, so a
     * request made while one is in flight is dropped, not queued.
     */
    private static boolean uploading = false;


    /**
     * Weak handler targeting this instance; it carries both the delayed UploadTask posts and
     * TaskManager's result messages.
     */
    private com.bytedance.common.utility.collection.WeakHandler handler;

    public AntiSpamUploader() {
        handler = new com.bytedance.common.utility.collection.WeakHandler(this);
        // A preference that was never saved yields 1, so uploads stay enabled until the server
        // says otherwise.
        antiSpamEnabled = readEagleEyeOpen(GlobalContext.getContext());
    }

    public synchronized static AntiSpamUploader getInstance() {
        return mInstance;
    }

    /**
     * 延时 uploadIntervalSeconds 秒后再次上传
     */
    public void scheduleUpload(String scene) {
      if (PatchProxy.isSupport(new Object[]{scene}, this, changeQuickRedirect, false, 234, new Class[]{String.class}, void.class)) {
        PatchProxy.accessDispatch(new Object[]{scene}, this, changeQuickRedirect, false, 234, new Class[]{ String.class }, void.class);
        return;
      }
        if (TextUtils.isEmpty(scene)){
            return;
        }
        // The interval is in seconds and postDelayed takes milliseconds: the default 3600 gives
        // 3,600,000 ms, one hour. The interval is read when scheduling, not when the task runs.
        handler.postDelayed(new UploadTask(this, scene), uploadIntervalSeconds * 1000);
    }

    public void requestUpload(final Context context, String scene) {
      if (PatchProxy.isSupport(new Object[]{context, scene}, this, changeQuickRedirect, false, 235, new Class[]{Context.class, String.class}, void.class)) {
        PatchProxy.accessDispatch(new Object[]{context, scene}, this, changeQuickRedirect, false, 235, new Class[]{ Context.class, String.class }, void.class);
        return;
      }
        // Delegates with an empty key.
        requestUploadIfEnabled(context, scene, "");
    }

    public void requestUploadIfEnabled(final Context context, String scene,String key) {
      if (PatchProxy.isSupport(new Object[]{context, scene, key}, this, changeQuickRedirect, false, 236, new Class[]{Context.class, String.class, String.class}, void.class)) {
        PatchProxy.accessDispatch(new Object[]{context, scene, key}, this, changeQuickRedirect, false, 236, new Class[]{ Context.class, String.class, String.class }, void.class);
        return;
      }
        // Only the exact value 1 passes, and 0 or any other value drops the request. UploadTask
        // calls doUploadDeviceInfo directly, so delayed uploads do not pass through this check.
        if (antiSpamEnabled != 1) {
            Logger.e(TAG);
            return;
        }
        
        if (TextUtils.isEmpty(scene)){
            return;
        }
        
        doUploadDeviceInfo(context, scene);
    }

    /**
     * 在后台线程上传设备信息, 结果通过 handleMsg 处理, 本方法始终返回 null
     */
    DeviceInfoResponse doUploadDeviceInfo(final Context context,
                                          final String scene) {
      if (PatchProxy.isSupport(new Object[]{context, scene}, this, changeQuickRedirect, false, 237, new Class[]{Context.class, String.class}, DeviceInfoResponse.class)) {
        return (DeviceInfoResponse) PatchProxy.accessDispatch(new Object[]{context, scene}, this, changeQuickRedirect, false, 237, new Class[]{ Context.class, String.class }, DeviceInfoResponse.class);
      }
        // The caller gets null whether the upload was started or rejected.
        if (uploading) {
            Log.e(TAG, "uploadDeviceInfo running");
            return null;
        }
        uploading = true;
        // Runs the request on TaskManager's worker. handleMsg expects msg.obj to hold a
        // DeviceInfoResponse or an ApiServerException.
        TaskManager.inst().commit(handler, new DeviceInfoUploadCallable(this, context, scene), uploadMessageWhat);
        return null;
    }

    /**
     * 获取远程提交防作弊开关状态
     */
    private static void fetchSettings() {
      if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 238, new Class[0], void.class)) {
        PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 238, new Class[0], void.class);
        return;
      }
        // Runs asynchronously, so start's try/catch only covers errors raised while submitting,
        // not failures inside the request.
        TaskManager.inst().commit(new AntiSpamSettingCallable());
    }

    @Override
    public void handleMsg(Message msg) {
      if (PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 239, new Class[]{Message.class}, void.class)) {
        PatchProxy.accessDispatch(new Object[]{msg}, this, changeQuickRedirect, false, 239, new Class[]{ Message.class }, void.class);
        return;
      }
        Log.e(TAG, "handleMsg");
        switch (msg.what) {
            case uploadMessageWhat:
                // These defaults apply when msg.obj is null or of another type: code 0 and a null
                // scene, so status "1" is reported and no follow-up upload is scheduled.
                int code = 0;
                String scene = null;
                long duration = 0;
                if (msg.obj instanceof ApiServerException) {
                    ApiServerException exception = (ApiServerException) msg.obj;
                    // A server error keeps scene null, so a failed upload is reported but not
                    // rescheduled.
                    code = exception.getErrorCode();
                } else if (msg.obj instanceof DeviceInfoResponse) {
                    DeviceInfoResponse deviceinfo = (DeviceInfoResponse) msg.obj;
                    scene = deviceinfo.scene;
                    duration = deviceinfo.duration;
                }

                Logger.e(TAG, "code = " + code + "， scene=" + scene);

                JSONObject resultdata = new JSONObject();
                try {
                    resultdata.put("event_belong", "video");
                    resultdata.put("event_type", "other");
                    resultdata.put("source", scene);
                    // "1" only when code is 0; an error code of, say, 5 reports "0".
                    resultdata.put("status", code == 0 ? "1" : "0");
                    resultdata.put("duration", duration + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                AppLogProxy.getInstance().sendJsonEvent("device_param_upload_result", resultdata);

                // Only these two scenes keep the periodic cycle going, and both continue as
                // "circle", so one cold_start upload starts the repeating loop.
                if (TextUtils.equals(scene, "circle") ||
                        TextUtils.equals(scene, "cold_start")) {
                    scheduleUpload("circle");
                }

                // Cleared after the event is sent and the next run is scheduled; from here another
                // upload may start.
                uploading = false;
                break;
        }
    }

    private static int readEagleEyeOpen(Context context) {
      if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 240, new Class[]{Context.class}, int.class)) {
        return ((Integer) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 240, new Class[]{ Context.class }, int.class)).intValue();
      }
        SharedPreferences sp = context.getSharedPreferences("AntispamOpen",
                Context.MODE_PRIVATE);
        // Same file name and key as saveEagleEyeOpen, with 1 as the default when nothing has been
        // saved.
        return sp.getInt("AntispamOpen", 1);
    }

    static void saveEagleEyeOpen(final Context context, final int value) {
      if (PatchProxy.isSupport(new Object[]{context, value}, null, changeQuickRedirect, true, 241, new Class[]{Context.class, int.class}, void.class)) {
        PatchProxy.accessDispatch(new Object[]{context, value}, null, changeQuickRedirect, true, 241, new Class[]{ Context.class, int.class }, void.class);
        return;
      }
        SharedPreferences sp = context.getSharedPreferences("AntispamOpen",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("AntispamOpen", value);
        // Saves through the same file and key that readEagleEyeOpen reads at construction.
        com.bytedance.common.utility.compat.EditorCompat.apply(editor);
    }

    public void start(final Context context) {
      if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 242, new Class[]{Context.class}, void.class)) {
        PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 242, new Class[]{ Context.class }, void.class);
        return;
      }
        // Nothing is fetched or registered unless ProcessUtils.isMainProcess(context) returns true.
        if (com.bytedance.frameworks.baselib.network.http.util.ProcessUtils.isMainProcess(context)) {
            try {
                fetchSettings();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // The provider keeps this context for its network and location lookups, and is handed
            // to ad.a before ad.x(context) runs.
            ad.a(new AppInfoProvider(this, context));
            ad.x(context);
        }
    }
}
