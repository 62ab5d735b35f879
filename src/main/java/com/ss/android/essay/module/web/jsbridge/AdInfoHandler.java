package com.ss.android.essay.module.web.jsbridge;

import com.bytedance.ies.web.jsbridge.d;
import com.bytedance.ies.web.jsbridge.BridgeMessage;

import org.json.JSONObject;

public class AdInfoHandler implements d
{
    private JsConfigListener callback;

    public AdInfoHandler(JsConfigListener jsoncallback)
    {
        callback = jsoncallback;
    }

    @Override
    public void a(BridgeMessage msg, JSONObject result)
        throws Exception
    {
        if(callback != null)
            callback.fillCommonParams(result);
    }

    public static interface JsConfigListener
    {

        public abstract void fillCommonParams(JSONObject result)
            throws Exception;
    }
}
