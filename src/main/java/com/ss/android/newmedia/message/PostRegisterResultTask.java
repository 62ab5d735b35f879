/*
 * Uploads collected push registration results from a background thread and records on the owner
 * which results the server accepted. PushRegisterResultHandler.handleMsg creates it with a
 * snapshot array taken under the class lock. The task builds one form field, posts it with the
 * common app parameters, and checks the reply. Only a reply whose reason is "success" updates
 * handler.lastSentSenders, which the later unchanged-check compares against.
 */
package com.ss.android.newmedia.message;

import android.os.AsyncTask;
import android.util.Pair;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.NetworkClient;
import com.bytedance.common.utility.StringUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.message.util.UrlUtils;
import com.ss.android.pushmanager.PushUrls;
import com.ss.android.pushmanager.app.PushAppManager;
import com.ss.android.pushmanager.setting.PushSetting;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostRegisterResultTask extends AsyncTask {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Owner whose lastSentSenders is written here after an accepted upload.
     */
    final PushRegisterResultHandler handler;
    /**
     * Snapshot of per-sender result objects; when null the task returns at once and posts nothing.
     */
    final JSONArray senders;


    PostRegisterResultTask(PushRegisterResultHandler handler, JSONArray senders) {
        this.handler = handler;
        this.senders = senders;
    }

    @Override
    public Object doInBackground(Object[] params) {
        if (PatchProxy.isSupport(new Object[]{params}, this, patchRedirect, false, 234, new Class[]{Object[].class}, Object.class)) {
            return PatchProxy.accessDispatch(new Object[]{params}, this, patchRedirect, false, 234, new Class[]{Object[].class}, Object.class);
        } else if (senders == null) {
            return null;
        } else {
            try {
                if (Logger.debug()) {
                    Logger.d("PushRegisterResultHandl", "doInBackground: 发送注册结果 senders = " + senders);
                }
                String response = null;
                // The body is a JSON object holding the device id, the result array (objects with
                // sender, errcode and token or errmsg), and the push SDK list.
                JSONObject registerData = new JSONObject();
                registerData.put("did", PushSetting.getInstance().getDeviceId());
                registerData.put("senders", senders);
                // getPushSdkJson must hold JSON array text; if parsing fails, the outer catch ends
                // the task before any request is sent.
                registerData.put("push_sdk", new JSONArray(PushSetting.getInstance().getPushSdkJson()));
                // The common parameters from PushAppManager are added to the register-result URL
                // through UrlUtils before the POST.
                String url = UrlUtils.addParams(PushUrls.REGISTER_RESULT_URL, PushAppManager.getInstance().getCommonParams());
                List<Pair<String, String>> paramsList = new ArrayList<Pair<String, String>>();
                paramsList.add(new Pair<String, String>("register_data", registerData.toString()));

                response = NetworkClient.getInstance().post(url, paramsList);
                if (Logger.debug()) {
                    Logger.d("PushRegisterResultHandl", "doInBackground: response = " + response);
                }
                boolean success = false;
                // Success needs a non-empty reply that parses as JSON and has a string "reason"
                // equal to "success"; a missing reason throws JSONException and success stays
                // false.
                if (!StringUtils.isEmpty(response)) {
                    try {
                        JSONObject responseJson = new JSONObject(response);
                        String reason = responseJson.getString("reason");
                        if ("success".equals(reason)) {
                            success = true;
                            // Stored as exact array text so handleMsg can compare it with a fresh
                            // toJsonArray string; any difference counts as changed.
                            handler.lastSentSenders = senders.toString();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (Logger.debug()) {
                    Logger.d("PushRegisterResultHandler", "postPushRegisterResult send result = " + success);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
