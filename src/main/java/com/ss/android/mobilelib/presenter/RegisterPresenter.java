/*
 * Registers an account for the flow's number from MobileStateModel: requestCode sends a
 * TYPE_MOBILE code, and submit sends the number, code, password and captcha. Replies reach
 * handleSuccess or handleFailure through SubmitPresenter.handleMsg. Failures that ask for a
 * captcha go to the base handler, and the typed captcha returns through onResult. A
 * PasswordMessage success saves its token, clears the pending pair and reports the parsed user,
 * while a MobileResultMessage restarts the 60 s resend wait.
 */
package com.ss.android.mobilelib.presenter;

import android.content.Context;

import com.ss.android.mobilelib.MobileMessage;
import com.ss.android.mobilelib.model.MobileAccountStore;
import com.ss.android.mobilelib.view.RegisterView;
import com.ss.android.sdk.app.AccountData;

/**
 * Signs up with the flow's number: the code sent to it and the password chosen make a new account,
 * which the server signs in.
 */
public class RegisterPresenter extends SubmitPresenter {
    private final RegisterView callback;

    public RegisterPresenter(Context context, RegisterView callback) {
        super(context, callback);
        this.callback = callback;
    }

    @Override
    public void requestCode(String captcha) {
        if (!isAttached()) {
            return;
        }
        beforeRequest();
        messenger.sendCode(handler, getPhoneNumber(), captcha, MobileMessage.TYPE_MOBILE);
    }

    /** The code typed and the password chosen; both are kept for a captcha retry. */
    @Override
    public void submit(String code, String password, String captcha) {
        if (!isAttached()) {
            return;
        }
        beforeRequest();
        pendingToken = code;
        pendingCode = password;
        messenger.sendRegister(handler, getPhoneNumber(), code, password, captcha);
    }

    @Override
    protected void handleSuccess(MobileMessage.ResponseMessage resp) {
        afterRequest();
        if (resp instanceof MobileMessage.PasswordMessage) {
            MobileMessage.PasswordMessage answer = (MobileMessage.PasswordMessage) resp;
            pendingToken = null;
            pendingCode = null;
            MobileAccountStore.getInstance().save(getContext(), answer.token);
            // A reply without user JSON still counts as a success and passes null to
            // onLoginSuccess.
            callback.onLoginSuccess(answer.userInfo == null ? null : AccountData.UserInfo.fromJson(answer.userInfo));
        } else if (resp instanceof MobileMessage.MobileResultMessage) {
            onCodeSent(callback);
        }
    }

    @Override
    protected void handleFailure(MobileMessage.ResponseMessage resp) {
        afterRequest();
        callback.onRequestError(resp.message, resp.errorCode, false);
        // A failed register reply adds onLoginError after the general error, while a failed code
        // send gets only onRequestError.
        if (resp instanceof MobileMessage.PasswordMessage) {
            callback.onLoginError();
        }
    }

    @Override
    public void onResult(String data, int type) {
        if (!isAttached()) {
            return;
        }
        // The captcha resends the code when it was meant for the code or nothing is pending;
        // otherwise it replays the kept submit.
        if (type == MobileMessage.TYPE_MOBILE || pendingToken == null) {
            requestCode(data);
        } else {
            submit(pendingToken, pendingCode, data);
        }
    }
}
