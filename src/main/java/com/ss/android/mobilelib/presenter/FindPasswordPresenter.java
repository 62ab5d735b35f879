package com.ss.android.mobilelib.presenter;

import android.content.Context;
import android.os.Message;

import com.ss.android.mobilelib.MobileMessage;
import com.ss.android.mobilelib.callback.FindPasswordCallback;

/**
 * The number step of a forgotten password: sends the reset code (the kind ResetPasswordPresenter
 * resends) to the number typed, which becomes the flow's number for the reset step.
 */
public class FindPasswordPresenter extends ContextPresenter {
    private final FindPasswordCallback callback;

    public FindPasswordPresenter(Context context, FindPasswordCallback callback) {
        super(context, callback, MobileMessage.TYPE_RESET_CODE);
        this.callback = callback;
    }

    public void sendCode(String mobile, String captcha) {
        if (!isAttached()) {
            return;
        }
        stateModel.setMobile(mobile);
        submit(mobile, captcha);
    }

    /** A captcha typed for the code: the code is asked for again with it. */
    @Override
    public void onResult(String data, int type) {
        if (!isAttached()) {
            return;
        }
        sendCode(stateModel.getMobile(), data);
    }

    /** The code sent: the resend waits 60 s from now and the step goes on (onSuccess). */
    @Override
    public void handleMsg(Message msg) {
        if (!isAttached()) {
            return;
        }
        if (msg.obj instanceof MobileMessage.MobileResultMessage && msg.what == MobileMessage.WHAT_SUCCESS) {
            afterRequest();
            stateModel.setRetryTime(60);
            stateModel.setLastSendTime(System.currentTimeMillis());
            callback.onSuccess();
            return;
        }
        // a failure is told through onRequestError (the step's onError follows from there)
        super.handleMsg(msg);
    }
}
