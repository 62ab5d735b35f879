/*
 * Background thread that asks the push server which push types this device may use. It builds
 * query parameters from the PushManager settings and device properties, then posts the allowed
 * types as "push_sdk". On a "success" message with an allow_push_list array, it stores that list
 * in PushManager and in the given SharedPreferences with a timestamp. When notifications are
 * enabled in settings, it also posts a ManagerRefreshRunnable to the main thread. Every other
 * outcome falls back to PushManager.loadAllowedPushList.
 */
package com.ss.android.newmedia.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.http.legacy.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SenderUpdateTask extends ThreadPlus {

    public static ChangeQuickRedirect patchRedirect;
    final PushManager pushManager;
    final Context context;
    final SharedPreferences preferences;

    SenderUpdateTask(PushManager pushManager, Context context, SharedPreferences preferences) {
        this.pushManager = pushManager;
        this.context = context;
        this.preferences = preferences;
    }

    @Override
    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 36, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 36, new Class[0], Void.TYPE);
            return;
        }
        String iid = pushManager.settings.getInstallId();
        String deviceId = pushManager.settings.getAppVersionName();

        // If either the install id or the getAppVersionName value is empty, the run ends with no
        // request and no fallback load.
        if (TextUtils.isEmpty(iid) || TextUtils.isEmpty(deviceId)) {
            return;
        }

        Map<String, String> params = pushManager.settings.getExtraParams();
        params.put("iid", iid);
        params.put("device_id", deviceId);

        // The flag is inverted: notice is "0" when isNotifyEnabled is true and "1" when it is
        // false.
        params.put("notice", (pushManager.settings.isNotifyEnabled() ? "0" : "1"));

        params.put("system_notify_status",
                String.valueOf(PushManager.getNotificationPermission(context)));
        // aid is filled from getCurrentTime, and rom below repeats the getInstallId value.
        params.put("aid", String.valueOf(pushManager.settings.getCurrentTime()));
        params.put("device_type", Build.MODEL);
        params.put("device_brand", Build.BRAND);
        params.put("rom", pushManager.settings.getInstallId());
        params.put("os", "android");
        params.put("package", context.getPackageName());

        final String
                url =
                PushManager.appendParams("https://push.example/cloudpush/update_sender/",
                        params);

        // The do-while(false) body runs once. break is its only way to skip the failure log and
        // loadAllowedPushList below, so every path except a stored allow list falls through to the
        // fallback.
        do {
            // 同步到服务器
            try {
                Logger.d(PushManager.tag, "开始请求通道");
                List<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();
                postParams.add(new BasicNameValuePair("push_sdk", pushManager.getAllowedTypesJson().toString()));

                String response = NetworkUtils.executePost(200 * 1024, url, postParams);
                if (Logger.debug()) {
                    Logger.d(PushManager.tag, "handleAppLogUpdate run() called response = " + response);
                }
                if (!TextUtils.isEmpty(response)) {
                    JSONObject json = new JSONObject(response);
                    // A "success" message without an allow_push_list array, or a throw while
                    // storing it, is handled the same way as a failure.
                    if ("success".equals(json.optString("message"))) {
                        // 返回成功
                        try {
                            JSONArray ar = json.optJSONArray("allow_push_list");
                            if (ar != null) {
                                // 设置进manager和preferences
                                pushManager.setAllowedPushList(ar);
                                if (pushManager.settings.isNotifyEnabled()) {
                                    // The runnable reads pushManager and context from this task
                                    // and runs enableAllPushTypes on the main looper rather than
                                    // on this worker thread.
                                    new Handler(Looper.getMainLooper()).post(new ManagerRefreshRunnable(this));
                                }
                                // 成功就再跳出
                                SharedPreferences.Editor editor = preferences.edit();
                                // The list text and the current time go into the same editor, so
                                // apply saves them together. This happens only after PushManager
                                // has already been given the new list.
                                editor.putString("allow_push_list", ar.toString());
                                editor.putLong("last_timestamp_push_config_update", System.currentTimeMillis());
                                editor.apply();
                                break;
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }
            } catch (Exception e) {
                if (Logger.debug()) {
                    Logger.e(PushManager.tag, "run: UPDATE_SENDER_URL e = " + e.getMessage());
                }
            }
            Logger.d(PushManager.tag, "访问 UPDATE_SENDER_URL 失败");
            pushManager.loadAllowedPushList(context);
        } while (false); // 只执行一次
    }
}
