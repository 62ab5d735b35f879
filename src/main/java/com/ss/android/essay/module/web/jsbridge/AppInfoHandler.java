/*
 * A page asks for app information and call passes the bridge message and the reply object to the
 * listener set at construction; with no listener the reply stays unchanged.
 */
package com.ss.android.essay.module.web.jsbridge;

import com.bytedance.ies.web.jsbridge.JsMessage;
import com.bytedance.ies.web.jsbridge.BridgeMethod;
import com.bytedance.ies.web.jsbridge.BridgeMessage;

import org.json.JSONObject;

public class AppInfoHandler implements BridgeMethod
{
    private WebEventListener callback;

    public AppInfoHandler(WebEventListener webeventlistener)
    {
        callback = webeventlistener;
    }

    @Override
    public void call(BridgeMessage msg, JSONObject result)
        throws Exception
    {
        if(callback != null)
            callback.handleAppInfoCall((JsMessage) msg, result);
    }

    public static interface WebEventListener
    {

        public abstract void handleAppInfoCall(JsMessage msg, JSONObject result)
            throws Exception;
    }
}
