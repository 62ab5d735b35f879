/*
 * Binds the flow's number, read from MobileStateModel, to the account in two requests: requestCode
 * sends a TYPE_MOBILE code, and submit sends the number, code, password and captcha. Replies pass
 * through SubmitPresenter.handleMsg to handleSuccess or handleFailure. Failures that ask for a
 * captcha go to the base handler instead, and the captcha the user types comes back through
 * onResult. A BindResultMessage saves its token and clears the pending pair, while a
 * MobileResultMessage restarts the resend wait.
 */
package com.ss.android.mobilelib.presenter;

import android.content.Context;

import com.ss.android.mobilelib.MobileMessage;
import com.ss.android.mobilelib.model.MobileAccountStore;
import com.ss.android.mobilelib.view.BindMobileView;

/**
 * Binds the flow's number to the signed-in account with the code sent to it (and the password the
 * step asks for).
 */
public class BindMobilePresenter extends SubmitPresenter {
    private final BindMobileView callback;

    public BindMobilePresenter(Context context, BindMobileView callback) {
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

    /** The code typed and the password; both are kept for a captcha retry. */
    @Override
    public void submit(String code, String password, String captcha) {
        if (!isAttached()) {
            return;
        }
        beforeRequest();
        pendingToken = code;
        pendingCode = password;
        messenger.sendBind(handler, getPhoneNumber(), code, password, captcha);
    }

    @Override
    protected void handleSuccess(MobileMessage.ResponseMessage resp) {
        afterRequest();
        if (resp instanceof MobileMessage.BindResultMessage) {
            pendingToken = null;
            pendingCode = null;
            MobileAccountStore.getInstance().save(getContext(), ((MobileMessage.BindResultMessage) resp).token);
            callback.onSuccess();
        } else if (resp instanceof MobileMessage.MobileResultMessage) {
            onCodeSent(callback);
        }
    }

    @Override
    protected void handleFailure(MobileMessage.ResponseMessage resp) {
        afterRequest();
        // Every failure here reports needsBinding as false.
        callback.onRequestError(resp.message, resp.errorCode, false);
    }

    @Override
    public void onResult(String data, int type) {
        if (!isAttached()) {
            return;
        }
        // A captcha for the code request, or one that arrives when no submit is pending, resends
        // the code; otherwise the kept code and password are submitted again with it.
        if (type == MobileMessage.TYPE_MOBILE || pendingToken == null) {
            requestCode(data);
        } else {
            submit(pendingToken, pendingCode, data);
        }
    }
}
