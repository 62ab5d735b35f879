/*
 * Holds per-group last message ids and a count for a message fetch, and renders them as a
 * GetMessages protobuf or as a JSON object. Callers fill it through setLastMessageIds and
 * setCount, then call toProto or toJson. Both walk the same map, so the map must be set first.
 */
package com.ss.android.chat.sdk.idl.messages;

import com.bytedance.im_proto.InstantMessageProtos;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetMessagesPayload {
  public static ChangeQuickRedirect patchRedirect;

  /**
   * Fetch size. Only toJson emits it, so the protobuf built by toProto does not carry it.
   */
  protected int count = 0;
  protected Map<String, Long> lastMessageIds = null;

  public InstantMessageProtos.GetMessages toProto() {
    // When PatchProxy reports a registered patch for this method, the patched code produces the
    // result and the body below is skipped. The same guard opens every method that has one.
    if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 10422, new Class[0], InstantMessageProtos.GetMessages.class)) {
      return (InstantMessageProtos.GetMessages) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 10422, new Class[0], InstantMessageProtos.GetMessages.class);
    }
    InstantMessageProtos.GetMessages.Builder getMessagesBuilder =
        InstantMessageProtos.GetMessages.newBuilder();

    // Adds one MessageEntry per map key, in the map's iteration order. A null map makes this loop
    // throw.
    for (String groupId : lastMessageIds.keySet()) {
      InstantMessageProtos.GetMessages.MessageEntry.Builder messageEntryBuilder =
          InstantMessageProtos.GetMessages.MessageEntry.newBuilder();
      messageEntryBuilder.setGroupId(groupId);
      messageEntryBuilder.setLastMessageId(lastMessageIds.get(groupId));
      System.out.println("jdoe GetMsgIDL encode sessionId " + groupId + " lastMessageId "
          + String.valueOf(lastMessageIds.get(groupId)));
      getMessagesBuilder.addGroupMessageId(messageEntryBuilder.build());
    }
    return getMessagesBuilder.build();
  }

  public JSONObject toJson() {
    if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 10423, new Class[0], JSONObject.class)) {
      return (JSONObject) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 10423, new Class[0], JSONObject.class);
    }
    JSONObject json = new JSONObject();
    // Any exception, including a null map, is swallowed, so the result then holds only what was
    // put before the failure, such as count.
    try {
      json.put("count", count);
      JSONArray groupJsons = new JSONArray();
      for (String groupId : lastMessageIds.keySet()) {
        JSONObject groupJson = new JSONObject();
        groupJson.put("group_id", groupId);
        // Ids are sent as strings: for example, 42L becomes "42" and a missing value becomes
        // "null".
        groupJson.put("last_message_id", "" + String.valueOf(lastMessageIds.get(groupId)));
        groupJsons.put(groupJson);
      }
      json.put("group_message_id", groupJsons);
    } catch (Exception ex) {
    }
    return json;
  }

  public void setCount(int count) {
    this.count = count;
  }

  public void setLastMessageIds(Map<String, Long> lastMessageIds) {
    this.lastMessageIds = lastMessageIds;
  }

  public Map<String, Long> getLastMessageIds() {
    return this.lastMessageIds;
  }
}
