package com.ss.android.essay.module.web.jsbridge;

import android.content.Context;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.ies.web.jsbridge.d;
import com.bytedance.ies.web.jsbridge.h;
import com.ss.android.newmedia.BaseAppData;

import org.json.JSONObject;

public class ClipboardHandler
    implements d
{
    private Context context;

    public ClipboardHandler(Context context1)
    {
        context = context1;
    }

    @Override
    public void a(h msg, JSONObject result)
        throws Exception
    {
        String content = null;
        if(msg.d != null)
            content = msg.d.optString("content");
        int code = 0;
        if(context != null && !StringUtils.isEmpty(content))
        {
            BaseAppData.inst().setJsClipText(content);
            com.bytedance.common.utility.a.ClipboardCompat.copyText(context, "", content);
            code = 1;
        }
        result.put("code", code);
    }
}
