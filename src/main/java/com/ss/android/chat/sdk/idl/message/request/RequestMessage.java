/*
 * Base for outgoing requests: each instance takes the next number from SequenceGenerator at
 * construction and starts with empty content. Binary encoding goes through toBytes, which returns
 * buildBody; buildBody returns null here, so subclasses supply the protobuf body. toJson builds a
 * JSON form holding cmd, the sequence id, an RSA-encrypted token and common fields taken from
 * ImManager. getExtraData lets subclasses append a third part to the token text.
 */
package com.ss.android.chat.sdk.idl.message.request;

import android.text.TextUtils;
import android.util.Base64;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.chat.sdk.im.ImManager;
import com.ss.android.chat.sdk.queue.SequenceGenerator;
import com.ss.android.chat.sdk.idl.CoderException;
import com.ss.android.chat.sdk.idl.message.BaseMessage2;
import com.ss.android.chat.sdk.idl.RsaEncryptor;
import com.ss.android.chat.service.ChatSettings;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class RequestMessage extends BaseMessage2 {
    public static ChangeQuickRedirect changeQuickRedirect;
    protected String content;

    public RequestMessage(int cmd) {
        super(cmd);
        content = "";
        // Every construction consumes a sequence number, even for a request that is never sent.
        setSequenceId(SequenceGenerator.getInstance().nextSequence());
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public byte[] toBytes() throws CoderException {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 10450, new Class[0], byte[].class)) {
            return (byte[]) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 10450, new Class[0], byte[].class);
        }
        return buildBody();
    }

    public byte[] buildBody() throws CoderException {
        return null;
    }

    @Override
    public int hashCode() {
        // Unless PatchProxy dispatches it, this returns Object's identity hash, so two requests
        // with equal fields still hash differently.
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 10451, new Class[0], Integer.TYPE) ? ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 10451, new Class[0], Integer.TYPE)).intValue() : super.hashCode();
    }

    public JSONObject toJson() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 10452, new Class[0], JSONObject.class)) {
            return (JSONObject) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 10452, new Class[0], JSONObject.class);
        }
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("cmd", cmd);
            // The sequence id is written as a string, while cmd stays a JSON number.
            jsonObj.put("sequence_id", sequenceId + "");
            // token is "content:sequenceId[:extra]" encrypted with the RSA public key
            String tokenString = content + ":" + sequenceId;
            String extraData = getExtraData();
            // Example: content "abc", sequence 42 and empty extra data give the text "abc:42";
            // extra data "x" gives "abc:42:x". Empty extra data adds no trailing colon.
            if (!TextUtils.isEmpty(extraData)) {
                tokenString = tokenString + ":" + extraData;
            }
            // getBytes uses the platform default charset, and flag 0 is Base64.DEFAULT, whose
            // output includes line breaks.
            String token = Base64.encodeToString(RsaEncryptor.encryptWithPublicKey(tokenString.getBytes()), 0);
            if (!TextUtils.isEmpty(token)) {
                jsonObj.put("token", token);
            }
            // Any Throwable, including one from encryption, is swallowed, so a failure before this
            // line leaves out the token and common fields and the partial object is still
            // returned.
            fillCommonFields(jsonObj, this);
        } catch (Throwable e) {
        }
        return jsonObj;
    }

    private static void fillCommonFields(JSONObject jsonObj, RequestMessage msg) {
        if (PatchProxy.isSupport(new Object[]{jsonObj, msg}, null, changeQuickRedirect, true, 10453, new Class[]{JSONObject.class, RequestMessage.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{jsonObj, msg}, null, changeQuickRedirect, true, 10453, new Class[]{JSONObject.class, RequestMessage.class}, Void.TYPE);
        } else if (jsonObj == null || msg == null) {
        } else {
            try {
                // fpid and appid are added only when a callback exists, taken from callback.flags
                // and callback.state; device_id is always added, as the string form of getTimeEnd.
                ChatSettings callback = ImManager.getInstance().getCallback();
                if (callback != null) {
                    jsonObj.put("fpid", callback.flags);
                    jsonObj.put("appid", callback.state);
                }
                jsonObj.put("device_id", ImManager.getInstance().getTimeEnd() + "");
            } catch (JSONException e) {
            }
        }
    }

    public String toString() {
        return "RequestMessage";
    }

    /**
     * Subclasses return a non-empty string here to add a third colon-separated part to the token
     * text; the empty default adds nothing.
     */
    public String getExtraData() {
        return "";
    }
}
