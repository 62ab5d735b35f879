/*
 * Starts the login screen from a JS bridge call when the account manager reports no logged-in
 * user, and does nothing if the context is gone.
 */
package com.ss.android.essay.base.web.method;

import android.content.Context;
import android.content.Intent;

import com.bytedance.ies.web.jsbridge.JsBridgeMethod;
import com.bytedance.ies.web.jsbridge.JsMessage;
import com.ss.android.sdk.activity.LoginActivity;
import com.ss.android.sdk.app.AccountManager;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class LoginMethod implements JsBridgeMethod {
    private WeakReference<Context> contextRef;

    public LoginMethod(WeakReference<Context> contextRef) {
        this.contextRef = contextRef;
    }

    @Override
    public void call(JsMessage jsMsg, JSONObject params) throws Exception {
        if (contextRef != null) {
            if (contextRef.get() != null) {
                // Already logged-in users get no screen and no callback.
                if(!AccountManager.getInstance().isLogin()) {
                    Intent intent = new Intent(contextRef.get(),LoginActivity.class);
                    contextRef.get().startActivity(intent);
                }
            }
        }
    }
}
