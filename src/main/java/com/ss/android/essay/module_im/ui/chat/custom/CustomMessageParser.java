/*
 * Reads the sub-type of a custom chat message from the "type" field of its JSON content.
 */
package com.ss.android.essay.module_im.ui.chat.custom;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.chat.service.message.ChatMessage2;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomMessageParser {
     public static ChangeQuickRedirect changeQuickRedirect;
    public static int getMessageType(ChatMessage2 message){
         if (PatchProxy.isSupport(new Object[]{ message}, null, changeQuickRedirect, true, 9375, new Class[]{ ChatMessage2.class}, int.class)) {
            return (int) PatchProxy.accessDispatch(new Object[]{ message}, null, changeQuickRedirect, true, 9375, new Class[]{ ChatMessage2.class}, int.class);
        }
        // 自定义消息的内容是 JSON，类型在 "type" 字段中
        if (message.getMsgType() == 11){
            // Only message type 11 is parsed. Any other type, invalid JSON, or JSON without a
            // numeric type yields 0, so a real 0 cannot be told from a failure.
            try {
                return new JSONObject(message.getContent()).optInt("type");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }
}
