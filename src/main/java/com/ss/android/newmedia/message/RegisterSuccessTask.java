/*
 * Records a successful push registration for one sender on a background thread. The task builds a
 * result object with errcode 0 and the device token, and puts it in the owner's per-sender map. It
 * then saves the full set to PushSetting and schedules an upload through the owner's handler.
 */
package com.ss.android.newmedia.message;

import android.os.AsyncTask;

import com.bytedance.common.utility.Logger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.pushmanager.setting.PushSetting;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegisterSuccessTask extends AsyncTask {
    public static ChangeQuickRedirect patchRedirect;
    final int sender;
    final String token;
    final PushRegisterResultHandler owner;

    RegisterSuccessTask(PushRegisterResultHandler owner, int sender, String token) {
        this.owner = owner;
        this.sender = sender;
        this.token = token;
    }

    @Override
    public Object doInBackground(Object[] params) {
        if (PatchProxy.isSupport(new Object[]{params}, this, patchRedirect, false, 233, new Class[]{Object[].class}, Object.class)) {
            return PatchProxy.accessDispatch(new Object[]{params}, this, patchRedirect, false, 233, new Class[]{Object[].class}, Object.class);
        }
        try {
            // The object replaces any earlier result for this sender, so a later success
            // overwrites a stored failure.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sender", sender);
            jsonObject.put("errcode", 0);
            jsonObject.put("token", token);
            if (Logger.debug()) {
                Logger.d("PushRegisterResultHandler", "onPushRegisterSuccess json = " + jsonObject);
            }
            JSONArray jsonArray = null;
            // The put and the snapshot share the class lock, as in RegisterFailureTask, so the
            // saved text always includes this result.
            synchronized (PushRegisterResultHandler.class) {
                owner.resultsBySender.put(sender, jsonObject);
                jsonArray = owner.toJsonArray(owner.resultsBySender);
            }
            if (jsonArray != null) {
                PushSetting.getInstance().setPushRegisterResults(jsonArray.toString());
            }
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
        // Runs outside the try, so an upload is scheduled even if building or saving the result
        // threw; a pending message 0 is not posted twice.
        if (!owner.handler.hasMessages(0)) {
            owner.handler.sendEmptyMessageDelayed(0, PushRegisterResultHandler.RETRY_INTERVAL);
        }
        return null;
    }
}
