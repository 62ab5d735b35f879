package com.ss.android.mobilelib.presenter;

import android.content.Context;

import com.ss.android.mobilelib.callback.PasswordCallback;

/**
 * Only type 24, the value passed to the parent, submits. The request is started first so the
 * listener sees it begin.
 */
public class PasswordPresenter extends ContextPresenter {
    public PasswordPresenter(Context context, PasswordCallback callback) {
        super(context, callback, 24);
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
