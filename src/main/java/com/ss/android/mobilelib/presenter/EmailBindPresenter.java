/*
 * Binds an email in two steps. requestCode asks for a code for the mobile held in mobileState,
 * tagged with type 21. submit sends the bind request and keeps its value in pendingToken, so a
 * captcha prompt can retry it. Replies reach handleSuccess and handleFailure, which act only on
 * EmailBindMessage. Success saves the returned email, reports userInfo and clears the pending
 * values; failure reports target and message. onResult sends type 21 to requestCode and every
 * other type to a resubmit with the new data as the captcha.
 */
package com.ss.android.mobilelib.presenter;

import android.content.Context;

import com.ss.android.mobilelib.MobileMessage;
import com.ss.android.mobilelib.callback.EmailBindCallback;
import com.ss.android.mobilelib.model.MobileAccountStore;

public class EmailBindPresenter extends SubmitPresenter {
    private EmailBindCallback callback;

    public EmailBindPresenter(Context context, EmailBindCallback listener) {
        super(context, listener);
        this.callback = listener;
    }

    @Override
    public void requestCode(String captcha) {
        if(!isAttached()) {
            return;
        }
        beforeRequest();
        messenger.sendCode(handler, mobileState.getMobile(), captcha, 21);
    }

    @Override
    public void submit(String mobile, String code, String captcha) {
        if(!isAttached()) {
            return;
        }
        beforeRequest();
        // The stored mobile goes first; the parameter named mobile is the second value, and the
        // code parameter is not sent.
        messenger.sendEmailBind(handler, mobileState.getMobile(), mobile, captcha);
        this.pendingToken = mobile;
        // pendingCode is nulled, so a resubmit from onResult passes a null code.
        this.pendingCode = null;
    }

    @Override
    protected void handleSuccess(MobileMessage.ResponseMessage resp) {
        if(!isAttached()) {
            return;
        }
        if(resp instanceof MobileMessage.EmailBindMessage) {
            afterRequest();
            if(callback != null) {
                MobileAccountStore.getInstance().save(getContext(), ((MobileMessage.EmailBindMessage)resp).email);
                callback.onEmailBound(((MobileMessage.EmailBindMessage)resp).userInfo);
                // The pending values are cleared only when callback is non-null.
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
        if(resp instanceof MobileMessage.EmailBindMessage) {
            afterRequest();
            if(callback != null) {
                callback.onEmailBindError(resp.target, resp.message);
            }
        }
    }

    @Override
    public void onResult(String data, int type) {
        if (type == 21) {
            requestCode(data);
        } else {
            // Reuses the value kept by the last submit; if submit has never run, pendingToken is
            // null.
            submit(pendingToken, pendingCode, data);
        }
    }
}
