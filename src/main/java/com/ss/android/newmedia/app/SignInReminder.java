/*
 * Sends a sign-in request at most once per calendar day, each time the owning screen resumes with
 * a user logged in. checkDailySignIn compares yyyyMMdd strings for the saved last sign time and
 * now; on a new day it saves the current time, then starts a SignInTask whose successful reply
 * becomes a handler message. handleMsg acts only while resumed, and only message 10002, which
 * dismisses the dialog if it is showing, is handled. A call is forwarded instead whenever
 * PatchProxy reports a replacement for the method.
 */
package com.ss.android.newmedia.app;

import android.app.Dialog;
import android.content.Context;
import android.os.Message;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.ies.uikit.base.LifecycleListener;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.JsonCommonParams;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.sdk.app.AccountManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class SignInReminder implements WeakHandler.IHandler, LifecycleListener {
    public static ChangeQuickRedirect patchRedirect;
    final Context context;
    final WeakHandler handler = new WeakHandler(this);
    /**
     * Set by onResume and cleared by onStop; handleMsg ignores every message while it is false.
     */
    boolean resumed = false;
    /**
     * Day-level formatter in the default locale and time zone; two times count as the same day
     * when their formatted strings match.
     */
    final SimpleDateFormat dateFormat;
    private Dialog dialog;

    /**
     * Holds the handler so the reply can be posted back to the owning reminder.
     */
    static class SignInTask extends JsonCommonParams {
        public static ChangeQuickRedirect patchRedirect;
        public WeakHandler handler;

        public SignInTask(WeakHandler h) {
            this.handler = h;
        }

        @Override
        public void run() {
            // Runs on the task's own thread once started. Only a JSON reply whose message equals
            // success yields message 10001 carrying data.text and data.html; an empty reply,
            // another message or any thrown error, including a missing data object, ends quietly.
            if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 11775, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 11775, new Class[0], Void.TYPE);
                return;
            }
            try {
                String response = NetworkUtils.executePost(-1,
                        "https://i.api.example/2/essay/zone/sign_in/",
                        new ArrayList());
                if (!StringUtils.isEmpty(response)) {
                    JSONObject jsonObject = new JSONObject(response);
                    if ("success".equals(jsonObject.optString("message"))) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        String text = data.optString("text");
                        String html = data.optString("html");
                        Message msg = this.handler.obtainMessage(10001);
                        SignInMessage signInMessage = new SignInMessage();
                        signInMessage.text = text;
                        signInMessage.html = html;
                        msg.obj = signInMessage;
                        this.handler.sendMessage(msg);
                    }
                }
            } catch (Throwable th) {
            }
        }
    }

    public static class SignInMessage {
        String html;
        String text;
    }

    public SignInReminder(Context c) {
        this.context = c;
        this.dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
    }

    @Override
    public void onResume() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 11584, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 11584, new Class[0], Void.TYPE);
            return;
        }
        this.resumed = true;
        checkDailySignIn();
    }

    @Override
    public void onStop() {
        this.resumed = false;
    }

    @Override
    public void handleMsg(Message msg) {
        if (PatchProxy.isSupport(new Object[] { msg }, this, patchRedirect, false, 11585, new Class[] { Message.class }, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[] { msg }, this, patchRedirect, false, 11585, new Class[] { Message.class }, Void.TYPE);
        } else if (this.resumed) {
            switch (msg.what) {
                case 10002:
                    // Removes any other queued dismiss messages so a burst of them is handled
                    // once.
                    this.handler.removeMessages(10002);
                    if (this.dialog != null && this.dialog.isShowing()) {
                        this.dialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    void checkDailySignIn() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 11586, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 11586, new Class[0], Void.TYPE);
        } else if (AccountManager.instance().isLogin()) {
            long lastTime = BaseAppData.inst().getLastSignTime();
            long time = System.currentTimeMillis();
            // e.g. a last sign at 23:50 and now 00:10 the next day give different strings, so
            // sign-in runs after only 20 minutes; two calls hours apart on the same day match and
            // are skipped.
            String lastData = this.dateFormat.format(new Date(lastTime));
            String curDate = this.dateFormat.format(new Date(time));
            if (!curDate.equals(lastData)) {
                // The time is saved before the request is sent, so a failed request is not retried
                // until the next calendar day.
                BaseAppData.inst().saveLastSignTime(time);
                new SignInTask(this.handler).start();
            }
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }
}
