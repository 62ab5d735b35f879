/*
 * Background task that records a successful push registration for one sender. It builds a JSON
 * result with errcode 0 and the token, puts it into the handler's resultsBySender, and turns the
 * collection into an array while holding the PushRegisterResultHandler class lock. It saves that
 * array under "push_register_results" through the PushManager settings and finally sends
 * MSG_POST_RESULT to the handler.
 */
package com.ss.android.newmedia.message;

import android.content.Context;
import android.os.AsyncTask;

import com.bytedance.common.utility.Logger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushRegisterSuccessTask extends AsyncTask {

    public static ChangeQuickRedirect patchRedirect;
    final PushRegisterResultHandler manager;
    final int sender;
    final String token;
    final Context context;

    PushRegisterSuccessTask(PushRegisterResultHandler manager, int sender, String token,
            Context context) {
        this.manager = manager;
        this.sender = sender;
        this.token = token;
        this.context = context;
    }

    @Override
    public Object doInBackground(Object[] params) {
        if (PatchProxy.isSupport(new Object[]{params}, this, patchRedirect, false, 150, new Class[]{Object[].class},
                Object.class)) {
            return PatchProxy.accessDispatch(new Object[]{params}, this, patchRedirect, false, 150,
                    new Class[]{Object[].class}, Object.class);
        }
        try {
            JSONObject json = new JSONObject();
            json.put("sender", sender);
            json.put("errcode", 0);
            json.put("token", token);

            if (Logger.debug()) {
                Logger.d("PushRegisterResultHandler", "onPushRegisterSuccess json = " + json);
            }

            JSONArray array;
            // The put and the toJsonArray call share one lock, so the array is built from the
            // results as they stand right after this sender's entry is added.
            synchronized (PushRegisterResultHandler.class) {
                manager.resultsBySender.put(sender, json);
                array = manager.toJsonArray(manager.resultsBySender);
            }
            // A null array means nothing is saved, but the handler message below is still sent.
            if (array != null) {
                Map<String, String> map = new LinkedHashMap<String, String>();
                map.put("push_register_results", array.toString());
                PushManager.instance.getSettings().saveMap(context, map);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        // This call sits outside the try, so the handler is asked to post results even when
        // building or saving the JSON throws.
        manager.handler.sendEmptyMessage(PushRegisterResultHandler.MSG_POST_RESULT);
        return null;
    }
}
