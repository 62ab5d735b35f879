package com.ss.android.mobilelib.presenter;

import android.content.Context;

import com.ss.android.mobilelib.MobileMessage;
import com.ss.android.mobilelib.view.ChangePasswordView;

/**
 * Changes the signed-in account's password: the code sent to its number (the same kind the SMS
 * flow asks for) and the new password are submitted.
 */
public class ChangePasswordPresenter extends SubmitPresenter {
    private final ChangePasswordView callback;

    public ChangePasswordPresenter(Context context, ChangePasswordView callback) {
        super(context, callback);
        this.callback = callback;
    }

    @Override
    public void requestCode(String captcha) {
        if (!isAttached()) {
            return;
        }
        beforeRequest();
        messenger.sendCode(handler, getPhoneNumber(), captcha, MobileMessage.TYPE_PASSWORD);
    }

    /** The code typed and the new password; both are kept for a captcha retry. */
    @Override
    public void submit(String code, String password, String captcha) {
        if (!isAttached()) {
            return;
        }
        beforeRequest();
        pendingToken = code;
        pendingCode = password;
        messenger.sendChangePassword(handler, code, password, captcha);
    }

    @Override
    protected void handleSuccess(MobileMessage.ResponseMessage resp) {
        afterRequest();
        if (resp instanceof MobileMessage.PasswordMessage) {
            pendingToken = null;
            pendingCode = null;
            callback.onSuccess();
        } else if (resp instanceof MobileMessage.MobileResultMessage) {
            onCodeSent(callback);
        }
    }

    @Override
    protected void handleFailure(MobileMessage.ResponseMessage resp) {
        afterRequest();
        callback.onRequestError(resp.message, resp.errorCode, false);
    }

    @Override
    public void onResult(String data, int type) {
        if (!isAttached()) {
            return;
        }
        if (type == MobileMessage.TYPE_PASSWORD || pendingToken == null) {
            requestCode(data);
        } else {
            submit(pendingToken, pendingCode, data);
        }
    }
}
