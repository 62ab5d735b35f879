/*
 * Models one chat message: its server and local ids, sender, recipient, content, timestamps and
 * send state. fromJson and listFromJson parse with Gson using the SerializedName keys. readJson
 * fills an existing instance from a different key set, and toJson writes a subset of the keys
 * readJson reads. The sender checks compare fromId and deviceId against values from the
 * ChatManager found through ChatServiceLocator, and statusText and refreshSendStatus both depend
 * on that check. Each method that calls PatchProxy.isSupport returns the dispatched result when a
 * hot patch redirects it, and then skips its own body.
 */
package com.ss.android.chat.service.message;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.chat.service.ChatServiceLocator;
import com.ss.android.chat.service.api.ChatManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessage2 {
    /**
     * Static hook handed to every PatchProxy call in this class; Gson ignores static fields, so it
     * is never parsed.
     */
    public static ChangeQuickRedirect changeRedirect;
    /**
     * Has no SerializedName, so Gson matches it by the key errorCode; toString prints it after
     * code:.
     */
    protected int errorCode;

    @SerializedName("from_id")
    protected long fromId;

    @SerializedName("to_id")
    protected String toId;

    @SerializedName("content")
    protected String content;

    @SerializedName("create_time")
    protected long createTime;

    @SerializedName("client_message_id")
    protected long clientMessageId;

    @SerializedName("device_id")
    protected long deviceId;

    @SerializedName("message_id")
    protected long messageId;

    @SerializedName("msg_type")
    protected int msgType;

    /**
     * Send state: statusText labels 0 to 3, refreshSendStatus sets 2 and shouldResend tests for 3.
     * Gson fills it only from a key named sendStatus.
     */
    protected int sendStatus;

    protected int deliveryFlag;

    protected int show;

    @SerializedName("extra")
    protected String extra;

    /**
     * Public and unannotated, so Gson fills it from a selected key when one is present.
     */
    public boolean selected;

    /**
     * Declared as Object, so Gson turns whatever JSON it receives into generic maps, lists,
     * strings, booleans or Double numbers.
     */
    protected Object payload;

    /**
     * getIndex and getSortIndex both return this value, and toString prints it last.
     */
    @SerializedName("index")
    private long index;

    @SerializedName("status")
    private int svrStatus;

    @SerializedName("app_id")
    private int appId;

    /**
     * Separate from clientMessageId. toJson and readJson carry it under client_id, while Gson
     * expects the key clientId.
     */
    private long clientId;

    /**
     * Gson builds parsed messages through this no-argument constructor, so these defaults, such as
     * extra being empty text, stay in place for any key the JSON lacks.
     */
    public ChatMessage2() {
        this.payload = null;
        this.errorCode = 0;
        this.clientMessageId = 0L; // message local uid;
        this.deviceId = 0L;
        this.messageId = 0L; // server message id;
        this.msgType = 0; // message type;
        this.sendStatus = 0;
        this.deliveryFlag = 0;
        this.show = 0;
        this.extra = "";
    }

    public boolean isFromSelf() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 10807,
                new Class[0], Boolean.TYPE)) {
            return (boolean) PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 10807,
                    new Class[0], Boolean.TYPE);
        }
        // A zero fromId never counts as self, even when getTimeBegin also returns zero; otherwise
        // the result is plain equality with that value.
        return fromId != 0 && fromId == ChatServiceLocator.get(ChatManager.class).getTimeBegin();
    }

    public boolean isFromThisDevice() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 10808,
                new Class[0], Boolean.TYPE)) {
            return ((boolean) PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 10808,
                    new Class[0], Boolean.TYPE));
        }
        // Same test as isFromSelf, applied to deviceId and getTimeEnd.
        return deviceId != 0 && deviceId == ChatServiceLocator.get(ChatManager.class).getTimeEnd();
    }

    public long getClientMessageId() {
        return clientMessageId;
    }

    public void setClientMessageId(long id) {
        clientMessageId = id;
    }

    public long getMessageId() {
        return messageId;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(long id) {
        deviceId = id;
    }

    public void setMessageId(long id) {
        messageId = id;
    }

    public long getFromId() {
        return fromId;
    }

    public void setFromId(long id) {
        fromId = id;
    }

    public String getToId() {
        return toId;
    }

    public void setToId(String id) {
        toId = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String text) {
        content = text;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long localCreateTime) {
        createTime = localCreateTime;
    }

    public int getDeliveryFlag() {
        return deliveryFlag;
    }

    public void setDeliveryFlag(int deliveryFlag) {
        this.deliveryFlag = deliveryFlag;
    }

    public int getShow() {
        return show;
    }

    public void setShow(int n) {
        show = n;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String n) {
        extra = n;
    }

    public Object getPayload() {
        return payload;
    }

    public void setPayload(Object obj) {
        payload = obj;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int err) {
        errorCode = err;
    }

    public long getClientId() {
        return clientId;
    }

    public void setClientId(long idx) {
        clientId = idx;
    }

    public long getIndex() {
        return index;
    }

    public void setIndex(long idx) {
        index = idx;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public int getSvrStatus() {
        return svrStatus;
    }

    public void setSvrStatus(int status) {
        svrStatus = status;
    }

    @Override
    public String toString() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 10812,
                new Class[0], String.class)) {
            return ((String) PatchProxy.accessDispatch(new Object[0],
                    this, changeRedirect, false, 10812,
                    new Class[0], String.class));
        }
        // Example for a message not from self: (c:5 s:9 content:hi st: code:0)from user7,to user 8
        // svrStatus 0 isShow 0 index 3, with an empty st because statusText returns empty text.
        StringBuilder builder = new StringBuilder();
        builder.append("(");
        builder.append("c:");
        builder.append(clientMessageId);
        builder.append(" s:");
        builder.append(messageId);
        builder.append(" content:");
        builder.append(content);
        builder.append(" st:");
        builder.append(this.statusText(sendStatus));
        builder.append(" code:");
        builder.append(errorCode);
        builder.append(")");
        builder.append("from user");
        builder.append(fromId);
        builder.append(",to user ");
        builder.append(toId);
        builder.append(" svrStatus ");
        builder.append(svrStatus);
        builder.append(" isShow ");
        builder.append(show);
        builder.append(" index ");
        builder.append(index);
        return builder.toString();
    }

    private String statusText(int status) {
        if (PatchProxy.isSupport(new Object[]{new Integer(status)}, this, changeRedirect, false, 10813, new Class[]{Integer.TYPE}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{new Integer(status)}, this, changeRedirect, false, 10813, new Class[]{Integer.TYPE}, String.class);
        } else if (!this.isFromSelf()) {
            return "";
        } else {
            // Codes outside 0 to 3 match no case and keep the literal text null.
            String text = "null";
            switch(status) {
                // The four labels read as not sent, sending, succeeded and failed.
                case 0:
                    text = "未发送";
                    break;
                case 1:
                    text = "发送中";
                    break;
                case 2:
                    text = "成功";
                    break;
                case 3:
                    text = "失败";
            }

            return text;
        }
    }

    // own messages that already have a server message id count as sent
    public void refreshSendStatus() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 10814, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 10814, new Class[0], Void.TYPE);
        } else {
            // A message not from self, or one whose messageId is 0, keeps its current sendStatus;
            // nothing here ever lowers the status.
            if (this.isFromSelf() && this.messageId > 0L) {
                sendStatus = 2;
            }
        }
    }

    public JSONObject toJson() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 10815, new Class[0], JSONObject.class)) {
            return ((JSONObject)PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 10815, new Class[0], JSONObject.class));
        } else {
            JSONObject json = new JSONObject();

            try {
                // Ids and content are written as strings through concatenation, so a null toId or
                // content becomes the text null; type stays a number.
                json.put("client_id", "" + clientId);
                json.put("device_id", "" + deviceId);
                json.put("from_id", "" + fromId);
                json.put("to_id", "" + toId);
                json.put("type", msgType);
                json.put("content", "" + content);
                // Milliseconds become whole seconds cast to int. For example, 1500000000123 is
                // written as "1500000000", and readJson later restores 1500000000000, which loses
                // the sub-second part.
                json.put("create_time", "" + (int)(createTime / 1000L));
                return json;
            } catch (JSONException e) {
                return json;
            }
        }
    }

    public void readJson(JSONObject obj) {
        if (PatchProxy.isSupport(new Object[]{obj}, this, changeRedirect, false, 10816, new Class[]{JSONObject.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{obj}, this, changeRedirect, false, 10816, new Class[]{JSONObject.class}, Void.TYPE);
        } else if (obj != null) {
            clientId = obj.optLong("client_id");
            deviceId = obj.optLong("device_id");
            messageId = obj.optLong("message_id");
            fromId = obj.optLong("from_id");
            toId = obj.optString("to_id");
            content = obj.optString("content");
            msgType = obj.optInt("type");
            // Seconds back to milliseconds: 1500000000 becomes 1500000000000.
            createTime = obj.optLong("create_time") * 1000L;
        }
    }

    public static ChatMessage2 fromJson(JSONObject obj) {
        if (PatchProxy.isSupport(new Object[]{obj}, (Object)null, changeRedirect, true, 10817, new Class[]{JSONObject.class}, ChatMessage2.class)) {
            return (ChatMessage2)PatchProxy.accessDispatch(new Object[]{obj}, (Object)null, changeRedirect, true, 10817, new Class[]{JSONObject.class}, ChatMessage2.class);
        } else if (obj == null) {
            return null;
        } else {
            // Gson maps keys by SerializedName, such as msg_type and message_id, and by field name
            // for the rest, unlike readJson, which expects type and client_id. Non-numeric text in
            // a numeric field makes Gson throw.
            Gson gson = new Gson();
            Type elementType = (new TypeToken<ChatMessage2>() {
            }).getType();
            return gson.fromJson(obj.toString(), elementType);
        }
    }

    public static List<ChatMessage2> listFromJson(JSONArray array) {
        if (PatchProxy.isSupport(new Object[]{array}, (Object)null, changeRedirect, true, 10818, new Class[]{JSONArray.class}, List.class)) {
            return (List)PatchProxy.accessDispatch(new Object[]{array}, (Object)null, changeRedirect, true, 10818, new Class[]{JSONArray.class}, List.class);
        } else {
            // Always returns a list, which is empty for a null or empty array; entries that are
            // not JSON objects are skipped.
            List<ChatMessage2> messages = new ArrayList<>();
            if(array != null && array.length() > 0){
                for(int i = 0; i < array.length(); i++){
                    JSONObject obj = array.optJSONObject(i);
                    if(obj != null){
                        ChatMessage2 msg = fromJson(obj);
                        if(msg != null){
                            messages.add(msg);
                        }
                    }
                }
            }

            return messages;
        }
    }

    /** A message whose send failed (status 3) is sent again rather than counted as new. */
    public boolean shouldResend() {
        return sendStatus == 3;
    }

    public long getSortIndex(){
        return index;
    }
}
