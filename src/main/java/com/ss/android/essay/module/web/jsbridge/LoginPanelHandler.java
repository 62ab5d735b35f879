/*
 * Opens a login or third-party authorization screen for a page and later reports the outcome back
 * through the bridge. authorize starts the screen and, when the page supplied a callback id, keeps
 * that id and the platform key as pending state. reportAuthResult must be called afterwards. It
 * checks the account state, sends code 1 or 0 to that id, and then clears the pending state.
 */
package com.ss.android.essay.module.web.jsbridge;

import android.app.Activity;
import android.content.Intent;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.ies.web.jsbridge.AbsJsBridge;
import com.bytedance.ies.web.jsbridge.BridgeMethod;
import com.bytedance.ies.web.jsbridge.BridgeMessage;
import com.ss.android.sdk.activity.AuthorizeActivity;
import com.ss.android.sdk.activity.LoginActivity;
import com.ss.android.sdk.app.AccountManager;

import org.json.JSONObject;

public class LoginPanelHandler implements BridgeMethod
{

    /**
     * Pending request: platform and callbackId stay null until authorize records a callback id,
     * and reportAuthResult resets both.
     */
    private String platform;
    private String callbackId;
    private AbsJsBridge callback;
    private Activity activity;

    public LoginPanelHandler(AbsJsBridge bridge, Activity activity1)
    {
        platform = null;
        callbackId = null;
        callback = bridge;
        activity = activity1;
    }

    @Override
    public void call(BridgeMessage msg, JSONObject result)
        throws Exception
    {
        authorize(msg.callbackId, msg.params);
    }

    private void authorize(String id, JSONObject params)
    {
        if(activity != null)
        {
            String requested = params.optString("platform");
            // Map short names from the page to the platform keys used by the account module
            if(!StringUtils.isEmpty(requested))
                if("weibo".equals(requested))
                    requested = "sina_weibo";
                else
                if("qq".equals(requested))
                    requested = "qzone_sns";
            // An empty platform opens the general login screen. Any other value, mapped or not, is
            // passed to the authorize screen as is.
            if(StringUtils.isEmpty(requested))
            {
                activity.startActivity(new Intent(activity, LoginActivity.class));
            } else
            {
                Intent intent = new Intent(activity, AuthorizeActivity.class);
                intent.putExtra("platform", requested);
                activity.startActivity(intent);
            }
            // Without a callback id nothing is kept, so a later reportAuthResult sends nothing. A
            // second authorize before reporting replaces the earlier id.
            if(!StringUtils.isEmpty(id))
            {
                callbackId = id;
                platform = requested;
            }
        }
    }

    public void reportAuthResult()
    {
        if(!StringUtils.isEmpty(callbackId))
        {
            AccountManager accountmanager = AccountManager.getInstance();
            boolean hasPlatform;
            if(StringUtils.isEmpty(platform))
                hasPlatform = false;
            else
                hasPlatform = true;
            boolean authorized;
            // With a platform, success means that platform is bound. Without one, being logged in
            // or having a bound mobile account counts as success.
            if(hasPlatform ? accountmanager.isPlatformBound(platform) : accountmanager.isLogin() || accountmanager.isPlatformBound("mobile"))
                authorized = true;
            else
                authorized = false;
            JSONObject jsonobject;
            try
            {
                jsonobject = new JSONObject();
                byte code;
                if(authorized)
                    code = 1;
                else
                    code = 0;
                jsonobject.put("code", code);
                if(callback != null)
                    callback.sendCallback(callbackId, jsonobject);
            }
            catch(Exception exception) { }
        }
        // Both are cleared even when no callback was sent, so each recorded request is reported at
        // most once.
        callbackId = null;
        platform = null;
    }
}
