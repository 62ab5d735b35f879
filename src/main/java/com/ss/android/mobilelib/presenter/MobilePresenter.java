/*
 * Sends a code to a mobile number and keeps the shared MobileStateModel singleton up to date.
 * submitMobile stores the number, then sends it as read back from the model. handleMsg first turns
 * a failed ErrorMessage with errorCode 1001 into onRequireCaptcha. A MobileResultMessage success
 * records a retry time of 60, the send time in milliseconds and the number from the reply, and
 * then calls onSendSuccess. A failure shows the message as a toast and calls onSendFailure. Other
 * replies go to the base class. onResult of type 8 submits the stored mobile with the captcha
 * data.
 */
package com.ss.android.mobilelib.presenter;

import android.content.Context;
import android.os.Message;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.mobilelib.MobileMessage;
import com.ss.android.mobilelib.callback.MobileCallback;
import com.ss.android.mobilelib.model.MobileStateModel;

public class MobilePresenter extends ContextPresenter {
    private final MobileCallback callback;

    public MobilePresenter(Context context, MobileCallback callback) {
        super(context, callback, 8);
        this.callback = callback;
    }

    public void submitMobile(String mobile) {
        if (!isAttached()) {
            return;
        }
        // Stored before the send; the number in a successful reply later overwrites it.
        MobileStateModel.INSTANCE.setMobile(mobile);
        beforeRequest();
        messenger.sendMobile(handler, MobileStateModel.INSTANCE.getMobile());
    }

    @Override
    public void onResult(String data, int type) {
        if (!isAttached()) {
            return;
        }
        if(type == 8) {
            beforeRequest();
            submit(stateModel.getMobile(), data);
        }
    }

    @Override
    public void handleMsg(Message msg) {
        if(!isAttached()) {
            return;
        }
        if(msg.obj instanceof MobileMessage.ErrorMessage) {
            if(msg.what == MobileMessage.WHAT_FAILURE
                    && ((MobileMessage.ErrorMessage) msg.obj).errorCode == 1001) {
                // Ends the request before asking for a captcha, and returns so the reply does not
                // reach the branches below.
                afterRequest();
                callback.onRequireCaptcha();
                return;
            }
        }
        if(msg.obj instanceof MobileMessage.MobileResultMessage) {
            MobileMessage.MobileResultMessage resultMessage = (MobileMessage.MobileResultMessage) msg.obj;
            if(msg.what == MobileMessage.WHAT_SUCCESS) {
                MobileStateModel.INSTANCE.setRetryTime(60);
                MobileStateModel.INSTANCE.setLastSendTime(System.currentTimeMillis());
                MobileStateModel.INSTANCE.setMobile(((MobileMessage.MobileResultMessage) msg.obj).mobile);
                callback.onSendSuccess();
            } else if(msg.what == MobileMessage.WHAT_FAILURE) {
                UIUtils.displayToast(getContext(), resultMessage.message);
                callback.onSendFailure();
            }
            // Runs after the result callback, so here onRequestEnd follows onSendSuccess or
            // onSendFailure.
            afterRequest();
        } else {
            super.handleMsg(msg);
        }
    }
}
