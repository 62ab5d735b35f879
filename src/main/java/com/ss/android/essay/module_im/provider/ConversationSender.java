/*
 * Passes every incoming IM message, with its account, session and server message id, unchanged to
 * the callback currently held by the ImManager singleton.
 */
package com.ss.android.essay.module_im.provider;

import android.content.Context;

import com.ss.android.essay.module_im.manager.ImManager;

import org.json.JSONObject;

public class ConversationSender implements com.ss.android.essay.module_im_baseui.ImManager.MessageHandler {
    @Override
    public void onMessage(Context context, String account, String accountType, long sessionId, long serverMsgId, JSONObject msg) {
        ImManager.getInstance().getCallback().onMessage(context, account, accountType, sessionId, serverMsgId, msg);
    }
}
