/*
 * Background task that reports push registration results to the server. It packs the senders
 * array, the value from getAppVersionName under "did", and the push types PushManager allows into
 * one "register_data" form field. It posts that field to the cloudpush register_device path under
 * getVersionString. On a "success" reason it stores the posted senders text in the handler's
 * lastPostedResult. Failures are only logged or printed, and the task always returns null.
 */
package com.ss.android.newmedia.message;

import android.os.AsyncTask;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.http.legacy.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushRegisterPoster extends AsyncTask {

    public static ChangeQuickRedirect patchRedirect;
    final PushRegisterResultHandler manager;
    final JSONArray senders;

    PushRegisterPoster(PushRegisterResultHandler manager, JSONArray senders) {
        this.manager = manager;
        this.senders = senders;
    }

    @Override
    public Object doInBackground(Object[] params) {
        if (PatchProxy.isSupport(new Object[]{params}, this, patchRedirect, false, 152, new Class[]{Object[].class},
                Object.class)) {
            return PatchProxy.accessDispatch(new Object[]{params}, this, patchRedirect, false, 152,
                    new Class[]{Object[].class}, Object.class);
        }
        // A null senders array means there is nothing to report, so no request is made.
        if (senders == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("did", PushManager.instance.getSettings().getAppVersionName());
            json.put("senders", senders);

            JSONArray array = new JSONArray();

            // Types are checked in the fixed order 2, 1, 6, 8, 7 and added only when isTypeAllowed
            // returns exactly 1. For example, if only 1 and 8 are allowed, push_sdk becomes [1,8].
            if (PushManager.instance.isTypeAllowed(2) == 1) {
                array.put(2);
            }
            if (PushManager.instance.isTypeAllowed(1) == 1) {
                array.put(1);
            }
            if (PushManager.instance.isTypeAllowed(6) == 1) {
                array.put(6);
            }
            if (PushManager.instance.isTypeAllowed(8) == 1) {
                array.put(8);
            }
            if (PushManager.instance.isTypeAllowed(7) == 1) {
                array.put(7);
            }
            json.put("push_sdk", array);

            List<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>();
            paramList.add(new BasicNameValuePair("register_data", json.toString()));
            String url =
                    PushManager.instance.getSettings().getVersionString() + "/cloudpush/callback/register_device/";

            // success stays false unless the response parses and its reason is exactly "success".
            // An empty response, bad JSON and a network exception all end with false being logged.
            boolean success = false;
            try {
                String response = NetworkUtils.executePost(-1, url, paramList);
                if (!StringUtils.isEmpty(response)) {
                    try {
                        if ("success".equals(new JSONObject(response).getString("reason"))) {
                            // Only a confirmed post updates lastPostedResult, so that field holds
                            // the last senders text the server accepted.
                            manager.lastPostedResult = senders.toString();
                            success = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (Logger.debug()) {
                    Logger.d("PushRegisterResultHandler", "postPushRegisterResult send result = " + success);
                }
            } catch (Exception e) {
                if (Logger.debug()) {
                    Logger.d("PushRegisterResultHandler", "postPushRegisterResult send result = false");
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }
}
