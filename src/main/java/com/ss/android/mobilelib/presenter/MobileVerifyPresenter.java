/*
 * Handles two requests for the mobile held in MobileStateModel. requestVerify sends a code, and
 * submitVerify sends the captcha to be checked. handleMsg tells them apart by payload type. A
 * successful MobileResultMessage records a retry time of 60, the send time and the number from the
 * reply, then calls onSendSuccess. A successful VerifyMessage stores the returned userId in
 * AccountManager and calls onVerifySuccess. Failures of either call the matching failure callback.
 * Any other payload goes to the base class. onResult does nothing here.
 */
package com.ss.android.mobilelib.presenter;

import android.content.Context;
import android.os.Message;

import com.ss.android.mobilelib.MobileMessage;
import com.ss.android.mobilelib.callback.MobileVerifyCallback;
import com.ss.android.mobilelib.model.MobileStateModel;
import com.ss.android.sdk.app.AccountManager;

public class MobileVerifyPresenter extends BasePresenter {
    private final MobileVerifyCallback listener3;

    public MobileVerifyPresenter(Context context, MobileVerifyCallback listener) {
        super(context, listener);
        this.listener3 = listener;
    }

    public void requestVerify() {
        if(!isAttached()) {
            return;
        }
        beforeRequest();
        messenger.sendMobile(handler, MobileStateModel.INSTANCE.getMobile());
    }

    @Override
    public void handleMsg(Message msg) {
        // Null payloads are dropped before afterRequest, as in the base class.
        if(!isAttached() || msg.obj == null) {
            return;
        }
        if(msg.obj instanceof MobileMessage.MobileResultMessage) {
            MobileMessage.MobileResultMessage resultMessage = (MobileMessage.MobileResultMessage) msg.obj;
            afterRequest();
            if(msg.what == MobileMessage.WHAT_SUCCESS) {
                MobileStateModel.INSTANCE.setRetryTime(60);
                MobileStateModel.INSTANCE.setLastSendTime(System.currentTimeMillis());
                MobileStateModel.INSTANCE.setMobile(((MobileMessage.MobileResultMessage) msg.obj).mobile);
                listener3.onSendSuccess();
            } else if(msg.what == MobileMessage.WHAT_FAILURE) {
                listener3.onSendFailure();
            }
        } else if(msg.obj instanceof MobileMessage.VerifyMessage) {
            MobileMessage.VerifyMessage obj = (MobileMessage.VerifyMessage) msg.obj;
            afterRequest();
            if(msg.what == MobileMessage.WHAT_SUCCESS) {
                // The user id is stored before the listener is told, so the listener can read it.
                AccountManager.getInstance().setUserId(obj.userId);
                listener3.onVerifySuccess();
            } else if(msg.what == MobileMessage.WHAT_FAILURE) {
                listener3.onVerifyFailure();
            }
        } else {
            super.handleMsg(msg);
        }
    }

    public void submitVerify(String captcha) {
        if(!isAttached()) {
            return;
        }
        beforeRequest();
        messenger.sendVerify(handler, MobileStateModel.INSTANCE.getMobile(), captcha);
    }

    @Override
    public void onResult(String data, int type) {

    }
}
