/*
 * Decoded result of a message fetch: messages grouped by group id plus a list of group ids, filled
 * from either a protobuf Response or its JSON form. Both parsers create the map lazily and put one
 * list per group, so parsing again adds groups and replaces lists for repeated ids. They differ on
 * edge cases. The protobuf path skips groups with no messages and replaces groupIds. The JSON path
 * keeps empty groups and appends non-empty ids to the existing list.
 */
package com.ss.android.chat.sdk.idl.messages;

import android.text.TextUtils;

import com.bytedance.im_proto.InstantMessageProtos;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.chat.service.message.ChatMessage2;
import com.ss.android.chat.sdk.idl.MessageConverter;
import com.ss.android.chat.sdk.log.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageList2 {
  public static ChangeQuickRedirect patchRedirect;
  /**
   * Stays null until a parse sees a message list, so callers of getMessagesByGroup must handle
   * null.
   */
  private HashMap<String, LinkedList<ChatMessage2>> messagesByGroup = null;
  private List<String> groupIds = null;

  public void parseProto(InstantMessageProtos.Response inbox) {
    if (PatchProxy.isSupport(new Object[]{inbox}, this, patchRedirect, false, 10424, new Class[]{InstantMessageProtos.Response.class}, Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[]{inbox}, this, patchRedirect, false, 10424, new Class[]{InstantMessageProtos.Response.class}, Void.TYPE);
      return;
    }
    if (inbox == null || inbox.getMessageList() == null) {
      Logger2.log("imsdk", "MsgListIDL response is null");
      return;
    }
    if (messagesByGroup == null) {
      messagesByGroup = new HashMap<String, LinkedList<ChatMessage2>>();
    }

    for (InstantMessageProtos.MessageList.MessageEntry messageEntry : inbox.getMessageList()
        .getGroupIdMessagesList()) {
      // A group is stored only with a non-null id and at least one message, so empty groups never
      // reach the map on this path.
      if (messageEntry.getGroupId() != null && messageEntry.getMessagesList() != null
          && messageEntry.getMessagesList().size() != 0) {
        LinkedList<ChatMessage2> chatMessages = new LinkedList<ChatMessage2>();
        for (InstantMessageProtos.Message m : messageEntry.getMessagesList()) {
          // refreshSendStatus runs on every converted message before it is added, and the list
          // keeps the response's order.
          ChatMessage2 chatMessage = MessageConverter.fromProtoMessage(m);
          chatMessage.refreshSendStatus();
          chatMessages.add(chatMessage);
        }
        messagesByGroup.put(messageEntry.getGroupId(), chatMessages);
      }
    }
    // Assigns the response's list directly, discarding any ids gathered by earlier parses.
    groupIds = inbox.getMessageList().getGroupIdsList();
  }

  public void parseJson(JSONObject json) {
    if (PatchProxy.isSupport(new Object[]{json}, this, patchRedirect, false, 10425, new Class[]{JSONObject.class}, Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[]{json}, this, patchRedirect, false, 10425, new Class[]{JSONObject.class}, Void.TYPE);
      return;
    }
    if (json == null) {
      return;
    }
    JSONObject messageListObj = json.optJSONObject("message_list");
    if (messageListObj != null) {
      JSONArray messageListArray = messageListObj.optJSONArray("group_id_messages");
      if (messageListArray != null) {
        if (messagesByGroup == null) {
          messagesByGroup = new HashMap<String, LinkedList<ChatMessage2>>();
        }
        for (int messageListIndex = 0; messageListIndex < messageListArray.length(); ++messageListIndex) {
          JSONObject groupObj = messageListArray.optJSONObject(messageListIndex);
          if (groupObj == null) {
            continue;
          }
          // optString returns an empty string for a missing group_id, and the group is still
          // stored under that key.
          String groupId = groupObj.optString("group_id");
          LinkedList<ChatMessage2> chatMessages = new LinkedList<ChatMessage2>();
          JSONArray messages = groupObj.optJSONArray("messages");
          // A missing messages array still stores an empty list for the group, unlike parseProto.
          if (messages != null) {
            for (int i = 0; i < messages.length(); ++i) {
              ChatMessage2 chatMessage = new ChatMessage2();
              chatMessage.readJson(messages.optJSONObject(i));
              chatMessage.refreshSendStatus();
              chatMessages.add(chatMessage);
            }
          }
          messagesByGroup.put(groupId, chatMessages);
        }
      }

      JSONArray groupIdsArray = messageListObj.optJSONArray("group_ids");
      if (groupIdsArray != null) {
        // Ids are appended to any existing list, so parsing twice can repeat them. Empty entries
        // are skipped.
        if (groupIds == null) {
          groupIds = new ArrayList<String>();
        }
        for (int i = 0; i < groupIdsArray.length(); ++i) {
          if (!TextUtils.isEmpty(groupIdsArray.optString(i))) {
            groupIds.add(groupIdsArray.optString(i));
          }
        }
      }
    }
  }

  public HashMap<String, LinkedList<ChatMessage2>> getMessagesByGroup() {
    return this.messagesByGroup;
  }

  public List<String> getGroupIds() {
    return this.groupIds;
  }

  public boolean hasGroups() {
    if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 10426, new Class[0], Boolean.TYPE)) {
      return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 10426, new Class[0], Boolean.TYPE)).booleanValue();
    }
    // Checks only groupIds, not the message map, so a response with messages but no group_ids
    // reports false.
    return (this.groupIds != null && this.groupIds.size() > 0);
  }

}
