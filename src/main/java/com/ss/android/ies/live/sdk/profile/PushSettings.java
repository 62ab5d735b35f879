/*
 * Sends push-notification settings to the server as form posts with a single push_status field.
 * updatePushStatus targets a fixed settings endpoint, while setUserPushStatus puts the user id
 * into the path. Both pass no result handler and let any exception from ApiClient.post escape to
 * the caller; PushStatusTask calls them from doInBackground.
 */
package com.ss.android.ies.live.sdk.profile;

import com.bytedance.ies.api.ApiClient;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.http.legacy.param.HttpParam;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PushSettings {
    public static ChangeQuickRedirect patchRedirect;


    public PushSettings() {
    }


    public static void updatePushStatus(int status) throws Exception {
        if(PatchProxy.isSupport(new Object[]{Integer.valueOf(status)}, (Object)null, patchRedirect, true, 7904, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{Integer.valueOf(status)}, (Object)null, patchRedirect, true, 7904, new Class[]{Integer.TYPE}, Void.TYPE);
        } else {
            String url = "https://api.example/live/user/settings/_update_push_status/";
            List<HttpParam> params = new ArrayList<>();
            // The int is sent as its decimal string, so 1 becomes "1".
            params.add(new HttpParam("push_status", String.valueOf(status)));
            ApiClient.post(url, params, (ApiClient.ResultHandler)null);
        }
    }

    public static void setUserPushStatus(long userId, int isAllow) throws Exception {
        if(PatchProxy.isSupport(new Object[]{Long.valueOf(userId), Integer.valueOf(isAllow)}, (Object)null, patchRedirect, true, 7906, new Class[]{Long.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{Long.valueOf(userId), Integer.valueOf(isAllow)}, (Object)null, patchRedirect, true, 7906, new Class[]{Long.TYPE, Integer.TYPE}, Void.TYPE);
        } else {
            // Locale.US keeps %d as ASCII digits whatever the device locale, so user 123 yields
            // .../user/123/_set_push_status/.
            String url = String.format(Locale.US, "https://api.example/live/user/%d/_set_push_status/", new Object[]{Long.valueOf(userId)});
            List<HttpParam> params = new ArrayList<>();
            params.add(new HttpParam("push_status", String.valueOf(isAllow)));
            ApiClient.post(url, params, (ApiClient.ResultHandler)null);
        }
    }
}
