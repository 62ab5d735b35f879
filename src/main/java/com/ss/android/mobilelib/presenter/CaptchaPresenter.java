/*
 * Passes type 20 to ContextPresenter; a result of type 20 that arrives while attached resubmits
 * the stored mobile with the returned data, and other types are ignored.
 */
package com.ss.android.mobilelib.presenter;

import android.content.Context;

import com.ss.android.mobilelib.callback.CaptchaCallback;

public class CaptchaPresenter extends ContextPresenter {
    public CaptchaPresenter(Context context, CaptchaCallback callback) {
        super(context, callback, 20);
    }

    @Override
    public void onResult(String data, int type) {
        if(!isAttached()) {
            return;
        }
        if(type == 20) {
            submit(stateModel.getMobile(), data);
        }
    }
}
