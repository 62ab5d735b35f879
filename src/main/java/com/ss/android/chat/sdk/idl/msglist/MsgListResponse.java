/*
 * Response to the message-list request, sharing command code 14 with MsgListRequest. The base
 * class first reads the common status fields. Each loader then builds a fresh MsgListIdl and fills
 * it from the same input, so groups parsed by an earlier load are discarded. toString reports only
 * the total message count across groups.
 */
package com.ss.android.chat.sdk.idl.msglist;

import com.bytedance.im_proto.InstantMessageProtos;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.chat.sdk.idl.response.ResponseBase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拉取消息列表的返回
 */

public class MsgListResponse extends ResponseBase {
    public static ChangeQuickRedirect patchRedirect3;

    /**
     * Null until a loader runs; loadFromProto also leaves it null for a null response.
     */
    protected MsgListIdl msgList = null;

    public MsgListResponse() {
        super(14);
    }

    @Override
    public void loadFromProto(InstantMessageProtos.Response value) {
        if (PatchProxy.isSupport(new Object[]{value}, this, patchRedirect3, false, 10404, new Class[]{InstantMessageProtos.Response.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{value}, this, patchRedirect3, false, 10404, new Class[]{InstantMessageProtos.Response.class}, Void.TYPE);
            return;
        }
        // The base call runs first, so status code, sequence ID and silence settings are set even
        // when the message list is empty.
        super.loadFromProto(value);
        if (value != null) {
            this.msgList = new MsgListIdl();
            this.msgList.loadFromProto(value);
        }

    }

    public MsgListIdl getMsgList() {
        return this.msgList;
    }

    @Override
    public void loadFromJson(JSONObject json) {
        if (PatchProxy.isSupport(new Object[]{json}, this, patchRedirect3, false, 10405, new Class[]{JSONObject.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{json}, this, patchRedirect3, false, 10405, new Class[]{JSONObject.class}, Void.TYPE);
            return;
        }
        super.loadFromJson(json);
        // Created even for a null json; it then stays unfilled and its getters return null.
        this.msgList = new MsgListIdl();
        this.msgList.loadFromJson(json);
    }

    @Override
    public String toString() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect3, false, 10406, new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, patchRedirect3, false, 10406, new Class[0], String.class);
        }
        // Sums list sizes over all groups; for example, groups holding 3 and 2 messages give
        // {"getSize":5}, while a total of 0 or no parsed list gives an empty string.
        int getSize = 0;
        if (msgList != null && msgList.getGroupMessages() != null) {
            for (String key : msgList.getGroupMessages().keySet()) {
                getSize += msgList.getGroupMessages().get(key).size();
            }
            if (getSize > 0) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("getSize", getSize);
                    return jsonObject.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return "";
    }
}
