/*
 * Submits a manual identity verification and passes the server's answer to a VerifyCallback.
 * submit checks that all seven inputs are non-empty and serializes them with buildRequestBody into
 * a JSON object string. It hands that string to VerifyRequests.submitUserVerify along with a
 * WeakHandler and the code 0, which handleMsg compares msg.what against. The submitted flag links
 * the two methods: submit sets it and sends nothing more until handleMsg sees a what 0 message and
 * clears it. On a non-exception what 0 message, the callback receives the VerifyResult and the
 * current user's verify status is set to 1.
 */
package com.ss.android.ies.live.broadcast.verify.presenter;

import android.os.Message;
import android.text.TextUtils;

import com.bytedance.common.utility.collection.WeakHandler;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.broadcast.verify.request.VerifyRequests;
import com.ss.android.ies.live.broadcast.verify.response.VerifyResult;
import com.ss.android.ies.live.sdk.user.profile.CurrentUserManager;

import org.json.JSONObject;

public class IdentityVerifyHandler implements WeakHandler.Callback {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Handler given to the request; because this object is its callback, its messages are
     * delivered to handleMsg.
     */
    private WeakHandler uploader;
    private VerifyCallback callback;
    /**
     * True from a send until a what 0 message arrives; while true, further submit calls are
     * ignored.
     */
    private boolean submitted;

    public IdentityVerifyHandler(VerifyCallback callback) {
        this.callback = callback;
        this.uploader = new WeakHandler(this);
    }

    /**
     * Returns silently, with no callback, when any argument is null or empty or a submission is
     * still outstanding, so the caller gets no signal that input was rejected.
     */
    public void submit(String idCardUrl, String idInfoUrl, String idNumber, String name, String phone, String bankName, String bankCard) {
        if (PatchProxy.isSupport(new Object[]{idCardUrl, idInfoUrl, idNumber, name, phone, bankName, bankCard}, this, patchRedirect, false, 6297, new Class[]{String.class, String.class, String.class, String.class, String.class, String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{idCardUrl, idInfoUrl, idNumber, name, phone, bankName, bankCard}, this, patchRedirect, false, 6297, new Class[]{String.class, String.class, String.class, String.class, String.class, String.class, String.class}, Void.TYPE);
        } else if (!TextUtils.isEmpty(idCardUrl) && !TextUtils.isEmpty(idInfoUrl) && !TextUtils.isEmpty(idNumber) && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(bankName) && !TextUtils.isEmpty(bankCard) && !this.submitted) {
            VerifyRequests.submitUserVerify(buildRequestBody(idCardUrl, idInfoUrl, idNumber, name, phone, bankName, bankCard), this.uploader, 0);
            // Set only after the request is handed off; if submitUserVerify throws, the flag stays
            // false and a later submit may try again.
            this.submitted = true;
        }
    }

    @Override
    public void handleMsg(Message msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, this, patchRedirect, false, 6298, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, patchRedirect, false, 6298, new Class[]{Message.class}, Void.TYPE);
            return;
        }
        // Cleared for any what 0 message, whether error or result, so a failed attempt can be
        // submitted again.
        if (msg.what == 0) {
            this.submitted = false;
        }
        // The Exception test comes before the what test, so an Exception under any what value
        // reaches onError, while a non-Exception object is used only when what is 0.
        if (msg.obj instanceof Exception) {
            this.callback.onError((Exception) msg.obj);
        } else if (msg.what == 0) {
            this.callback.onResult((VerifyResult) msg.obj);
            // Runs after onResult, so the callback sees the result before the user's status
            // becomes 1.
            CurrentUserManager.getInstance().updateVerifyStatus(1);
        }
    }

    /**
     * Builds the JSON by hand. JSONObject.quote adds the surrounding quotes and escapes each
     * value, so an input such as a"b is written as "a\"b" and cannot break the structure. Keys
     * come out in a fixed order, with mobile before name, although phone follows name in the
     * parameter list.
     */
    public String buildRequestBody(String idCardUrl, String idInfoUrl, String idNumber, String name, String phone, String bankName, String bankCard) {
        if (PatchProxy.isSupport(new Object[]{idCardUrl, idInfoUrl, idNumber, name, phone, bankName, bankCard}, this, patchRedirect, false, 6299, new Class[]{String.class, String.class, String.class, String.class, String.class, String.class, String.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{idCardUrl, idInfoUrl, idNumber, name, phone, bankName, bankCard}, this, patchRedirect, false, 6299, new Class[]{String.class, String.class, String.class, String.class, String.class, String.class, String.class}, String.class);
        }
        StringBuilder builder = new StringBuilder();
        builder.append("{\"id_card_uri\":").append(JSONObject.quote(idCardUrl));
        builder.append(",\"id_card_info_uri\":").append(JSONObject.quote(idInfoUrl));
        builder.append(",\"id_card\":").append(JSONObject.quote(idNumber));
        builder.append(",\"mobile\":").append(JSONObject.quote(phone));
        builder.append(",\"name\":").append(JSONObject.quote(name));
        builder.append(",\"bank_name\":").append(JSONObject.quote(bankName));
        builder.append(",\"bank_card\":").append(JSONObject.quote(bankCard));
        builder.append("}");
        return builder.toString();
    }
}
