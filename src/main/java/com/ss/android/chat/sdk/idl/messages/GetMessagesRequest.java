/*
 * Request message that asks the server for messages after given per-group last message ids.
 * setLastMessageIds wraps the map in a fresh GetMessagesPayload with a count of 200. buildBody
 * then packs the inherited cmd, sequenceId and content fields plus that payload into a protobuf
 * Request, and toJson gives the JSON form. hashCode and getExtraData both derive their value from
 * the payload's group ids alone, so two requests for the same groups in the same key order yield
 * equal values.
 */
package com.ss.android.chat.sdk.idl.messages;

import com.bytedance.im_proto.InstantMessageProtos;
import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.chat.sdk.idl.CoderException;
import com.ss.android.chat.sdk.idl.message.request.RequestMessage;
import com.ss.android.chat.sdk.util.HashUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMessagesRequest extends RequestMessage {
  public static ChangeQuickRedirect patchRedirect;
  /**
   * Stays null until setLastMessageIds runs. buildBody needs it, while toJson, hashCode and
   * getExtraData tolerate its absence.
   */
  @SerializedName("get_messages")
  private GetMessagesPayload messagesPayload = null;

  public GetMessagesRequest() {
    super(1);
  }

  public GetMessagesRequest(int messageId) {
    super(messageId);
  }

  public void setLastMessageIds(Map<String, Long> lastMessageIds) {
    if (PatchProxy.isSupport(new Object[]{lastMessageIds}, this, patchRedirect, false, 10417, new Class[]{Map.class}, Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[]{lastMessageIds}, this, patchRedirect, false, 10417, new Class[]{Map.class}, Void.TYPE);
      return;
    }
    // Each call replaces the previous payload rather than merging maps, and the caller's map is
    // stored as given.
    GetMessagesPayload messagesPayload = new GetMessagesPayload();
    messagesPayload.setLastMessageIds(lastMessageIds);
    messagesPayload.setCount(200);
    this.messagesPayload = messagesPayload;
  }

  @Override
  public byte[] buildBody() throws CoderException {
    if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 10418, new Class[0], byte[].class)) {
      return (byte[]) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 10418, new Class[0], byte[].class);
    }
    try {
      InstantMessageProtos.Request.Builder builder =
          InstantMessageProtos.Request.newBuilder();
      builder.setCmd(this.cmd);
      builder.setSequenceId(this.sequenceId);
      // The inherited content field is what goes out as the token.
      builder.setToken(this.content);
      builder.setGetMessages(this.messagesPayload.toProto());
      return builder.build().toByteArray();
    } catch (Exception e) {
      e.printStackTrace();
      throw new CoderException(-2001);
    }
  }

  @Override
  public JSONObject toJson() {
    if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 10419, new Class[0], JSONObject.class)) {
      return (JSONObject) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 10419, new Class[0], JSONObject.class);
    }
    JSONObject json = super.toJson();
    try {
      if (messagesPayload != null) {
        json.put("get_messages", messagesPayload.toJson());
      }
    } catch (JSONException ex) {
    }
    return json;
  }

  @Override
  public int hashCode() {
    if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 10420, new Class[0], Integer.TYPE)) {
      return ((Integer) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 10420, new Class[0], Integer.TYPE)).intValue();
    }
    // Group ids are concatenated in the map's key iteration order, so keys g1 then g2 give
    // "g1g2".hashCode(). With no payload or no map, the empty string yields 0.
    StringBuilder stringBuilder = new StringBuilder();
    if (messagesPayload != null && messagesPayload.getLastMessageIds() != null) {
      for (String sessionId : messagesPayload.getLastMessageIds().keySet()) {
        stringBuilder.append(sessionId);
      }
    }
    return stringBuilder.toString().hashCode();
  }

  @Override
  public String getExtraData() {
    if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 10421, new Class[0], String.class)) {
      return (String) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 10421, new Class[0], String.class);
    }
    StringBuilder stringBuilder = new StringBuilder();
    if (messagesPayload != null && messagesPayload.getLastMessageIds() != null) {
      for (String sessionId : messagesPayload.getLastMessageIds().keySet()) {
        stringBuilder.append(sessionId);
      }
    }
    // Uses the same concatenation as hashCode, passed through HashUtil.hash instead of
    // String.hashCode.
    return HashUtil.hash(stringBuilder.toString());
  }
}
