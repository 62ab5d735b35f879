/*
 * Turns a message-list response into a map from group ID to that group's messages, plus a list of
 * group IDs, reading either a protobuf Response or its JSON form. Each group's entries become
 * ChatMessage2 objects in received order, and each refreshes its send status before it is stored.
 * Both loaders write into the same two fields and create them lazily, so calling them again on one
 * instance adds to or overwrites earlier results rather than starting empty. Callers read the
 * result through the getters, which return the live collections, or null when nothing was loaded.
 */
package com.ss.android.chat.sdk.idl.msglist;

import android.text.TextUtils;

import com.bytedance.im_proto.InstantMessageProtos;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.chat.service.message.ChatMessage2;
import com.ss.android.chat.sdk.log.Logger2;
import com.ss.android.chat.sdk.idl.MessageConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MsgListIdl {
    /**
     * Checked at the start of each non-trivial method: when a patch supports that method, the call
     * is dispatched to it and the method body is skipped.
     */
    public static ChangeQuickRedirect patchRedirect;

    // 群聊消息
    private HashMap<String, LinkedList<ChatMessage2>> groupMessages = null;
    // 群聊GroupID
    private List<String> groupIds = null;

    public MsgListIdl() {
    }

    public void loadFromProto(InstantMessageProtos.Response response) {
        if (PatchProxy.isSupport(new Object[]{response}, this, patchRedirect, false, 10407, new Class[]{InstantMessageProtos.Response.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{response}, this, patchRedirect, false, 10407, new Class[]{InstantMessageProtos.Response.class}, Void.TYPE);
            return;
        }
        // A null response is only logged; both fields keep whatever they held before.
        if (response != null && response.getMessageList() != null) {
            if (null == groupMessages) {
                groupMessages = new HashMap<>();
            }

            //群聊消息
            for (InstantMessageProtos.GroupMessageList.MessageEntry message_entry : response.getGroupMessageList().getGroupIdMessagesList()) {
                //获取groupId对应的消息
                if (message_entry.getGroupId() == null || message_entry.getMessagesList() == null || message_entry.getMessagesList().size() == 0) {
                    continue;
                }

                LinkedList<ChatMessage2> messageList = new LinkedList<>();

                for (InstantMessageProtos.GroupMessage mMessage : message_entry.getMessagesList()) {
                    ChatMessage2 mChatMessage2 = MessageConverter.fromGroupProtoMessage(mMessage);
                    // Send status is refreshed right after conversion, the same step the JSON path
                    // takes.
                    mChatMessage2.refreshSendStatus();
                    ChatMessage2 message = mChatMessage2;
                    messageList.add(message);
                }
                // A group ID seen again replaces the earlier list rather than merging with it.
                groupMessages.put(message_entry.getGroupId(), messageList);
            }
            // The ID list is taken as given and is not checked against the map keys, so it can
            // name groups whose entries were skipped above.
            groupIds = response.getGroupMessageList().getGroupIdsList();
        } else {
            Logger2.log("imsdk", "MsgListIDL response is null");
        }
    }

    public void loadFromJson(JSONObject json) {
        if (PatchProxy.isSupport(new Object[]{json}, this, patchRedirect, false, 10408, new Class[]{JSONObject.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{json}, this, patchRedirect, false, 10408, new Class[]{JSONObject.class}, Void.TYPE);
            return;
        }
        if (json != null) {
            JSONObject jsonMessageList = json.optJSONObject("message_list");
            if (jsonMessageList != null) {
                // The group list and the ID list are read independently; a missing one leaves its
                // field unchanged.
                JSONArray jsonGroupList = jsonMessageList.optJSONArray("group_id_messages");
                if (jsonGroupList != null) {
                    if (null == groupMessages) {
                        groupMessages = new HashMap<>();
                    }
                    for (int i = 0; i < jsonGroupList.length(); i++) {
                        JSONObject object = jsonGroupList.optJSONObject(i);
                        if (object != null) {
                            //获取groupId对应的消息
                            String conversationId = object.optString("group_id");
                            LinkedList<ChatMessage2> messageList = new LinkedList<>();
                            JSONArray jsonMessageArray = object.optJSONArray("messages");
                            // Unlike the proto path, a group with no messages array is still
                            // stored, with an empty list.
                            if (jsonMessageArray != null) {
                                for (int u = 0; u < jsonMessageArray.length(); u++) {
                                    ChatMessage2 chatMessage = new ChatMessage2();
                                    // Each array element is read into a fresh ChatMessage2,
                                    // keeping array order.
                                    chatMessage.readJson(jsonMessageArray.optJSONObject(u));
                                    chatMessage.refreshSendStatus();
                                    messageList.add(chatMessage);
                                }
                            }
                            groupMessages.put(conversationId, messageList);
                        }
                    }
                }
                JSONArray jsonGroupIdArray = jsonMessageList.optJSONArray("group_ids");
                if (jsonGroupIdArray != null) {
                    if (null == groupIds) {
                        groupIds = new ArrayList<>();
                    }
                    for (int y = 0; y < jsonGroupIdArray.length(); y++) {
                        // Empty or missing IDs are dropped and the rest appended; for example
                        // ["a", "", "b"] adds a and b, and loading twice on one instance repeats
                        // them.
                        if (!TextUtils.isEmpty(jsonGroupIdArray.optString(y))) {
                            groupIds.add(jsonGroupIdArray.optString(y));
                        }
                    }
                }
            }
        }
    }

    public HashMap<String, LinkedList<ChatMessage2>> getGroupMessages() {
        return groupMessages;
    }

    public List<String> getGroupIds() {
        return groupIds;
    }

    /**
     * True only when at least one group ID was loaded; a null list and an empty list both give
     * false.
     */
    public boolean hasGroupIds() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 10409, new Class[0], Boolean.TYPE)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 10409, new Class[0], Boolean.TYPE);
        }
        if (groupIds != null && groupIds.size() > 0) {
            return true;
        }
        return false;
    }
}
