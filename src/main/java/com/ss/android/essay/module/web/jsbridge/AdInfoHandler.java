/*
 * A page asks for common parameters and call hands the reply object to the listener given at
 * construction, which writes its fields into it; with no listener the reply stays unchanged.
 */
package com.ss.android.essay.module.web.jsbridge;

import com.bytedance.ies.web.jsbridge.BridgeMethod;
import com.bytedance.ies.web.jsbridge.BridgeMessage;

import org.json.JSONObject;

public class AdInfoHandler implements BridgeMethod
{
    private JsConfigListener callback;

    public AdInfoHandler(JsConfigListener jsoncallback)
    {
        callback = jsoncallback;
    }

    @Override
    public void call(BridgeMessage msg, JSONObject result)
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
