/*
 * Unbinds a mobile number. onResult ignores the type and always calls requestUnbind with the data.
 * handleMsg calls afterRequest and then checks for an UnbindMessage. When listener2 is set, a
 * success reports the mobile from the reply through onUnbound. A failure first runs the base
 * handling, so any error is reported, and then calls onUnbindFailed. Every other reply goes to the
 * base class.
 */
package com.ss.android.mobilelib.presenter;

import android.content.Context;
import android.os.Message;

import com.ss.android.mobilelib.MobileMessage;
import com.ss.android.mobilelib.callback.MobileUnbindCallback;

public class MobileUnbindPresenter extends BasePresenter {
    private final MobileUnbindCallback listener2;

    public MobileUnbindPresenter(Context context, MobileUnbindCallback listener) {
        super(context, listener);
        this.listener2 = listener;
    }

    @Override
    public void onResult(String data, int type) {
        if(!isAttached()) {
            return;
        }
        requestUnbind(data);
    }

    public void requestUnbind(String mobile) {
        if(!isAttached()) {
            return;
        }
        beforeRequest();
        messenger.sendUnbind(handler, mobile);
    }

    @Override
    public void handleMsg(Message msg) {
        if(!isAttached()) {
            return;
        }
        afterRequest();
        // With listener2 null, an UnbindMessage takes the base path instead.
        if(msg.obj instanceof MobileMessage.UnbindMessage && listener2 != null) {
            if(msg.what == MobileMessage.WHAT_SUCCESS) {
                listener2.onUnbound(((MobileMessage.UnbindMessage) msg.obj).mobile);
            } else {
                // Runs before onUnbindFailed, so the listener hears the error details first.
                super.handleMsg(msg);
                listener2.onUnbindFailed();
            }
            return;
        }
        super.handleMsg(msg);
    }
}
