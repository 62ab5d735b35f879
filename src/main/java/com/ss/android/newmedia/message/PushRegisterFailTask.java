/*
 * Background task that records a failed push registration for one sender. It builds a JSON result
 * with errcode 1 and the error message, stores it in the handler's resultsBySender under that
 * sender, and saves the whole collection as a JSON array under "push_register_results" through the
 * PushManager settings. It then asks the handler to post results by sending MSG_POST_RESULT. Any
 * exception is printed, and the task returns null.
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

public class PushRegisterFailTask extends AsyncTask {

    public static ChangeQuickRedirect patchRedirect;
    final PushRegisterResultHandler manager;
    final int sender;
    final String errorMessage;
    final Context context;

    PushRegisterFailTask(PushRegisterResultHandler manager, int sender,
            String errorMessage, Context context) {
        this.manager = manager;
        this.sender = sender;
        this.errorMessage = errorMessage;
        this.context = context;
    }

    @Override
    public Object doInBackground(Object[] params) {
        if (PatchProxy.isSupport(new Object[]{params}, this, patchRedirect, false, 151, new Class[]{Object[].class},
                Object.class)) {
            return PatchProxy.accessDispatch(new Object[]{params}, this, patchRedirect, false, 151,
                    new Class[]{Object[].class}, Object.class);
        }
        try {
            JSONObject json = new JSONObject();
            json.put("sender", sender);
            json.put("errcode", 1);
            json.put("errmsg", errorMessage);

            if (Logger.debug()) {
                Logger.d("PushRegisterResultHandler", "onPushRegisterFail json = " + json);
            }

            manager.resultsBySender.put(sender, json);

            JSONArray array = manager.toJsonArray(manager.resultsBySender);
            // Nothing is saved when toJsonArray yields null, but the MSG_POST_RESULT message below
            // is still sent.
            if (array != null) {
                Map<String, String> map = new LinkedHashMap<String, String>();
                map.put("push_register_results", array.toString());
                PushManager.instance.getSettings().saveMap(context, map);
            }

            // This message is sent only when every step above completes, because a throw jumps to
            // the catch and skips it.
            manager.handler.sendEmptyMessage(PushRegisterResultHandler.MSG_POST_RESULT);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }
}
