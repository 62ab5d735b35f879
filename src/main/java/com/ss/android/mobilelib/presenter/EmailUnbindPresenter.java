/*
 * Unbinds an email. It has two listeners: the SubmitCallback goes to the superclass for request
 * start, end and errors, and the EmailUnbindCallback hears the outcome. requestCode is tagged with
 * type 25. submit sends the unbind request with the mobile from mobileState and keeps its value in
 * pendingToken for a retry. Replies act only on EmailUnbindMessage: success saves the returned
 * email, reports userInfo and clears the pending values, and failure hands the whole response to
 * the callback. onResult sends type 25 to requestCode and any other type to a resubmit with the
 * data as the captcha.
 */
package com.ss.android.mobilelib.presenter;

import android.content.Context;

import com.ss.android.mobilelib.MobileMessage;
import com.ss.android.mobilelib.callback.EmailUnbindCallback;
import com.ss.android.mobilelib.callback.SubmitCallback;
import com.ss.android.mobilelib.model.MobileAccountStore;

public class EmailUnbindPresenter extends SubmitPresenter {
    private EmailUnbindCallback callback;

    public EmailUnbindPresenter(Context context, SubmitCallback listener, EmailUnbindCallback callback) {
        super(context, listener);
        // Kept apart from the listener passed to super; it may be null, and then the unbind
        // outcome is not reported.
        this.callback = callback;
    }

    @Override
    public void requestCode(String captcha) {
        if(!isAttached()) {
            return;
        }
        beforeRequest();
        messenger.sendCode(handler, mobileState.getMobile(), captcha, 25);

    }

    @Override
    public void submit(String mobile, String code, String captcha) {
        if(!isAttached()) {
            return;
        }
        beforeRequest();
        // The stored mobile goes first, the parameter named mobile second, then the captcha; the
        // code parameter is not sent.
        messenger.sendEmailUnbind(handler, mobileState.getMobile(), mobile, captcha);
        this.pendingToken = mobile;
        this.pendingCode = null;
    }

    @Override
    protected void handleSuccess(MobileMessage.ResponseMessage resp) {
        if(!isAttached()) {
            return;
        }
        if(resp instanceof MobileMessage.EmailUnbindMessage) {
            afterRequest();
            if(callback != null) {
                MobileAccountStore.getInstance().save(getContext(), ((MobileMessage.EmailUnbindMessage)resp).email);
                callback.onEmailUnbound(((MobileMessage.EmailUnbindMessage)resp).userInfo);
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
        if(resp instanceof MobileMessage.EmailUnbindMessage) {
            afterRequest();
            if(callback != null) {
                // Passes the full response so the callback can read more than the message text.
                callback.onEmailUnbindError(((MobileMessage.EmailUnbindMessage)resp).target, resp);
            }
        }
    }

    @Override
    public void onResult(String data, int type) {
        if (type == 25) {
            requestCode(data);
        } else {
            submit(pendingToken, pendingCode, data);
        }
    }
}
