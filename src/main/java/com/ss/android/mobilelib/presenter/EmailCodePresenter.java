/*
 * Requests and verifies an email code. retryType chooses which verification submit asks for. It
 * starts at 22, and the first requestCode sets it to 23 for good. For example, a submit before any
 * requestCode verifies with 22, and every submit after one uses 23. Replies act only on
 * EmailCodeMessage: success reports onCodeSent and clears the pending values, and failure reports
 * target and message. onResult sends type 23 to requestCode and any other type to a resubmit of
 * pendingToken with the data as the captcha.
 */
package com.ss.android.mobilelib.presenter;

import android.content.Context;

import com.ss.android.mobilelib.MobileMessage;
import com.ss.android.mobilelib.callback.EmailCodeCallback;

public class EmailCodePresenter extends SubmitPresenter {
    private EmailCodeCallback callback;
    private int retryType = 22;

    public EmailCodePresenter(Context context, EmailCodeCallback callback) {
        super(context, callback);
        this.callback = callback;
    }

    @Override
    public void requestCode(String captcha) {
        if(!isAttached()) {
            return;
        }
        beforeRequest();
        // Set before the send, and never set back to 22 anywhere in this class.
        retryType = 23;
        messenger.sendCode(handler, mobileState.getMobile(), captcha, retryType);
    }

    @Override
    public void submit(String mobile, String code, String captcha) {
        if(!isAttached()) {
            return;
        }
        beforeRequest();
        // The captcha argument is the one passed in; the code parameter is not sent.
        messenger.verifyCode(handler, retryType, mobile, captcha);
        this.pendingToken = mobile;
        this.pendingCode = null;
    }

    @Override
    protected void handleSuccess(MobileMessage.ResponseMessage resp) {
        if(!isAttached()) {
            return;
        }
        if(resp instanceof MobileMessage.EmailCodeMessage) {
            afterRequest();
            if(callback != null) {
                callback.onCodeSent();
                pendingToken = null;
                pendingCode = null;
            }
        }
    }

    @Override
    protected void handleFailure(MobileMessage.ResponseMessage resp) {
        if(!isAttached()) {
            return;
        }
        if(resp instanceof MobileMessage.EmailCodeMessage) {
            afterRequest();
            if(callback != null) {
                callback.onCodeError(resp.target, resp.message);
            }
        }
    }

    @Override
    public void onResult(String data, int type) {
        // Only 23 requests a new code; 22, or any other type, resubmits.
        if (type == 23) {
            requestCode(data);
        } else {
            submit(pendingToken, pendingCode, data);
        }
    }
}
