/*
 * Copies text sent by the page to the system clipboard and replies with code 1 on success, or 0
 * when there is no context or the content is empty or missing.
 */
package com.ss.android.essay.module.web.jsbridge;

import android.content.Context;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.ies.web.jsbridge.BridgeMethod;
import com.bytedance.ies.web.jsbridge.BridgeMessage;
import com.ss.android.newmedia.BaseAppData;

import org.json.JSONObject;

public class ClipboardHandler
    implements BridgeMethod
{
    private Context context;

    public ClipboardHandler(Context context1)
    {
        context = context1;
    }

    @Override
    public void call(BridgeMessage msg, JSONObject result)
        throws Exception
    {
        String content = null;
        if(msg.params != null)
            content = msg.params.optString("content");
        int code = 0;
        if(context != null && !StringUtils.isEmpty(content))
        {
            // The text is stored in app-wide data before the clipboard write, so the app keeps its
            // own copy of what the page copied.
            BaseAppData.inst().setJsClipText(content);
            com.bytedance.common.utility.clipboard.ClipboardUtils.copyText(context, "", content);
            code = 1;
        }
        result.put("code", code);
    }
}
