package com.ss.android.mobilelib.presenter;

import android.content.Context;

import com.ss.android.mobilelib.MobileMessage;
import com.ss.android.mobilelib.callback.ResetPasswordCallback;
import com.ss.android.mobilelib.model.MobileAccountStore;
import com.ss.android.mobilelib.view.ResetPasswordView;
import com.ss.android.sdk.app.UserApi;

/**
 * Resets a forgotten password: a code is sent to the number (requestResetCode), then the code and
 * the new password are submitted; the server signs the account in and its user is handed on.
 */
public class ResetPasswordPresenter extends FallbackPresenter {
    private final ResetPasswordCallback callback;

    public ResetPasswordPresenter(Context context, ResetPasswordCallback callback) {
        super(context, callback);
        this.callback = callback;
    }

    /** Sends the reset code to the mobile, which becomes the flow's number. */
    public void requestResetCode(String mobile, String captcha) {
        if (!isAttached()) {
            return;
        }
        mobileState.setMobile(mobile);
        beforeRequest();
        messenger.sendCode(handler, mobile, captcha, MobileMessage.TYPE_RESET_CODE);
    }

    @Override
    public void requestCode(String captcha) {
        requestResetCode(getPhoneNumber(), captcha);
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
        messenger.sendResetPassword(handler, getPhoneNumber(), code, password, captcha);
    }

    @Override
    protected void handleSuccess(MobileMessage.ResponseMessage resp) {
        afterRequest();
        if (resp instanceof MobileMessage.PasswordMessage) {
            MobileMessage.PasswordMessage answer = (MobileMessage.PasswordMessage) resp;
            pendingToken = null;
            pendingCode = null;
            MobileAccountStore.getInstance().save(getContext(), answer.token);
            callback.onUserInfoReceived(answer.userInfo == null ? null : UserApi.UserInfo.fromJson(answer.userInfo));
        } else if (resp instanceof MobileMessage.MobileResultMessage) {
            onCodeSent(callback);
            if (callback instanceof ResetPasswordView) {
                ((ResetPasswordView) callback).onCodeSent();
            }
        }
    }

    @Override
    protected void handleFailure(MobileMessage.ResponseMessage resp) {
        afterRequest();
        callback.onRequestError(resp.message, resp.errorCode, false);
        if (resp instanceof MobileMessage.MobileResultMessage && callback instanceof ResetPasswordView) {
            ((ResetPasswordView) callback).onCodeSendFailed();
        }
    }

    /** A captcha typed: for the code (type 4, or nothing submitted yet), else for the pending submit. */
    @Override
    public void onResult(String data, int type) {
        if (!isAttached()) {
            return;
        }
        if (type == MobileMessage.TYPE_RESET_CODE || pendingToken == null) {
            requestCode(data);
        } else {
            submit(pendingToken, pendingCode, data);
        }
    }
}
