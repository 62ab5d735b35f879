/*
 * Response for a message fetch that hands common fields to ResponseBase and the message payload to
 * MessageList2. Each load builds a new MessageList2 after the base class has read its part.
 * toString summarizes only the total message count.
 */
package com.ss.android.chat.sdk.idl.messages;

import com.bytedance.im_proto.InstantMessageProtos;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.chat.sdk.idl.response.ResponseBase;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageListResponse extends ResponseBase {
  public static ChangeQuickRedirect patchRedirect4;
  protected MessageList2 messageList = null;

  public MessageListResponse() {
    super(1);
  }

  @Override
  public void loadFromProto(InstantMessageProtos.Response inbox) {
    if (PatchProxy.isSupport(new Object[]{inbox}, this, patchRedirect4, false, 10414, new Class[]{InstantMessageProtos.Response.class}, Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[]{inbox}, this, patchRedirect4, false, 10414, new Class[]{InstantMessageProtos.Response.class}, Void.TYPE);
      return;
    }
    super.loadFromProto(inbox);
    // A null inbox leaves any earlier messageList in place, whereas loadFromJson always replaces
    // it.
    if (inbox != null) {
      this.messageList = new MessageList2();
      this.messageList.parseProto(inbox);
    }
  }

  public MessageList2 getMessageList() {
    return this.messageList;
  }

  @Override
  public void loadFromJson(JSONObject json) {
    if (PatchProxy.isSupport(new Object[]{json}, this, patchRedirect4, false, 10415, new Class[]{JSONObject.class}, Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[]{json}, this, patchRedirect4, false, 10415, new Class[]{JSONObject.class}, Void.TYPE);
    } else {
      super.loadFromJson(json);
      // Created even for null json. parseJson then returns at once, leaving the list's map and ids
      // null.
      this.messageList = new MessageList2();
      this.messageList.parseJson(json);
    }
  }

  @Override
  public String toString() {
    if (PatchProxy.isSupport(new Object[0], this, patchRedirect4, false, 10416, new Class[0], String.class)) {
      return (String) PatchProxy.accessDispatch(new Object[0], this, patchRedirect4, false, 10416, new Class[0], String.class);
    }
    // Sums list sizes over all groups: groups with 3 and 2 messages give {"getSize":5}. No list,
    // no map, or a total of 0 gives the empty string.
    int allMsgSize = 0;
    if (this.messageList != null && this.messageList.getMessagesByGroup() != null) {
      for (String groupId : this.messageList.getMessagesByGroup().keySet()) {
        allMsgSize += this.messageList.getMessagesByGroup().get(groupId).size();
      }
      if (allMsgSize > 0) {
        try {
          JSONObject msgJsonObj = new JSONObject();
          msgJsonObj.put("getSize", allMsgSize);
          return msgJsonObj.toString();
        } catch (JSONException exception) {
          exception.printStackTrace();
          return "";
        }
      }
    }
    return "";
  }
}
