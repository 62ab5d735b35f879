package com.ss.android.mobilelib.presenter;

import android.content.Context;

import com.ss.android.mobilelib.callback.BaseCallback;
import com.ss.android.mobilelib.model.MobileStateModel;

/**
 * A presenter of one step of a flow on the current mobile (stateModel): a result of its type
 * (the captcha the user typed) is submitted with the mobile.
 */
public abstract class ContextPresenter extends BasePresenter {
    protected final MobileStateModel stateModel = MobileStateModel.INSTANCE;
    protected final int type;

    public ContextPresenter(Context context, BaseCallback callback, int type) {
        super(context, callback);
        this.type = type;
    }

    /** Sends the step's request for the mobile again, with the captcha. */
    public void submit(String mobile, String captcha) {
        if (!isAttached()) {
            return;
        }
        beforeRequest();
        stateModel.setMobile(mobile);
        messenger.sendCode(handler, mobile, captcha, type);
    }
}
