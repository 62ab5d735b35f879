/*
 * Fetches the settings JSON on a background thread and stores one entry in AppData. The
 * "neihan_feed_activity_button" object under "data" is saved as its JSON string. An empty
 * response, a missing "data" or a missing entry stores an empty string instead. An exception, for
 * example from unparsable JSON, is swallowed and leaves the stored setting unchanged.
 */
package com.ss.android.essay.base.remote.request;

import android.text.TextUtils;

import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.UrlBuilder;
import com.ss.android.essay.base.app.AppData;

import org.json.JSONObject;

public class SettingsFetchThread extends ThreadPlus {
    public static ChangeQuickRedirect changeQuickRedirect;

    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2392, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2392, new Class[0], Void.TYPE);
            return;
        }
        super.run();
        try {
            String response = NetworkUtils.executeGet(20480, new UrlBuilder("https://api.example/settings/").toString());
            if (!TextUtils.isEmpty(response)) {
                JSONObject json = new JSONObject(response);
                if (json != null) {
                    JSONObject data = json.optJSONObject("data");
                    if (data != null) {
                        AppData.inst().setNewSetting(data.optJSONObject("neihan_feed_activity_button") != null ? data.optJSONObject("neihan_feed_activity_button").toString() : "");
                    } else {
                        AppData.inst().setNewSetting("");
                    }
                } else {
                    AppData.inst().setNewSetting("");
                }
            } else {
                AppData.inst().setNewSetting("");
            }
        } catch (Throwable th) {
        }
    }
}
