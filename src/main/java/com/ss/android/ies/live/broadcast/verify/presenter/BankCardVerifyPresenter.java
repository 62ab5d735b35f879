/*
 * Submits a bank-card identity verification and relays the outcome to a VerifyView. submit checks
 * that all seven fields are non-empty and that no request is in flight. It serialises them with
 * buildRequestJson and sends them through VerifyRequests.requestUserVerify under request id 0. The
 * submitting flag is the shared state: submit sets it and handleMsg clears it when a reply with id
 * 0 arrives, so at most one request runs at a time.
 */
package com.ss.android.ies.live.broadcast.verify.presenter;

import android.os.Message;
import android.text.TextUtils;

import com.bytedance.common.utility.collection.WeakHandler;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.broadcast.verify.contract.VerifyView;
import com.ss.android.ies.live.broadcast.verify.model.UserVerifyResult;
import com.ss.android.ies.live.broadcast.verify.request.VerifyRequests;
import com.ss.android.ies.live.sdk.user.manager.CurrentUserManager;

import org.json.JSONObject;

public class BankCardVerifyPresenter implements WeakHandler.IHandler {
    public static ChangeQuickRedirect patchRedirect;
    private WeakHandler handler;
    /**
     * True from a committed submit until the id 0 reply arrives. While it is true, further submit
     * calls are dropped without any notice to the view.
     */
    private boolean submitting;
    private VerifyView view;

    public BankCardVerifyPresenter(VerifyView verifyView) {
        this.view = verifyView;
        this.handler = new WeakHandler(this);
    }

    public void submit(String idCardUri, String idCardInfoUri, String idCard, String name, String mobile, String bankName, String bankCard) {
        if (PatchProxy.isSupport(new Object[]{idCardUri, idCardInfoUri, idCard, name, mobile, bankName, bankCard}, this, patchRedirect, false, 6935, new Class[]{String.class, String.class, String.class, String.class, String.class, String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{idCardUri, idCardInfoUri, idCard, name, mobile, bankName, bankCard}, this, patchRedirect, false, 6935, new Class[]{String.class, String.class, String.class, String.class, String.class, String.class, String.class}, Void.TYPE);
        } else if (!TextUtils.isEmpty(idCardUri) && !TextUtils.isEmpty(idCardInfoUri) && !TextUtils.isEmpty(idCard) && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(bankName) && !TextUtils.isEmpty(bankCard) && !this.submitting) {
            VerifyRequests.requestUserVerify(buildRequestJson(idCardUri, idCardInfoUri, idCard, name, mobile, bankName, bankCard), this.handler, 0);
            // Set only on the path that actually commits, so a rejected submit never blocks later
            // ones.
            this.submitting = true;
        }
    }

    @Override
    public void handleMsg(Message message) {
        if (PatchProxy.isSupport(new Object[]{message}, this, patchRedirect, false, 6936, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{message}, this, patchRedirect, false, 6936, new Class[]{Message.class}, Void.TYPE);
            return;
        }
        // The flag is cleared before the payload is inspected, so both an error reply and a
        // success reply allow a new submit.
        if (message.what == 0) {
            this.submitting = false;
        }
        if (message.obj instanceof Exception) {
            this.view.onVerifyError((Exception) message.obj);
        } else if (message.what == 0) {
            this.view.onVerifySuccess((UserVerifyResult) message.obj);
            CurrentUserManager.getInstance().setVerifyStatus(1);
        }
    }

    public String buildRequestJson(String idCardUri, String idCardInfoUri, String idCard, String name, String mobile, String bankName, String bankCard) {
        if (PatchProxy.isSupport(new Object[]{idCardUri, idCardInfoUri, idCard, name, mobile, bankName, bankCard}, this, patchRedirect, false, 6937, new Class[]{String.class, String.class, String.class, String.class, String.class, String.class, String.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{idCardUri, idCardInfoUri, idCard, name, mobile, bankName, bankCard}, this, patchRedirect, false, 6937, new Class[]{String.class, String.class, String.class, String.class, String.class, String.class, String.class}, String.class);
        }
        // Keys are written in a fixed order, with mobile placed before name, which differs from
        // the parameter order. For example, a name containing a double quote gets a backslash
        // before it, so the text stays valid JSON.
        StringBuilder stringBuilder = new StringBuilder();
        // Each value is written as a quoted, escaped JSON string.
        stringBuilder.append("{\"id_card_uri\":").append(JSONObject.quote(idCardUri)).append(",\"id_card_info_uri\":").append(JSONObject.quote(idCardInfoUri)).append(",\"id_card\":").append(JSONObject.quote(idCard)).append(",\"mobile\":").append(JSONObject.quote(mobile)).append(",\"name\":").append(JSONObject.quote(name)).append(",\"bank_name\":").append(JSONObject.quote(bankName)).append(",\"bank_card\":").append(JSONObject.quote(bankCard)).append("}");
        return stringBuilder.toString();
    }
}
