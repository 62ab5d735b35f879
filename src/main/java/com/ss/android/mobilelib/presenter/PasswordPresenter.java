/*
 * Passes type 24 to ContextPresenter. A successful code reply is handled here and returns without
 * the base handling. Any other reply goes through the base handling, which ends the request and
 * reports errors, and only a failed code reply then also gets onCodeSendFailed. onResult of type
 * 24 starts a request and submits the stored mobile with the captcha data.
 */
package com.ss.android.mobilelib.presenter;

import android.content.Context;
import android.os.Message;

import com.ss.android.mobilelib.MobileMessage;
import com.ss.android.mobilelib.callback.PasswordCallback;

public class PasswordPresenter extends ContextPresenter {
    private final PasswordCallback callback;

    public PasswordPresenter(Context context, PasswordCallback callback) {
        super(context, callback, 24);
        this.callback = callback;
    }

    /**
     * The code sent: its number becomes the flow's, the resend waits 60 s from now, and the listener
     * hears onCodeSent; a failure is told (onRequestError), then onCodeSendFailed.
     */
    @Override
    public void handleMsg(Message msg) {
        if (!isAttached()) {
            return;
        }
        // Computed once, so the success branch and the failure check after the base call test the
        // same condition.
        boolean codeAnswer = msg.obj instanceof MobileMessage.MobileResultMessage;
        if (codeAnswer && msg.what == MobileMessage.WHAT_SUCCESS) {
            afterRequest();
            stateModel.setMobile(((MobileMessage.MobileResultMessage) msg.obj).mobile);
            stateModel.setRetryTime(60);
            stateModel.setLastSendTime(System.currentTimeMillis());
            callback.onCodeSent();
            return;
        }
        // The base class calls afterRequest for every reply that reaches it, so the failure path
        // needs no call of its own.
        super.handleMsg(msg);
        if (codeAnswer && msg.what == MobileMessage.WHAT_FAILURE) {
            callback.onCodeSendFailed();
        }
    }

    @Override
    public void onResult(String data, int type) {
        if(!isAttached()) {
            return;
        }
        if(type == 24) {
            beforeRequest();
            submit(stateModel.getMobile(), data);
        }
    }
}
