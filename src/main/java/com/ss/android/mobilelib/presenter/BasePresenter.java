/*
 * Shared plumbing for the presenters: a MobileMessage sender whose replies come back through a
 * WeakHandler into handleMsg, a weakly held Context, and a BaseCallback that hears request start,
 * end, success and error. A subclass starts a request by calling beforeRequest and then a
 * messenger send with handler. The reply reaches handleMsg, which calls afterRequest and routes
 * the payload to the listener. detach clears the sender, handler and listener, so the request and
 * reply methods check attached before using them. Subclasses implement onResult, which receives a
 * string and a type number and picks the request to repeat.
 */
package com.ss.android.mobilelib.presenter;

import android.content.Context;
import android.os.Message;

import com.ss.android.mobilelib.MobileMessage;
import com.ss.android.mobilelib.callback.BaseCallback;

import java.lang.ref.WeakReference;

public abstract class BasePresenter implements com.bytedance.common.utility.collection.WeakHandler.IHandler {
    /**
     * True from construction until detach. It is the only guard that keeps the methods below from
     * dereferencing the fields detach nulls.
     */
    private boolean attached;
    /**
     * Held weakly so the presenter does not keep the Context alive, which means getContext can
     * return null once it has been collected.
     */
    private WeakReference<Context> contextRef;
    protected MobileMessage messenger;
    protected com.bytedance.common.utility.collection.WeakHandler handler;
    private BaseCallback listener;

    public BasePresenter(Context context, BaseCallback listener) {
        messenger = new MobileMessage(context);
        contextRef = new WeakReference<Context>(context);
        // The handler is given this presenter as its IHandler, so each reply posted to it is
        // dispatched to handleMsg.
        handler = new com.bytedance.common.utility.collection.WeakHandler(this);
        this.listener = listener;
        attached = true;
    }

    public boolean isAttached() {
        return attached;
    }

    public Context getContext() {
        return this.contextRef == null ? null : contextRef.get();
    }

    /**
     * attached is cleared first; from then on every gated method returns before it reaches the
     * nulled messenger, handler or listener.
     */
    public void detach() {
        attached = false;
        messenger = null;
        handler = null;
        listener = null;
    }

    public abstract void onResult(String data, int type);

    /**
     * Resends request code what with no new arguments; the listener hears onRequestStart before
     * the send.
     */
    public void sendRetry(int what) {
        if(!attached) {
            return;
        }
        beforeRequest();
        messenger.send(handler, what);
    }

    protected void beforeRequest() {
        if(!attached) {
            return;
        }
        listener.onRequestStart();
    }

    protected void afterRequest() {
        if(!attached) {
            return;
        }
        listener.onRequestEnd();
    }

    @Override
    public void handleMsg(Message msg) {
        // A reply with a null payload is dropped without afterRequest, so the listener gets no
        // onRequestEnd for it.
        if(!attached || msg.obj == null) {
            return;
        }
        // Runs before dispatch, so the listener always sees onRequestEnd ahead of the success or
        // error call.
        afterRequest();
        if(msg.what == MobileMessage.WHAT_SUCCESS) {
            if(msg.obj instanceof MobileMessage.BindMessage) {
                MobileMessage.BindMessage bindMessage = (MobileMessage.BindMessage) msg.obj;
                listener.onRequestSuccess(bindMessage.mobile, "", bindMessage.code);
            }
        } else if(msg.what == MobileMessage.WHAT_FAILURE) {
            if(msg.obj instanceof MobileMessage.ResponseMessage) {
                MobileMessage.ResponseMessage response = (MobileMessage.ResponseMessage) msg.obj;
                // When a captcha is required, the listener gets two calls in order: the captcha
                // through onRequestSuccess, then onRequestError with the flag set to true.
                if (response.isCaptchaRequired()) {
                    listener.onRequestSuccess(response.captcha, response.message, response.code);
                    listener.onRequestError(response.message, response.errorCode, true);
                } else {
                    // The third argument is true only when the failed response is also a
                    // BindMessage.
                    listener.onRequestError(response.message, response.errorCode, response instanceof MobileMessage.BindMessage);
                }
            }
        }
    }
}
