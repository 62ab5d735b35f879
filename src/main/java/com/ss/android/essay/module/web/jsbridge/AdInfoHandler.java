package com.ss.android.essay.module.web.jsbridge;

import com.bytedance.ies.web.jsbridge.d;
import com.bytedance.ies.web.jsbridge.h;

import org.json.JSONObject;

public class AdInfoHandler implements d
{
    private JsonCallback callback;

    public AdInfoHandler(JsonCallback jsoncallback)
    {
        callback = jsoncallback;
    }

    @Override
    public void a(h msg, JSONObject result)
        throws Exception
    {
        if(callback != null)
            callback.onResult(result);
    }

    public static interface JsonCallback
    {

        public abstract void onResult(JSONObject result)
            throws Exception;
    }
}
