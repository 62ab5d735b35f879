/*
 * Mutable holder for one channel message: a log id, service and method numbers, optional string
 * headers, a payload encoding and type, and the payload bytes. The fields are package-visible
 * except the header map, so only code in this package can assign logId, which has a getter but no
 * setter here. The header map is created lazily by putMsgHeader, so getMsgHeaders returns null
 * until a non-empty key and value are added. toString renders every field for logging.
 */
package com.ss.android.chat.ws;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class WsChannelMsg {
    public static ChangeQuickRedirect patchRedirect;

    /**
     * Package-visible with no setter in this class, so only code in this package can assign it.
     */
    long logId;

    /**
     * 方法的 service 和 method。
     */
    int service;
    int method;

    /**
     * 消息头.
     */
    private HashMap<String, String> msgHeaders;

    /**
     * 内容编码方式.
     */
    String payloadEncoding;

    /**
     * 内容类型.
     */
    String payloadType;

    /**
     * 消息内容.
     */
    byte[] payload;

    public long getLogId() {
        return logId;
    }

    public int getService() {
        return service;
    }

    public void setService(int service) {
        this.service = service;
    }

    public int getMethod() {
        return method;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    /**
     * Returns the internal map itself rather than a copy, or null when no header has been added.
     */
    public Map<String, String> getMsgHeaders() {
        return msgHeaders;
    }

    /**
     * A pair whose key or value is null or empty is dropped silently, and a repeated key replaces
     * its earlier value.
     */
    public void putMsgHeader(String key, String value) {
        if (PatchProxy.isSupport(new Object[]{key, value}, this, patchRedirect, false, 10846, new Class[]{String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{key, value}, this, patchRedirect, false, 10846, new Class[]{String.class, String.class}, Void.TYPE);
        } else if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            // The map is created only when the first accepted header arrives.
            if (msgHeaders == null) {
                msgHeaders = new HashMap<>();
            }
            msgHeaders.put(key, value);
        }
    }

    public String getPayloadEncoding() {
        return payloadEncoding;
    }

    public void setPayloadEncoding(String payloadEncoding) {
        this.payloadEncoding = payloadEncoding;
    }

    public String getPayloadType() {
        return payloadType;
    }

    public void setPayloadType(String payloadType) {
        this.payloadType = payloadType;
    }

    /**
     * Returns the stored array itself, so changes a caller makes to it are visible in this
     * message.
     */
    public byte[] getPayload() {
        return payload;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    @Override
    public String toString() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 10847, new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 10847, new Class[0], String.class);
        }
        // The payload is printed element by element as signed bytes, so bytes {1, -2} appear as
        // "[1, -2]" and a null payload appears as "null".
        return "WsChannelMsg{" +
                "logId=" + logId +
                ", service=" + service +
                ", method=" + method +
                ", msgHeaders=" + msgHeaders +
                ", payloadEncoding='" + payloadEncoding + '\'' +
                ", payloadType='" + payloadType + '\'' +
                ", payload=" + Arrays.toString(payload) +
                '}';
    }
}
