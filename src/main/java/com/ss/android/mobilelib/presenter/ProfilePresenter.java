/*
 * Passes type 22 to ContextPresenter; a result of type 22 that arrives while attached submits the
 * stored mobile with the returned data, and other types are ignored.
 */
package com.ss.android.mobilelib.presenter;

import android.content.Context;

import com.ss.android.mobilelib.callback.ProfileCallback;

public class ProfilePresenter extends ContextPresenter {
    public ProfilePresenter(Context context, ProfileCallback callback) {
        super(context, callback, 22);
    }

    @Override
    public void onResult(String data, int type) {
        if(!isAttached()) {
            return;
        }
        if(type == 22) {
            submit(stateModel.getMobile(), data);
        }
    }
}
