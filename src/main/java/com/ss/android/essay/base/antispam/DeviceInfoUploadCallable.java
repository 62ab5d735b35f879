/*
 * Runs on a TaskManager worker. It builds the device_info and scene form values, posts them to the
 * upload endpoint, and stores the returned next_interval into
 * AntiSpamUploader.uploadIntervalSeconds with a floor of 3600 seconds. The response, tagged with
 * scene and duration, becomes msg.obj in AntiSpamUploader.handleMsg.
 */
package com.ss.android.essay.base.antispam;

import android.content.Context;
import android.util.Pair;

import com.bytedance.common.utility.Logger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.applog.ad;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 上传设备信息, 并根据返回更新上传间隔
 */
public class DeviceInfoUploadCallable implements Callable {
  public static ChangeQuickRedirect changeQuickRedirect;
    final Context context;
    final AntiSpamUploader manager;
    final String scene;

    DeviceInfoUploadCallable(AntiSpamUploader manager, Context context, String scene) {
        this.manager = manager;
        this.context = context;
        this.scene = scene;
    }

    @Override
    public Object call() throws Exception {
      if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 227, new Class[0], Object.class)) {
        return PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 227, new Class[0], Object.class);
      }
        List<com.ss.android.http.legacy.message.BasicNameValuePair> values = new ArrayList();
        // result.first feeds ad.d to build the device_info value, and result.second later becomes
        // the response's duration.
        Pair<String, Long> result = ad.w(context);
        String userInfoString = ad.d(result.first);
        values.add(new com.ss.android.http.legacy.message.BasicNameValuePair("device_info", userInfoString));
        values.add(new com.ss.android.http.legacy.message.BasicNameValuePair("scene", scene));

        DeviceInfoResponse response = com.bytedance.ies.api.Api.request("https://api.example/ies/antispam/upload_device_info" + "/", values,
                DeviceInfoResponse.class);

        // A zero or negative interval keeps the current value. Otherwise it is clamped: 600
        // becomes 3600, and 7200 stays 7200.
        if (response != null && response.nextInterval > 0) {
            Logger.e(AntiSpamUploader.TAG, "" + response.nextInterval);
            AntiSpamUploader.uploadIntervalSeconds = response.nextInterval;
            if (AntiSpamUploader.uploadIntervalSeconds < 3600) {
                AntiSpamUploader.uploadIntervalSeconds = 3600;
            }
        } else {
            Logger.e(AntiSpamUploader.TAG, "uploadDeviceInfo fail");
        }

        // A null response is returned as is, so handleMsg sees no scene and schedules no further
        // upload.
        if (response != null) {
            response.scene = scene;
            response.duration = result.second;
        }

        return response;
    }
}
