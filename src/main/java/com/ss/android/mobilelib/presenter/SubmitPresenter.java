package com.ss.android.mobilelib.presenter;

import android.content.Context;
import android.os.Message;

import com.ss.android.mobilelib.MobileMessage;
import com.ss.android.mobilelib.callback.BaseCallback;
import com.ss.android.mobilelib.model.MobileStateModel;

/**
 * A presenter of a code-and-submit step: it asks for a code (requestCode) and submits what the
 * user typed (submit); a submit waiting for a captcha is kept in pendingToken / pendingCode.
 */
public abstract class SubmitPresenter extends BasePresenter {
    protected final MobileStateModel mobileState = MobileStateModel.INSTANCE;
    protected String pendingToken;
    protected String pendingCode;

    public SubmitPresenter(Context context, BaseCallback callback) {
        super(context, callback);
    }

    /** The number the code goes to (the flow's mobile). */
    public String getPhoneNumber() {
        return mobileState.getMobile();
    }

    /** When the last code was sent (ms). */
    public long getLastSendTime() {
        return mobileState.getLastSendTime();
    }

    /** Seconds to wait before another code may be asked for. */
    public int getResendInterval() {
        return mobileState.getRetryTime();
    }

    public abstract void requestCode(String captcha);

    /**
     * A code was sent to the flow's number: the resend waits its interval from now, and a code step
     * restarts its countdown.
     */
    protected void onCodeSent(Object callback) {
        mobileState.setRetryTime(60);
        mobileState.setLastSendTime(System.currentTimeMillis());
        if (callback instanceof com.ss.android.mobilelib.view.CodeVerifyView) {
            ((com.ss.android.mobilelib.view.CodeVerifyView) callback).startCountdown();
        }
    }

    public abstract void submit(String mobile, String code, String captcha);

    protected abstract void handleSuccess(MobileMessage.ResponseMessage resp);

    protected abstract void handleFailure(MobileMessage.ResponseMessage resp);

    @Override
    public void handleMsg(Message msg) {
        if (!isAttached() || msg.obj == null) {
            return;
        }
        if (msg.obj instanceof MobileMessage.ResponseMessage) {
            MobileMessage.ResponseMessage resp = (MobileMessage.ResponseMessage) msg.obj;
            if (msg.what == MobileMessage.WHAT_SUCCESS) {
                handleSuccess(resp);
                return;
            }
            if (msg.what == MobileMessage.WHAT_FAILURE && !resp.isCaptchaRequired()) {
                handleFailure(resp);
                return;
            }
        }
        super.handleMsg(msg);
    }
}
