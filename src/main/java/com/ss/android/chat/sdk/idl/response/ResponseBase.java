/*
 * Common base for server responses that extend it, holding the status code, sequence ID and
 * optional silence settings. Subclasses call loadFromProto or loadFromJson here first, then read
 * their own payload from the same input.
 */
package com.ss.android.chat.sdk.idl.response;

import com.bytedance.im_proto.InstantMessageProtos;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.chat.sdk.idl.message.BaseMessage2;

import org.json.JSONObject;

public abstract class ResponseBase extends BaseMessage2 {
    public static ChangeQuickRedirect patchRedirect;

    protected int statusCode = 0;
    /**
     * Stays null unless a response carries silence settings, so callers of getSilence must handle
     * null.
     */
    private SilenceConfig silence = null;

    public ResponseBase(int cmd) {
        super(cmd);
    }

    public void loadFromProto(InstantMessageProtos.Response value) {
        if (PatchProxy.isSupport(new Object[]{value}, this, patchRedirect, false, 10448, new Class[]{InstantMessageProtos.Response.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{value}, this, patchRedirect, false, 10448, new Class[]{InstantMessageProtos.Response.class}, Void.TYPE);
            return;
        }
        if (value != null) {
            this.setSequenceId(value.getSequenceId());
            this.setStatusCode(value.getStatusCode());
            // A fresh SilenceConfig replaces any earlier one only when the response has silence
            // data.
            if (value.getDeliveSilence() != null) {
                this.silence = new SilenceConfig();
                this.silence.loadFromProto(value.getDeliveSilence());
            }
        }

    }

    public void loadFromJson(JSONObject json) {
        if (PatchProxy.isSupport(new Object[]{json}, this, patchRedirect, false, 10449, new Class[]{JSONObject.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{json}, this, patchRedirect, false, 10449, new Class[]{JSONObject.class}, Void.TYPE);
            return;
        }
        if (json != null) {
            // optInt gives 0 when status_code is missing, matching the field's default.
            this.statusCode = json.optInt("status_code");
            String sequenceIdText = json.optString("sequence_id");
            // The sequence ID arrives as text and is parsed with Long.valueOf, which throws
            // NumberFormatException for non-numeric text; a missing key leaves the current
            // sequence ID unchanged.
            if (!sequenceIdText.isEmpty()) {
                this.sequenceId = Long.valueOf(sequenceIdText);
            }
            // has is checked instead of a null object, so a key holding a non-object value still
            // creates a SilenceConfig; that config receives null and keeps level and duration at
            // 0.
            if (json.has("delive_silence")) {
                this.silence = new SilenceConfig();
                this.silence.loadFromJson(json.optJSONObject("delive_silence"));
            }
        }
    }

    public void setStatusCode(int value) {
        this.statusCode = value;
    }

    public int getStatusCode() {
        return this.statusCode;
    }

    public SilenceConfig getSilence() {
        return this.silence;
    }
}
