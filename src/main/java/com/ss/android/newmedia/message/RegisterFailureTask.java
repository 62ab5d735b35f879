/*
 * Records a failed push registration for one sender on a background thread. The task builds a
 * result object with errcode 1 and the error message, and stores it in the owner's per-sender map.
 * It then saves the full set to PushSetting and schedules an upload through the owner's handler.
 */
package com.ss.android.newmedia.message;

import android.os.AsyncTask;

import com.bytedance.common.utility.Logger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.pushmanager.setting.PushSetting;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegisterFailureTask extends AsyncTask {
    public static ChangeQuickRedirect patchRedirect;
    final int sender;
    final String errorMessage;
    final PushRegisterResultHandler owner;

    RegisterFailureTask(PushRegisterResultHandler owner, int sender, String errorMessage) {
        this.owner = owner;
        this.sender = sender;
        this.errorMessage = errorMessage;
    }

    @Override
    public Object doInBackground(Object[] params) {
        if (PatchProxy.isSupport(new Object[]{params}, this, patchRedirect, false, 231, new Class[]{Object[].class}, Object.class)) {
            return PatchProxy.accessDispatch(new Object[]{params}, this, patchRedirect, false, 231, new Class[]{Object[].class}, Object.class);
        }
        try {
            // The object replaces any earlier result for this sender, including a success.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sender", sender);
            jsonObject.put("errcode", 1);
            jsonObject.put("errmsg", errorMessage);
            if (Logger.debug()) {
                Logger.d("PushRegisterResultHandler", "onPushRegisterFail json = " + jsonObject);
            }
            JSONArray jsonArray = null;
            // The put and the snapshot share one lock, so the saved text includes this result and
            // cannot see another task's put half done.
            synchronized (PushRegisterResultHandler.class) {
                owner.resultsBySender.put(sender, jsonObject);
                jsonArray = owner.toJsonArray(owner.resultsBySender);
            }
            if (jsonArray != null) {
                PushSetting.getInstance().setPushRegisterResults(jsonArray.toString());
            }

            // Only one message 0 is kept pending, so several failures within RETRY_INTERVAL lead
            // to one upload; if anything above throws, no upload is scheduled.
            if (!owner.handler.hasMessages(0)) {
                owner.handler.sendEmptyMessageDelayed(0, PushRegisterResultHandler.RETRY_INTERVAL);
            }
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
        return null;
    }
}
