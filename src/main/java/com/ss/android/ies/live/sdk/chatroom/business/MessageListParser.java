/*
 * Turns a polling response into a MessageList: the first argument supplies a JSONArray of raw
 * messages, and the second a JSONObject holding the paging cursor and the polling interval. Each
 * array entry is kept only when its common.method maps to a class through MessageTypeRegistry; the
 * entry is then deserialized into that class with JsonUtils.
 */
package com.ss.android.ies.live.sdk.chatroom.business;

import com.bytedance.ies.api.Api;
import com.bytedance.ies.api.JsonUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.chatroom.model.MessageList;
import com.ss.android.ies.live.sdk.chatroom.model.message.BaseMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MessageListParser implements Api.ResponseParser {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Package-private constructor; fetchMessages creates one per request.
     */
    MessageListParser() {
    }

    @Override
    public Object parse(Object request, Object error) throws Exception {
        return parseMessageList(request, error);
    }

    /**
     * The list is always set, even when empty, so callers never see a null list from this parser.
     */
    public MessageList parseMessageList(Object request, Object response) throws Exception {
        if (PatchProxy.isSupport(new Object[]{request, response}, this, changeQuickRedirect, false, 8141, new Class[]{Object.class, Object.class}, MessageList.class)) {
            return (MessageList) PatchProxy.accessDispatch(new Object[]{request, response}, this, changeQuickRedirect, false, 8141, new Class[]{Object.class, Object.class}, MessageList.class);
        }
        MessageList result = new MessageList();
        List<BaseMessage> list = new ArrayList();
        if (request instanceof JSONArray) {
            JSONArray jsonArray = (JSONArray) request;
            int N = jsonArray.length();
            for (int i = 0; i < N; i++) {
                // getJSONObject throws JSONException if an element is not an object, which aborts
                // the whole parse instead of skipping that entry.
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                JSONObject common = jsonObject.optJSONObject("common");
                if (common != null) {
                    Class cls = MessageTypeRegistry.lookupMessageClass(common.optString("method"));
                    // Entries without common, or whose method has no registered class, are dropped
                    // silently.
                    if (cls != null) {
                        list.add((BaseMessage) JsonUtils.fromJson(jsonObject.toString(), cls));
                    }
                }
            }
        }
        result.list = list;
        // If response is not a JSONObject, cursor and fetchInterval keep MessageList's defaults;
        // otherwise missing keys become an empty string and 0.
        if (response instanceof JSONObject) {
            result.cursor = ((JSONObject) response).optString("cursor");
            result.fetchInterval = ((JSONObject) response).optLong("fetch_interval");
        }
        return result;
    }
}
