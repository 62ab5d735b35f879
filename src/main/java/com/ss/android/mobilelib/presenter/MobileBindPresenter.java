package com.ss.android.mobilelib.presenter;

import android.content.Context;
import android.os.Message;

import com.ss.android.mobilelib.MobileMessage;
import com.ss.android.mobilelib.callback.BindCallback;
import com.ss.android.mobilelib.model.MobileAccountStore;

/**
 * The password login (its one caller, the password step): signs in by mobile and password and
 * hands on the session and the user. Results of types 4 and 24 are forwarded to the optional
 * fallback (password reset) and password (SMS code) presenters.
 */
public class MobileBindPresenter extends BasePresenter {
    private final BindCallback bindListener;
    private final FallbackPresenter fallbackPresenter;
    private final PasswordPresenter passwordPresenter;
    private String lastMobile;
    private String lastCode;

    public MobileBindPresenter(Context context, BindCallback listener, FallbackPresenter fallbackPresenter, PasswordPresenter passwordPresenter) {
        super(context, listener);
        this.bindListener = listener;
        this.fallbackPresenter = fallbackPresenter;
        this.passwordPresenter = passwordPresenter;
    }

    public void requestBind(String mobile, String code, String captcha) {
        if(!isAttached()) {
            return;
        }
        beforeRequest();
        // Mobile and code are kept so that a later type 7 result can resend the same bind with
        // only the captcha added.
        this.lastMobile = mobile;
        this.lastCode = code;
        // the second value is the password the login step typed
        messenger.sendPasswordLogin(handler, mobile, code, captcha);
    }

    @Override
    public void onResult(String data, int type) {
        // Type 7 replays the last bind. Types 4 and 24 are forwarded only if that presenter was
        // given. Anything else is ignored.
        if(type == 7) {
            requestBind(lastMobile, lastCode, data);
        } else if (fallbackPresenter != null && type == 4) {
            fallbackPresenter.onResult(data, type);
        } else if (passwordPresenter != null && type == 24) {
            passwordPresenter.onResult(data, type);
        }
    }

    @Override
    public void handleMsg(Message msg) {
        if(!isAttached()) {
            return;
        }
        // The request is ended here, and messages passed to the parent end it once more in
        // super.handleMsg.
        afterRequest();
        if(msg.obj instanceof MobileMessage.BindResultMessage) {
            if(msg.what == MobileMessage.WHAT_SUCCESS) {
                String token = ((MobileMessage.BindResultMessage) msg.obj).token;
                // The token is saved before the listener is told. The kept mobile and code are
                // cleared only after a success.
                MobileAccountStore.getInstance().save(getContext(), token);
                bindListener.onBindSuccess(((MobileMessage.BindResultMessage) msg.obj).userInfo);
                lastMobile = null;
                lastCode = null;
            } else {
                // Every non-success what value goes here, and the payload is cast to
                // ResponseMessage.
                bindListener.onBindResponse(((MobileMessage.BindResultMessage) msg.obj).target, (MobileMessage.ResponseMessage) msg.obj);
            }
        } else {
            super.handleMsg(msg);
        }
    }
}
